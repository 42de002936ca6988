/*
 * Robolectric tests of the home screen, StartImgScan, covering how it picks and keeps the save
 * folder, looks for memory cards, answers its menu and asks before exiting. A folder chosen
 * through the settings menu and the picker is read back by a new home(), so the choice must
 * outlive the activity. Private members are reached by reflection where a test has to set or call
 * them directly.
 */
package com.dordefen.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static StartImgScan home() {
		return Robolectric.buildActivity(StartImgScan.class).setup().get();
	}

	static String shownPath(Activity home) {
		// The home screen shows the save folder in brackets.
		return ((TextView) home.findViewById(R.id.tvpath)).getText().toString();
	}

	/** The folder the picker returns is saved under Device, shown, and read back on a new start. */
	@Test
	public void pickedFolderIsSavedAndShownOnNextStart() throws Exception {
		File storage = tmp.newFolder("storage", "emulated");
		new File(storage, "Scans").mkdir();
		// External storage is pointed at a temp folder and marked mounted before the home screen
		// starts.
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StartImgScan home = home();
		home.findViewById(R.id.imbsettingmenu).performClick();
		// Item 1 of the settings list is the folder choice, which starts the picker for a result.
		Screens.choose(1, DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult sent = shadowOf(home).getNextStartedActivityForResult();
		Intent pick = sent.intent;
		assertEquals("android.intent.action.FOLDERACTIVITY", pick.getAction());
		FolderActivity picker = Screens.start(pick);
		assertEquals(storage.getPath(), ((TextView) picker.findViewById(R.id.path)).getText());
		// Scans is the only folder under storage, so row 0 is Scans; clicking it enters the folder
		// before Select returns it.
		shadowOf(picker.getListView()).performItemClick(0);
		picker.findViewById(R.id.btnselect).performClick();
		// The picker's result code and Intent are handed to the home screen directly.
		home.onActivityResult(sent.requestCode, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		String scans = storage.getPath() + "/Scans";
		assertEquals("(" + scans + ")", shownPath(home));

		// A new activity shows the same folder and Utility holds it, so the choice survives past
		// the first screen.
		StartImgScan again = home();
		assertEquals("(" + scans + ")", shownPath(again));
		assertEquals(scans, Utility.instance().getFolderPath());
	}

	@Test
	public void defaultLocationIsSavedAndShown() {
		StartImgScan home = home();
		// A picker result of /tmp/x comes first; choosing item 0 afterwards is expected to replace
		// it with the default.
		home.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("key", "/tmp/x"));
		home.findViewById(R.id.imbsettingmenu).performClick();
		Screens.choose(0, DialogInterface.BUTTON_POSITIVE);
		assertEquals("(/mnt/sdcard/scanCMC)", shownPath(home));
		assertEquals("(/mnt/sdcard/scanCMC)", shownPath(home()));
	}

	@Test
	public void selectFolderWithoutStorageWarns() {
		// With storage unmounted, the folder choice only warns and starts no activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		StartImgScan home = home();
		home.findViewById(R.id.imbsettingmenu).performClick();
		Screens.choose(1, DialogInterface.BUTTON_POSITIVE);
		AlertDialog warning = Screens.alert();
		assertEquals("Warning", shadowOf(warning).getTitle());
		assertEquals("Please Insert SDCARD in the device...", shadowOf(warning).getMessage());
		assertEquals(null, shadowOf(home).getNextStartedActivityForResult());
	}

	/** Writable folders whose names look like cards are found; two or more are offered first. */
	@Test
	public void cardSearchAndChoice() throws Exception {
		File mnt = tmp.getRoot();
		for (String name : new String[] {"extSdCard", "usbdisk", "photos"})
			new File(mnt, name).mkdir();
		// A file whose name starts like a card name; the search counts only folders.
		new File(mnt, "sdcard.txt").createNewFile();
		// cardlist is a private static field. Reflection puts an empty list there so the search
		// results can be read.
		Field cards = StartImgScan.class.getDeclaredField("cardlist");
		cards.setAccessible(true);
		List<String> found = new ArrayList<String>();
		cards.set(null, found);
		StartImgScan.searchSD(mnt);
		// Only extSdCard and usbdisk match: photos has no card-like name and sdcard.txt is a file.
		assertEquals(2, found.size());
		assertTrue(found.contains(mnt + "/usbdisk"));
		// Static, so the next home() sees these two names.
		StartImgScan.cardNames = new String[] {"extSdCard", "usbdisk"};

		StartImgScan home = home();
		// choiceDialog is private, so it is called by reflection.
		Method choice = StartImgScan.class.getDeclaredMethod("choiceDialog");
		choice.setAccessible(true);
		choice.invoke(home);
		// The title counts the cards. Choosing item 1 makes found.get(1) the picker's root and
		// starts the picker.
		assertEquals("Select SDCard (2)", shadowOf(Screens.alert()).getTitle());
		Screens.choose(1, DialogInterface.BUTTON_POSITIVE);
		assertEquals("android.intent.action.FOLDERACTIVITY",
				shadowOf(home).getNextStartedActivityForResult().intent.getAction());
		assertEquals(found.get(1), Utility.instance().getRootPath());
	}

	@Test
	public void menuSendsIntentsAndShowsAbout() {
		StartImgScan home = home();
		// Each menu item sends an Intent, read back as the next started activity.
		shadowOf(home).clickMenuItem(R.id.menurate);
		Intent rate = Screens.next(home);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.dordefen.scan", rate.getDataString());
		shadowOf(home).clickMenuItem(R.id.menufeedback);
		Intent mail = Screens.next(home);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:android@scanner.example", mail.getDataString());
		assertEquals("Feedback for Acme Image Scanner", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		shadowOf(home).clickMenuItem(R.id.menumoreapp);
		assertEquals("market://search?q=pub:CMC Limited", Screens.next(home).getDataString());
		shadowOf(home).clickMenuItem(R.id.menuabout);
		AlertDialog about = Screens.alert();
		assertTrue(about.isShowing());
		assertEquals("Information", shadowOf(about).getTitle());
		// The first child of the about view is expected to show the app name.
		TextView name = (TextView) ((android.view.ViewGroup) shadowOf(about).getView()).getChildAt(0);
		assertEquals(home.getString(R.string.app_name), name.getText());
	}

	@Test
	public void exitAsksThenClearsCapturesAndStopsService() throws Exception {
		// A leftover capture in the captures folder, which Yes on exit is expected to delete.
		File captures = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "CmcImageScanner");
		captures.mkdirs();
		File shot = new File(captures, "IMG_1.jpg");
		shot.createNewFile();
		StartImgScan home = home();
		// Starts the service first, so its stop can be observed.
		home.startCmcScanService();
		home.onBackPressed();
		AlertDialog ask = Screens.alert();
		assertEquals("Do you want to exit?", shadowOf(ask).getMessage());
		// No keeps the screen open. Only Yes finishes it, deletes the captures and stops the
		// service.
		Screens.press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());
		home.onBackPressed();
		Screens.press(Screens.alert(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
		assertFalse(shot.exists());
		assertEquals(CmcScanService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
	}
}
