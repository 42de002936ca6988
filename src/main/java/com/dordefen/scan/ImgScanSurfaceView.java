/*
 * Loads an image from a shared Utility holder or from a file, scales it to fill the view, and
 * draws a rectangle or quadrilateral crop outline with handles, plus a scan bar that steps down
 * the frame. Drawing runs on a DrawThread that locks the surface canvas and calls onDraw in a
 * loop. surfaceCreated starts that thread and stopThread joins it. Each frame, onDraw opens the
 * image once (onImageOpen, then doImageCal) and swaps in a replacement Mat and Bitmap when the
 * black-and-white, reset or flip flag is raised. Otherwise it redraws the cached scaled bitmap and
 * the overlays. Corner coordinates are static, so all instances share them, and callers read and
 * write them, the handle bitmaps and the margins through the setters and getters.
 */
package com.dordefen.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

/**
 * Shows an image on a SurfaceView with a crop rectangle or quadrilateral and an animated scan bar.
 * A separate DrawThread does all drawing by calling onDraw directly.
 */
public class ImgScanSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * The image scaled to the view size. It is built only on frames where scaledImg is true; later
	 * frames redraw this cached bitmap.
	 */
	Bitmap scaled;
	private DrawThread _thread;

	private boolean hasSurface = false;

	int widthBmp = 0;
	int heightBmp = 0;

	Utility myData;

	Path wallpath;
	int rotateMe = 1;
	int Imgwidth = 0; // after scaling
	int Imgheight = 0; // after scaling
	int orgImgwidth = 0;
	int orgImgheight = 0;
	float scaleHeight = 0;
	float scaleWidth = 0;
	Matrix matrix;
	int screenW = 0;
	int screenH = 0;
	int width = 0;
	int height = 0;
	/**
	 * Static, so every instance shares one rectangle: (x1,y1) is its top-left corner and (x2,y2)
	 * its bottom-right corner.
	 */
	static int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
	/**
	 * Xa..Yd are the quadrilateral's four corners in path order a, b, c, d. xx and yy are the scan
	 * bar's current top-left position.
	 */
	static int Xa = 0, Ya = 0, Xb = 0, Yb = 0, Xc = 0, Yc = 0, Xd = 0, Yd = 0,
			xx = 0, yy = 0;
	/**
	 * Imgwidth1 and Imgheight1 give the size of the replacement image passed to setRgbaBmp; onDraw
	 * copies them into Imgwidth and Imgheight when a flag fires.
	 */
	int Imgheight1 = 0;

	int Imgwidth1 = 0;
	int count = 0;

	int upCircle_X = 0;
	int upCircle_Y = 0;
	int downCircle_X = 0;
	int downCircle_Y = 0;
	int leftCircle_X = 0;
	int leftCircle_Y = 0;
	int rightCircle_X = 0;
	int rightCircle_Y = 0;

	Paint rectPaint, handlePaint, circlePaint;

	/**
	 * xmar and ymar are subtracted from a handle centre to place the edge handle bitmaps, xmar1
	 * and ymar1 do the same for the corner circle bitmap, and hbar is the scan bar height in
	 * pixels.
	 */
	int xmar = 0, ymar = 0, xmar1 = 0, ymar1 = 0, hbar = 0;

	String filename;
	Bitmap bmp1, bmp2, circle, bar1, bar, bmp;
	boolean bwImg = false;
	boolean resetFlag = false, flipFlag = false;
	boolean scaledDone = false, newImg = false, scaledImg = false,
			chkDisplay = false, chkThStart = false, flagDraw = false,
			cropflag = false, scanflag = false;

	/**
	 * rgba is copied into bmp on every frame. rgba1 and bmp3 hold the replacement pair supplied by
	 * setRgbaBmp.
	 */
	Mat rgba, orgImg, rgba1 = null;
	Bitmap bmp3 = null;

	public ImgScanSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
		chkDisplay = false;
		chkThStart = false;
	}

	public ImgScanSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		chkDisplay = false;
		chkThStart = false;
	}

	/**
	 * Must run before the surface is created, because surfaceCreated calls startThread, which
	 * reads _thread.
	 */
	public void initView(Utility data) {

		chkDisplay = false;
		chkThStart = false;
		myData = data;
		_thread = new DrawThread(getHolder(), this);

	}

	/**
	 * Returns false when no usable image exists. onDraw then returns and retries on the next
	 * frame, because newImg stays false.
	 */
	public boolean onImageOpen() {

		orgImg = myData.getMatImage();
		barStartSet = 0;
		if (orgImg == null) {

			orgImg = Highgui.imread(filename);
			// A file that imread can't read gives an empty Mat, which can't be resized.
			if (orgImg.empty())
				return false;
			Mat resizeImg = new Mat();
			// Example: a 4000x3000 image becomes 3000x2250.
			Size sz = new Size(orgImg.width() * 0.75, orgImg.height() * .75);
			Imgproc.resize(orgImg, resizeImg, sz);
			orgImg = resizeImg;
			// Transposing and then flipping with code 0 turns the image 90 degrees
			// counter-clockwise. In this branch only landscape images are turned.
			if (rotateMe != 1) {
				if (orgImg.width() > orgImg.height()) {
					Mat rotate = new Mat();
					Core.transpose(orgImg, rotate);
					Core.flip(rotate, rotate, 0);
					orgImg = rotate;
				}
			}
			// Transposing and then flipping with code 1 turns the image 90 degrees clockwise,
			// whatever its shape.
			if (rotateMe == 1) {
				Mat rotate = new Mat();
				Core.transpose(orgImg, rotate);
				Core.flip(rotate, rotate, 1);
				orgImg = rotate;
			}

			myData.setMatImage(orgImg);
		}

		// Catches an empty Mat that came from myData rather than from the file.
		if (orgImg.cols() == 0)
			return false;

		newImg = true;
		rgba = new Mat();
		// An image that fits is only converted to RGBA. A larger one is resized to exactly the
		// view size, so its aspect ratio can change. Example: a 3000x2250 image in a 1080x1800
		// view becomes 1080x1800, and 3000x2250 is kept as the original size.
		if (orgImg.cols() <= getWidth() && orgImg.rows() <= getHeight()) {
			scaledDone = false;
			Imgproc.cvtColor(orgImg, rgba, Imgproc.COLOR_BGR2RGBA, 4);
		} else {
			scaledDone = true;
			Mat reSizeImg = new Mat();
			Size s = new Size(getWidth(), getHeight());
			Imgproc.resize(orgImg, reSizeImg, s);
			Imgproc.cvtColor(reSizeImg, rgba, Imgproc.COLOR_BGR2RGBA, 4);
			orgImgwidth = orgImg.cols();
			orgImgheight = orgImg.rows();
		}
		Imgwidth = rgba.cols(); // after scaling
		Imgheight = rgba.rows(); // after scaling
		System.gc();
		try {
			// bmp must match rgba's size, because Utils.matToBitmap fills it on every frame.
			bmp = Bitmap.createBitmap(Imgwidth, Imgheight,
					Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			return false;
		}

		drawDefaultRectangle_0();

		return true;
	}

	/**
	 * Centres a rectangle half the view's size and sets the quadrilateral to the same corners,
	 * clockwise from top-left. Example: a 1080x1800 view gives w=540, h=900, x1=270, y1=450,
	 * x2=810, y2=1350.
	 */
	void drawDefaultRectangle_0() {
		int w, h;
		w = this.getWidth() / 2;
		h = this.getHeight() / 2;
		x1 = w - w / 2;
		y1 = h - h / 2;
		x2 = x1 + w;
		y2 = y1 + h;

		Xa = x1;
		Ya = y1;
		Xb = x2;
		Yb = y1;
		Xc = x2;
		Yc = y2;
		Xd = x1;
		Yd = y2;
		width = x2 - x1;
		height = y2 - y1;

		count = 2;
		flagDraw = true;
		cropflag = false;
	}

	/**
	 * Needs bmp and Imgwidth/Imgheight from onImageOpen or from a replacement image. Example:
	 * Imgwidth 540 in a 1080-pixel-wide view gives scaleWidth 2.0, which the matrix applies when
	 * building the scaled bitmap.
	 */
	public void doImageCal() {
		widthBmp = bmp.getWidth(); // after scaling
		heightBmp = bmp.getHeight(); // after scaling
		scaleWidth = ((float) getWidth() / Imgwidth); // after scaling
		scaleHeight = ((float) getHeight() / Imgheight); // after scaling

		matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		screenW = this.getWidth();
		screenH = this.getHeight();

		rectPaint = new Paint();
		rectPaint.setColor(0xFF006699);
		rectPaint.setStyle(Paint.Style.STROKE);
		rectPaint.setStrokeWidth(3);
		rectPaint.setDither(true);

		handlePaint = new Paint();
		handlePaint.setColor(0xFFCCCCCC);
		handlePaint.setStyle(Paint.Style.STROKE);
		handlePaint.setStrokeWidth(3);

		circlePaint = new Paint();
		circlePaint.setColor(0xFF00FFFF);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(3);

	}

	/**
	 * Called by DrawThread with the locked canvas, which can be null when locking fails.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!newImg) {
			if (!onImageOpen()) {
				return;
			}
			newImg = true;
			scaledImg = true;
			doImageCal();

		}

		// Action 0 only reads the flags. If any flag is set, the replacement image and its size
		// replace the current ones, the scale is recomputed, and all three flags are cleared.
		if (setBWFlag(false, 0) || setResetFlag(false, 0) || setFlipFlag(false, 0)) {

			scaledImg = true;
			rgba = rgba1;
			bmp = bmp3;
			Imgwidth = Imgwidth1;
			Imgheight = Imgheight1;
			doImageCal();
			setBWFlag(false, 1);
			setResetFlag(false, 1);
			setFlipFlag(false, 1);

		}

		if (rgba == null) {
			return;
		}
		Utils.matToBitmap(rgba, bmp);
		// The scale factors stay 0 until doImageCal runs, and a zero scale would produce an empty
		// scaled bitmap.
		if (!(scaleWidth > 0 && scaleHeight > 0)) {
			return;
		}

		// On a scaling frame, only the newly scaled image is drawn and the progress bar is
		// stopped. Overlays start on the next frame.
		if (scaledImg) {

			System.gc();
			scaled = Bitmap.createBitmap(bmp, 0, 0, widthBmp, heightBmp,
					matrix, false);
			if (canvas != null)
				canvas.drawBitmap(scaled, 0, 0, null);
			scaledImg = false;
			myData.stopProgressbar();
		} else {
			scaledImg = false;
			if (canvas == null) {
				return;
			}
			canvas.drawBitmap(scaled, 0, 0, null);
			chkDisplay = true;

			if (flagDraw) {

				canvas.drawRect(x1, y1, x2, y2, rectPaint);

				// Handle centres sit at the edge midpoints and are stored for getUC_x and the
				// other getters. Example: x1=270 and x2=810 give upCircle_X=540.
				upCircle_X = x1 + (x2 - x1) / 2;
				upCircle_Y = y1;

				canvas.drawBitmap(bmp1, upCircle_X - xmar, upCircle_Y - ymar,
						handlePaint);

				rightCircle_X = x2;
				rightCircle_Y = y1 + (y2 - y1) / 2;

				canvas.drawBitmap(bmp2, rightCircle_X - xmar,
						rightCircle_Y - ymar, handlePaint);

				downCircle_X = x1 + (x2 - x1) / 2;
				downCircle_Y = y2;

				canvas.drawBitmap(bmp1, downCircle_X - xmar,
						downCircle_Y - ymar, handlePaint);

				leftCircle_X = x1;
				leftCircle_Y = y1 + (y2 - y1) / 2;

				canvas.drawBitmap(bmp2, leftCircle_X - xmar,
						leftCircle_Y - ymar, handlePaint);

				// Corner circles go at (x1,y1), (x2,y2), (x2,y1) and (x1,y2); the expression
				// x1+(x2-x1) equals x2.
				canvas.drawBitmap(circle, x1 - xmar1, y1 - ymar1, circlePaint);

				canvas.drawBitmap(circle, x2 - xmar1, y2 - ymar1, circlePaint);

				canvas.drawBitmap(circle, (x1 + (x2 - x1)) - xmar1, y1 - ymar1,
						circlePaint);

				canvas.drawBitmap(circle, x1 - xmar1, (y1 + (y2 - y1)) - ymar1,
						circlePaint);

			}

			// Quadrilateral mode draws the path a→b→c→d→a, a circle at each corner and handles at
			// each edge midpoint.
			if (cropflag) {
				Paint wallpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				wallpaint.setAntiAlias(true);
				wallpaint.setColor(0xFF006699);
				wallpaint.setStyle(Paint.Style.STROKE);
				wallpaint.setStrokeWidth(3);
				wallpaint.setDither(true);

				wallpath = new Path();
				wallpath.moveTo(Xa, Ya);
				wallpath.lineTo(Xb, Yb);
				wallpath.lineTo(Xc, Yc);
				wallpath.lineTo(Xd, Yd);
				wallpath.lineTo(Xa, Ya);
				wallpath.close();
				canvas.drawPath(wallpath, wallpaint);

				canvas.drawBitmap(circle, Xa - xmar1, Ya - ymar1, circlePaint);
				canvas.drawBitmap(circle, Xb - xmar1, Yb - ymar1, circlePaint);
				canvas.drawBitmap(circle, Xc - xmar1, Yc - ymar1, circlePaint);
				canvas.drawBitmap(circle, Xd - xmar1, Yd - ymar1, circlePaint);

				// Example: Xa=100, Xb=500 gives upCircle_X=300.
				upCircle_X = Xa + (Xb - Xa) / 2;
				upCircle_Y = Ya + (Yb - Ya) / 2;

				canvas.drawBitmap(bmp1, upCircle_X - xmar, upCircle_Y - ymar,
						handlePaint);

				rightCircle_X = Xb + (Xc - Xb) / 2;
				rightCircle_Y = Yb + (Yc - Yb) / 2;

				canvas.drawBitmap(bmp2, rightCircle_X - xmar,
						rightCircle_Y - ymar, handlePaint);

				downCircle_X = Xc + (Xd - Xc) / 2;
				downCircle_Y = Yc + (Yd - Yc) / 2;

				canvas.drawBitmap(bmp1, downCircle_X - xmar,
						downCircle_Y - ymar, handlePaint);

				leftCircle_X = Xd + (Xa - Xd) / 2;
				leftCircle_Y = Yd + (Ya - Yd) / 2;

				canvas.drawBitmap(bmp2, leftCircle_X - xmar,
						leftCircle_Y - ymar, handlePaint);
			} // end if cropping is true

			// Each frame the bar moves down hbar+2 pixels and scanning stops once yy passes y2;
			// both modes use y2 for this test. Example: hbar 10 and yy 450 give 462 on the next
			// frame. In rectangle mode the start comes from setXX and setYY.
			if (setScanFlag(false, 0)) {

				if (!cropflag) {

					canvas.drawBitmap(bar1, xx, yy, circlePaint);
					yy = yy + hbar + 2;
					if (yy > y2) {
						setScanFlag(false, 1);
					}
				} else {

					// In crop mode the bar's start is set once, at the quadrilateral's top-left
					// bounding corner. barStartSet resets to 0 on image open and when the surface is
					// destroyed.
					if (barStartSet == 0) {
						findLowXX();
						findLowYY();
						barStartSet = 1;
					}

					canvas.drawBitmap(bar1, xx, yy, circlePaint);
					yy = yy + hbar + 2;
					if (yy > y2) {
						setScanFlag(false, 1);
					}
				}
			}
		}
	}

	/**
	 * 0 until crop-mode scanning has placed the bar's start on the current image.
	 */
	int barStartSet = 0;

	/**
	 * Stores the smallest of the four corner X values in xx rather than returning it.
	 */
	void findLowXX() {
		int low = Xa;
		if (low > Xb)
			low = Xb;
		if (low > Xc)
			low = Xc;
		if (low > Xd)
			low = Xd;
		xx = low;
	}

	/**
	 * Stores the smallest of the four corner Y values in yy.
	 */
	void findLowYY() {
		int low = Ya;
		if (low > Yb)
			low = Yb;
		if (low > Yc)
			low = Yc;
		if (low > Yd)
			low = Yd;
		yy = low;
	}

	/**
	 * Returns the quadrilateral's bounding width and, as a side effect, sets xx to its left edge.
	 * Example: X values 100, 500, 480 and 120 give 500-100=400.
	 */
	int findBarWidth() {
		int barWidth = 0, high = 0;
		high = Xa;
		if (high < Xb)
			high = Xb;
		if (high < Xc)
			high = Xc;
		if (high < Xd)
			high = Xd;

		findLowXX();
		barWidth = high - xx;
		return barWidth;
	}

	/**
	 * Action 1 writes the flag and any other action only reads it; synchronized because the UI and
	 * the draw thread both call it. Enabling the scan resizes the bar to the rectangle width or
	 * the quadrilateral's bounding width. Bitmap.createScaledBitmap throws
	 * IllegalArgumentException when that width is 0 or less.
	 */
	public synchronized boolean setScanFlag(boolean scanFlag, int action) {

		if (action == 1) {
			scanflag = scanFlag;
			if (scanFlag == true) {
				if (!getCropFlag()) {
					bar1 = Bitmap.createScaledBitmap(bar, x2 - x1, hbar, false);
				} else {
					int width = findBarWidth();
					bar1 = Bitmap.createScaledBitmap(bar, width, hbar, false);
				}

			}

		}
		return scanflag;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startThread();

	}

	/**
	 * The draw thread keeps running. Clearing hasSurface makes its loop skip onDraw, and
	 * barStartSet is reset so the crop-mode bar start is placed again.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		chkDisplay = false;
		hasSurface = false;
		barStartSet = 0;
	}

	/**
	 * Only starts a thread when none is recorded as running and a surface exists. A TERMINATED
	 * thread can't be restarted, so a new DrawThread replaces it.
	 */
	public void startThread() {
		if (!chkThStart && hasSurface) {
			if (_thread.getState() == Thread.State.TERMINATED) {
				_thread = new DrawThread(getHolder(), this);
				_thread.setRunning(true);
				_thread.start();
			} else if (_thread.getState() == Thread.State.NEW) {
				_thread.setRunning(true);
				_thread.start();
			}
		}
	}

	/**
	 * Clears the run flag, then joins the thread, retrying after each interrupt until the thread
	 * has exited.
	 */
	public void stopThread() {
		boolean retry = true;
		_thread.setRunning(false);
		chkDisplay = false;
		chkThStart = false;
		while (retry) {
			try {
				_thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * The pair takes effect on the next frame where the black-and-white, reset or flip flag is
	 * set. bmp3 should match rgba1's size, and setImgwidth1 and setImgheight1 should give that
	 * size.
	 */
	public void setRgbaBmp(Mat mRgba, Bitmap mbmp) {
		rgba1 = mRgba;
		bmp3 = mbmp;
	}

	public void setPoint_xy(int ax1, int ay1, int ax2, int ay2) {
		x1 = ax1;
		y1 = ay1;
		x2 = ax2;
		y2 = ay2;
	}

	public void setPoint_X(int aXa, int aXb, int aXc, int aXd) {
		Xa = aXa;
		Xb = aXb;
		Xc = aXc;
		Xd = aXd;
	}

	public void setPoint_Y(int aYa, int aYb, int aYc, int aYd) {
		Ya = aYa;
		Yb = aYb;
		Yc = aYc;
		Yd = aYd;
	}

	public void allSetZero_XY() {
		x1 = y1 = x2 = y2 = 0;
		Xa = Ya = Xb = Yb = Xc = Yc = Xd = Yd = 0;
	}

	public void setXX(int axx) {
		xx = axx;
	}

	public void setYY(int ayy) {
		yy = ayy;
	}

	public void setAllBmp(Bitmap abmp1, Bitmap abmp2, Bitmap abmp3,
			Bitmap abar1, Bitmap abar) {

		bmp1 = abmp1;
		bmp2 = abmp2;
		circle = abmp3;
		bar1 = abar1;
		bar = abar;
	}

	public void setCircleZero() {
		upCircle_X = upCircle_Y = downCircle_X = downCircle_Y = leftCircle_X = leftCircle_Y = rightCircle_X = rightCircle_Y = 0;

	}

	/**
	 * Sets the handle offsets, the corner circle offsets and the scan bar height used by onDraw.
	 */
	public void setAllMar(int ax, int ay, int ax1, int ay1, int ahbar) {
		xmar = ax;
		ymar = ay;
		xmar1 = ax1;
		ymar1 = ay1;
		hbar = ahbar;
	}

	public int getUC_x() {
		return upCircle_X;
	}

	public int getUC_y() {
		return upCircle_Y;
	}

	public int getDC_x() {
		return downCircle_X;
	}

	public int getDC_y() {
		return downCircle_Y;
	}

	public int getLC_x() {
		return leftCircle_X;
	}

	public int getLC_y() {
		return leftCircle_Y;
	}

	public int getRC_x() {
		return rightCircle_X;
	}

	public int getRC_y() {
		return rightCircle_Y;
	}

	public void setCount(int acount) {
		count = acount;
	}

	public int getCount() {
		return count;
	}

	public void setWidth0(int awidth) {
		width = awidth;
	}

	public int getWidth0() {
		return width;
	}

	public void setHeight0(int aheight) {
		height = aheight;
	}

	public int getHeight0() {
		return height;
	}

	public void setImgwidth1(int aIm1) {
		Imgwidth1 = aIm1;
	}

	public int getImgwidth1() {
		return Imgwidth1;
	}

	public void setImgheight1(int aIm1) {
		Imgheight1 = aIm1;
	}

	public int getImgheight1() {
		return Imgheight1;
	}

	public void setScreenW(int sw) {
		screenW = sw;
	}

	public int getScreenW() {
		return screenW;
	}

	public void setScreenH(int sh) {
		screenH = sh;
	}

	public int getScreenH() {
		return screenH;
	}

	public void setCropFlag(boolean bValue) {
		cropflag = bValue;
	}

	public boolean getCropFlag() {
		return cropflag;
	}

	public void setFlagDraw(boolean bValue) {
		flagDraw = bValue;
	}

	public boolean getFlagDraw() {
		return flagDraw;
	}

	public void setChkThStart(boolean bValue) {
		chkThStart = bValue;
	}

	public boolean getChkThStart() {
		return chkThStart;
	}

	public void setChkDisplay(boolean bValue) {
		chkDisplay = bValue;
	}

	public boolean getChkDisplay() {
		return chkDisplay;
	}

	public void setNewImage(boolean bValue) {
		newImg = bValue;
	}

	public void setScaledImg(boolean bValue) {
		scaledImg = bValue;
	}

	public void setScaledDone(boolean bValue) {
		scaledDone = bValue;
	}

	public boolean getScaledDone() {
		return scaledDone;
	}

	public int getImgwidth() {
		return Imgwidth;
	}

	public int getImgheight() {
		return Imgheight;
	}

	public int getorgImgwidth() {
		return orgImgwidth;
	}

	public void setorgImgwidth(int aWidth) {
		orgImgwidth = aWidth;
	}

	public int getorgImgheight() {
		return orgImgheight;
	}

	public void setorgImgheight(int aHeight) {
		orgImgheight = aHeight;
	}

	public void setFileName(String fileName, int rot) {
		filename = fileName;
		rotateMe = rot;
	}

	public String getFileName() {
		return filename;
	}

	/**
	 * Same pattern as setScanFlag: action 1 stores the value and returns it, and any other action
	 * returns the current value unchanged.
	 */
	public synchronized boolean setFlipFlag(boolean flipFlag1, int action) {
		if (action == 1) {
			flipFlag = flipFlag1;

		}
		return flipFlag;
	}

	public synchronized boolean setBWFlag(boolean flagBwImg, int action) {
		if (action == 1) {
			bwImg = flagBwImg;

		}
		return bwImg;
	}

	public synchronized boolean setResetFlag(boolean flagResetImg, int action) {
		if (action == 1) {

			resetFlag = flagResetImg;
		}
		return resetFlag;
	}

	public int getPoint_x1() {
		return x1;
	}

	public int getPoint_x2() {
		return x2;
	}

	public int getPoint_y1() {
		return y1;
	}

	public int getPoint_y2() {
		return y2;
	}

	public int getPoint_Xa() {
		return Xa;
	}

	public int getPoint_Xb() {
		return Xb;
	}

	public int getPoint_Xc() {
		return Xc;
	}

	public int getPoint_Xd() {
		return Xd;
	}

	public int getPoint_Ya() {
		return Ya;
	}

	public int getPoint_Yb() {
		return Yb;
	}

	public int getPoint_Yc() {
		return Yc;
	}

	public int getPoint_Yd() {
		return Yd;
	}

	class DrawThread extends Thread {
		private SurfaceHolder _surfaceHolder;
		private ImgScanSurfaceView _panel;
		private volatile boolean _run = false;

		public DrawThread(SurfaceHolder surfaceHolder, ImgScanSurfaceView panel) {
			_surfaceHolder = surfaceHolder;
			_panel = panel;
		}

		public void setRunning(boolean run) {
			_run = run;
		}

		/**
		 * chkThStart stays true while the loop runs. The canvas is posted in finally only when
		 * lockCanvas returned one, so an exception in onDraw still releases it.
		 */
		@Override
		public void run() {
			chkThStart = true;
			while (_run) {

				Canvas c = null;
				try {
					c = _surfaceHolder.lockCanvas(null);
					synchronized (_surfaceHolder) {
						// Once surfaceDestroyed clears hasSurface, frames are skipped.
						if (hasSurface) {
							_panel.onDraw(c);
						}

					}
				} finally {
					if (c != null) {
						_surfaceHolder.unlockCanvasAndPost(c);
					}
				}

			}
			chkThStart = false;
		}
	}

}
