/*
 * Robolectric tests of the home screen's camera and gallery paths. Each test presses a button on
 * StartImgScan and reads the Intent it sends for a result. It then writes a picture where that
 * Intent points, calls onActivityResult by hand, and checks the scan Intent that follows, the Mat
 * left on Utility.openedImg and any toast. Media answers queries for the "media" and documents
 * authorities, so gallery Uris and canceled captures can be resolved to file paths. Media.paths,
 * Utility.openedImg and the "scan" preference are shared state that each test sets up before it
 * reads them.
 */
package com.dordefen.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Plays MediaStore's and the picker's part: a row whose _data is the path given for the Uri or selection. */
	public static class Media extends ContentProvider {
		/**
		 * Keyed by the query's selection when it has one, otherwise by the Uri string. Each value
		 * is a file path, returned in the row.
		 */
		static final Map<String, String> paths = new HashMap<String, String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(projection);
			// The selection takes precedence over the Uri, so the document query in
			// galleryPickOpensSelection is matched through its "_id=42" key and not through its
			// Uri.
			String path = paths.get(selection != null ? selection : uri.toString());
			// A row is added when a path is known, or when the Uri's last segment holds a colon,
			// as a document id like image:42 does; the path may then be null. Otherwise the cursor
			// is empty, and the unmapped Uri ending in /8 relies on that.
			if (path != null || uri.getLastPathSegment().contains(":"))
				rows.addRow(projection.length == 1 ? new Object[] {path} : new Object[] {99, path});
			return rows;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String where, String[] args) { return 0; }
	}

	static StartImgScan home() {
		// setup takes the activity through create, start, resume and visible, so its views can be
		// clicked.
		return Robolectric.buildActivity(StartImgScan.class).setup().get();
	}

	/** Presses the camera button, and returns the capture Intent sent. */
	static ShadowActivity.IntentForResult camera(StartImgScan home) {
		// The capture Intent goes out at once only when the "scan" preference is already 1;
		// otherwise the tip dialog comes first. That is why every caller sets scan to 1 before
		// calling this.
		home.findViewById(R.id.imgbtncamera).performClick();
		return Screens.forResult(home);
	}

	static File output(Intent capture) {
		// EXTRA_OUTPUT holds a file Uri, so its path is the file the camera is meant to write.
		return new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
	}

	/** The B, G, R value at a corner of the Mat on Utility. */
	static double[] corner(boolean right, boolean bottom) {
		Mat img = Utility.openedImg;
		// Samples 4 pixels in from the chosen edges. For example, the bottom-left of a 300-row Mat
		// is row 295, col 4.
		return img.get(bottom ? img.rows() - 5 : 4, right ? img.cols() - 5 : 4);
	}

	static boolean red(double[] bgr) {
		// Values are in B, G, R order: red above 200 and blue below 60. Green is not checked here.
		return bgr[2] > 200 && bgr[0] < 60;
	}

	@Test
	public void cameraTipThenCaptureOpensSelection() {
		StartImgScan home = home();
		home.findViewById(R.id.imgbtncamera).performClick();
		// The click sends no Intent yet, so the latest dialog is the tip.
		StartImgScan.ChoiceCustomDialog tip =
				(StartImgScan.ChoiceCustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.settingtip),
				((android.widget.TextView) tip.findViewById(R.id.textView3)).getText().toString());
		// Ticking the box stores scan=1; the default of -1 in the next check shows that the key
		// really was written.
		tip.findViewById(R.id.checkBox1).performClick();
		assertEquals(1, home.getSharedPreferences("com.dordefen.scan", Context.MODE_PRIVATE).getInt("scan", -1));
		tip.findViewById(R.id.btnok).performClick();
		ShadowActivity.IntentForResult sent = Screens.forResult(home);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sent.intent.getAction());
		File shot = output(sent.intent);
		// Captures go to a CmcImageScanner folder under the public Pictures directory.
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "CmcImageScanner"), shot.getParentFile());

		// Writes a 400x300 picture to the capture path before the result arrives, as a camera
		// would.
		Screens.jpeg(shot, 400, 300);
		// RESULT_OK with null data means the picture is read from the EXTRA_OUTPUT file.
		home.onActivityResult(sent.requestCode, Activity.RESULT_OK, null);
		Intent scan = Screens.next(home);
		assertEquals("android.intent.action.CMCIMAGESCAN", scan.getAction());
		assertEquals(shot.getPath(), scan.getStringExtra("Path"));
		assertEquals(0, scan.getIntExtra("rotate", -1));
		assertEquals(ImgScanner.class.getName(), home.getPackageManager()
				.resolveActivity(scan, 0).activityInfo.name);
		// Both a 400x300 and a 300x400 picture are expected to end up 225 wide and 300 high.
		assertEquals(225, Utility.openedImg.cols());
		assertEquals(300, Utility.openedImg.rows());
		assertTrue(red(corner(false, true)));

		// Unticking writes scan back to 0, so the tip shows again on the next camera click.
		tip.findViewById(R.id.checkBox1).performClick();
		assertEquals(0, home.getSharedPreferences("com.dordefen.scan", Context.MODE_PRIVATE).getInt("scan", -1));
	}

	/** EXIF orientation 6 turns a landscape shot clockwise; with no rotation a portrait one stays. */
	@Test
	public void exifRotationAndTurns() throws Exception {
		StartImgScan home = home();
		home.getSharedPreferences("com.dordefen.scan", Context.MODE_PRIVATE).edit().putInt("scan", 1).commit();
		ShadowActivity.IntentForResult sent = camera(home);
		File shot = Screens.jpeg(output(sent.intent), 400, 300);
		ExifInterface exif = new ExifInterface(shot.getPath());
		// Orientation 6 is the EXIF value for a 90-degree clockwise turn.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		home.onActivityResult(sent.requestCode, Activity.RESULT_OK, null);
		// Orientation 6 should give a rotate extra of 1, and the red corner moves from the
		// bottom-left to the top-right.
		assertEquals(1, Screens.next(home).getIntExtra("rotate", -1));
		assertEquals(225, Utility.openedImg.cols());
		assertTrue(red(corner(true, false)));

		// Pairs of EXIF orientation and expected result: 3 (180 degrees) gives 2, 8 (270
		// clockwise) gives 3, and 1 (upright) gives 0. Together with 6 giving 1, the result counts
		// clockwise quarter turns.
		String[][] codes = {{"3", "2"}, {"8", "3"}, {"1", "0"}};
		for (String[] code : codes) {
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, code[0]);
			exif.saveAttributes();
			assertEquals(Integer.parseInt(code[1]), home.getRotationFromExif(shot.getPath()));
		}

		// With rotate 0, a portrait 300x400 picture keeps its red in the top-left corner.
		home.openImageUsingMat(Screens.jpeg(tmp.newFile("p.jpg"), 300, 400).getPath(), 0);
		assertEquals(225, Utility.openedImg.cols());
		assertEquals(300, Utility.openedImg.rows());
		assertTrue(red(corner(false, false)));
	}

	/**
	 * A canceled capture counts when its file was written, or MediaStore has a newer image; a shot
	 * that can't be decoded opens no scan.
	 */
	@Test
	public void canceledAndFailedCaptures() throws Exception {
		StartImgScan home = home();
		home.getSharedPreferences("com.dordefen.scan", Context.MODE_PRIVATE).edit().putInt("scan", 1).commit();
		ShadowActivity.IntentForResult sent = camera(home);
		// A canceled capture with no file written, and with no media provider registered yet,
		// opens nothing.
		home.onActivityResult(sent.requestCode, Activity.RESULT_CANCELED, null);
		assertNull(Screens.next(home));

		Robolectric.setupContentProvider(Media.class, "media");
		sent = camera(home);
		File newer = Screens.jpeg(tmp.newFile("newer.jpg"), 40, 30);
		// Makes the newest external image newer.jpg, so a canceled capture with no file of its own
		// is expected to take that picture.
		Media.paths.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), newer.getPath());
		home.onActivityResult(sent.requestCode, Activity.RESULT_CANCELED, null);
		assertEquals(newer.getPath(), Screens.next(home).getStringExtra("Path"));

		sent = camera(home);
		// Once the output file is written, the canceled capture is expected to use it, even though
		// Media still maps the external Uri to newer.jpg.
		Screens.jpeg(output(sent.intent), 40, 30);
		home.onActivityResult(sent.requestCode, Activity.RESULT_CANCELED, null);
		assertEquals(output(sent.intent).getPath(), Screens.next(home).getStringExtra("Path"));

		sent = camera(home);
		// RESULT_FIRST_USER is neither OK nor canceled, and it is expected to give the
		// capture-error toast.
		home.onActivityResult(sent.requestCode, Activity.RESULT_FIRST_USER, null);
		assertEquals(" Error: Unable to Capture Image:1 ", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.next(home));

		// Clears the earlier toast so the next assertion can't pass on it.
		ShadowToast.reset();
		sent = camera(home);
		// A file that exists but won't decode is expected to give the same error as a failed
		// capture.
		junk(output(sent.intent));
		home.onActivityResult(sent.requestCode, Activity.RESULT_OK, null);
		assertEquals(" Error: Unable to Capture Image:1 ", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.next(home));
	}

	@Test
	public void galleryPickOpensSelection() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, "media");
		// The same Media class serves document Uris, so they also resolve through paths.
		Robolectric.setupContentProvider(Media.class, "com.android.providers.media.documents");
		StartImgScan home = home();
		home.findViewById(R.id.imgbtngallery).performClick();
		ShadowActivity.IntentForResult sent = Screens.forResult(home);
		// The chooser carries the actual pick Intent in EXTRA_INTENT.
		Intent pick = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, sent.intent.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		File photo = Screens.jpeg(tmp.newFile("photo.jpg"), 300, 400);
		Uri item = Uri.parse("content://media/external/images/media/7");
		Media.paths.put(item.toString(), photo.getPath());
		home.onActivityResult(sent.requestCode, Activity.RESULT_OK, new Intent().setData(item));
		Intent scan = Screens.next(home);
		assertEquals("android.intent.action.CMCIMAGESCAN", scan.getAction());
		assertEquals(photo.getPath(), scan.getStringExtra("Path"));
		assertEquals(225, Utility.openedImg.cols());

		Media.paths.put("_id=42", photo.getPath());
		// %3A decodes to a colon, so the last segment is image:42, which is matched through the
		// "_id=42" key.
		Uri doc = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
		home.onActivityResult(sent.requestCode, Activity.RESULT_OK, new Intent().setData(doc));
		assertEquals(photo.getPath(), Screens.next(home).getStringExtra("Path"));

		// An empty file and a non-picture file must both fail to decode.
		String[] unreadable = {tmp.newFile("empty.jpg").getPath(), junk(tmp.newFile("junk.jpg")).getPath()};
		for (String path : unreadable) {
			ShadowToast.reset();
			// Replaces the item's mapping on each pass, so the next result reads the unreadable
			// file.
			Media.paths.put(item.toString(), path);
			home.onActivityResult(sent.requestCode, Activity.RESULT_OK, new Intent().setData(item));
			assertEquals(" Error: Unable to access selected file: ", ShadowToast.getTextOfLatestToast());
			assertNull(Screens.next(home));
		}
		ShadowToast.reset();
		// The Uri ending in /8 has no mapping and no colon, so Media returns an empty cursor and
		// the same access error is expected.
		home.onActivityResult(sent.requestCode, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		assertEquals(" Error: Unable to access selected file: ", ShadowToast.getTextOfLatestToast());
	}

	/** A file that is no picture. */
	static File junk(File file) throws Exception {
		Files.write(file.toPath(), "not a picture".getBytes());
		return file;
	}

	/** The service the manifest declares runs once a scan opens and stops on Exit's Yes. */
	@Test
	public void scanServiceRunsUntilExit() {
		StartImgScan home = home();
		home.getSharedPreferences("com.dordefen.scan", Context.MODE_PRIVATE).edit().putInt("scan", 1).commit();
		ShadowActivity.IntentForResult sent = camera(home);
		Screens.jpeg(output(sent.intent), 40, 30);
		home.onActivityResult(sent.requestCode, Activity.RESULT_OK, null);
		// The service started when the scan opens is resolved through the manifest to
		// CmcScanService.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CmcScanService.class.getName(), home.getPackageManager()
				.resolveService(service, 0).serviceInfo.name);
		home.onBackPressed();
		// The positive button is Yes on the exit alert; the stopped service must be the same
		// component that was started.
		Screens.press(Screens.alert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(service.getComponent(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent());
	}
}
