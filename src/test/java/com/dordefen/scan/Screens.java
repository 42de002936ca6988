package com.dordefen.scan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.io.File;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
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

	/** The next Intent sent for a result (it is taken off the plain started list too). */
	static ShadowActivity.IntentForResult forResult(Activity activity) {
		idle();
		shadowOf(activity).getNextStartedActivity();
		return shadowOf(activity).getNextStartedActivityForResult();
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
