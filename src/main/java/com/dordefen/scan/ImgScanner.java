/*
 * Shows a photo on a custom surface view and lets the user mark a region on it, either as an
 * axis-aligned rectangle from two taps or as a free four-corner shape by dragging handles. It can
 * then show the photo in colour, grey or black and white, and rotate it by 180 degrees. The image
 * Mat is shared through the Application object (Utility) via getMatImage and setMatImage, and each
 * preview path turns it into an RGBA Mat plus an ARGB bitmap for the view. Corner coordinates live
 * both in this activity's fields and in the view, and each touch event pushes the fields to the
 * view, while updateAllPoints pulls them back. On scan, the region is scaled from screen to image
 * pixels and sent with the image path and mode flags to a crop activity, and a successful crop
 * result finishes this activity.
 */
package com.dordefen.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ImgScanner extends Activity implements View.OnTouchListener, View.OnClickListener
{
	/**
	 * Last ACTION_UP position (xm, ym) and ACTION_DOWN position (x, y), each clamped into
	 * [adjustBorder, size - adjustBorder]; they are static, so every instance of this activity
	 * shares them.
	 */
	static int xm=0,ym=0,x=0,y=0;
	/**
	 * Static scratch values used by onTouch when it reorders two tapped corners into top-left and
	 * bottom-right.
	 */
	static int x1Temp, y1Temp, x2Temp, y2Temp=0;
	/**
	 * Rectangle corners in screen pixels; all four being zero is read by onTouch and onClick as
	 * "not yet synced from the view".
	 */
	int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
	/**
	 * Corners of the four-point shape, set clockwise by drawDefaultRectangle: a top-left, b
	 * top-right, c bottom-right, d bottom-left.
	 */
	int Xa=0,Ya=0,Xb=0,Yb=0,Xc=0,Yc=0,Xd=0,Yd=0,xx=0,yy=0;
	
	/**
	 * Read from the "rotate" extra, handed to the view, and forwarded to the crop activity as
	 * "rotateme".
	 */
	int  rotateImg=1;
	/**
	 * radius is set to half the circle bitmap's width in onCreate; checkRange widens each handle's
	 * hit box by radius plus range pixels on every side.
	 */
	int radius=0;
	int range=35;
	double sx=0.0, sy=0.0;
			
	Button imgbutton, graybutton, bwbutton, scan ,reset,rotate180;
	
	ImgScanSurfaceView surfview;
	
	Mat originalImg,rgba1;
	String fileName;

	Utility myData;
	
	/**
	 * Offset used when clamping touches: a coordinate at or past an edge becomes 1 or size - 1.
	 */
	int adjustBorder = 1;
	
	/**
	 * Handle picked by the last ACTION_DOWN: 1 to 4 are the up, down, left and right circles, 5 to
	 * 8 are corners a, c, b and d, and 0 is none; ACTION_UP consumes it and sets it back to 0.
	 */
	int touchFlag=0;
	int pt_x=0, pt_y=0,xmar=0, ymar=0, xmar1=0, ymar1=0, hbar=0;
	
	Bitmap bmp1,bmp2,bmp3,bar1,circle,bar;
	
	/**
	 * flipImgFlag toggles on each rotation; bwFlag is true while a grey or black-and-white preview
	 * is shown, and grayFlag then tells grey (true) from black and white.
	 */
	boolean flipImgFlag = false, bwFlag=false, grayFlag=false;
	
	final int CROP_REQUEST = 1;
	RelativeLayout relative;

	TextView label;
	Display d;
	/**
	 * getIntent().getExtras() must be non-null, or the "Path" lookup throws; a missing "rotate"
	 * extra yields 0 from getInt.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		myData = (Utility) getApplication();
		y2=0;
		y1=0;
		x2=0;
		x1=0;
		d = this.getWindowManager().getDefaultDisplay(); 
		bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.h);
		bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.v);
		circle = BitmapFactory.decodeResource(getResources(), R.drawable.circle);
		bar = BitmapFactory.decodeResource(getResources(), R.drawable.bar);
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			
		// Half sizes of the handle bitmaps are passed to the view as drawing offsets.
		xmar=bmp1.getWidth()/2;
		ymar=bmp1.getHeight()/2;
		xmar1=circle.getWidth()/2;
		ymar1=circle.getHeight()/2;
		hbar=bar.getHeight();
		radius=xmar1;

		setContentView(R.layout.iscanview);
		surfview=(ImgScanSurfaceView)findViewById(R.id.iscanViewMe);
		  
		surfview.setOnTouchListener(this);
		surfview.setChkThStart(false);
		surfview.setChkDisplay(false);
		
		
		fileName = getIntent().getExtras().getString("Path");
		rotateImg =getIntent().getExtras().getInt("rotate");
		surfview.setFileName(fileName, rotateImg);
		surfview.setAllMar(xmar, ymar, xmar1, ymar1, hbar);
		surfview.setAllBmp(bmp1, bmp2, circle, bar1, bar);
		
		surfview.initView(myData);
		
		// setId replaces the layout ids with small numbers; onClick compares view references, so
		// dispatch does not depend on these ids.
		graybutton = (Button)this.findViewById(R.id.button11);
		graybutton.setOnClickListener(this);
		graybutton.setId(9);
		
		imgbutton = (Button)this.findViewById(R.id.button21);
		imgbutton.setOnClickListener(this);
		imgbutton.setId(11);
		
		
		bwbutton = (Button)this.findViewById(R.id.button31);
		bwbutton.setOnClickListener(this);
		bwbutton.setId(7);
		
		
		
		scan = (Button)this.findViewById(R.id.button10);
		scan.setOnClickListener(this);
		scan.setId(1);
		
		rotate180 = (Button)this.findViewById(R.id.button20);
		rotate180.setOnClickListener(this);
		rotate180.setId(5);
				
		reset = (Button)this.findViewById(R.id.button30);
		reset.setOnClickListener(this);
		reset.setId(3);
		
		
		// The density bucket is only consulted for normal-size screens below.
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
				
		// Large and xlarge screens get width 120 and text size 20; other screens get text size 15
		// and a width chosen by size class and density.
		if(isTablet(this))
		{
			graybutton.setWidth(120);
			graybutton.setTextSize(20);
			
			imgbutton.setWidth(120);
			imgbutton.setTextSize(20);
			
			bwbutton.setWidth(120);
			bwbutton.setTextSize(20);
			
			scan.setWidth(120);
			scan.setTextSize(20);
			
			rotate180.setWidth(120);
			rotate180.setTextSize(20);

			reset.setWidth(120);
			reset.setTextSize(20);

		}
		else
		{
			reset.setTextSize(15); 	scan.setTextSize(15);
			rotate180.setTextSize(15); bwbutton.setTextSize(15);
			graybutton.setTextSize(15);	imgbutton.setTextSize(15);
			imgbutton.setTextSize(15);  
			
			switch (screenSize) 
			{
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				reset.setWidth(60);		scan.setWidth(60);
				rotate180.setWidth(60); bwbutton.setWidth(60);
				graybutton.setWidth(60); imgbutton.setWidth(60);
				break;
				
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				// For example 240 dpi falls in getDensity's high bucket, giving width 120; a low
				// bucket takes the else branch and gets 60.
				int ret = getDensity(densityDpi);
				if(ret == DisplayMetrics.DENSITY_MEDIUM)
				{
					reset.setWidth(75);		scan.setWidth(75);
					rotate180.setWidth(75); bwbutton.setWidth(75);
					graybutton.setWidth(75); imgbutton.setWidth(75);
				}
				else if(ret == DisplayMetrics.DENSITY_HIGH)
				{
					reset.setWidth(120);		scan.setWidth(120);
					rotate180.setWidth(120); bwbutton.setWidth(120);
					graybutton.setWidth(120); imgbutton.setWidth(120);
				}
				else if(ret == DisplayMetrics.DENSITY_XHIGH)
				{
					reset.setWidth(155);		scan.setWidth(155);
					rotate180.setWidth(155); bwbutton.setWidth(155);
					graybutton.setWidth(155); imgbutton.setWidth(155);
				}
				else
				{
					reset.setWidth(60);		scan.setWidth(60);
					rotate180.setWidth(60); bwbutton.setWidth(60);
					graybutton.setWidth(60); imgbutton.setWidth(60);
				}
				break;
				
			default:
				reset.setWidth(60);		scan.setWidth(60);
				rotate180.setWidth(60); bwbutton.setWidth(60);
				graybutton.setWidth(60); imgbutton.setWidth(60);
			}
		}
		
		// setAllGlobal clears the view's flags and counters, and colorText then greens the colour
		// button because bwFlag starts false.
		originalImg = myData.getMatImage();
		
		setAllGlobal();
		colorText();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with stopThread in onPause, so the view's thread runs only while the activity is
		// in the foreground.
		surfview.startThread();		
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		surfview.setChkThStart(false);
		surfview.setChkDisplay(false);
		surfview.stopThread();	
	}
	
	
	
	  @Override 
	  protected void onDestroy()
	  { 
		  super.onDestroy();
	  surfview.setChkThStart(false); surfview.setChkDisplay(false);
	  surfview.stopThread(); 
	  }
	
	public void onLowMemory()
	{
		super.onLowMemory();
		System.gc();
	}
	
	public void onBackPressed() 
	{
		// Back only leaves when the view's thread has started and is displaying and the reset
		// button is visible; otherwise the press is swallowed.
		if(surfview.getChkThStart() && surfview.getChkDisplay())
		{
			if(reset.getVisibility() == View.VISIBLE)
			{
				super.onBackPressed(); System.gc();
				surfview.setChkThStart(false); surfview.setChkDisplay(false);
				surfview.stopThread();	
			}
		}
	}
	
	/**
	 * flagBW true gives black and white, false gives grey; the work runs only when bwFlag is false
	 * and setResetFlag(true, 0) returns false, so callers clear bwFlag first to switch between
	 * modes.
	 */
	protected void BWColor(boolean flagBW)
    {
		if(!bwFlag && !surfview.setResetFlag(true,0))
		{
			if(flagBW==false)
				grayFlag= true;
			else
				grayFlag= false;
			
			bwFlag= true;
			colorText();
			
			rgba1 = new Mat();
			// The Mat is reread from shared data each time, so thresholding never stacks on an
			// image that is already binary.
			originalImg = myData.getMatImage();
			
			// An image fitting the screen in both dimensions is converted at its own size;
			// otherwise it is resized to exactly screen width by height, ignoring aspect ratio,
			// and scaledDone tells calledNextActivity which size to scale against.
			if(originalImg.cols()<=surfview.getScreenW() && originalImg.rows()<=surfview.getScreenH())
			{
				surfview.setScaledDone(false);
				Imgproc.cvtColor(originalImg, rgba1, Imgproc.COLOR_BGR2GRAY);
				// Going back from grey to 4-channel RGBA keeps the Mat's channel count equal to
				// the ARGB_8888 bitmap's.
				Imgproc.cvtColor(rgba1, rgba1, Imgproc.COLOR_GRAY2RGBA, 4);
				// A binary threshold: pixels above 120 become 255 and all others become 0.
				if(flagBW==true)
				Imgproc.threshold(rgba1, rgba1, 120.0, 255.0, Imgproc.THRESH_BINARY);
			}
			else
			{
				surfview.setScaledDone(true);
				Mat reSizeImg = new Mat();
				Size s = new Size(surfview.getScreenW(), surfview.getScreenH());
				Imgproc.resize(originalImg, reSizeImg, s); 
				Imgproc.cvtColor(reSizeImg, rgba1, Imgproc.COLOR_BGR2GRAY);
				Imgproc.cvtColor(rgba1, rgba1, Imgproc.COLOR_GRAY2RGBA, 4);
				if(flagBW==true)
				Imgproc.threshold(rgba1, rgba1, 120.0, 255.0, Imgproc.THRESH_BINARY);
			}		
			System.gc();
			int Imgwidth1=rgba1.cols();
			int Imgheight1=rgba1.rows();
			
			// The bitmap is sized from rgba1, so it matches either the original or the
			// screen-sized Mat.
			bmp3 = Bitmap.createBitmap(Imgwidth1, Imgheight1,Bitmap.Config.ARGB_8888);
			surfview.setImgwidth1(Imgwidth1);
			surfview.setImgheight1(Imgheight1);
			
			surfview.setRgbaBmp(rgba1,bmp3);
			
			surfview.setBWFlag(true, 1);	
		}		
    }
	
	/**
	 * Each transpose followed by a flip around the vertical axis is a 90-degree clockwise turn,
	 * and two give 180 degrees; for example a 4x3 image goes to 3x4 and back to 4x3, upside down.
	 */
	protected void flipImage()
	{
		originalImg = myData.getMatImage();
		
		Mat rotate = new Mat();
		Core.transpose(originalImg, rotate);
		Core.flip(rotate, rotate, 1);
		originalImg = rotate;
		//Rotate second time
		Core.transpose(originalImg, rotate);
		Core.flip(rotate, rotate, 1);
		originalImg = rotate;
		// Writing back to shared data makes later previews, resets and the crop start from the
		// rotated image.
		myData.setMatImage(originalImg);
	    	
		 rgba1 = new Mat();
		 
	    	if(originalImg.cols()<=surfview.getScreenW() && originalImg.rows()<=surfview.getScreenH())
	    	{
	    		surfview.setScaledDone(false);
	    		 Imgproc.cvtColor(originalImg, rgba1, Imgproc.COLOR_BGR2RGBA,4);	 
	    	}
	    	else
	    	{
	    		surfview.setScaledDone(true);
				Mat reSizeImg = new Mat();
				Size s = new Size(surfview.getScreenW(), surfview.getScreenH());
				Imgproc.resize(originalImg, reSizeImg, s); 
			    Imgproc.cvtColor(reSizeImg, rgba1, Imgproc.COLOR_BGR2RGBA,4);
			    // storing the original Image width and height
			    surfview.setorgImgwidth(originalImg.cols());
			    surfview.setorgImgheight(originalImg.rows());
	    	}
		
	  	    System.gc();
	  	   
	  	   int Imgwidth1=rgba1.cols();
	  	   int Imgheight1=rgba1.rows();
	  	   
	  	   // In grey or black-and-white mode BWColor, called below, allocates its own bitmap.
	  	   if(bwFlag==false)
	  	    bmp3 = Bitmap.createBitmap(Imgwidth1, Imgheight1,Bitmap.Config.ARGB_8888);
	  	   
    	  	// Two rotations cancel, so this flag returns to false; calledNextActivity sends it as
    	  	// "flp".
    	  	if(flipImgFlag == false)
    	  		flipImgFlag =true;
    	  	else
    	  		flipImgFlag =false;
    	  	
    	  	surfview.setImgwidth1(Imgwidth1);
			surfview.setImgheight1(Imgheight1);
			
    		surfview.setRgbaBmp(rgba1,bmp3);
    		
    		// To keep the active mode after rotating, bwFlag is cleared so BWColor's guard passes,
    		// then grey is reapplied with false and black and white with true.
    		if(bwFlag == true)
    		{
    			bwFlag= false;
    			if(grayFlag == true)
    		 		BWColor(false);
    		 	else
    		 		BWColor(true);
    		}
    		else
    		{
    			surfview.setFlipFlag(true, 1);
    		}
			
	}
	
	/**
	 * Returns to the full-colour preview; BGR2RGBA reorders OpenCV's BGR channels into the RGBA
	 * layout the bitmap uses.
	 */
	protected void colorImage()
    {
		bwFlag= false;
	  	grayFlag= false;
	  	colorText();

		originalImg = myData.getMatImage();
		rgba1 = new Mat();
		
		if(originalImg.cols()<=surfview.getScreenW() && originalImg.rows()<=surfview.getScreenH())
	    {
			surfview.setScaledDone(false);
			Imgproc.cvtColor(originalImg, rgba1, Imgproc.COLOR_BGR2RGBA,4);
	    }
	    else
	    {
	    		surfview.setScaledDone(true);
				Mat reSizeImg = new Mat();
				Size s = new Size(surfview.getScreenW(), surfview.getScreenH());
				Imgproc.resize(originalImg, reSizeImg, s); 
			    Imgproc.cvtColor(reSizeImg, rgba1, Imgproc.COLOR_BGR2RGBA,4);
			  // storing the original Image width and height
			    surfview.setorgImgwidth(originalImg.cols());
			    surfview.setorgImgheight(originalImg.rows());
	    }
		
		int Imgwidth1=rgba1.cols();
	  	int Imgheight1=rgba1.rows();

	  	surfview.setImgwidth1(Imgwidth1);
		surfview.setImgheight1(Imgheight1);
		
	  	System.gc(); 
	  	bmp3 = Bitmap.createBitmap(Imgwidth1, Imgheight1,Bitmap.Config.ARGB_8888);
	  	surfview.setRgbaBmp(rgba1, bmp3);
	  	surfview.setResetFlag(true, 1);
    }
	
	protected void resetAll()
	{
		// Runs only when setBWFlag(false, 0) returns false; it clears every corner value in this
		// activity and the view, then shows the colour preview with a default rectangle.
		if(!surfview.setBWFlag(false, 0))
		{
			   y2=0;x2=0;y1=0;x1=0;
			   Yd=0;Xd=0;Yc=0;Xc=0;
			   Yb=0;Xb=0;Ya=0;Xa=0;
			   
			   surfview.setCount(0);
			   surfview.allSetZero_XY();
			   y=0;x=0;ym=0;xm=0;
			   surfview.setCircleZero();
			   touchFlag=0; pt_y=0; pt_x =0;
			   surfview.setFlagDraw(false);
			   surfview.setCropFlag(false);
			   bwFlag=false;	grayFlag= false;
			   colorText();
			   originalImg = myData.getMatImage();
			   rgba1 = new Mat();
				
				if(originalImg.cols()<=surfview.getScreenW() && originalImg.rows()<=surfview.getScreenH())
			    {
					surfview.setScaledDone(false);
					Imgproc.cvtColor(originalImg, rgba1, Imgproc.COLOR_BGR2RGBA,4);
			    }
			    else
			    {
			    		surfview.setScaledDone(true);
						Mat reSizeImg = new Mat();
						Size s = new Size(surfview.getScreenW(), surfview.getScreenH());
						Imgproc.resize(originalImg, reSizeImg, s); 
					    Imgproc.cvtColor(reSizeImg, rgba1, Imgproc.COLOR_BGR2RGBA,4);
					  // storing the original Image width and height
					    surfview.setorgImgwidth(originalImg.cols());
					    surfview.setorgImgheight(originalImg.rows());
			    }
				
				int Imgwidth1=rgba1.cols();
				int Imgheight1=rgba1.rows();
				
				surfview.setImgwidth1(Imgwidth1);
				surfview.setImgheight1(Imgheight1);
				
				System.gc();
			  	bmp3 = Bitmap.createBitmap(Imgwidth1, Imgheight1,Bitmap.Config.ARGB_8888);
	    		surfview.setRgbaBmp(rgba1, bmp3);
			   drawDefaultRectangle();
	  		surfview.setResetFlag(true, 1);
		}
	}
	
	 /**
	  * Green marks the active mode: grey, black and white, or colour.
	  */
	 public void colorText()
	  {
			if(bwFlag == true)
			{
				if(grayFlag == true)
		 		{
		 			graybutton.setTextColor(Color.GREEN);
					bwbutton.setTextColor(Color.WHITE);
					imgbutton.setTextColor(Color.WHITE);
		 		}
		 	else
		 		{
		 		bwbutton.setTextColor(Color.GREEN);
				graybutton.setTextColor(Color.WHITE);
				imgbutton.setTextColor(Color.WHITE);
		 		}	
			}
			else
			{
				imgbutton.setTextColor(Color.GREEN);
				bwbutton.setTextColor(Color.WHITE);
				graybutton.setTextColor(Color.WHITE);
			}
				
	  }
	      
	      /**
	       * Draws a centred rectangle half the screen in each direction; for an 800x480 screen
	       * w=400 and h=240, giving (200,120) to (600,360).
	       */
	      private void drawDefaultRectangle() 
	      { 
	      	// Draw a rectangle here...	      	 
	      	int w=surfview.getScreenW()/2;
	    	int h=surfview.getScreenH()/2;
	    	    	
	    	x1=w-w/2; y1=h-h/2;
	    	x2=x1+w; y2=y1+h;
	    	
	    	surfview.setPoint_xy(x1, y1, x2, y2);
	    	
	    	surfview.setWidth0(x2-x1);
	    	surfview.setHeight0(y2-y1);
	    	
	   	  	// Setting the count to 2 means the next ACTION_DOWN raises it to 3, so taps only pick
	   	  	// handles and never start a new two-tap rectangle.
	   	  	surfview.setCount(2);	
	   	  	Xa=x1; Ya=y1;
	   	  	Xb=x2; Yb=y1;
	   	  	Xc=x2; Yc=y2;
	   	  	Xd=x1; Yd=y2;
	   	  	
	   	  	surfview.setPoint_X(Xa, Xb, Xc, Xd);
	   	  	surfview.setPoint_Y(Ya, Yb, Yc, Yd);
	   	  	
	   	  	surfview.setFlagDraw(true);
	   	  	surfview.setCropFlag(false);
	   	} 
	    
		/**
		 * Puts this activity and the view into the starting state: no rectangle, no crop shape,
		 * colour mode, not rotated and not scaled.
		 */
		void setAllGlobal()
		{
			y=0;x=0;ym=0;xm=0;
		    y2=0;y1=0;x2=0;x1=0;
    		Yd=0;Xd=0;Yc=0;Xc=0;
    		Yb=0;Xb=0;Ya=0;Xa=0;
    		surfview.allSetZero_XY();
    		surfview.setFlagDraw(false);
    		surfview.setCropFlag(false);
    		surfview.setNewImage(false);
    		surfview.setBWFlag(false, 1);
    		surfview.setResetFlag(false, 1);
    		surfview.setFlipFlag(false, 1);
    		flipImgFlag = false;
    		surfview.setScaledImg(false);
    		surfview.setScaledDone(false);
    		
    		surfview.setCount(0);	

    	  	surfview.setWidth0(0);	 surfview.setHeight0(0);	
			
    	  	y2Temp = 0;	x2Temp = 0; y1Temp = 0; x1Temp = 0; 

		}
		
	protected void onActivityResult(int requestCode, int resultCode,Intent Data) 
	{
		// A successful crop finishes this activity; any other result leaves it open.
		if (resultCode == RESULT_OK && requestCode == CROP_REQUEST) 
		{
			finish();
		}
     }

/**
 * Pulls the view's current points into this activity's fields, so later steps use whatever the
 * view last drew, such as its default rectangle.
 */
public void updateAllPoints()
{
	x1 = surfview.getPoint_x1();
	x2 = surfview.getPoint_x2();
	y1 = surfview.getPoint_y1();
	y2 = surfview.getPoint_y2();
	
	Xa = surfview.getPoint_Xa();
	Xb = surfview.getPoint_Xb();
	Xc = surfview.getPoint_Xc();
	Xd = surfview.getPoint_Xd();
	Ya = surfview.getPoint_Ya();
	Yb = surfview.getPoint_Yb();
	Yc = surfview.getPoint_Yc();
	Yd = surfview.getPoint_Yd();
}

//Touch Event Method
	public boolean onTouch(View view, MotionEvent event) 
	{	
		int count=surfview.getCount();
	  	int width=surfview.getScreenW();
	  	int height=surfview.getScreenH();
	  	
	  	// With both x values zero the fields have not been synced, so the view's points are loaded
	  	// before they are edited.
	  	if(x1 == 0 && x2 == 0) 
			updateAllPoints();  	
	  	  
		switch (event.getAction()) 
		{ 
		    // Only the release point is used to move a handle: flags 1 to 4 move a whole side
		    // (top, bottom, left, right), updating the rectangle when flagDraw is on and the
		    // shape's corners when cropFlag is on.
		    case MotionEvent.ACTION_UP: 
		       
		    	xm = (int)event.getX();  
		    	ym = (int)event.getY();
		    	
		    	// Clamping example with width 480: x=500 becomes 479 and x=-3 becomes 1.
		    	if(xm<=0)
		    		xm=adjustBorder;
		    	else if(xm>=width)
		    		xm=width-adjustBorder;
		    	
		    	if(ym<=0)
		    		ym=adjustBorder;
		    	else if(ym>=height)
		    		ym=height-adjustBorder;
		    	
		    	if(touchFlag==1)
		    	{
		    		if(surfview.getFlagDraw())
		    		{
			    		y1=ym;
		    			Ya=ym; Yb=ym;
			    	}
		    		if(surfview.getCropFlag())
		    		{	    			
			    		Ya=ym; Yb=ym;
			    	}
		    		touchFlag=0;
		    	}
		    	else if(touchFlag==2)
		    	{
		    		if(surfview.getFlagDraw())
		    		{
		    			y2=ym;
		    			Yc=ym; Yd=ym;
			    	}
		    		
		    		if(surfview.getCropFlag())
		    		{	    			
			    		Yc=ym; Yd=ym;
			    	}
		    		
		    		touchFlag=0;
		    	}
		    	else if(touchFlag==3)
		    	{
		    		if(surfview.getFlagDraw())
		    		{
			    		x1=xm;
			    		Xa=xm; Xd=xm;
			    	}
		    		if(surfview.getCropFlag())
		    		{	    			
			    		Xa=xm; Xd=xm;
			    	}
		    		touchFlag=0;
		    	}
		    	else if(touchFlag==4)
		    	{
		    		if(surfview.getFlagDraw())
		    		{
		    			x2=xm;
		    			Xb=xm; Xc=xm;
			    	}
		    		if(surfview.getCropFlag())
		    		{	    			
			    		Xb=xm; Xc=xm;
			    	}
		    		touchFlag=0;
		    	}
		    	else if(touchFlag==5)
		    	{
		    		Xa=xm;
		    		Ya=ym;
		    		surfview.setCropFlag(true);
		    		surfview.setFlagDraw(false);
		    		touchFlag=0;
		    	}
		    	else if(touchFlag==6)
		    	{
		    		Xc=xm;
		    		Yc=ym;
		    		surfview.setCropFlag(true);
		    		surfview.setFlagDraw(false);
		    		touchFlag=0;
		    	}
		    	else if(touchFlag==7)
		    	{
		    		Xb=xm;
		    		Yb=ym;
		    		surfview.setCropFlag(true);
		    		surfview.setFlagDraw(false);
		    		touchFlag=0;
		    	}
		    	else if(touchFlag==8)
		    	{
		    		Xd=xm;
		    		Yd=ym;
		    		surfview.setCropFlag(true);
		    		surfview.setFlagDraw(false);
		    		touchFlag=0;
		    	}  	
		    	
		    break; 
		   
		    case MotionEvent.ACTION_DOWN: 
		    	
		    	x = (int)event.getX();  
				y = (int)event.getY();
				
				if(x<=0)
		    		x=adjustBorder;
		    	else if(x>=width)
		    		x=width-adjustBorder;
		    	
		    	if(y<=0)
		    		y=adjustBorder;
		    	else if(y>=height)
		    		y=height-adjustBorder;
		    
		    	pt_x=x;pt_y=y;
		    	// checkRange chooses touchFlag from the press point before the tap counter moves
		    	// on.
		    	checkRange();
		    	
		    	count = count + 1;
		    	
		    	surfview.setCount(count);
		    	
                // First tap sets one corner and uses adjustBorder as a placeholder for the other;
                // calledNextActivity treats a count of 1 as an unfinished selection.
                if (count == 1) 
                {
                      x1 = (int)event.getX();
                      y1 = (int)event.getY();
                      if(x1<=0)
          		    		x1=adjustBorder;
          		    	else if(x1>=width)
          		    		x1=width-adjustBorder;
          		    	
          		    	if(y1<=0)
          		    		y1=adjustBorder;
          		    	else if(y1>=height)
          		    		y1=height-adjustBorder;
          		    	
                      x2 = adjustBorder;y2= adjustBorder;
                      surfview.setFlagDraw(false); 
    		    	  surfview.setCropFlag(false);        
                      
                } 
                else if (count == 2)
                {
                	 x2 = (int)event.getX();
                     y2 = (int)event.getY();
                     if(x2<=0)
         		    		x2=adjustBorder;
         		    	else if(x2>=width)
         		    		x2=width-adjustBorder;
         		    	
         		    	if(y2<=0)
         		    		y2=adjustBorder;
         		    	else if(y2>=height)
         		    		y2=height-adjustBorder;
                	   surfview.setFlagDraw(true);
         		   	   surfview.setCropFlag(true);               	
       
                }       

                // Reorders the two taps so (x1,y1) is top-left; for taps (300,400) then (100,200)
                // the first branch gives x1=100, y1=200, x2=300, y2=400 with width and height 200.
                // Equal x or y values match no branch, and width and height are left unchanged.
                if (count == 2) 
                {
		    		if(x2<x1 && y2<y1)
		    		{
		    			x1Temp = x2;
		    			y1Temp = y1;
		    			x2Temp = x1;
		    			y2Temp = y2;
		    			
		    			surfview.setWidth0(x2Temp-x1Temp);
		    			
		    			x1=x1Temp; y1=y2Temp; x2=x2Temp; y2=y1Temp;
		    			
		    			surfview.setHeight0(y2-y1);
		    		}
		    		else if(y2<y1 && x1<x2 )
		    		{
		    			x1Temp = x1;
		    			y1Temp = y2;
		    			x2Temp = x2;
		    			y2Temp = y1;

		    			surfview.setWidth0(x2Temp-x1Temp);
		    			
		    			x1=x1Temp; y1=y1Temp; x2=x2Temp; y2=y2Temp;
		    			
		    			surfview.setHeight0(y2-y1);
		    		}
		    		else if(y1<y2 && x1>x2 )
		    		{
		    			x1Temp = x2;
		    			y1Temp = y1;
		    			x2Temp = x1;
		    			y2Temp = y2;

		    			surfview.setWidth0(x2Temp-x1Temp);
		    			
		    			x1=x1Temp; y1=y1Temp; x2=x2Temp; y2=y2Temp;
		    			
		    			surfview.setHeight0(y2-y1);
		    		}
		    		else if(x2>x1 && y2>y1)
		    		{
		    			surfview.setWidth0(x2-x1);
		    			surfview.setHeight0(y2-y1);
		    		}	 	     		
		    	}


		    break; 
		} 
		
		// Every event, handled or not, pushes all points to the view so it draws what these fields
		// hold.
		surfview.setPoint_xy(x1, y1, x2, y2);
		surfview.setPoint_X(Xa, Xb, Xc, Xd);
		surfview.setPoint_Y(Ya, Yb, Yc, Yd);
		
		return true; 
	}
	
	//Touch event ends

	
	private void checkRange()
	{
		int upCircle_X= surfview.getUC_x();
	  	int upCircle_Y= surfview.getUC_y();
	  	int downCircle_X= surfview.getDC_x();
	  	int downCircle_Y= surfview.getDC_y();
	  	int leftCircle_X= surfview.getLC_x();
	  	int leftCircle_Y= surfview.getLC_y();
	  	int rightCircle_X= surfview.getRC_x(); 
	  	int rightCircle_Y= surfview.getRC_y();
	  	
	  	 int e;
	     
	     if(pt_x>=(upCircle_X-radius-range) && pt_x<=(upCircle_X+radius+range)
	    		 && pt_y>=(upCircle_Y-radius-range) && pt_y<=(upCircle_Y+radius+range))
	     {
	    	 // Inside the box the press must also lie within range pixels horizontally; with
	    	 // radius 20 and range 35 a press 40 pixels off passes the box (plus or minus 55) but
	    	 // fails here, and touchFlag keeps its previous value instead of becoming 0.
	    	 e=Math.abs(pt_x-upCircle_X);
	     
	    	 if(e<=range)
	    	 {
	    		 touchFlag=1;			    			
	    	 }
	     }
	    else if(pt_x>=(downCircle_X-radius-range) && pt_x<=(downCircle_X+radius+range)
	    		&& pt_y>=(downCircle_Y-radius-range) && pt_y<=(downCircle_Y+radius+range))
	     {
	    	 e=Math.abs(pt_x-downCircle_X);
	     
	    	 if(e<=range)
	    	 {
	    		 touchFlag=2;				    				
	    	 }
	     }
	     else if(pt_x>=(leftCircle_X-radius-range) && pt_x<=(leftCircle_X+radius+range)
	    		 && pt_y>=(leftCircle_Y-radius-range) && pt_y<=(leftCircle_Y+radius+range))
	     {
	    	 e=Math.abs(pt_x-leftCircle_X);
	     
	    	 if(e<=range)
	    	 {
	    		 touchFlag=3;				    				
	    	 }
	     }
	     else if(pt_x>=(rightCircle_X-radius-range) && pt_x<=(rightCircle_X+radius+range)
	    		 && pt_y>=(rightCircle_Y-radius-range) && pt_y<=(rightCircle_Y+radius+range))
	     {
	    	 e=Math.abs(pt_x-rightCircle_X);
	     
	    	 if(e<=range)
	    	 {
	    		 touchFlag=4;				    				
	    	 }
	     }
	    
	    else if(pt_x>=(Xa-radius-range) && pt_x<=(Xa+radius+range)
	    		&& pt_y>=(Ya-radius-range) && pt_y<=(Ya+radius+range))
	     {
	    	 e=Math.abs(pt_x-Xa);
	    	     
	    	 if(e<=range)
	    	 {
	    		 touchFlag=5;
	    	 }
	     }
	     else if(pt_x>=(Xc-radius-range) && pt_x<=(Xc+radius+range)
	    		 && pt_y>=(Yc-radius-range) && pt_y<=(Yc+radius+range))
	     {
	    	 e=Math.abs(pt_x-Xc);
	    	     
	    	 if(e<=range)
	    	 {
	    		 touchFlag=6;
	    	 }
	     }
	    
	     else if(pt_x>=(Xb-radius-range) && pt_x<=(Xb+radius+range)
	    		 && pt_y>=(Yb-radius-range) && pt_y<=(Yb+radius+range))
	     {
	    	 e=Math.abs(pt_x-Xb);
	    	     
	    	 if(e<=range)
	    	 {
	    		 touchFlag=7;
	    	 }
	     }
	     
	     else if(pt_x>=(Xd-radius-range) && pt_x<=(Xd+radius+range)
	    		 && pt_y>=(Yd-radius-range) && pt_y<=(Yd+radius+range))
	     {
	    	 e=Math.abs(pt_x-Xd);
	    	     
	    	 if(e<=range)
	    	 {
	    		 touchFlag=8;
	    	 }
	     }
	     
	     else
	     {
	    	 touchFlag=0;
	     }
	}
	
	public void onClick(View v) 
	{
		// Buttons are matched by reference, not by id.
		if(v== scan)
		{
			boolean ret = true;
			// Points that are all zero are synced from the view first, so a scan straight after a
			// default rectangle uses the view's corners.
			if(x1 == 0 && x2 == 0 && y1 == 0 && y2 == 0) 
				updateAllPoints();
			
			ret = calledNextActivity();
			
			if(ret == true)
			{
				surfview.stopThread();
			}
		}   
		else if(v== reset)
		{
			resetAll();
		}
		else if(v == rotate180)
		{
			flipImage();
		}
		else if(v == bwbutton)
		{
			// If grey is active, bwFlag is cleared so BWColor will switch to black and white; if
			// black and white is already active, bwFlag stays true and the call does nothing.
			if(grayFlag == true)
		 		bwFlag= false;
		 	BWColor(true);
		}
		else if(v == graybutton)
		{
			// Clearing bwFlag unless grey is already active lets BWColor switch into grey;
			// repeating grey does nothing.
			if(grayFlag == false)
		 		bwFlag= false;
		 	BWColor(false);			
		}
		else if(v == imgbutton)
		{
			// The colour preview is rebuilt only when leaving grey or black-and-white mode.
			if(bwFlag == true)
			{
				colorImage();
			}
		}
	}	
	
		/**
		 * Returns true only when the crop activity was started; callers then stop the view's
		 * thread.
		 */
		boolean calledNextActivity()
		{
			boolean ret =false;
			int bw=0,flipMe=0;
			
			Intent intent = new Intent("android.intent.action.CROPIMAGE"); 
	        
			// Image width,height, original width, height and screen width and height
			 int Imgwidth= surfview.getImgwidth();
			 int Imgheight= surfview.getImgheight();
			 
			 int orgImgwidth= surfview.getorgImgwidth();
			 int orgImgheight= surfview.getorgImgheight();
			 
			  int screenW= surfview.getScreenW();
			 int screenH= surfview.getScreenH();
			 
			// A zero-width or zero-height rectangle is replaced by the view's default rectangle,
			// and nothing starts.
			if(Math.abs(x1-x2)==0 || Math.abs(y1-y2)==0)
			{
				surfview.drawDefaultRectangle_0();
				updateAllPoints();
			}
			else
			{
				updateAllPoints();
				
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        // If the second corner was never set, the user is asked to select a region and
		        // nothing starts. After one tap the second corner only holds its placeholder.
		        if((x1==0&&y1==0&&x2==0&&y2==0) || (x2==0&&y2==0) || surfview.getCount()==1) 
				{		
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setMessage("Please Select the Image");
					alert.setPositiveButton("OK",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) 
						{
						}
					});
	                alert.show();
				}
				else
				{
					intent.putExtra("Path", fileName);
			        intent.putExtra("cropFlag", surfview.getCropFlag());
			        
			        // Ordering the corners before clamping lets checkBoundary bound only the low
			        // side of x1 and y1 and the high side of x2 and y2.
			        changePoint();
			        checkBoundary();
			       
			        surfview.setXX(x1);
			        surfview.setYY(y1);
			        
			        int x1f,y1f,x2f,y2f,Xaf,Yaf,Xbf,Ybf,Xcf,Ycf,Xdf,Ydf;
			        int sc =0;
			        
				    // Screen points become image pixels, scaled against the original size when the
				    // preview was shrunk and against the view's image width and height otherwise.
				    // Multiplying before dividing keeps integer precision: x1=200,
				    // orgImgwidth=2000, screenW=800 gives 500.
				    if(surfview.getScaledDone())
			        {
					  x1f=x1*orgImgwidth/screenW; 
					  y1f=y1*orgImgheight/screenH; 
					  x2f=x2*orgImgwidth/screenW; 
					  y2f=y2*orgImgheight/screenH;
					  Xaf=Xa*orgImgwidth/screenW;	
				  	  Yaf=Ya*orgImgheight/screenH;
				  	  
				  	  Xbf=Xb*orgImgwidth/screenW;	
				  	  Ybf=Yb*orgImgheight/screenH;
				  	  
				  	  Xcf=Xc*orgImgwidth/screenW;	
				  	  Ycf=Yc*orgImgheight/screenH;
				  	  
				  	  Xdf=Xd*orgImgwidth/screenW;	
				  	  Ydf=Yd*orgImgheight/screenH;
				  	  sc=1;
			        }
				    else
				    {
				      x1f=x1*Imgwidth/screenW; 
			  	      y1f=y1*Imgheight/screenH; 
			  	      x2f=x2*Imgwidth/screenW; 
			  	      y2f=y2*Imgheight/screenH;
			  	      Xaf=Xa*Imgwidth/screenW;	
				  	  Yaf=Ya*Imgheight/screenH;
				  	  
				  	  Xbf=Xb*Imgwidth/screenW;	
				  	  Ybf=Yb*Imgheight/screenH;
				  	  
				  	  Xcf=Xc*Imgwidth/screenW;	
				  	  Ycf=Yc*Imgheight/screenH;
				  	  
				  	  Xdf=Xd*Imgwidth/screenW;	
				  	  Ydf=Yd*Imgheight/screenH;
				  	  sc=0;
					}
		    			  	  
					// bw is sent as 0 for colour, 1 for black and white, and 2 for grey.
					if(bwFlag == true)
					{
						if(grayFlag == true)
							bw=2;			
						else
							bw=1;
					}
					
					if(flipImgFlag == true)
		    	  		flipMe=1;
			        
					// Scaling can collapse a thin selection; a 1-pixel-wide rectangle with image
					// width 300 on an 800-pixel screen becomes 0 wide, so the default rectangle is
					// restored instead.
					if(Math.abs(x1f-x2f)==0 || Math.abs(y1f-y2f)==0)
					{
						surfview.drawDefaultRectangle_0();
						updateAllPoints();
					}
					else
					{
		        		        
				        intent.putExtra("x1", x1f);
				        intent.putExtra("y1", y1f);
				        intent.putExtra("x2", x2f);
				  	 	intent.putExtra("y2", y2f);
				  	 		  	 	
				  	 	intent.putExtra("Xa", Xaf);
				  	 	intent.putExtra("Ya", Yaf);
				  	 	
				  	 	intent.putExtra("Xb", Xbf);
				  	 	intent.putExtra("Yb", Ybf);
				  	 	
				  	 	intent.putExtra("Xc", Xcf);
				  	 	intent.putExtra("Yc", Ycf);
				  	 	
				  	 	intent.putExtra("Xd", Xdf);
				  	 	intent.putExtra("Yd", Ydf);		  	 	
				  	 	
				  	 	intent.putExtra("sc", sc);
				  	 	intent.putExtra("dw", screenW);
				  	 	intent.putExtra("dh", screenH);
				  	 	
				  	 	intent.putExtra("bw", bw);
				  	 	
				  	 	intent.putExtra("rotateme",rotateImg);
				  	 	intent.putExtra("flp",flipMe);
				  		
				  	 	if(surfview.getCropFlag()==true)
			    	  	{
			    	  		// In four-corner mode YY takes the smaller of Ya and Yb, the upper of
			    	  		// the two top corners.
			    	  		if(Ya>Yb)
			    	  			surfview.setYY(Yb);
				    	  	else
				    	  		surfview.setYY(Ya);
			    	  	}
				  	 	
				        // Raises the scan flag, then polls every 50 ms on the calling thread until
				        // setScanFlag(true, 0) returns false, and only then clears it and
				        // continues.
				        surfview.setScanFlag(true,1);
				        while(surfview.setScanFlag(true,0))
				        {
				        	try
				        	{
				        		Thread.sleep(50);
				        		
				        	} catch (InterruptedException e) 
				        	{
				        		e.printStackTrace();
				        	}
				        }
				        
				        surfview.setScanFlag(false,1);
				        
				        // The possibly rotated Mat is stored back in shared data before the crop
				        // activity starts; its result arrives in onActivityResult.
				        myData.setMatImage(originalImg);
					        
				        startActivityForResult(intent,CROP_REQUEST);
		        
				        ret = true;			    			   
				        
				    }
				}
			}
			return ret;
		}
		
		/**
		 * Rectangle corners are kept within 1 and size - 1, while the four shape corners are
		 * clamped to 0 and the full width or height, and everything is pushed back to the view.
		 */
		public void checkBoundary()
		{
			int width=surfview.getScreenW();
	       int height=surfview.getScreenH();
        	
	        if(x1<=0)
	     		x1 = 1;
	     	if(y1<=0)
	     		y1 = 1;
	     	
	     	if(x2>=width)
	     		x2 = width-1;
	     	if(y2>=height)
	     		y2 = height-1;
	     	
	     	if(Xa<0)
	     		Xa=0;
	     	else if(Xa>width)
	     		Xa=width;
	     	
	     	if(Xb<0)
	     		Xb=0;
	     	else if(Xb>width)
	     		Xb=width;
	     	
	     	if(Xc<0)
	     		Xc=0;
	     	else if(Xc>width)
	     		Xc=width;
	     	
	     	if(Xd<0)
	     		Xd=0;
	     	else if(Xd>width)
	     		Xd=width;
	     	
	     	if(Ya<0)
	     		Ya=0;
	     	else if(Ya>height)
	     		Ya=height;
	     	
	     	if(Yb<0)
	     		Yb=0;
	     	else if(Yb>height)
	     		Yb=height;
	     	
	     	if(Yc<0)
	     		Yc=0;
	     	else if(Yc>height)
	     		Yc=height;
	     	
	     	if(Yd<0)
	     		Yd=0;
	     	else if(Yd>height)
	     		Yd=height;
	     	
	     	surfview.setPoint_xy(x1, y1, x2, y2);
	     	surfview.setPoint_X(Xa, Xb, Xc, Xd);
	     	
	     	surfview.setPoint_Y(Ya, Yb, Yc, Yd);   
	     	
		}
		
		/**
		 * Swaps coordinates so x1 <= x2 and y1 <= y2.
		 */
		private void  changePoint()
		{
			int tx,ty;
			if(x1>x2)
        	{
        		tx=x1;
        		x1=x2;
        		x2=tx;
        	}
        	
        	
        	if(y1>y2)
        	{
        		ty=y1;
        		y1=y2;
        		y2=ty;
        	}
		}
	
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// No menu is inflated here, but returning true still lets the menu be shown.
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean handled =true;			
	   switch (item.getItemId()) 
	   {	
	   // Same scan path as the button, except all-zero points are not synced first.
	   case R.id.menuscan:	   
		   
		   boolean ret = calledNextActivity();
		
			if(ret == true)
			{
				surfview.stopThread();
			}
		   break;
		
	   case R.id.menubw:
	  
	  	if(grayFlag == true)
	 		bwFlag= false;
	 	BWColor(true);
	  
	   break;
	
	   case R.id.menureset:
		
		   resetAll();
		   
	   break;
	  
	   default:
	   handled = super.onOptionsItemSelected(item);
	   } 
	
	return handled;
	}
	
	/**
	 * True for large and xlarge screen layouts, since those size constants exceed
	 * SCREENLAYOUT_SIZE_LARGE or equal it.
	 */
	public static boolean isTablet(Context context) 
	{
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK)
	            	>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * Buckets raw dpi: up to 130 is low, 131 to 175 medium, 176 to 275 high and above 275 extra
	 * high; for example 160 gives medium and 320 gives extra high.
	 */
	int getDensity(int density)
	{
		int d;
		if(density <= 130)
		{
			d= DisplayMetrics.DENSITY_LOW;
		}
		else if(density> 130 && density <=175)
		{
			d= DisplayMetrics.DENSITY_MEDIUM;
		}
		else if(density> 175 && density <=275)
		{
			d= DisplayMetrics.DENSITY_HIGH;
		}
		else if(density> 275)
		{
			d= DisplayMetrics.DENSITY_XHIGH;
		}
		else
		{
			d= DisplayMetrics.DENSITY_LOW;
		}
		
		return d;
	}

	
}
