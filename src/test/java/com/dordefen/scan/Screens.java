package com.dordefen.scan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: starts screens as the app does, through the manifest, and answers dialogs. */
final class Screens {

	/** Starts the activity that the manifest resolves the Intent to, as Android would. */
	static <T extends Activity> T start(Intent intent) {
		return Screens.<T>launch(intent).get();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> launch(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0);
		try {
			Class<T> screen = (Class<T>) Class.forName(info.activityInfo.name);
			return Robolectric.buildActivity(screen, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Writes a white JPEG of w x h whose top-left quarter is red (BGR 0,0,255). */
	static File jpeg(File file, int w, int h) {
		System.loadLibrary("opencv_java");
		Mat img = new Mat(h, w, CvType.CV_8UC3, new Scalar(255, 255, 255));
		Imgproc.rectangle(img, new Point(0, 0), new Point(w / 2 - 1, h / 2 - 1),
				new Scalar(0, 0, 255), -1);
		file.getParentFile().mkdirs();
		Imgcodecs.imwrite(file.getPath(), img);
		return file;
	}

	static Intent capture(int w, int h) {
		return capture(w, h, null);
	}

	/**
	 * Home's camera flow with a w x h shot, after the folder picker returned folder (when not
	 * null): the Mat is on Utility; returns the Intent home sends.
	 */
	static Intent capture(int w, int h, String folder) {
		StartImgScan home = Robolectric.buildActivity(StartImgScan.class).setup().get();
		if (folder != null)
			home.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("key", folder));
		home.getSharedPreferences("com.dordefen.scan", 0).edit().putInt("scan", 1).commit();
		home.findViewById(R.id.imgbtncamera).performClick();
		ShadowActivity.IntentForResult sent = forResult(home);
		jpeg(new File(((Uri) sent.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w, h);
		home.onActivityResult(sent.requestCode, Activity.RESULT_OK, null);
		return next(home);
	}

	/**
	 * Plays a SurfaceView's surface, which Robolectric lacks: it reports the surface created and
	 * lends the view's drawing thread a canvas over a bitmap of the view's size, about 100 frames
	 * a second. shown is a copy of the last frame posted.
	 */
	static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
		final Bitmap frame;
		volatile Bitmap shown;
		volatile int frames;

		Surface(SurfaceView view) {
			frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			ReflectionHelpers.setField(shadowOf(view), "fakeSurfaceHolder", this);
			ReflectionHelpers.setField(ReflectionHelpers.getField(view, "_thread"), "_surfaceHolder", this);
			((SurfaceHolder.Callback) view).surfaceCreated(this);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			pause(10);
			return new Canvas(frame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			shown = frame.copy(Bitmap.Config.ARGB_8888, false);
			frames++;
		}

		/** Waits for n more frames, and returns the last. */
		Bitmap await(int n) {
			int until = frames + n;
			for (int i = 0; i < 1000 && frames < until; i++)
				pause(10);
			if (frames < until)
				throw new AssertionError("no frames drawn");
			return shown;
		}
	}

	/** Sleeps in real time (SystemClock's sleep only moves Robolectric's clock). */
	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The next Intent an activity sent, with its request code. */
	static ShadowActivity.IntentForResult forResult(Activity activity) {
		idle();
		shadowOf(activity).getNextStartedActivity();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	static Intent next(Activity activity) {
		ShadowActivity.IntentForResult sent = forResult(activity);
		return sent == null ? null : sent.intent;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog alert() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks an item of the latest single-choice dialog, then presses its button. */
	static void choose(int item, int button) {
		AlertDialog dialog = alert();
		shadowOf(dialog).clickOnItem(item);
		press(dialog, button);
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}
}
