/*
 * Robolectric tests of the crop screen. open captures a picture through Screens and starts
 * CropImage with the selection screen's extras. Each test then checks the Mat in crop.crop, the
 * frames drawn by its surface view, and the PDF or JPEG files written by the save dialogs. Saving
 * runs through a chain of dialogs: a size, a format and a name, then either a PDF dialog or a
 * location alert. The helpers save, name and pdfDialog drive that chain. Pixel checks use
 * Mat.get(row, col), so the row comes first, and the values are in B, G, R order.
 */
package com.dordefen.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Reassigned each time a test restarts the screen; stopDrawing acts on the value it holds at
	 * the end.
	 */
	CropImage crop;
	/**
	 * The save folder chosen for the capture; the tests look for saved files here.
	 */
	File folder;

	/**
	 * Takes a w x h shot with the save folder chosen, then starts the crop screen with the
	 * selection screen's extras, in image pixels. The shot's Mat is portrait, red in its
	 * bottom-left quarter.
	 */
	CropImage open(int w, int h, int bw, int... xy) throws Exception {
		folder = tmp.newFolder("scans");
		Intent scan = Screens.capture(w, h, folder.getPath());
		// Eight coordinates mean a quadrilateral with corners a to d (cropFlag true). Four mean
		// the rectangle from x1,y1 to x2,y2. The display size is 320x400, and sc, rotateme and flp
		// are 0.
		Intent intent = new Intent("android.intent.action.CROPIMAGE")
				.putExtra("Path", scan.getStringExtra("Path")).putExtra("cropFlag", xy.length == 8)
				.putExtra("sc", 0).putExtra("dw", 320).putExtra("dh", 400).putExtra("bw", bw)
				.putExtra("rotateme", 0).putExtra("flp", 0);
		String[] names = xy.length == 8 ? new String[] {"Xa", "Ya", "Xb", "Yb", "Xc", "Yc", "Xd", "Yd"}
				: new String[] {"x1", "y1", "x2", "y2"};
		for (int i = 0; i < xy.length; i++)
			intent.putExtra(names[i], xy[i]);
		crop = Screens.start(intent);
		return crop;
	}

	@After
	public void stopDrawing() {
		// The surface view draws on its own thread, which is stopped here so it doesn't run past
		// the test.
		if (crop != null && crop.surfview != null)
			crop.surfview.stopThread();
	}

	static boolean red(double[] bgr) {
		// Stricter than a red check on blue alone: green must also be below 60.
		return bgr[2] > 200 && bgr[1] < 60 && bgr[0] < 60;
	}

	static boolean white(double[] bgr) {
		return bgr[0] > 200 && bgr[1] > 200 && bgr[2] > 200;
	}

	/** Save, a size, a format (0 PDF, 1 JPEG), then the name. */
	void save(int size, int format, String name) {
		crop.save.performClick();
		// Each call answers one list dialog, in the order the dialogs appear: size, then format,
		// then name.
		Screens.choose(size, DialogInterface.BUTTON_POSITIVE);
		Screens.choose(format, DialogInterface.BUTTON_POSITIVE);
		name(name);
	}

	static void name(String name) {
		AlertDialog ask = Screens.alert();
		((EditText) shadowOf(ask).getView()).setText(name);
		Screens.press(ask, DialogInterface.BUTTON_POSITIVE);
	}

	/** The save dialog's button. */
	static void pdfDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		Screens.idle();
	}

	/** Checks the PDF is one A4 page and returns its image's width and height in pixels. */
	static int[] pdfImage(File pdf) throws Exception {
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(1, reader.getNumberOfPages());
		assertEquals(PageSize.A4.getWidth(), reader.getPageSize(1).getWidth(), 0.5);
		assertEquals(PageSize.A4.getHeight(), reader.getPageSize(1).getHeight(), 0.5);
		// Takes the first XObject on the page as the image, since the page is expected to hold
		// only one.
		PdfDictionary images = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		PdfDictionary image = (PdfDictionary) PdfReader.getPdfObject(
				images.get(images.getKeys().iterator().next()));
		// Width and height come from the image's own dictionary in pixels, not from its drawn size
		// on the page.
		return new int[] {image.getAsNumber(PdfName.WIDTH).intValue(),
				image.getAsNumber(PdfName.HEIGHT).intValue()};
	}

	/**
	 * Whether the frame shows a w x h image scaled to fit and centred on black, with red at
	 * image pixel (rx, ry) and white at (wx, wy).
	 */
	static boolean fits(Bitmap shown, int w, int h, int rx, int ry, int wx, int wy) {
		// The scale that fits w x h inside the frame. For a 320x400 frame and a 100x150 image,
		// min(3.2, 2.67) is 2.67, giving 266x400 with left (320-266)/2=27 and top 0.
		float scale = Math.min(shown.getWidth() / (float) w, shown.getHeight() / (float) h);
		int left = (shown.getWidth() - (int) (w * scale)) / 2;
		int top = (shown.getHeight() - (int) (h * scale)) / 2;
		int red = shown.getPixel(left + (int) (rx * scale), top + (int) (ry * scale));
		int white = shown.getPixel(left + (int) (wx * scale), top + (int) (wy * scale));
		// Samples halfway into the left and top margins, which must be black. With no margin,
		// left/2 or top/2 is 0, so the frame's edge is sampled.
		return shown.getPixel(left / 2, top / 2) == Color.BLACK && Color.red(red) > 200
				&& Color.blue(red) < 60 && Color.blue(white) > 200 && Color.green(white) > 200;
	}

	@Test
	public void cropsShowsAndTurns() throws Exception {
		// The rectangle (50,100) to (150,250) on the 225x300 Mat is 100 wide and 150 high.
		open(400, 300, 0, 50, 100, 150, 250);
		assertEquals(100, crop.crop.cols());
		assertEquals(150, crop.crop.rows());
		// Crop pixel (row 140, col 10) is image (240, 60), inside the red bottom-left quarter.
		// Crop pixel (row 10, col 90) is image (110, 140), above that quarter and white.
		assertTrue(red(crop.crop.get(140, 10)));
		assertTrue(white(crop.crop.get(10, 90)));

		Screens.Surface surface = new Screens.Surface(crop.surfview);
		Bitmap shown = surface.await(10);
		int w = shown.getWidth(), h = shown.getHeight();
		// The same two points as above, given here as x, y: x 10, y 140 red and x 90, y 10 white.
		assertTrue(fits(shown, 100, 150, 10, 140, 90, 10));

		// A clockwise turn makes the crop 150 wide and 100 high. The old red pixel at (row 140,
		// col 10) moves to row 10, col 150-1-140=9.
		crop.right_rotate.performClick();
		assertEquals(150, crop.crop.cols());
		assertTrue(red(crop.crop.get(10, 9)));
		assertTrue(fits(surface.await(10), 150, 100, 9, 10, 140, 90));
		crop.lr_10.performClick();
		// After lr_10 the Mat keeps its 150x100 size, and corner (0,0) is expected to be white.
		assertEquals(150, crop.crop.cols());
		assertEquals(100, crop.crop.rows());
		assertTrue(white(crop.crop.get(0, 0)));
	}

	/** A quadrilateral keeps its bounding box with white outside; bw 1 and 2; left turns. */
	@Test
	public void cropRules() throws Exception {
		// The corners span x 20 to 210 and y 100 to 280, so the crop is the 190x180 bounding box.
		open(400, 300, 0, 60, 100, 200, 110, 210, 280, 20, 260);
		assertEquals(190, crop.crop.cols());
		assertEquals(180, crop.crop.rows());
		// Row 100, col 5 is image (x 25, y 200). At y 200 the edge from (20,260) to (60,100) is at
		// x 35, so this pixel is outside the shape and white.
		assertTrue(white(crop.crop.get(100, 5)));
		assertTrue(red(crop.crop.get(100, 60)));
		// A left turn makes 190 the row count. The old pixel at (row 100, col 60) moves to row
		// 189-60=129, col 100.
		crop.left_rotate.performClick();
		assertEquals(190, crop.crop.rows());
		assertTrue(red(crop.crop.get(189 - 60, 100)));
		crop.rr_5.performClick();
		assertEquals(180, crop.crop.cols());
		// After rr_5 the crop is 180 wide, and its top-right corner (row 0, col 179) is expected
		// white.
		assertTrue(white(crop.crop.get(0, 179)));

		Screens.idle();
		// Restarts from the same Intent as a rectangle over the whole 225x300 image, with bw 1.
		crop = Screens.start(new Intent(crop.getIntent()).putExtra("bw", 1).putExtra("cropFlag", false)
				.putExtra("x1", 0).putExtra("y1", 0).putExtra("x2", 225).putExtra("y2", 300));
		Mat bw = crop.crop;
		// Reads every channel byte. With bw 1 each byte must be 0 or 255, which is -1 as a signed
		// byte.
		byte[] values = new byte[(int) bw.total() * bw.channels()];
		bw.get(0, 0, values);
		for (byte value : values)
			assertTrue(value == 0 || value == -1);
		// The new Intent keeps the previous full rectangle and changes only bw to 2.
		crop = Screens.start(new Intent(crop.getIntent()).putExtra("bw", 2));
		// Row 250, col 50 lies in the red quarter. With bw 2 it is expected to be a dark gray with
		// three equal channels.
		double[] gray = crop.crop.get(250, 50);
		assertTrue(gray[0] == gray[1] && gray[1] == gray[2] && gray[0] > 0 && gray[0] < 120);
	}

	@Test
	public void savesPdf() throws Exception {
		open(400, 300, 0, 50, 100, 150, 250);
		save(0, 0, "scan1");
		File pdf = new File(folder, "scan1.pdf");
		assertEquals(pdf.getPath(), ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialogtitle)).getText().toString());
		pdfDialog(R.id.btnok);
		// Size 0 keeps the crop's 100x150 pixels in the PDF image.
		assertEquals(100, pdfImage(pdf)[0]);
		assertEquals(150, pdfImage(pdf)[1]);
		// The temporary scan1tmp.jpg must be gone after the PDF is written.
		assertFalse(new File(folder, "scan1tmp.jpg").exists());
		// A successful save sends SENDSELECTION, sets RESULT_OK and finishes the screen.
		assertEquals("android.intent.action.SENDSELECTION", Screens.next(crop).getAction());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertTrue(crop.isFinishing());

		crop = Screens.start(crop.getIntent());
		// Size 1 with a name that already exists: OK asks before overwriting, and Yes writes a
		// 260x170 image.
		save(1, 0, "scan1");
		pdfDialog(R.id.btnok);
		assertEquals("Do you want to overwrite?", shadowOf(Screens.alert()).getMessage());
		Screens.press(Screens.alert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(260, pdfImage(pdf)[0]);
		assertEquals(170, pdfImage(pdf)[1]);

		crop = Screens.start(crop.getIntent());
		// Size 3 with No to the overwrite question brings another name prompt. Saving as scan2.pdf
		// must leave the existing scan2.jpg and scan1.pdf as they were.
		save(3, 0, "scan1");
		pdfDialog(R.id.btnok);
		Screens.press(Screens.alert(), DialogInterface.BUTTON_NEGATIVE);
		File mine = Screens.jpeg(new File(folder, "scan2.jpg"), 30, 20);
		name("scan2");
		assertEquals(150, pdfImage(new File(folder, "scan2.pdf"))[0]);
		assertEquals(30, Imgcodecs.imread(mine.getPath()).cols());
		assertEquals(260, pdfImage(pdf)[0]);
		assertTrue(crop.isFinishing());
	}

	/** Preview writes prevCMC<name>.pdf and views it; Cancel deletes the previews; a failed save stays. */
	@Test
	public void previewCancelAndEmptyName() throws Exception {
		open(400, 300, 0, 50, 100, 150, 250);
		// An empty name brings an alert asking for a filename, so the whole chain is run again
		// with a name.
		save(0, 0, "");
		assertEquals("Please Enter The Filename", shadowOf(Screens.alert()).getMessage());
		save(0, 0, "page");
		pdfDialog(R.id.btnpreview);
		// A preview is written as prevCMC followed by the chosen name.
		File preview = new File(folder, "prevCMCpage.pdf");
		Intent view = Screens.next(crop);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(preview), view.getData());
		assertEquals("application/pdf", view.getType());
		assertEquals(100, pdfImage(preview)[0]);
		// checkActivities(true) makes an Intent that no activity resolves fail, so the second
		// preview finds no viewer and shows the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		pdfDialog(R.id.btnpreview);
		assertEquals("No Application Available to View PDF", ShadowToast.getTextOfLatestToast());
		// An older preview under another name; Cancel is expected to delete it too, leaving the
		// folder empty.
		new File(folder, "prevCMCold.pdf").createNewFile();
		Dialog dialog = ShadowDialog.getLatestDialog();
		pdfDialog(R.id.btncancel);
		assertFalse(dialog.isShowing());
		assertEquals(0, folder.list().length);

		// With the folder deleted, the PDF save is expected to fail with a toast, keep its dialog
		// open and leave the screen running.
		folder.delete();
		save(0, 0, "page");
		pdfDialog(R.id.btnok);
		assertEquals("Unable to save the PDF file", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(crop.isFinishing());
	}

	/** An empty region, or a lost file with no image kept, closes the screen with a word. */
	@Test
	public void emptyCropCloses() throws Exception {
		folder = tmp.newFolder("scans");
		// x1 equals x2, so the region is 0 wide.
		Intent intent = new Intent("android.intent.action.CROPIMAGE").putExtra("Path",
				Screens.capture(400, 300, folder.getPath()).getStringExtra("Path")).putExtra("x1", 50)
				.putExtra("y1", 100).putExtra("x2", 50).putExtra("y2", 250).putExtra("dw", 320).putExtra("dh", 400);
		closes(intent);
		// With no Mat kept and the path pointing at a missing file, the screen has no picture and
		// is expected to close.
		Utility.openedImg = null;
		closes(intent.putExtra("Path", new File(folder, "gone.jpg").getPath()).putExtra("x2", 150));
	}

	static void closes(Intent intent) {
		ShadowToast.reset();
		// A finish in onCreate takes Android straight to onDestroy.
		ActivityController<CropImage> screen = Robolectric.buildActivity(CropImage.class, intent).create();
		assertTrue(screen.get().isFinishing());
		assertEquals("Please Select the Image", ShadowToast.getTextOfLatestToast());
		screen.destroy();
	}

	/** A large crop is shrunk to fit 550 points wide, keeping its shape. */
	@Test
	public void pdfPageFit() throws Exception {
		// The rectangle (0,0) to (1100,900) is 1100x900. Scaling it to 550 wide halves it, giving
		// 450 high, which shows in the content's image matrix "550 0 0 450".
		open(2000, 1600, 0, 0, 0, 1100, 900);
		save(0, 0, "wide");
		pdfDialog(R.id.btnok);
		PdfReader reader = new PdfReader(new File(folder, "wide.pdf").getPath());
		assertTrue(new String(reader.getPageContent(1), "ISO-8859-1").contains("550 0 0 450 "));
	}

	@Test
	public void savesJpeg() throws Exception {
		open(400, 300, 0, 50, 100, 150, 250);
		save(0, 1, "photo");
		AlertDialog where = Screens.alert();
		File jpeg = new File(folder, "photo.jpg");
		// The location alert names the target file, and its OK writes that file.
		assertEquals("JPEG Image Save Location:" + jpeg, shadowOf(where).getMessage());
		Screens.press(where, DialogInterface.BUTTON_POSITIVE);
		Mat saved = Imgcodecs.imread(jpeg.getPath());
		assertEquals(100, saved.cols());
		assertEquals(150, saved.rows());
		assertTrue(red(saved.get(140, 10)));
		assertEquals("android.intent.action.SENDSELECTION", Screens.next(crop).getAction());
		assertTrue(crop.isFinishing());

		crop = Screens.start(crop.getIntent());
		// photo.jpg already exists, so the first OK answers the overwrite question and the second
		// answers the location alert; the new image is 150 wide.
		save(3, 1, "photo");
		assertEquals("Do you want to overwrite?", shadowOf(Screens.alert()).getMessage());
		Screens.press(Screens.alert(), DialogInterface.BUTTON_POSITIVE);
		Screens.press(Screens.alert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(150, Imgcodecs.imread(jpeg.getPath()).cols());
	}

	/** ID Card turns a portrait crop clockwise to 260x170; 4x6 and A4 keep portrait. */
	@Test
	public void sizeChoices() throws Exception {
		open(400, 300, 0, 50, 100, 150, 250);
		// Each entry is a size index with its expected width and height. Only index 1 turns the
		// 100x150 crop landscape.
		int[][] sizes = {{1, 260, 170}, {2, 288, 432}, {3, 150, 150}, {4, 575, 820}};
		for (int[] size : sizes) {
			// Each size restarts the screen from the same Intent, because a save finishes it.
			crop = Screens.start(crop.getIntent());
			save(size[0], 1, "size" + size[0]);
			Screens.press(Screens.alert(), DialogInterface.BUTTON_POSITIVE);
			Mat saved = Imgcodecs.imread(new File(folder, "size" + size[0] + ".jpg").getPath());
			assertEquals(size[1], saved.cols());
			assertEquals(size[2], saved.rows());
		}
		Mat card = Imgcodecs.imread(new File(folder, "size1.jpg").getPath());
		// The clockwise turn moves the crop's red bottom-left to the card's top-left (row 10, col
		// 10). Row 160, col 250 near the bottom-right stays white.
		assertTrue(red(card.get(10, 10)));
		assertTrue(white(card.get(160, 250)));
	}
}
