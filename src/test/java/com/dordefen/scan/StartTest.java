/*
 * Checks the app's start: the splash label blinks, and after three seconds of looper time the
 * splash finishes and starts home, which shows the save folder and blinks its camera label; a back
 * press on the splash keeps home from starting. Colours are sampled before and after real sleeps.
 */
package com.dordefen.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The README's start command: splash, then the home screen, whose texts are printed. */
	@Test
	public void splashBlinksThenOpensHome() throws Exception {
		FlashScreen splash = Robolectric.buildActivity(FlashScreen.class).setup().get();
		TextView text = (TextView) splash.findViewById(R.id.app_text);
		// 800 ms of real time covers at least one blink.
		assertTrue(toggles(text, 800, 0xFFFF6600, 0xFF006699));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		StartImgScan home = Screens.start(Screens.next(splash));
		TextView camera = (TextView) home.findViewById(R.id.txtcamera);
		String path = ((TextView) home.findViewById(R.id.tvpath)).getText().toString();
		// Home shows the default folder in brackets, and Utility holds the same path.
		assertEquals("(/mnt/sdcard/scanCMC)", path);
		assertEquals("/mnt/sdcard/scanCMC", Utility.instance().getFolderPath());
		assertTrue(toggles(camera, 1200, Color.WHITE, Color.GREEN));
		System.out.println("Home: " + path + " | " + camera.getText() + " | "
				+ ((TextView) home.findViewById(R.id.txtgallery)).getText() + " | "
				+ ((TextView) home.findViewById(R.id.txtdoc)).getText());
	}

	/** A blinking label changes to its other colour within a wait longer than its period. */
	static boolean toggles(TextView label, int wait, int one, int other) throws Exception {
		Screens.idle();
		int before = label.getCurrentTextColor();
		// Sleeps in real time, then idles again so any colour change posted meanwhile is applied;
		// a change to some third colour fails.
		Thread.sleep(wait);
		Screens.idle();
		int after = label.getCurrentTextColor();
		return before != after && (after == one || after == other);
	}

	@Test
	public void backDuringSplashKeepsHomeClosed() {
		FlashScreen splash = Robolectric.buildActivity(FlashScreen.class).setup().get();
		splash.onBackPressed();
		// Four seconds passes the splash delay, yet nothing is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
