package com.dordefen.scan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper: starts screens as the app does, through the manifest, and answers dialogs. */
final class Screens {

	/** Starts the activity that the manifest resolves the Intent to, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0);
		try {
			Class<T> screen = (Class<T>) Class.forName(info.activityInfo.name);
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static Intent next(Activity activity) {
		idle();
		return shadowOf(activity).getNextStartedActivity();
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
