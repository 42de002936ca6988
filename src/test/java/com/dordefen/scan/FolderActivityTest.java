/*
 * Robolectric tests of the folder picker. picker sets the root on the Utility singleton and then
 * starts FolderActivity. The tests click rows and the Back, Home and Select buttons, read the
 * shown path and the row labels, and check the folder returned in the result's "key" extra.
 */
package com.dordefen.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static FolderActivity picker(String root) {
		Utility.instance().setRootPath(root);
		// The root is set before the start so the picker opens on it.
		return Screens.start(new Intent("android.intent.action.FOLDERACTIVITY"));
	}

	static String shown(Activity picker) {
		return ((TextView) picker.findViewById(R.id.path)).getText().toString();
	}

	static String label(ListView list, int row) {
		// getChildAt sees only laid-out children, so callers populate the list first.
		return ((TextView) list.getChildAt(row).findViewById(R.id.label)).getText().toString();
	}

	@Test
	public void browsesAndReturnsFolders() throws Exception {
		// A path with a "storage" segment, a form that rootRules shows is kept as given rather
		// than moved under /mnt.
		File root = tmp.newFolder("storage", "sdcard0");
		new File(root, "Docs/Bills").mkdirs();
		new File(root, "Music").mkdir();
		// A plain file, which must not become a row; only the two folders are counted.
		new File(root, "note.txt").createNewFile();
		FolderActivity picker = picker(root.getPath());

		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof MyDialog);
		assertEquals(picker.getString(R.string.folderacttip),
				((TextView) tip.findViewById(R.id.textView3)).getText().toString());
		tip.findViewById(R.id.btnok).performClick();
		assertFalse(tip.isShowing());

		ListView list = picker.getListView();
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		// Row order is not fixed, so the Docs row is found by its label.
		int docs = label(list, 0).equals("Docs") ? 0 : 1;
		assertNotNull(((ImageView) list.getChildAt(docs).findViewById(R.id.icon)).getDrawable());
		shadowOf(list).performItemClick(docs);
		// Clicking a row enters that folder. The shown path becomes root/Docs, and its only child,
		// Bills, is listed.
		assertEquals(root + "/Docs", shown(picker));
		shadowOf(list).populateItems();
		assertEquals("Bills", label(list, 0));
		// Back goes up one level, and Home returns to the root from any depth.
		picker.findViewById(R.id.btnback).performClick();
		assertEquals(root.getPath(), shown(picker));
		shadowOf(list).performItemClick(docs);
		picker.findViewById(R.id.btnhome).performClick();
		assertEquals(root.getPath(), shown(picker));

		// Select returns the folder now shown, here the root, in the key extra and finishes the
		// picker.
		picker.findViewById(R.id.btnselect).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(root.getPath(), shadowOf(picker).getResultIntent().getStringExtra("key"));
		assertTrue(picker.isFinishing());

		FolderActivity again = picker(root.getPath());
		ListView rowsAgain = again.getListView();
		shadowOf(rowsAgain).populateItems();
		// A long click on a row returns that row's folder directly.
		rowsAgain.getOnItemLongClickListener().onItemLongClick(rowsAgain,
				rowsAgain.getChildAt(docs), docs, docs);
		assertEquals(root + "/Docs", shadowOf(again).getResultIntent().getStringExtra("key"));
	}

	/**
	 * A root outside /mnt, /storage and /Removable is put under /mnt; Back stops below "/"; a
	 * folder that can't be listed shows no rows.
	 */
	@Test
	public void rootRules() throws Exception {
		// /sdcard is outside /mnt, /storage and /Removable, so it is shown as /mnt/sdcard.
		assertEquals("/mnt/sdcard", shown(picker("/sdcard")));
		FolderActivity atMnt = picker("/mnt");
		// At /mnt, Back stays put, since going up would reach "/".
		atMnt.findViewById(R.id.btnback).performClick();
		assertEquals("/mnt", shown(atMnt));

		File gone = tmp.newFolder("storage", "gone");
		new File(gone, "Docs").mkdir();
		FolderActivity picker = picker(gone.getPath());
		assertEquals(1, picker.getListView().getCount());
		new File(gone, "Docs").delete();
		// The folder is removed after the picker starts, so Home relists a folder that can't be
		// listed and is expected to show 0 rows.
		gone.delete();
		picker.findViewById(R.id.btnhome).performClick();
		assertEquals(0, picker.getListView().getCount());
	}
}
