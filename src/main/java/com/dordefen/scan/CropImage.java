/*
 * Shows a selected region of a photo on a surface view, lets the user turn it by 90, 5 or 10
 * degrees, and saves it as a JPEG or a one-page A4 PDF in one of five sizes. onCreate calls
 * initCropImage, which reads the selection corners and display bounds from the intent extras. It
 * builds the full-resolution crop Mat and an RGBA copy that fits the display bounds, and hands
 * that copy to CropSurfaceView. Each rotation replaces crop and pushes a new preview Mat and
 * bitmap to the view, and saving reads crop, so turns carry into the file. Saving runs through
 * chained dialogs whose choices live in the fields sizeChoice, choice, filename and pdfFileName,
 * which the save-location dialog and onClick read later. The lifecycle methods start and stop the
 * view's drawing thread and set its flags.
 */
package com.dordefen.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class CropImage extends Activity implements View.OnClickListener {

	/**
	 * onCreate replaces this with the application's folder path plus a slash, and every output,
	 * temporary and preview file name is built by appending a bare name to it, so it must end in a
	 * slash.
	 */
	String FOLDER_PATH = "/mnt/sdcard/scanCMC/";
	int choice = 0;
	Dialog dialog;
	String myPath, Imagename, filename, interPdfFile;
	/**
	 * crop is the full-resolution selection that rotations and saves work on; rgba1 and rgbaInit
	 * are the display-sized RGBA copies given to the view.
	 */
	Mat crop, orgImg, rgba1, copyimg, blackimg;
	CropSurfaceView surfview;
	int seconds = 0;
	int Imgheight = 0;
	int Imgwidth = 0;
	int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
	/**
	 * sw and sh come from the extras "dw" and "dh" and bound the preview size. bw selects the
	 * colour mode: 0 keeps colour, 1 gives black and white, and 2 or more gives gray only.
	 */
	int sc = 0, sw = 0, sh = 0, bw = 0;
	int rotateMe = 1, Xa = 0, Ya = 0, Xb = 0, Yb = 0, Xc = 0, Yc = 0, Xd = 0, Yd = 0, flipMe = 0;
	/**
	 * rgbaFlag becomes false only when onCreate closes the screen before a view exists, and
	 * onDestroy checks it before touching surfview.
	 */
	boolean imgRotate = false, flagSV = false, drawFlag = false,
			chkThStart = false, chkDisplay = false, rgbaFlag = true;
	Path p;
	Canvas canvas;
	Display d;
	CharSequence s;
	Scalar info;
	Mat rgbaInit;
	/**
	 * Recreated at the preview's size after each rotation and passed with the preview Mat to the
	 * view.
	 */
	static Bitmap bmp1;
	EditText input;
	/**
	 * Index of the chosen size: 0 Regular, 1 ID Card, 2 4x6, 3 Passport, 4 A4 (Scaled); createPdf
	 * and saveJpg branch on it.
	 */
	int sizeChoice;
	boolean sizeChoiceFlag;
	Mat  resize;
	Mat output;
	int val;
	// for pdf..
	String pdfFileName;
	boolean cropflag;
	Utility myData;
	Utility newPath;

	Button save, right_rotate, left_rotate;
	ImageView lr_5,lr_10,rr_5,rr_10;
	int screenSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		newPath = ((Utility) this.getApplication());
		FOLDER_PATH = newPath.getFolderPath() + "/";

		// get device screen size information
		screenSize = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		myData = (Utility) getApplication();
		imgRotate = false;
		chkThStart = false;
		chkDisplay = false;
		// flagSV is set only once an image is shown, so the crop is built and the layout set at
		// most once per instance.
		if (!flagSV) {
			Mat rgba = initCropImage();
			if (rgba != null) {
				flagSV = true;
				// The layout is set only after a usable image exists, because initButtons and
				// initImages below look up views in it.
				setContentView(R.layout.scanview);
				surfview = (CropSurfaceView) findViewById(R.id.cropView);
				surfview.initView(rgba);

			} else {
				// An empty crop has nothing to show or save, so the selection screen comes back.
				rgbaFlag = false;
				showToast("Please Select the Image");
				finish();
				return;
			}
		}

		initButtons();
		initImages();

	}

	/**
	 * setId replaces the layout ids with 5 to 8, so findViewById with the layout ids no longer
	 * finds these views; onClick matches them by reference instead.
	 */
	public void initImages(){
		rr_5 = (ImageView) findViewById(R.id.img_rr5);
		rr_5.setOnClickListener(this);
		rr_5.setId(5);
		rr_10 = (ImageView) findViewById(R.id.img_rr10);
		rr_10.setOnClickListener(this);
		rr_10.setId(6);
		lr_5 = (ImageView) findViewById(R.id.img_lr5);
		lr_5.setOnClickListener(this);
		lr_5.setId(7);
		lr_10 = (ImageView) findViewById(R.id.img_lr10);
		lr_10.setOnClickListener(this);	
		lr_10.setId(8);
	}

	/**
	 * setWidth takes pixels and setTextSize(float) takes scaled pixels. Tablets get 140 px and 20
	 * sp. Phones get 15 sp and a width by size class, and only normal-size screens vary the width
	 * by density.
	 */
	public void initButtons() {

		save = (Button) findViewById(R.id.button2);
		save.setOnClickListener(this);
		save.setId(2);
		right_rotate = (Button) findViewById(R.id.button1);
		right_rotate.setOnClickListener(this);
		right_rotate.setId(1);
		left_rotate = (Button) findViewById(R.id.button3);
		left_rotate.setOnClickListener(this);
		left_rotate.setId(3);
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		
		// set the width text of Buttons dynamically.
		if (isTablet(this)) {
			left_rotate.setWidth(140);
			left_rotate.setTextSize(20f);
			right_rotate.setWidth(140);
			right_rotate.setTextSize(20f);
			save.setWidth(140);
			save.setTextSize(20f);
		}
		else{
			left_rotate.setTextSize(15f);
	        right_rotate.setTextSize(15f);
	        save.setTextSize(15f);
			switch (screenSize) {
	        case Configuration.SCREENLAYOUT_SIZE_SMALL:
	            left_rotate.setWidth(60);
	            right_rotate.setWidth(60);
	            save.setWidth(60);
	            break;
	        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	            // getDensity maps raw dpi to a bucket, and a bucket value maps to itself, so ddpi
	            // equals densityDpi. For example, 240 dpi gives DENSITY_HIGH and 110 px, 320 gives
	            // DENSITY_XHIGH and 145 px, and 120 gives DENSITY_LOW and falls to the 60 px
	            // default.
	            densityDpi = getDensity(densityDpi);
	            int ddpi = getDensity(densityDpi);
	            if (ddpi == DisplayMetrics.DENSITY_MEDIUM) {					// 75
	            	left_rotate.setWidth(75);
		            right_rotate.setWidth(75);
		            save.setWidth(75);
	            } else if (ddpi == DisplayMetrics.DENSITY_HIGH) {			// 110
		        	left_rotate.setWidth(110);
		        	right_rotate.setWidth(110);
		        	save.setWidth(110);
	            } else if (ddpi == DisplayMetrics.DENSITY_XHIGH) {
					left_rotate.setWidth(145);
					right_rotate.setWidth(145);
					save.setWidth(145);
	            } else {
		            left_rotate.setWidth(60);
		            right_rotate.setWidth(60);
		            save.setWidth(60);
	            }
	            
	            break;
	        case Configuration.SCREENLAYOUT_SIZE_LARGE:
	            left_rotate.setWidth(60);
	            right_rotate.setWidth(60);
	            save.setWidth(60);
	            break;
	        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	            left_rotate.setWidth(60);
	            right_rotate.setWidth(60);
	            save.setWidth(60);
	            break;
	        default:
	        	left_rotate.setWidth(60);
	            right_rotate.setWidth(60);
	            save.setWidth(60);
	            break;
		}
		}
	}

	/**
	 * Runs only after onCreate has built surfview, since a screen finished inside onCreate goes
	 * straight to onDestroy. The view is marked active before its thread starts, and drawFlag
	 * false lets it draw again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		surfview.setState(true);
		drawFlag = false;
		save.setVisibility(View.VISIBLE);
		left_rotate.setVisibility(View.VISIBLE);
		right_rotate.setVisibility(View.VISIBLE);
		surfview.startThread();
		surfview.setDrawFlag(drawFlag);
	}

	/**
	 * Sets the draw flag before stopping the thread, so the view stops drawing first. Clearing the
	 * display and thread flags also makes onBackPressed ignore presses until onResume runs.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		drawFlag = true;
		surfview.setDrawFlag(drawFlag);
		surfview.setState(false);
		chkDisplay = false;
		chkThStart = false;

		// Stopping thread in pause
		surfview.stopThread();
		// Make the display and threadflag variables false.
		surfview.setDisplayFlag(chkDisplay);
		surfview.setThStartFlag(chkThStart);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen closed in onCreate has no surface view.
		if (!rgbaFlag)
			return;
		// Same shutdown order as onPause, for the case where the activity is destroyed without a
		// later resume.
		drawFlag = true;
		surfview.setDrawFlag(drawFlag);
		chkDisplay = false;
		chkThStart = false;
		surfview.stopThread();
		surfview.setDisplayFlag(chkDisplay);
		surfview.setThStartFlag(chkThStart);
		System.gc();
	}

	/**
	 * A 90-degree turn uses transpose then a flip around the x axis, which turns the image a
	 * quarter turn counter-clockwise, swaps width and height and keeps every pixel. Any other
	 * angle goes through rotateImage on the same canvas size, with white filling the corners.
	 */
	protected void left_rotation(int angle) {

		Mat rotate;
		Size s = new Size(sw, sh);
		if (angle == 90) {
			rotate = new Mat();
			Core.transpose(crop, rotate);
			Core.flip(rotate, rotate, 0);
		} else {
			rotate = rotateImage(angle);
		}

		// If the turned image fits within sw by sh it is shown as is; otherwise it is stretched to
		// exactly sw by sh, ignoring aspect ratio. For example, an 800x600 crop with bounds
		// 480x640 becomes 600x800 after a quarter turn, does not fit, and is shown at 480x640.
		rgba1 = new Mat();

		// for decreasing the image size for mobile devices
		if (rotate.cols() <= sw && rotate.rows() <= sh) {
			Imgproc.cvtColor(rotate, rgba1, Imgproc.COLOR_BGR2RGBA, 4);
		} else {
			Mat reSizeImg = new Mat();
			Imgproc.resize(rotate, reSizeImg, s);
			Imgproc.cvtColor(reSizeImg, rgba1, Imgproc.COLOR_BGR2RGBA, 4);
		}

		Imgwidth = rgba1.cols();
		Imgheight = rgba1.rows();
		bmp1 = Bitmap.createBitmap(Imgwidth, Imgheight,
				Bitmap.Config.ARGB_8888);
		surfview.setRgbaImageInfo(rgba1, bmp1);
		setgetRotateFlag(true, 1);
		// crop is replaced only here, after rotateImage has read the old crop, so each further
		// turn and every save build on the turned full-resolution image.
		crop = rotate;
		drawFlag = false;
		surfview.setDrawFlag(drawFlag);
	}

	/**
	 * Mirror of left_rotation: a flip around the y axis after transpose gives a clockwise quarter
	 * turn, and small angles are negated so rotateImage turns clockwise.
	 */
	protected void right_rotation(int angle) {

		Mat rotate;
		Size s = new Size(sw, sh);
		if (angle == 90) {
			rotate = new Mat();
			Core.transpose(crop, rotate);
			Core.flip(rotate, rotate, 1);
		} else {
			rotate = rotateImage(-angle);
		}

		rgba1 = new Mat();

		// for decreasing the image size for mobile devices
		if (rotate.cols() <= sw && rotate.rows() <= sh) {
			Imgproc.cvtColor(rotate, rgba1, Imgproc.COLOR_BGR2RGBA, 4);
		} else {
			Mat reSizeImg = new Mat();
			Imgproc.resize(rotate, reSizeImg, s);
			Imgproc.cvtColor(reSizeImg, rgba1, Imgproc.COLOR_BGR2RGBA, 4);
		}

		Imgwidth = rgba1.cols();
		Imgheight = rgba1.rows();
		bmp1 = Bitmap.createBitmap(Imgwidth, Imgheight,
				Bitmap.Config.ARGB_8888);
		surfview.setRgbaImageInfo(rgba1, bmp1);
		setgetRotateFlag(true, 1);
		crop = rotate;
		drawFlag = false;
		surfview.setDrawFlag(drawFlag);
	}

	/**
	 * Turns crop about its centre by angle degrees, counter-clockwise for positive values as in
	 * OpenCV, at scale 1. The output keeps the input size, so corners leave the frame and the
	 * uncovered area is set to white.
	 */
	public Mat rotateImage(int angle) {
		Mat orImg = this.crop;
		Mat rotateMat;
		rotateMat = new Mat(orImg.size(), orImg.type());
		int w = (int) orImg.size().width;
		int h = (int) orImg.size().height;
		// Integer division rounds the centre down; for example, an 801x600 image turns about (400,
		// 300).
		Point center = new Point(w / 2, h / 2);
		Mat imgMatrix = Imgproc.getRotationMatrix2D(center, angle, 1);
		Scalar s = new Scalar(255, 255, 255);
		Imgproc.warpAffine(orImg, rotateMat, imgMatrix, orImg.size(),
				Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT, s);
		return rotateMat;
	}

	/**
	 * flagType 1 sets the flag and any other value only reads it; the method is synchronized on
	 * the activity, so a set and a read never overlap.
	 */
	public synchronized boolean setgetRotateFlag(boolean flag, int flagType) {
		if (flagType == 1) {
			imgRotate = flag;
		}
		return imgRotate;
	}

	/**
	 * Back is honoured only while the view reports both its display and thread flags set;
	 * otherwise the press is ignored. On exit the thread is stopped, the flags are cleared and any
	 * preview PDFs are deleted.
	 */
	@Override 
	public void onBackPressed() {
		if (surfview.getDisplayFlag() && surfview.getThStartFlag()) {
			super.onBackPressed();
			surfview.stopThread();
			chkThStart = false;
			chkDisplay = false;
			surfview.setDisplayFlag(false);
			surfview.setThStartFlag(false);
			deletePdf();
		}
	}

	/**
	 * Missing int extras read as 0 and a missing cropFlag reads as false. getExtras is assumed to
	 * be present.
	 */
	public Mat initCropImage() {
		// Get the Path of the image to which crop should be done
		myPath = getIntent().getExtras().getString("Path");

		// Get the boolean Value for crop or not
		cropflag = getIntent().getExtras().getBoolean("cropFlag");
		x1 = getIntent().getExtras().getInt("x1");
		y1 = getIntent().getExtras().getInt("y1");
		x2 = getIntent().getExtras().getInt("x2");
		y2 = getIntent().getExtras().getInt("y2");
		Xa = getIntent().getExtras().getInt("Xa");
		Ya = getIntent().getExtras().getInt("Ya");
		Xb = getIntent().getExtras().getInt("Xb");
		Yb = getIntent().getExtras().getInt("Yb");
		Xc = getIntent().getExtras().getInt("Xc");
		Yc = getIntent().getExtras().getInt("Yc");
		Xd = getIntent().getExtras().getInt("Xd");
		Yd = getIntent().getExtras().getInt("Yd");
		sc = getIntent().getExtras().getInt("sc");
		sw = getIntent().getExtras().getInt("dw");
		sh = getIntent().getExtras().getInt("dh");
		bw = getIntent().getExtras().getInt("bw");
		rotateMe = getIntent().getExtras().getInt("rotateme");
		flipMe = getIntent().getExtras().getInt("flp");
		// An image held by the application is used as is; only an image read from the path gets
		// the scaling and orientation steps below.
		orgImg = myData.getMatImage();
		int temp;

		if (orgImg == null) {
			orgImg = Highgui.imread(myPath);
			// An empty Mat means imread could not read the file, which leaves nothing to crop.
			if (orgImg.empty())
				return null;
			Mat resizeImg = new Mat();
			// Scales to 75 percent in each direction; for example, 4000x3000 becomes 3000x2250.
			Size sz = new Size(orgImg.width() * 0.75, orgImg.height() * 0.75);
			Imgproc.resize(orgImg, resizeImg, sz);
			orgImg = resizeImg;

			// When rotateMe is not 1, only a landscape image is turned, a quarter turn
			// counter-clockwise; when it is 1, the image is always turned a quarter turn
			// clockwise.
			if (rotateMe != 1 && (orgImg.width() > orgImg.height())) {
				Mat rotate = new Mat();
				Core.transpose(orgImg, rotate);
				Core.flip(rotate, rotate, 0);
				orgImg = rotate;
			}
			if (rotateMe == 1) {
				Mat rotate = new Mat();
				Core.transpose(orgImg, rotate);
				Core.flip(rotate, rotate, 1);
				orgImg = rotate;
			}
			// for image is like vertically flipped.
			if (flipMe == 1){
				// Two clockwise quarter turns make a half turn, which flips the image on both
				// axes.
				Mat flipImg = new Mat();
				Core.transpose(orgImg, flipImg);
				Core.flip(flipImg, flipImg, 1);
				orgImg = flipImg;
				Core.transpose(orgImg, flipImg);
				Core.flip(flipImg, flipImg, 1);
				orgImg = flipImg;
			}
			
		}
		rgbaInit = new Mat();

		if (cropflag) {
			// The mask is zero everywhere except inside the quadrilateral A, B, C, D, which
			// fillConvexPoly sets to 255; the corners must form a convex shape for the fill to
			// cover them.
			blackimg = Mat.zeros(orgImg.rows(), orgImg.cols(), CvType.CV_8UC1);
			Scalar color = new Scalar(255, 255, 255);
			MatOfPoint polyline = new MatOfPoint(new Point(Xa, Ya), new Point(
					Xb, Yb), new Point(Xc, Yc), new Point(Xd, Yd));
			Imgproc.fillConvexPoly(blackimg, polyline, color);
			copyimg = new Mat(orgImg.rows(), orgImg.cols(), CvType.CV_8UC3);// size
			// A and B are read as the top edge, D and C as the bottom, A and D as the left and B
			// and C as the right.
			int top = (Ya < Yb) ? (Ya) : (Yb);
			int bottom = (Yd > Yc) ? (Yd) : (Yc);
			int left = (Xa < Xd) ? (Xa) : (Xd);
			int right = (Xb > Xc) ? (Xb) : (Xc);

			// copyimg starts all white, and copyTo with the mask copies only the pixels inside the
			// quadrilateral, so everything outside it stays white.
			copyimg.setTo(color);

			orgImg.copyTo(copyimg, blackimg);
			crop = copyimg;
			// XOR swap keeps top <= bottom so the Rect height is never negative; for example, 300
			// and 100 become 100 and 300.
			if (top > bottom) {
				temp = top ^ bottom;
				top = temp ^ top;
				bottom = temp ^ bottom;
			}

			if (left > right) {
				temp = left ^ right;
				left = temp ^ left;
				right = temp ^ right;
			}

			// Rect takes (x, y, width, height). The submatrix shares pixels with copyimg.
			Rect r1 = new Rect(left, top, right - left, bottom - top);
			// For example, A(50,40), B(300,60), C(310,400) and D(40,380) give top 40, bottom 400,
			// left 40 and right 310, so Rect(40, 40, 270, 360).
			crop = new Mat(crop, r1);

		} else {
			// The rectangle runs from (x1, y1) to (x2, y2); for example, (10,20) to (210,170)
			// gives a 200x150 crop.
			Rect r = new Rect(x1, y1, x2 - x1, y2 - y1);
			crop = new Mat(orgImg, r);
		}

		if (crop.empty())
			return null;

		// Gray mode converts to gray and back to four channels. With bw equal to 1 a threshold
		// follows: pixels above 120 become 255 and all others become 0.
		if(bw>=1)
		{
			Imgproc.cvtColor(crop,crop,Imgproc.COLOR_BGR2GRAY);// Color to gray
			Imgproc.cvtColor(crop, crop, Imgproc.COLOR_GRAY2RGBA, 4);
			if(bw==1){
			Imgproc.threshold(crop, crop, 120, 255, Imgproc.THRESH_BINARY);
			}
		}

		// Same fitting rule as in the rotations: the preview is either the crop's own size or
		// stretched to exactly sw by sh.
		if (crop.cols() <= sw && crop.rows() <= sh) {
			Imgproc.cvtColor(crop, rgbaInit, Imgproc.COLOR_BGR2RGBA, 4);
		} else {
			Mat reSizeImg = new Mat();
			Size s = new Size(sw, sh);
			Imgproc.resize(crop, reSizeImg, s);
			Imgproc.cvtColor(reSizeImg, rgbaInit, Imgproc.COLOR_BGR2RGBA, 4);
		}

		// These hold the preview size, not the full-resolution crop size.
		Imgwidth = rgbaInit.cols();
		Imgheight = rgbaInit.rows();

		// An empty crop returns null, which makes onCreate clear rgbaFlag and close the screen.
		if (Imgwidth > 0 && Imgheight > 0)
			return rgbaInit;
		else
			return null;

	}

	/**
	 * sizeChoice and choice are reset each time so that the preselected first item (Regular, then
	 * PDF) matches the stored value when the user taps Ok without choosing.
	 */
	protected void save() {
		sizeChoice = 0;

		CharSequence[] sizeitems = { "Regular", "ID Card", "4x6", "Passport",
				"A4 (Scaled)" };
		AlertDialog.Builder sizeBuilder = new AlertDialog.Builder(this);
		sizeBuilder.setTitle("Scan Size");
		sizeBuilder.setSingleChoiceItems(sizeitems, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int item) {
						// The list index is stored directly, so the item order here must match the
						// branches in createPdf and saveJpg.
						sizeChoice = item;
					}
				});
		sizeBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						CharSequence[] items = { "PDF", "JPEG" };
						choice = 0;
						AlertDialog.Builder builder = new AlertDialog.Builder(
								CropImage.this);
						builder.setTitle("Save scan file as: ");
						builder.setSingleChoiceItems(items, 0,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int item) {
										if (item == 1) {
											choice = 1;
										} else {
											choice = 0;
										}
									}
								});
						builder.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										if (choice == 0) {

											AlertDialog.Builder alert = new AlertDialog.Builder(
													CropImage.this);
											alert.setTitle("Compose save file name (PDF)");
											input = new EditText(CropImage.this);
											InputFilter[] FilterArray = new InputFilter[1];
											// Names are limited to 16 characters. The PDF path
											// writes a temporary image named name plus "tmp.jpg"
											// next to name plus ".pdf".
											FilterArray[0] = new InputFilter.LengthFilter(
													16);
											input.setFilters(FilterArray);
											alert.setView(input);
											alert.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
															imm.hideSoftInputFromWindow(
																	input.getWindowToken(),
																	0);
															Imagename = input
																	.getText()
																	.toString();
															filename = FOLDER_PATH
																	+ Imagename
																	+ "tmp" + ".jpg";
															pdfFileName = FOLDER_PATH
																	+ Imagename
																	+ ".pdf";
															if (Imagename
																	.length() == 0) {
																enterFileName("Please Enter The Filename");

															} else {
																// savePdf only shows the location dialog; nothing is
																// written until its OK or Preview button reaches
																// onClick.
																savePdf(
																		filename,
																		pdfFileName);
															}
														}
													});

											alert.show();

										} else if (choice == 1) // For saving in
																// Jpg.
										{

											AlertDialog.Builder alert = new AlertDialog.Builder(
													CropImage.this);
											alert.setTitle("Compose save image name (JPEG)");
											input = new EditText(CropImage.this);

											InputFilter[] FilterArray = new InputFilter[1];
											FilterArray[0] = new InputFilter.LengthFilter(
													16);
											input.setFilters(FilterArray);
											alert.setView(input);
											alert.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
															imm.hideSoftInputFromWindow(
																	input.getWindowToken(),
																	0);

															Imagename = input
																	.getText()
																	.toString();

															if (Imagename
																	.length() == 0) {
																enterFileName("Please Enter The Filename");
															} else {

																filename = FOLDER_PATH
																		+ Imagename
																		+ ".jpg";
																// An existing JPEG of that name prompts for
																// overwrite. Choosing No asks for one more name, and
																// if that name also exists only a toast is shown,
																// without a further prompt.
																File jpegFile = new File(
																		filename);
																if (jpegFile
																		.exists()) {
																	AlertDialog.Builder fileCheckAlert = new AlertDialog.Builder(
																			CropImage.this);
																	fileCheckAlert
																			.setMessage("Do you want to overwrite?");
																	fileCheckAlert
																			.setPositiveButton(
																					"Yes",
																					new DialogInterface.OnClickListener() {
																						public void onClick(
																								DialogInterface dialog,
																								int which) {
																							saveJpg(filename);
																						}
																					});
																	fileCheckAlert
																			.setNegativeButton(
																					"No",
																					new DialogInterface.OnClickListener() {
																						public void onClick(
																								DialogInterface dialog,
																								int which) {
																							AlertDialog.Builder alert = new AlertDialog.Builder(
																									CropImage.this);
																							alert.setTitle("Compose save Image name (JPEG)");
																							input = new EditText(
																									CropImage.this);
																							InputFilter[] FilterArray = new InputFilter[1];
																							FilterArray[0] = new InputFilter.LengthFilter(
																									16);
																							input.setFilters(FilterArray);
																							alert.setView(input);
																							alert.setPositiveButton(
																									"OK",
																									new DialogInterface.OnClickListener() {
																										public void onClick(
																												DialogInterface dialog,
																												int whichButton) {
																											InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
																											imm.hideSoftInputFromWindow(
																													input.getWindowToken(),
																													0);
																											Imagename = input
																													.getText()
																													.toString();
																											if (Imagename
																													.length() == 0) {
																												enterFileName("Please Enter The Filename");
																											} else {
																												filename = FOLDER_PATH
																														+ Imagename
																														+ ".jpg";
																												File jpegFile = new File(
																														filename);
																												if (jpegFile
																														.exists()) {
																													Toast.makeText(
																															getApplicationContext(),
																															"File exists, Please enter another filename",
																															Toast.LENGTH_LONG)
																															.show();
																												} else {
																													saveJpg(filename);
																												}
																											}
																										}
																									});
																							alert.show();
																						}
																					});
																	fileCheckAlert
																			.show();

																} else {
																	saveJpg(filename);
																}
															}
														}
													});

											alert.show();

										} else {
											enterFileName("Please Select File Type.");
										}
									}
								});

						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Cancel closes the format dialog without saving.
										choice = -1;
									}
								});
						builder.create().show();

					}

				});


		sizeBuilder.show(); 

	}

	/**
	 * Writes crop to fileName at the chosen size, then places that image on one A4 page in
	 * pdfFilename with 25-point margins. Returns false if building the PDF throws.
	 */
	public boolean createPdf(String fileName, String pdfFilename) {
		// ID Card is forced landscape at 260x170, 4x6 and A4 are forced portrait at 288x432 and
		// 550x790, and Passport is stretched to 150x150. Each forced turn is a clockwise quarter
		// turn stored back into crop. A crop that already has the required orientation is left as
		// is, so a preview followed by a save turns it at most once.
		if (sizeChoice == 1) {
			if (crop.cols() < crop.height()) {
				Mat rotate = new Mat();
				Core.transpose(crop, rotate);
				Core.flip(rotate, rotate, 1);
				crop = rotate;
			}
			Mat reSizeImg = new Mat();
			Size s = new Size(260, 170);
			Imgproc.resize(crop, reSizeImg, s);
			Highgui.imwrite(fileName, reSizeImg);
		} else if (sizeChoice == 2) {
			if (crop.cols() > crop.height()) {
				Mat rotate = new Mat();
				Core.transpose(crop, rotate);
				Core.flip(rotate, rotate, 1);
				crop = rotate;
			}
			Mat reSizeImg = new Mat();
			Size s = new Size(288, 432);
			Imgproc.resize(crop, reSizeImg, s);
			Highgui.imwrite(fileName, reSizeImg);
		} 

		else if (sizeChoice == 3) {
			Mat reSizeImg = new Mat();
			Size s = new Size(150, 150);

			Imgproc.resize(crop, reSizeImg, s);
			Highgui.imwrite(fileName, reSizeImg);
		} else if (sizeChoice == 4) {
			if (crop.cols() > crop.height()) {
				Mat rotate = new Mat();
				Core.transpose(crop, rotate);
				Core.flip(rotate, rotate, 1);
				crop = rotate;
			}
			Mat reSizeImg = new Mat();
			Size s = new Size(550, 790);
			Imgproc.resize(crop, reSizeImg, s);
			Highgui.imwrite(fileName, reSizeImg);
		} else {
			Highgui.imwrite(fileName, crop);
		}

		try {

			// The image format written by imwrite follows the file extension, here JPEG, and iText
			// reads it back from that file.
			Document convertJpgToPdf = new Document(PageSize.A4, 25, 25, 25, 25);

			PdfWriter.getInstance(convertJpgToPdf, new FileOutputStream(
					pdfFilename));
			convertJpgToPdf.open();
			com.itextpdf.text.Image convertJpg = com.itextpdf.text.Image
					.getInstance(fileName);
			// scaleToFit keeps the aspect ratio inside the given box. For example, 1100x900 is
			// scaled by min(550/1100, 790/900) = 0.5 to 550x450. An image already within 550x790
			// is left at its own size.
			if (convertJpg.getWidth() > 550 && convertJpg.getHeight() > 790)
				convertJpg.scaleToFit(550, 790);
			else if (convertJpg.getWidth() > 550
					&& convertJpg.getHeight() <= 790)
				convertJpg.scaleToFit(550, convertJpg.getHeight());
			else if (convertJpg.getWidth() <= 550
					&& convertJpg.getHeight() > 790)
				convertJpg.scaleToFit(convertJpg.getWidth(), 790);

			convertJpgToPdf.add(convertJpg);

			convertJpgToPdf.close();

			File file = new File(fileName);
			// The temporary JPEG is removed only when the PDF is written. On any exception the
			// user is told, and false keeps the callers from going on as if it were saved.
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("Unable to save the PDF file");
			return false;
		}
		return true;
	}

	/**
	 * The dialog is kept in the field so saveFile and the cancel button can dismiss it. Its
	 * buttons are handled in onClick by id, which passes the filename and pdfFileName fields
	 * rather than these parameters.
	 */
	public void savePdf(final String fileName, final String pdfFilename) {

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setContentView(R.layout.savepdfdialog);
		dialog.setTitle("PDF File Save Location:");
		dialog.setCancelable(true);
		dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_dialog_info);

		TextView msg = (TextView) dialog.findViewById(R.id.dialogtitle);
		msg.setText(pdfFilename);

		Button btnOk = (Button) dialog.findViewById(R.id.btnok);
		btnOk.setOnClickListener(this);
		Button btnpreview = (Button) dialog.findViewById(R.id.btnpreview);
		btnpreview.setOnClickListener(this);
		Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
		btncancel.setOnClickListener(this);

		dialog.show();
	}

	/**
	 * An existing PDF prompts for overwrite. On success each path writes the PDF, dismisses the
	 * location dialog, deletes the previews, sets RESULT_OK, starts the SENDSELECTION action with
	 * the folder path and finishes. If createPdf fails, the dialogs stay open.
	 */
	private void saveFile(final String fileName, final String pdfFilename){
		File f = new File(pdfFilename);
		if (f.exists()) {
			AlertDialog.Builder fileCheckAlert = new AlertDialog.Builder(
					CropImage.this);
			fileCheckAlert.setMessage("Do you want to overwrite?");
			fileCheckAlert.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							if (!createPdf(fileName, pdfFilename))
								return;

							setResult(RESULT_OK, null);
							// dialog here is the listener's parameter, which hides the field, so the
							// save-location dialog is named through CropImage.this.
							CropImage.this.dialog.dismiss();
							// Preview pdf file deleted
							deletePdf();
							Intent myIntent = new Intent(
									"android.intent.action.SENDSELECTION");
							myIntent.putExtra("folderpath", myData.getFolderPath());
							startActivity(myIntent);
							finish();
						}
					});
			// Choosing No asks for a new name, and the filename and pdfFileName fields are updated
			// before the existence check.
			fileCheckAlert.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							AlertDialog.Builder alert = new AlertDialog.Builder(
									CropImage.this);
							alert.setTitle("Compose save Image name (PDF)");
							input = new EditText(CropImage.this);

							InputFilter[] FilterArray = new InputFilter[1];
							FilterArray[0] = new InputFilter.LengthFilter(
									16);
							input.setFilters(FilterArray);
							alert.setView(input);
							alert.setPositiveButton(
									"OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											imm.hideSoftInputFromWindow(
													input.getWindowToken(),
													0);

											Imagename = input
													.getText()
													.toString();
											if (Imagename.length() == 0) {
												enterFileName("Please Enter The Filename");
											} else {
												// This retry writes its temporary image as Imagename
												// + "tmp.jpg", like the first name.
												filename = FOLDER_PATH
														+ Imagename
														+ "tmp" + ".jpg";
												pdfFileName = FOLDER_PATH
														+ Imagename
														+ ".pdf";
												File f = new File(
														pdfFileName);

												if (f.exists()) {
													Toast.makeText(
															getApplicationContext(),
															"File exists!!, Please enter another filename",
															Toast.LENGTH_LONG)
															.show();
													// This dialog is the name-entry dialog; the
													// save-location dialog stays open.
													dialog.dismiss();

												} else {
													if (!createPdf(filename,
															pdfFileName))
														return;

													CropImage.this.dialog.dismiss();
													// Delete the
													// extra pdf File
													deletePdf();
													setResult(
															RESULT_OK,
															null);
													Intent myIntent = new Intent(
															"android.intent.action.SENDSELECTION");
													myIntent.putExtra(
															"folderpath",
															myData.getFolderPath());
													startActivity(myIntent);
													finish();
												}
											}

										}
									});
							alert.show();
						}
					});
			fileCheckAlert.show();
		} else {

			if (!createPdf(fileName, pdfFilename))
				return;
			dialog.dismiss();
			// Preview pdf file deleted
			deletePdf();
			setResult(RESULT_OK, null);
			Intent myIntent = new Intent(
					"android.intent.action.SENDSELECTION");
			myIntent.putExtra("folderpath", myData.getFolderPath());
			startActivity(myIntent);
			finish();
		}

	}
	
	/**
	 * Writes a preview PDF in the same folder as pdfFilename with "prevCMC" in front of its base
	 * name. For example, ".../report.pdf" gives FOLDER_PATH + "prevCMCreport.pdf"; with no slash,
	 * lastIndexOf returns -1 and the whole name is used.
	 */
	private void previewCode(final String fileName, final String pdfFilename){
		int index = pdfFilename.lastIndexOf("/");
		interPdfFile = FOLDER_PATH + "prevCMC"
				+ pdfFilename.substring(index + 1);
		if (!createPdf(fileName, interPdfFile))
			return;
		File file = new File(interPdfFile);
		if (file.exists()) {

			Uri path = Uri.fromFile(file);

			boolean ret = false;
			if (ret) {
				openPdfUsingAdobeReader(path);
			} else {
				// Opens the preview in whatever app handles application/pdf; if none is installed,
				// a short toast is shown instead.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(path, "application/pdf");
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this,
							"No Application Available to View PDF",
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	}
	
	public void openPdfUsingAdobeReader(Uri filePath) {
		Intent intent = new Intent();
		intent.setPackage("com.adobe.reader");
		intent.setDataAndType(filePath, "application/pdf");
		startActivity(intent);

	}

	public void showToast(String msg) {

		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);

		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

		toast.show();

	}

	// for deleting the extra pdf file after preview...
	public void deletePdf() {
		// Removes every file in the folder whose name starts with "prevCMC", including previews
		// left over from earlier runs.
		File f = new File(FOLDER_PATH);
		if (f.isDirectory()) {
			for (File file : f.listFiles()) {
				if (file.getName().startsWith("prevCMC")) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Only shows the message; the name dialog has already closed, so the user starts again from
	 * Save.
	 */
	public void enterFileName(String msg) {
		AlertDialog.Builder alert2 = new AlertDialog.Builder(CropImage.this);
		alert2.setMessage(msg);
		alert2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert2.show();

	}

	/**
	 * Nothing is written until the user confirms the shown path. Cancel closes the dialog and
	 * writes no file.
	 */
	public void saveJpg(final String fName) {
		AlertDialog.Builder alert3 = new AlertDialog.Builder(CropImage.this);
		alert3.setMessage("JPEG Image Save Location:" + fName);
		alert3.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Same size and orientation rules as createPdf, except that A4 here is 575x820.
				if (sizeChoice == 1) {
					if (crop.cols() < crop.height()) {
						Mat rotate = new Mat();
						Core.transpose(crop, rotate);
						Core.flip(rotate, rotate, 1);
						crop = rotate;
					}
					Mat reSizeImg = new Mat();
					Size s = new Size(260, 170);
					Imgproc.resize(crop, reSizeImg, s);
					Highgui.imwrite(fName, reSizeImg);
				} else if (sizeChoice == 2) {
					if (crop.cols() > crop.height()) {
						Mat rotate = new Mat();
						Core.transpose(crop, rotate);
						Core.flip(rotate, rotate, 1);
						crop = rotate;
					}
					Mat reSizeImg = new Mat();
					Size s = new Size(288, 432);
					Imgproc.resize(crop, reSizeImg, s);
					Highgui.imwrite(fName, reSizeImg);
				}

				else if (sizeChoice == 3) {
					Mat reSizeImg = new Mat();
					Size s = new Size(150, 150);

					Imgproc.resize(crop, reSizeImg, s);
					Highgui.imwrite(fName, reSizeImg);
				} else if (sizeChoice == 4) {
					if (crop.cols() > crop.height()) {
						Mat rotate = new Mat();
						Core.transpose(crop, rotate);
						Core.flip(rotate, rotate, 1);
						crop = rotate;
					}
					Mat reSizeImg = new Mat();
					Size s = new Size(575, 820);
					Imgproc.resize(crop, reSizeImg, s);
					Highgui.imwrite(fName, reSizeImg);
				} else {
					Highgui.imwrite(fName, crop);
				}

				// After the image is written, the screen hands over to the SENDSELECTION action
				// with the folder path and closes.
				setResult(RESULT_OK, null);
				Intent myIntent = new Intent(
						"android.intent.action.SENDSELECTION");

				myIntent.putExtra("folderpath", myData.getFolderPath());
				startActivity(myIntent);
				finish();

			}
		});

		alert3.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alert3.show();
	}

	// check whether handled device is tablet or mobile. 
	public static boolean isTablet(Context context) {
	    // True for large and xlarge size classes; small, normal and undefined layouts count as
	    // phones.
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	// get density for mobiles
	int getDensity(int density){
		// Raw dpi up to 130 maps to DENSITY_LOW, 131 to 175 to DENSITY_MEDIUM, 176 to 275 to
		// DENSITY_HIGH, and above 275 to DENSITY_XHIGH.
		int result = DisplayMetrics.DENSITY_LOW;
		if(density>130){
			if(density>130 && density<=175){
				result = DisplayMetrics.DENSITY_MEDIUM;
			}
			else if(density>175 && density<=275){
				result = DisplayMetrics.DENSITY_HIGH;
			}
			else if(density>275){
				result = DisplayMetrics.DENSITY_XHIGH;
			}
		}
		return result;
	}

	/**
	 * The rotation buttons, the save button and the four small-turn images are matched by
	 * reference. Everything else, which is the save-location dialog's buttons, is matched by
	 * layout id.
	 */
	@Override
	public void onClick(View v) {
		if (v == right_rotate) {
			right_rotation(90);
		} else if (v == left_rotate) {

			left_rotation(90);
		} else if (v == save) {
			save();
		} else if (v == lr_5) {
			left_rotation(5);
		} else if (v == lr_10) {
			left_rotation(10);
		} else if (v == rr_5) {
			right_rotation(5);
		} else if (v == rr_10) {
			right_rotation(10);
		} else {
			int viewID = v.getId();
			switch (viewID) {
			case R.id.btnok:
				saveFile(filename, pdfFileName);
				break;

			case R.id.btnpreview:
				
				previewCode(filename, pdfFileName);

				break;

			// Deletes any previews and closes the location dialog without writing the final PDF.
			case R.id.btncancel:
				deletePdf();
				dialog.dismiss();
				break;
			}
		}

	}
}
