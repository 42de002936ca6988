package com.dordefen.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * Shows a Mat scaled to fit and centred on black. onDraw is called from DrawThread with a
 * locked surface canvas, not by the view system.
 */
public class CropSurfaceView extends SurfaceView implements SurfaceHolder.Callback 
{
	private DrawThread _thread;
	Bitmap bmp;
	Mat rgba;
	Bitmap bmpTemp;
	Mat rgbaTemp;
	int oldW = -1;
	int oldH = -1;
	Bitmap scaled = null;
	boolean chkDisplay = false;
	boolean chkThStart = false;
	boolean drawFlag = false;
	boolean stateFlag = false;
	boolean hasSurface = false;
	int count = 20;
	int xPos = 0;
	int yPos = 0;
	
	
	public CropSurfaceView(Context context)
	{
		super(context);

		// adding the callback (ourselves) to the surface holder to begin with
		getHolder().addCallback(this);

		chkDisplay = false;
		chkThStart = false;
	}

	public CropSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// adding the callback (ourselves) to the surface holder to begin with
		getHolder().addCallback(this);

		chkDisplay = false;
		chkThStart = false;
	}

	public void initView(Mat img)
	{
		chkDisplay = false;
		chkThStart = false;
		
		System.gc();
		rgba = img;
		
		if (rgba != null)
		{
			// create an empty bitmap to hold output
			bmp = Bitmap.createBitmap(rgba.cols(), rgba.rows(), Bitmap.Config.ARGB_8888);

			// create the thread
			_thread = new DrawThread(getHolder(), this);
		}
	}

	
	public void setState(boolean flag)
	{
		stateFlag = flag;
	}
	
	public void setDisplayFlag(boolean flag)
	{
		chkDisplay = flag;
	}

	public boolean getDisplayFlag()
	{
		return chkDisplay;
	}

	public void setThStartFlag(boolean flag)
	{
		chkThStart = flag;
	}

	public boolean getThStartFlag()
	{
		return chkThStart;
	}

	public void setDrawFlag(boolean flag)
	{
		drawFlag = flag;
	}

	public boolean getDrawFlag()
	{
		return drawFlag;
	}

	/**
	 * Stages a new image without touching the one being drawn. Zeroing oldW/oldH marks it pending,
	 * and the next onDraw swaps it in. Their initial -1 means nothing is staged yet. Staging waits
	 * for a frame being drawn, so that frame can't overwrite the marker.
	 */
	public synchronized void setRgbaImageInfo(Mat img, Bitmap bmpTo)
	{
		rgbaTemp = img;
		bmpTemp = bmpTo;

		oldH = 0;
		oldW = 0;
	}

	private void swapRgbaImageInfo()
	{

		rgba = rgbaTemp;
		bmp = bmpTemp;
		oldH = 0;
		oldW = 0;
		drawFlag = false;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// 0/0 is set only by setRgbaImageInfo. Swapping also clears drawFlag, so the new image is
		// converted and rescaled.
		if (oldW == 0 && oldH == 0)
		{
			swapRgbaImageInfo();
		}

		// check want to draw or draw only once to background(make it black)
		if (!drawFlag)
		{
			if (rgba != null)
			{
				Utils.matToBitmap(rgba, bmp);

				System.gc();

				int widthBmp = bmp.getWidth();
				int heightBmp = bmp.getHeight();
				// Per-axis fit factors. For example, a 1080x1920 view and a 2000x1500 bitmap give
				// 0.54 and 1.28.
				float scWidth = (float) this.getWidth() / widthBmp;
				float scHeight = (float) this.getHeight() / heightBmp;

				// Before layout the view is 0 wide, so no scaling is done until it has a size.
				if (scWidth > 0 && scHeight > 0)
				{
					System.gc();
					// Rescales only when both sizes differ from the last scaled ones. After a swap
					// oldW/oldH are 0, so a swapped image is always rescaled.
					if (oldW != widthBmp && oldH != heightBmp)
					{
						// The smaller factor keeps the aspect ratio and fits both axes. With 0.54
						// the result is 1080x810.
						float scaleXY = scWidth > scHeight ? scHeight : scWidth;

						scWidth = scaleXY;
						scHeight = scaleXY;

						Matrix matrix = new Matrix();
						matrix.postScale(scWidth, scHeight);

						scaled = Bitmap.createBitmap(bmp, 0, 0, widthBmp, heightBmp, matrix, false);
						oldW = widthBmp;
						oldH = heightBmp;
						// Leftover space, halved at draw time to centre the bitmap. For example,
						// 1920-810=1110 gives a top edge at 555.
						xPos = this.getWidth() - scaled.getWidth();
						yPos = this.getHeight() - scaled.getHeight();
					}

					if (canvas != null && scaled != null)
					{
						canvas.drawColor(Color.BLACK);
						// The next four frames are cleared to black before the bitmap is drawn.
						count = 0;
						drawFlag = true;
					}
				}
			}
		}
		else
		{
			if (canvas != null && scaled != null)
			{
				if (count < 4)
				{
					canvas.drawColor(Color.BLACK);
					count++;
				}
				else
					canvas.drawBitmap(scaled, xPos / 2, yPos / 2, null);

				chkDisplay = true;
			}
		}
	}

	class DrawThread extends Thread
	{
		private SurfaceHolder _surfaceHolder;
		private CropSurfaceView _panel;
		private volatile boolean _run = false;

		public DrawThread(SurfaceHolder surfaceHolder, CropSurfaceView panel)
		{
			_surfaceHolder = surfaceHolder;
			_panel = panel;
		}

		public void setRunning(boolean run)
		{
			_run = run;
		}

		@Override
		public void run()
		{
			Canvas c;

			// Never cleared here. While it is true, startThread will not start another thread.
			chkThStart = true;
			while (_run)
			{
				c = null;
				try
				{
					// lockCanvas may return null when the surface is not ready. onDraw checks the
					// canvas for null.
					c = _surfaceHolder.lockCanvas(null);
					synchronized (_surfaceHolder)
					{
						// While stateFlag is false, the loop still locks and posts the canvas
						// without drawing.
						if (stateFlag)
						{
							_panel.onDraw(c);
						}
					}
				}
				finally
				{
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (c != null)
					{
						_surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		hasSurface = true;
		count = 20;
		startThread();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		chkDisplay = false;
		hasSurface = false;
	}


	public void startThread()
	{
		// A thread starts only while the surface exists and no thread has flagged itself started.
		// A terminated Thread cannot be restarted, so a fresh one is created.
		if (!chkThStart && hasSurface)
		{
			if (_thread.getState() == Thread.State.TERMINATED)
			{
				// and create a new one
				_thread = new DrawThread(getHolder(), this);
				// start the new one
				_thread.setRunning(true);
				_thread.start();
			}
			else if (_thread.getState() == Thread.State.NEW)
			{
				_thread.setRunning(true);
				_thread.start();
			}
		}
	}

	public void stopThread()
	{
		boolean retry;

		_thread.setRunning(false);

		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode
		retry = true;
		// Interrupts are swallowed so the caller never returns before the drawing thread has
		// ended.
		while (retry)
		{
			try
			{
				_thread.join();
				retry = false;
			}
			catch (InterruptedException e)
			{
				// we will try it again and again...
			}
		}
	}

}
