/*
 * Exercises the saved-scans list: a fresh temporary folder of PDFs, JPEGs and other files is
 * chosen by playing the home screen's folder picker result, the scan button opens the list, and
 * tests drive its rows, check boxes and the share, delete, merge and check-all buttons. Checked
 * paths collect in the static Utility.filePath, which scanFolder clears along with Utility's two
 * flags before each test. Deleting and merging finish the list and start it again, and show waits
 * for the new rows.
 */
package com.dordefen.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendSelectionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File folder;
	SendSelection scans;
	ListView list;

	/**
	 * Each page holds one paragraph and ends with newPage, so the file has the given number of
	 * pages at the given size, which the merge test counts.
	 */
	static void pdf(File file, Rectangle size, int pages) throws Exception {
		Document doc = new Document(size);
		PdfWriter.getInstance(doc, new FileOutputStream(file));
		doc.open();
		for (int i = 1; i <= pages; i++) {
			doc.add(new Paragraph("page " + i));
			doc.newPage();
		}
		doc.close();
	}

	/** The save folder: two PDFs (2 and 3 pages), two JPEGs, a 2048-byte .pdf and two others. */
	@Before
	public void scanFolder() throws Exception {
		Utility.filePath.clear();
		Utility.checkFlag = false;
		Utility.deleteFlag = false;
		// Mounted storage by default; unmountedStorageAlerts overrides it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		folder = tmp.newFolder("scans");
		// The list keeps .pdf, .PDF, .jpg and .JPG but not .txt or .Pdf, so five rows appear;
		// blank.pdf is not a real PDF and its 2048 bytes show as 2.00 KB.
		pdf(new File(folder, "one.pdf"), PageSize.A4, 2);
		pdf(new File(folder, "two.PDF"), PageSize.A6, 3);
		Screens.jpeg(new File(folder, "photo.jpg"), 120, 80);
		Screens.jpeg(new File(folder, "shot.JPG"), 60, 90);
		new RandomAccessFile(new File(folder, "blank.pdf"), "rw").setLength(2048);
		new File(folder, "notes.txt").createNewFile();
		new File(folder, "mixed.Pdf").createNewFile();
	}

	/** Home's scan button, with the folder chosen in the picker; waits for the rows. */
	SendSelection open(int rows) {
		// The result with "key" plays the folder picker returning this folder, so the scan
		// button's Intent lists it.
		StartImgScan home = Robolectric.buildActivity(StartImgScan.class).setup().get();
		home.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("key", folder.getPath()));
		home.findViewById(R.id.imgbtnscan).performClick();
		return show(Screens.next(home), rows);
	}

	SendSelection show(Intent intent, int rows) {
		scans = Screens.start(intent);
		list = (ListView) scans.findViewById(R.id.list123);
		// Rows appear only after some real time, so each pass sleeps 5 ms and advances the main
		// looper 20 ms, for up to 1000 passes, until both the adapter and the visible children
		// reach rows.
		for (int i = 0; i < 1000 && (list.getCount() < rows || list.getChildCount() < rows); i++) {
			Screens.pause(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(rows, list.getCount());
		return scans;
	}

	/**
	 * Looks only among visible children, matched by their title text.
	 */
	View row(String name) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i), R.id.title).equals(name))
				return list.getChildAt(i);
		throw new AssertionError(name + " is not listed");
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	void check(String... names) {
		for (String name : names)
			row(name).findViewById(R.id.checkBox1).performClick();
	}

	void longPress(String name) {
		// The child index serves as both position and id, which equals the adapter position while
		// the list shows from its first row.
		int at = list.indexOfChild(row(name));
		list.getOnItemLongClickListener().onItemLongClick(list, row(name), at, at);
	}

	@Test
	public void listsScansOncePerVisitTip() throws Exception {
		open(5);
		// The tip shows on the first open; a second open without leaving shows none, and after a
		// back press the next open shows it again.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof MyDialog && tip.isShowing());
		assertEquals(scans.getString(R.string.fileview), text(tip.getWindow().getDecorView(), R.id.textView3));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(text(list.getChildAt(i), R.id.title));
		assertTrue(names.containsAll(Arrays.asList("one.pdf", "two.PDF", "photo.jpg", "shot.JPG", "blank.pdf")));
		assertEquals("2.00 KB", text(row("blank.pdf"), R.id.duration));
		File photo = new File(folder, "photo.jpg");
		// Sizes are bytes / 1024 with two decimals.
		assertEquals(String.format("%.2f KB", photo.length() / 1024.0), text(row("photo.jpg"), R.id.duration));
		assertEquals(new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss a").format(photo.lastModified()),
				text(row("photo.jpg"), R.id.artist));
		Bitmap thumb = ((BitmapDrawable) ((ImageView) row("shot.JPG").findViewById(R.id.list_image))
				.getDrawable()).getBitmap();
		// JPEG thumbnails are scaled to 48 by 48 whatever the shot's shape; PDFs get a 48-wide
		// icon.
		assertEquals(48, thumb.getWidth());
		assertEquals(48, thumb.getHeight());
		assertEquals(48, ((ImageView) row("one.pdf").findViewById(R.id.list_image)).getDrawable()
				.getIntrinsicWidth());

		ShadowDialog.reset();
		open(5);
		assertNull(ShadowDialog.getLatestDialog());
		scans.onBackPressed();
		open(5);
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialog);
	}

	@Test
	public void unmountedStorageAlerts() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		open(0);
		// The alert arrives later, so this polls the same way show does.
		for (int i = 0; i < 1000 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Screens.pause(5);
			Screens.idle();
		}
		assertEquals("Please insert SDCard in your device.", shadowOf(Screens.alert()).getMessage());
	}

	@Test
	public void longPressOpensJpegOrPdf() {
		open(5);
		longPress("photo.jpg");
		Intent viewer = Screens.next(scans);
		assertEquals(ScannerImageViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals(new File(folder, "photo.jpg").getPath(), viewer.getStringExtra("imagePath"));

		longPress("two.PDF");
		Intent pdf = Screens.next(scans);
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals(Uri.fromFile(new File(folder, "two.PDF")), pdf.getData());
		assertEquals("application/pdf", pdf.getType());
		// With a package of that name installed the viewing Intent is pinned to it; once it is
		// removed, checkActivities makes an unresolvable start throw, which the list turns into a
		// toast.
		PackageInfo reader = new PackageInfo();
		reader.packageName = "com.adobe.reader";
		shadowOf(scans.getPackageManager()).installPackage(reader);
		longPress("one.pdf");
		assertEquals("com.adobe.reader", Screens.next(scans).getPackage());
		shadowOf(scans.getPackageManager()).deletePackage("com.adobe.reader");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		longPress("one.pdf");
		assertEquals("No Application Available to View PDF", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void viewerShowsTheImage() {
		File photo = new File(folder, "photo.jpg");
		ScannerImageViewer viewer = Screens.start(new Intent(RuntimeEnvironment.getApplication(),
				ScannerImageViewer.class).putExtra("imagePath", photo.getPath()));
		ImageView image = (ImageView) viewer.findViewById(R.id.imageview);
		for (int i = 0; i < 1000 && image.getDrawable() == null; i++) {
			Screens.pause(5);
			Screens.idle();
		}
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(120, shown.getWidth());
		assertEquals(80, shown.getHeight());
		// The bytes are taken blue, green, red, the order CropImageTest.red reads, so this checks
		// that the top-left quarter is red.
		assertTrue(CropImageTest.red(new double[] {shown.getPixel(10, 10) & 0xFF,
				shown.getPixel(10, 10) >> 8 & 0xFF, shown.getPixel(10, 10) >> 16 & 0xFF}));
	}

	@Test
	public void sharesCheckedFiles() {
		open(5);
		scans.shareButton.performClick();
		assertEquals("Please Select Files for Sharing.", shadowOf(Screens.alert()).getMessage());
		check("photo.jpg", "one.pdf");
		scans.shareButton.performClick();
		Intent share = Screens.next(scans);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals("*/*", share.getType());
		// Stream Uris follow the order the boxes were checked, and sending clears the selection.
		assertEquals(Arrays.asList(Uri.fromFile(new File(folder, "photo.jpg")),
				Uri.fromFile(new File(folder, "one.pdf"))),
				share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		assertTrue(Utility.filePath.isEmpty());
	}

	@Test
	public void deletesCheckedFiles() {
		open(5);
		scans.deleteButton.performClick();
		assertEquals("Please Select Files for Deleting.", shadowOf(Screens.alert()).getMessage());
		check("photo.jpg", "two.PDF");
		scans.deleteButton.performClick();
		// Delete confirms with the count, removes only the checked files, then finishes and
		// reopens the list with the three left.
		assertEquals("Do You want to Delete 2 files?", shadowOf(Screens.alert()).getMessage());
		Screens.press(Screens.alert(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(folder, "photo.jpg").exists());
		assertFalse(new File(folder, "two.PDF").exists());
		assertTrue(new File(folder, "one.pdf").exists());
		assertEquals("Files(2) Deleted successfully.....", ShadowToast.getTextOfLatestToast());
		assertTrue(scans.isFinishing());
		show(Screens.next(scans), 3);
	}

	/**
	 * The merge dialog's view is its name field, and the positive button starts the merge.
	 */
	void merge(String name) {
		scans.mergeButton.performClick();
		((EditText) shadowOf(Screens.alert()).getView()).setText(name);
		Screens.press(Screens.alert(), DialogInterface.BUTTON_POSITIVE);
	}

	/** Merges the checked PDFs, skipping JPEGs of either case; a failed merge keeps the selection. */
	@Test
	public void mergesCheckedPdfs() throws Exception {
		open(5);
		check("one.pdf");
		scans.mergeButton.performClick();
		assertEquals("Select minimum Two PDF File for Merging.", shadowOf(Screens.alert()).getMessage());
		check("shot.JPG");
		scans.mergeButton.performClick();
		// JPEGs do not count toward the two PDFs; this time the refusal comes as a toast rather
		// than an alert.
		assertEquals("Select minimum Two PDF File for Merging.", ShadowToast.getTextOfLatestToast());
		check("blank.pdf");
		// blank.pdf has no PDF structure, so merging it with one.pdf fails and the selection is
		// kept.
		merge("bad");
		assertEquals("Unable to merge the files", ShadowToast.getTextOfLatestToast());
		// Checking again toggles, so blank.pdf is dropped and two.PDF added, leaving one.pdf,
		// shot.JPG and two.PDF, three paths.
		check("blank.pdf", "two.PDF");
		ShadowToast.reset();
		// A name containing a slash fails too, and the list stays open.
		merge("2024/both");
		assertEquals("Unable to merge the files", ShadowToast.getTextOfLatestToast());
		assertEquals(3, Utility.filePath.size());
		assertFalse(scans.isFinishing());
		// An empty name alerts and an existing one toasts; neither merges.
		merge("");
		assertEquals("Please Enter The Filename", shadowOf(Screens.alert()).getMessage());
		merge("one");
		assertEquals("File exists!!, Please enter another filename", ShadowToast.getTextOfLatestToast());
		merge("both");

		PdfReader both = new PdfReader(new File(folder, "both.pdf").getPath());
		// The merged file has one.pdf's two A4 pages, then two.PDF's three A6 pages, in check
		// order, and the reopened list has six rows.
		assertEquals(5, both.getNumberOfPages());
		float[] widths = {PageSize.A4.getWidth(), PageSize.A4.getWidth(), PageSize.A6.getWidth(),
				PageSize.A6.getWidth(), PageSize.A6.getWidth()};
		for (int page = 1; page <= 5; page++)
			assertEquals(widths[page - 1], both.getPageSize(page).getWidth(), 0.5);
		assertTrue(scans.isFinishing());
		show(Screens.next(scans), 6);
		row("both.pdf");
	}

	@Test
	public void checksAllThenNone() {
		open(5);
		scans.checkButton.performClick();
		Screens.idle();
		assertEquals("UnChkAll", scans.chkText.getText().toString());
		// Check all adds every listed path, the upper-case JPEG included.
		assertEquals(5, Utility.filePath.size());
		assertTrue(Utility.filePath.contains(new File(folder, "shot.JPG").getPath()));
		scans.checkButton.performClick();
		Screens.idle();
		assertEquals("CheckAll", scans.chkText.getText().toString());
		assertTrue(Utility.filePath.isEmpty());

		check("photo.jpg");
		// A fresh view for the row, with no recycled view, still shows it checked, so checked
		// state lives outside the row views.
		View drawnAgain = scans.adapter.getView(list.indexOfChild(row("photo.jpg")), null, list);
		assertTrue(((CheckBox) drawnAgain.findViewById(R.id.checkBox1)).isChecked());
	}
}
