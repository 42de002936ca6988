package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android bitmap bridge, which no desktop build of OpenCV serves: copies
 * the pixels of an RGBA Mat (CV_8UC4) into an ARGB_8888 Bitmap of the same size.
 */
public class Utils {

	public static void matToBitmap(Mat mat, Bitmap bmp) {
		int w = mat.cols(), h = mat.rows();
		byte[] rgba = new byte[w * h * 4];
		mat.get(0, 0, rgba);
		int[] pixels = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = (rgba[4 * i + 3] & 0xFF) << 24 | (rgba[4 * i] & 0xFF) << 16
					| (rgba[4 * i + 1] & 0xFF) << 8 | (rgba[4 * i + 2] & 0xFF);
		}
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
	}
}
