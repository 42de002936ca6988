package com.dordefen.scan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows one image file, whose path comes in the "imagePath" intent extra.
 */
public class ScannerImageViewer extends Activity implements View.OnTouchListener
{
	Matrix matrix = new Matrix();
	float oldDist;
	Matrix savedMatrix = new Matrix();
	public static final int NONE = 0;
	public static final int DRAG = 1;
	public static final int ZOOM = 2;
	PointF start = new PointF();
	PointF mid = new PointF();
	public static int mode = NONE;
	boolean IsZoomMode = false;
	int count=0;
	String image_URL = "";
	ImageView view = null;
	boolean flagCk=false;
	float width=0,height=0;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.imageviewer);
         
        // If the extra is missing this is null, and new File(null) throws inside doInBackground.
        image_URL = getIntent().getStringExtra("imagePath");
        
        view = (ImageView) findViewById(R.id.imageview);
        view.setOnTouchListener(ScannerImageViewer.this);
        
        if(view!=null)
        {
        	new DownloadImage().execute(view);
        }       
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
        // Returning true consumes every touch on the image, and nothing is done with it.
        return true;
    }
	
	
	private class DownloadImage extends AsyncTask<ImageView, String, Uri> {
			
			ImageView ImageView = null;
			private ProgressDialog progBar;
			
			@Override
			protected void onPreExecute() {

				progBar = new ProgressDialog(ScannerImageViewer.this);
				progBar.setMessage("Loading Image...");
				progBar.setIndeterminate(true);
				progBar.show();
			}

			@Override
			protected void onPostExecute(Uri m_bitmap) {
				
				progBar.dismiss();
				// The field named ImageView hides the widget class, which is why ScaleType is
				// written with its full name below.
				ImageView.setImageURI(m_bitmap);
				// CENTER shows the image at its own size, without scaling.
				ImageView.setScaleType(android.widget.ImageView.ScaleType.CENTER);
				ImageView.setAdjustViewBounds(true);
				
				count=0;
			}
			
			@Override
			protected Uri doInBackground(ImageView... params) {
				this.ImageView = params[0];

				// Only a file Uri is built here. setImageURI decodes it later on the UI thread.
				Uri URI = Uri.fromFile(new File(image_URL));

				return URI;
			}
		}
	
	
}
