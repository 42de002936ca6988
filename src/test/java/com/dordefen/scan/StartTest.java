package com.dordefen.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensHome() {
		FlashScreen splash = Robolectric.buildActivity(FlashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(StartImgScan.class.getName(), next.getComponent().getClassName());
		StartImgScan home = Robolectric.buildActivity(StartImgScan.class, next).setup().get();
		String path = ((TextView) home.findViewById(R.id.tvpath)).getText().toString();
		assertEquals("(/mnt/sdcard/scanCMC)", path);
		System.out.println("Home: " + path + " | "
				+ ((TextView) home.findViewById(R.id.txtcamera)).getText() + " | "
				+ ((TextView) home.findViewById(R.id.txtgallery)).getText() + " | "
				+ ((TextView) home.findViewById(R.id.txtdoc)).getText());
	}
}
