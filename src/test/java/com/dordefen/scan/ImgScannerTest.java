/*
 * Drives the image selection screen under Robolectric: each test takes a shot through the home
 * screen's camera flow, starts the selection activity with the Intent home sends, and lends its
 * SurfaceView a fake surface so the drawing thread renders real frames. Tests touch the view
 * directly, read the rectangle back through its getters, sample the last frame's pixels and check
 * the extras Scan sends. show must follow open and come before any drag, pixel sample or Scan,
 * because it installs the surface and fixes the default rectangle the asserts compare against.
 */
package com.dordefen.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImgScannerTest {
	ActivityController<ImgScanner> screen;
	ImgScanner scanner;
	ImgScanSurfaceView view;
	Screens.Surface surface;
	/** The view's size, and its default rectangle. */
	int w, h, x1, y1, x2, y2;

	/** Takes a w x h shot on home and starts the selection screen with the Intent it sends. */
	void open(int shotW, int shotH) {
		// The camera flow leaves the shot's Mat on Utility.openedImg, which the rotate checks read
		// directly.
		screen = Screens.launch(Screens.capture(shotW, shotH));
		scanner = screen.get();
		view = scanner.surfview;
	}

	/**
	 * Installs the fake surface, waits three frames so the first drawing is done, then takes the
	 * default rectangle as the middle half of the view: with w 400, x1 = 200 - 100 = 100 and x2 =
	 * 100 + 200 = 300.
	 */
	void show() {
		surface = new Screens.Surface(view);
		surface.await(3);
		w = view.getWidth();
		h = view.getHeight();
		x1 = w / 2 - w / 4;
		y1 = h / 2 - h / 4;
		x2 = x1 + w / 2;
		y2 = y1 + h / 2;
	}

	/**
	 * The view's drawing thread keeps running in real time until stopped, so each test ends it
	 * here.
	 */
	@After
	public void stopDrawing() {
		if (view != null)
			view.stopThread();
	}

	/**
	 * Down time and event time are both now, with no meta state; dispatchTouchEvent handles the
	 * event on the test thread before returning.
	 */
	void press(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * A drag is only a down and an up, with no moves between, so the view takes the new position
	 * from the up event; two frames are awaited so the change is drawn.
	 */
	void drag(int x, int y, int toX, int toY) {
		press(MotionEvent.ACTION_DOWN, x, y);
		press(MotionEvent.ACTION_UP, toX, toY);
		surface.await(2);
	}

	static boolean red(int pixel) {
		return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
	}

	static boolean gray(int pixel) {
		return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
	}

	/**
	 * Bottom left and top right of the shown frame, away from the rectangle's handles: the red
	 * quarter of the shot, turned to portrait, and white.
	 */
	int[] corners() {
		Bitmap shown = surface.await(3);
		return new int[] {shown.getPixel(w / 8, 7 * h / 8), shown.getPixel(7 * w / 8, h / 8)};
	}

	/** Presses Scan, and returns what it sends. */
	Intent scan() {
		scanner.scan.performClick();
		ShadowActivity.IntentForResult sent = Screens.forResult(scanner);
		return sent == null ? null : sent.intent;
	}

	@Test
	public void showsStretchedImageAndMovesEdgesAndCorners() {
		open(400, 300);
		show();
		// The shot is turned upright to 3:4, so at the 300 rows read below the shown width is 300
		// * 3 / 4 = 225.
		assertEquals(225, view.getImgwidth());
		int[] shown = corners();
		assertTrue(red(shown[0]));
		assertTrue(Color.red(shown[1]) > 240 && Color.blue(shown[1]) > 240);
		assertEquals(x1, view.getPoint_x1());
		assertEquals(y1, view.getPoint_y1());
		assertEquals(x2, view.getPoint_x2());
		assertEquals(y2, view.getPoint_y2());

		// Dragging the middle of the top edge up 30 moves the edge's y1 and the corner point Yb
		// together and switches edge drawing on.
		drag(w / 2, y1, w / 2, y1 - 30);
		assertEquals(y1 - 30, view.getPoint_y1());
		assertEquals(y1 - 30, view.getPoint_Yb());
		assertTrue(view.getFlagDraw());

		// Dragging the bottom-right corner out by 20 and 10 moves only the free corner Xc, Yc,
		// leaves Xb on the old edge, and swaps edge drawing for crop mode.
		drag(x2, y2, x2 + 20, y2 + 10);
		assertTrue(view.getCropFlag());
		assertFalse(view.getFlagDraw());
		assertEquals(x2 + 20, view.getPoint_Xc());
		assertEquals(y2 + 10, view.getPoint_Yc());
		assertEquals(x2, view.getPoint_Xb());
	}

	@Test
	public void filtersRotateResetAndBack() {
		open(400, 300);
		// A back press before the surface is shown leaves the activity open; the one after reset
		// closes it.
		scanner.onBackPressed();
		assertFalse(scanner.isFinishing());
		show();
		scanner.graybutton.performClick();
		int[] shown = corners();
		assertTrue(gray(shown[0]) && Color.red(shown[0]) < 120);
		assertEquals(Color.GREEN, scanner.graybutton.getCurrentTextColor());
		scanner.bwbutton.performClick();
		shown = corners();
		assertEquals(Color.BLACK, shown[0]);
		assertEquals(Color.WHITE, shown[1]);
		assertEquals(Color.GREEN, scanner.bwbutton.getCurrentTextColor());
		assertEquals(Color.WHITE, scanner.graybutton.getCurrentTextColor());
		scanner.imgbutton.performClick();
		assertTrue(red(corners()[0]));
		assertEquals(Color.GREEN, scanner.imgbutton.getCurrentTextColor());

		scanner.graybutton.performClick();
		surface.await(3);
		double[] first = Utility.openedImg.get(0, 0), last = Utility.openedImg.get(299, 224);
		scanner.rotate180.performClick();
		assertEquals(first[0], Utility.openedImg.get(299, 224)[0], 0);
		assertEquals(last[0], Utility.openedImg.get(0, 0)[0], 0);
		// The Mat keeps channels in blue, green, red order, hence the reversed arguments; the
		// top-left pixel was white before turning.
		assertEquals(Color.WHITE, Color.rgb((int) first[2], (int) first[1], (int) first[0]));
		shown = corners();
		assertTrue(gray(shown[1]) && Color.red(shown[1]) < 120);

		drag(w / 2, y1, w / 2, y1 - 30);
		scanner.reset.performClick();
		shown = corners();
		assertTrue(red(shown[1]));
		assertEquals(y1, view.getPoint_y1());
		assertEquals(Color.GREEN, scanner.imgbutton.getCurrentTextColor());
		scanner.onBackPressed();
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void scanSendsSelectionInImagePixels() {
		open(1000, 800);
		show();
		assertTrue(view.getScaledDone());
		// Dragging the top edge down onto the bottom leaves no height, so Scan sends nothing and
		// the rectangle returns to its default.
		drag(w / 2, y1, w / 2, y2);
		assertNull(scan());
		assertEquals(y1, view.getPoint_y1());

		Intent crop = scan();
		assertTrue(ImgScanSurfaceView.yy > y2);
		assertEquals(CropImage.class.getName(), scanner.getPackageManager()
				.resolveActivity(crop, 0).activityInfo.name);
		// Points map from view to image by 600 / w and 750 / h, the upright size of the 1000 x 800
		// shot as scanned; with w 400, x1 of 100 becomes 150.
		assertEquals(x1 * 600 / w, crop.getIntExtra("x1", -1));
		assertEquals(y1 * 750 / h, crop.getIntExtra("y1", -1));
		assertEquals(x2 * 600 / w, crop.getIntExtra("x2", -1));
		assertEquals(y2 * 750 / h, crop.getIntExtra("y2", -1));
		assertEquals(x2 * 600 / w, crop.getIntExtra("Xc", -1));
		assertEquals(y2 * 750 / h, crop.getIntExtra("Yd", -1));
		assertEquals(1, crop.getIntExtra("sc", -1));
		assertEquals(w, crop.getIntExtra("dw", -1));
		assertEquals(h, crop.getIntExtra("dh", -1));
		assertEquals(0, crop.getIntExtra("bw", -1));
		assertEquals(0, crop.getIntExtra("flp", -1));
		assertEquals(0, crop.getIntExtra("rotateme", -1));
		assertFalse(crop.getBooleanExtra("cropFlag", true));

		// rotate180 sets flp to 1 and the black and white filter sets bw to 1; the gray filter
		// later gives bw 2.
		screen.pause().resume();
		scanner.rotate180.performClick();
		surface.await(3);
		scanner.bwbutton.performClick();
		surface.await(3);
		crop = scan();
		assertEquals(1, crop.getIntExtra("flp", -1));
		assertEquals(1, crop.getIntExtra("bw", -1));
		screen.pause().resume();
		scanner.graybutton.performClick();
		surface.await(3);
		assertEquals(2, scan().getIntExtra("bw", -1));

		scanner.onActivityResult(1, Activity.RESULT_OK, null);
		assertTrue(scanner.isFinishing());
	}

	/** A scan whose file is gone, with no image kept, shows nothing and goes on drawing. */
	@Test
	public void missingFileKeepsDrawing() {
		Utility.openedImg = null;
		screen = Screens.launch(new Intent("android.intent.action.CMCIMAGESCAN")
				.putExtra("Path", "/mnt/sdcard/scanCMC/gone.jpg").putExtra("rotate", 0));
		view = screen.get().surfview;
		// await throws if ten frames do not arrive, so the test passes only while drawing goes on
		// with no image and no file.
		new Screens.Surface(view).await(10);
	}

	/** checkRange's hit test, one tap then Scan, the order of two taps, checkBoundary's clamps, unscaled mapping. */
	@Test
	public void selectionRules() throws Exception {
		open(400, 300);
		show();
		scanner.updateAllPoints();
		Method checkRange = ImgScanner.class.getDeclaredMethod("checkRange");
		checkRange.setAccessible(true);
		// Each row is x, y, touchFlag before, touchFlag after: 30 px right of the top edge's
		// middle hits it, 40 px misses and leaves the flag, the centre clears it, and the two
		// corners give 5 and 6.
		int[][] hits = {{w / 2 + 30, y1, 0, 1}, {w / 2 + 40, y1, 7, 7},
				{w / 2, h / 2, 7, 0}, {x1, y1, 0, 5}, {x2, y2, 0, 6}};
		for (int[] hit : hits) {
			scanner.pt_x = hit[0];
			scanner.pt_y = hit[1];
			scanner.touchFlag = hit[2];
			checkRange.invoke(scanner);
			assertEquals(hit[3], scanner.touchFlag);
		}
		scanner.touchFlag = 0;

		// With the count at 0 a tap starts a two-tap selection, and Scan after only one tap shows
		// an alert instead of sending.
		view.setCount(0);
		press(MotionEvent.ACTION_DOWN, w - 30, h - 28);
		assertNull(scan());
		assertEquals("Please Select the Image", shadowOf(Screens.alert()).getMessage());
		// The second tap becomes the top-left corner, so the first moves to x2, y2 and the size is
		// w - 60 by h - 48.
		press(MotionEvent.ACTION_DOWN, 30, 20);
		assertEquals(30, view.getPoint_x1());
		assertEquals(20, view.getPoint_y1());
		assertEquals(w - 30, view.getPoint_x2());
		assertEquals(h - 28, view.getPoint_y2());
		assertEquals(w - 60, view.getWidth0());
		assertEquals(h - 48, view.getHeight0());

		// checkBoundary pulls the rectangle one pixel inside the view, to 1 and w - 1 or h - 1,
		// while the corner points clamp to the edges themselves, 0 to w and 0 to h.
		scanner.x1 = -5; scanner.y1 = 0; scanner.x2 = w + 5; scanner.y2 = h;
		scanner.Xa = -3; scanner.Ya = h + 9; scanner.Xb = w + 1; scanner.Yb = -2;
		scanner.checkBoundary();
		assertEquals(1, view.getPoint_x1());
		assertEquals(1, view.getPoint_y1());
		assertEquals(w - 1, view.getPoint_x2());
		assertEquals(h - 1, view.getPoint_y2());
		assertEquals(0, view.getPoint_Xa());
		assertEquals(h, view.getPoint_Ya());
		assertEquals(w, view.getPoint_Xb());
		assertEquals(0, view.getPoint_Yb());

		// The unscaled default rectangle makes Scan send sc 0 and map by 225 / w and 300 / h.
		view.drawDefaultRectangle_0();
		scanner.updateAllPoints();
		Intent crop = scan();
		assertEquals(0, crop.getIntExtra("sc", -1));
		assertEquals(x1 * 225 / w, crop.getIntExtra("x1", -1));
		assertEquals(y2 * 300 / h, crop.getIntExtra("y2", -1));
	}
}
