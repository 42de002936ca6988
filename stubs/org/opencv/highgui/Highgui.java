package org.opencv.highgui;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

/**
 * Stand-in for OpenCV 2's Highgui image file calls, which OpenCV 4 keeps in Imgcodecs. Like
 * OpenCV 2, imread leaves the EXIF orientation to the caller.
 */
public class Highgui {

	public static Mat imread(String filename) {
		return Imgcodecs.imread(filename, Imgcodecs.IMREAD_COLOR | Imgcodecs.IMREAD_IGNORE_ORIENTATION);
	}

	public static boolean imwrite(String filename, Mat img) {
		return Imgcodecs.imwrite(filename, img);
	}
}
