/*
 * Shows one image file, whose path comes in the intent extra imagePath, in a window with no title
 * bar. onCreate inflates the layout, makes the activity the image view's touch listener and starts
 * a LoadImage task on that view. The task shows an indeterminate progress dialog, builds a file
 * Uri off the UI thread, then on the UI thread closes the dialog and gives the Uri to the view.
 */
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
	String imagePath = "";
	ImageView view = null;
	boolean flagCk=false;
	float width=0,height=0;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.imageviewer);
         
        imagePath = getIntent().getStringExtra("imagePath");
        
        view = (ImageView) findViewById(R.id.imageview);
        view.setOnTouchListener(ScannerImageViewer.this);
        
        if(view!=null)
        {
        	new LoadImage().execute(view);
        }       
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
        // Returning true consumes each touch, so the view's own touch handling never receives it.
        return true;
    }
	
	
	private class LoadImage extends AsyncTask<ImageView, String, Uri> {
			
			ImageView imageView = null;
			private ProgressDialog progBar;
			
			@Override
			protected void onPreExecute() {

				progBar = new ProgressDialog(ScannerImageViewer.this);
				progBar.setMessage("Loading Image...");
				progBar.setIndeterminate(true);
				progBar.show();
			}

			@Override
			protected void onPostExecute(Uri imageUri) {
				
				progBar.dismiss();
				imageView.setImageURI(imageUri);
				// CENTER draws the image at its own size in the middle of the view without
				// scaling, so a larger image is cropped at the edges.
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageView.setAdjustViewBounds(true);
				
				count=0;
			}
			
			@Override
			protected Uri doInBackground(ImageView... params) {
				// The view is saved here from execute's argument, and onPostExecute reads it
				// later.
				this.imageView = params[0];

				return Uri.fromFile(new File(imagePath));
			}
		}
	
	
}
