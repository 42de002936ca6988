/*
 * Home screen of an image scanner. It takes an image from the camera or from a gallery pick,
 * decodes it with OpenCV, scales it and turns it upright, then stores the Mat on the application
 * object, starts the scan service and opens the scan activity. For the camera, it records the
 * newest MediaStore image ID before launch and compares against it on return, so a capture is
 * found either in the requested output file or as a new gallery row. The save folder is kept in
 * the application object and in a database row, and a settings dialog changes it by searching
 * mount points for writable storage and then opening a folder picker. Static fields carry camera
 * state and the card list between calls, and onResume and onPause drive a blinking camera label.
 */
package com.dordefen.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class StartImgScan extends Activity implements View.OnClickListener {
	/**
	 * Request code for the gallery chooser. FOLDER_NAME is 0 and CAMERA_CAPTURE is 2, so
	 * onActivityResult can tell the three results apart.
	 */
	private static final int SELECT_PICTURE = 1;
	ImageButton setting, btnScandoc, camera, gallery;
	String selectedImagePath, Imagename, FolderName;
	TextView tvScandoc, tvCamera, tvGallery, tvFooter, tvPath, tvCmc;
	int column_index;
	Context con;
	Utility myData;
	SharedPreferences prefs;
	Mat captureImg;
	/**
	 * cardNames and cardlist are filled together in the settings handler. Entry i of cardNames is
	 * the last path segment of entry i of cardlist, and choiceDialog relies on this to map a
	 * tapped name back to a full path.
	 */
	static String[] cardNames;
	boolean card;
	private static List<String> cardlist = null;
	/**
	 * lastID is the newest MediaStore image ID read just before the camera starts. newID is the
	 * value compared against it after return. Both go back to 0 once a result is handled.
	 */
	static int lastID = 0;
	static int newID = 0;
	/**
	 * startCamera sets this, and onActivityResult reworks it to decide whether a camera result
	 * gets processed. The gallery and scan clicks clear it.
	 */
	static boolean camFlag = false;
	String folder = null;
	ScannerDatabase dbData;
	boolean showdialog;
	static
	{
		// The OpenCV Java bindings must be loaded before any Mat is built. If the native library
		// can't be found, class initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("opencv_java");
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing this ends the blink loop, because the next scheduled tick sees false and does
		// not reschedule.
		appViewState = false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		appViewState = true;
		// Each resume starts a new blink chain with one tick every 600 ms.
		blink();
	}
	@Override
	public void onBackPressed() {
		// Back never closes the screen directly. Exit always goes through the dialog, which is
		// where capture files are removed and the service is stopped.
		ExitDialog();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@SuppressLint("DefaultLocale")
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.menurate:
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.dordefen.scan")));
			break;
		case R.id.menuabout:
			InfoDialog();
			break;
		case R.id.menufeedback:
			String to = "android@scanner.example";
			String subject = "Feedback for Acme Image Scanner";
			// ACTION_SENDTO with a mailto URI limits the handlers to mail apps, and the subject is
			// prefilled.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			startActivity(emailIntent);
			break;
		case R.id.menumoreapp:
			// Only this menu case falls back to a web URL when no app handles the market scheme.
			try {
				Intent cmcIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + "CMC Limited"));
				startActivity(cmcIntent);
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "CMC Limited")));
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	private void InfoDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.info);
		alert.setTitle("Information");
		View dialogLayout=getLayoutInflater().inflate(R.layout.dialog,null);
		alert.setView(dialogLayout);
		alert.setNegativeButton("OK",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {}
		});
		alert.show();
	}
	void ExitDialog() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage("Do you want to exit?");
		alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// These cleanup steps run only when the user answers Yes; No leaves everything as
				// it was.
				deleteImageCaptureFiles();
				stopCmcScanService();
				finish();
			}
		});
		alertbox.setNegativeButton("No",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,int which){}
		});
		alertbox.show();
	}
	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test);
		myData = (Utility) getApplication();
		// The database is opened and closed once, then a new instance is opened. loadDataFromDB
		// fills devicedb, which must be read before the close.
		dbData = new  ScannerDatabase(this);
		dbData.open();
		dbData.close();
		dbData = new  ScannerDatabase(this);
		dbData.open();
		dbData.loadDataFromDB();
		// A stored value spelled "null", in any case, counts as no saved folder, so the fixed
		// default path is used.
		if(dbData.devicedb.equalsIgnoreCase("null"))
			myData.setFolderPath("/mnt/sdcard/scanCMC");
		else
			myData.setFolderPath(dbData.devicedb);
		dbData.close();
		// root becomes the folder picker's start path when the card search finds fewer than two
		// candidates.
		root= Environment.getExternalStorageDirectory().getAbsolutePath();
		File  direct= new File(myData.getFolderPath());
		// mkdir creates only the last path level. If a parent is missing, the folder stays absent
		// and the label still shows the path.
		if(!direct.exists())
			direct.mkdir();
		tvPath = (TextView) findViewById(R.id.tvpath);
		tvPath.setText("("+myData.getFolderPath()+")");
		setting = (ImageButton) findViewById(R.id.imbsettingmenu);
		setting.setBackgroundDrawable(null);
		setting.setOnClickListener(this);
		gallery = (ImageButton) findViewById(R.id.imgbtngallery);
		gallery.setBackgroundDrawable(null);
		gallery.setOnClickListener(this);
		camera = (ImageButton) findViewById(R.id.imgbtncamera);
		camera.setBackgroundDrawable(null);
		camera.setOnClickListener(this);
		btnScandoc = (ImageButton) findViewById(R.id.imgbtnscan);
		btnScandoc.setBackgroundDrawable(null);
		btnScandoc.setOnClickListener(this);
		tvGallery = (TextView) findViewById(R.id.txtgallery);
		tvCamera = (TextView) findViewById(R.id.txtcamera);
		tvScandoc = (TextView) findViewById(R.id.txtdoc);
		// Large and xlarge screens are flagged in a static on Utility for other code to read.
		Utility.tabFlag = isTablet(this);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.mainfadein);
		Animation animbtn = AnimationUtils.loadAnimation(this, R.anim.fadein0);
		gallery.setAnimation(animbtn);
		camera.setAnimation(animbtn);
		btnScandoc.setAnimation(animbtn);
		tvGallery.setAnimation(anim);
		tvCamera.setAnimation(anim);
		tvScandoc.setAnimation(anim);
		tvPath.setAnimation(anim);
	}

	private void blink(){
		// The Handler is built on the calling thread, which is the UI thread (from onResume or
		// from a posted tick), so each colour change runs there. Only the 600 ms sleep runs on a
		// new background thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int timeToBlink = 600;    //in milliseconds
				try{
					Thread.sleep(timeToBlink);
				}catch (Exception e) {
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						TextView txt = (TextView) findViewById(R.id.txtcamera);
						// countText holds the current colour state. When it is false the label
						// turns white and the next tick turns it green, and so on.
						if(countText){
							txt.setTextColor(Color.WHITE);
							countText = false;
						}
						else{
							txt.setTextColor(Color.GREEN);
							countText = true;
						}
						if(appViewState){
							blink();
						}
					}
				});
			}
		}).start();

	}
	public static boolean isTablet(Context context) {
		// Masks the screen size bits and compares them with LARGE. Large and xlarge count as a
		// tablet; small and normal do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	int FOLDER_NAME =0;
	int selectsub = 0;
	private String root= null;
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imbsettingmenu:
			// Reset on each open so that pressing Ok without tapping gives "Default", which
			// matches preselected index 0.
			selectsub =0;
			CharSequence[] items = {"Default", "Select Folder"};
			AlertDialog.Builder subbuilder=new AlertDialog.Builder(this);
			subbuilder.setTitle("Scan Files Save Location");
			subbuilder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialogInterface, int item) {
					selectsub = item;
				}
			});
			subbuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// Default writes the fixed path to both the application object and the
					// database, so onCreate restores it on the next start.
					if(selectsub == 0){
						myData.setFolderPath("/mnt/sdcard/scanCMC");
						dbData.open();
						dbData.saveDataToDB(ScannerDatabase.KEY_DEVICE, "/mnt/sdcard/scanCMC");
						dbData.close();
						tvPath.setText("("+myData.getFolderPath()+")");
					}
					else{
						// Choosing a folder needs mounted external storage; otherwise only a
						// warning is shown.
						card=isSdCardPresent();
						File currentDir=null;
						if(card)
						{
							// The list is rebuilt on every use. searchSD appends to this static
							// list, so it must be created before the three scans.
							cardlist= new ArrayList<String>();
							currentDir = new File("/mnt");
							searchSD(currentDir);
							currentDir = new File("/storage");
							searchSD(currentDir);
							currentDir = new File("/Removable");
							searchSD(currentDir);
							int cardCount = cardlist.size();
							cardNames = new String[cardCount];
							for (int i = 0; i < cardlist.size(); i++) 
							{
								String name=cardlist.get(i);
								File dname=new File(name);
								cardNames[i]=dname.getName();
							}
							// With two or more candidates the user picks one. With one or none,
							// the picker opens at root from onCreate rather than at a found path.
							if(cardCount>1)
								choiceDialog();
							else
							{
								Intent i=new Intent("android.intent.action.FOLDERACTIVITY");
								myData.setRootPath(root);
								startActivityForResult(i,FOLDER_NAME);
							}
						}
						else
							showdialog(); 
					}}});
			subbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {}
			});
			subbuilder.create().show();
		break;
		case R.id.imgbtncamera: 
			prefs=getSharedPreferences("com.dordefen.scan", MODE_PRIVATE);
			// The default of -1 keeps showing the tip until the dialog's checkbox has stored 1.
			boolean skipTip = prefs.getInt("scan", -1)==1; 
			if(!skipTip){

				ChoiceCustomDialog customizeDialog = new ChoiceCustomDialog(StartImgScan.this, R.string.settingtip);
				customizeDialog.show();
			} 
			else
				startCamera();
			break;
			case R.id.imgbtngallery: 
				camFlag = false;
				// The same galleryIntent field is reused on every click, and each setting is
				// overwritten here.
				galleryIntent.setType("image/*");
				galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
				galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), SELECT_PICTURE);
			break;
				case R.id.imgbtnscan: 
					camFlag = false;
					Intent myIntent = new Intent("android.intent.action.SENDSELECTION");
					// Passes the current save folder to the activity that handles this action.
					myIntent.putExtra("folderpath", myData.getFolderPath());
					startActivity(myIntent);
					break;
		}
	}
	
	boolean appViewState = false;
	boolean countText=false;
	@SuppressLint("NewApi")
	public void startCamera(){
		camFlag = true;
		// getLastImageId also writes the newest image's path into captureFileName, so the reset on
		// the next line must come after it. lastID is the baseline for spotting a new gallery row
		// after return.
		lastID = getLastImageId();
		captureFileName=null;
		captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		captureIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// When the output folder can't be created the URI is null. In that case no EXTRA_OUTPUT is
		// sent, saveFileName is null, and onActivityResult relies on MediaStore alone.
		Uri fileUri = getOutputMediaFileUri(); 
		if(fileUri != null)
		{
			setImageFilePath(fileUri.getPath());
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(captureIntent, CAMERA_CAPTURE);
		}else{
			setImageFilePath(null);
			startActivityForResult(Intent.createChooser(captureIntent, "Capture Picture"), CAMERA_CAPTURE);
		}
		camFlag = true;

	}

	private static Uri getOutputMediaFileUri() { 
		// Wraps the planned file as a file URI, or returns null when the folder can't be made.
		File dir = getOutputMediaFile();
		if (dir != null) return Uri.fromFile(dir); 
		else return null; 
	}
	private void setImageFilePath(String _path) { 
		saveFileName = _path; 
	} 
	/**
	 * Deletes each entry in the capture subfolder of the public Pictures directory, then the
	 * folder itself. A missing folder is created first and then removed; if it can't be created,
	 * the method just returns.
	 */
	private void deleteImageCaptureFiles(){
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES), "CmcImageScanner");
		if (!mediaStorageDir.exists()){
			if (!mediaStorageDir.mkdirs()){
				return ;
			}
		}
		String [] children = mediaStorageDir.list();
		for (int i = 0; i < children.length; i++) {
			File outFile = new File(mediaStorageDir, children[i]);
			if(outFile.exists())
				outFile.delete();
		}
		mediaStorageDir.delete();
	}

	/**
	 * Builds a path named IMG_ plus the current time to the second plus .jpg. The file is not
	 * created here; the camera app writes it through EXTRA_OUTPUT.
	 */
	private static File getOutputMediaFile() { 
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES), "CmcImageScanner");
		if (!mediaStorageDir.exists()){
			if (!mediaStorageDir.mkdirs()){
				return null;
			}
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()); 
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator +"IMG_"+ timeStamp + ".jpg"); 
		return mediaFile; 
	}

	final int CAMERA_CAPTURE = 2;
	Intent galleryIntent =new Intent();
	Intent captureIntent =new Intent();
	String captureFileName = null;
	String saveFileName = null;
	Uri captureImageUri = null;
	/**
	 * Records whether this instance started the service, so stopCmcScanService only stops it in
	 * that case.
	 */
	boolean startServiceFlag = false;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri selectedImageUri = null;
		// Folder picker result: the "key" extra holds the chosen path, which goes to the
		// application object, the label and the database. The code reads extras from data without
		// a null check on RESULT_OK.
		if (resultCode == Activity.RESULT_OK && requestCode == FOLDER_NAME) 
		{
			String userSelectedFolder=data.getExtras().getString("key");
			myData.setFolderPath(userSelectedFolder);
			tvPath.setText("("+myData.getFolderPath()+")");
			dbData.open();
			dbData.saveDataToDB(ScannerDatabase.KEY_DEVICE, userSelectedFolder);
			dbData.close();
		} 
		if (requestCode == CAMERA_CAPTURE) {
		if (resultCode == Activity.RESULT_OK) {
			camFlag = true;
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// A cancelled result still counts as a capture when the target file exists, or when
			// MediaStore now holds an image newer than lastID. Otherwise it is dropped. With no
			// target path, a cancel leaves camFlag unchanged.
			if(saveFileName != null){
				File tempFile = new File(saveFileName);		
				if(!tempFile.exists()){
					newID = getLastImageId();
					if(newID <= lastID){
						camFlag = false;
					}
					else
					{
						camFlag = true;
					}
				}
				else{
					camFlag = true;
				}
			}
		} 
		else{
			// Any result code other than OK or cancelled drops the capture.
			Toast.makeText(getApplicationContext(), " Error: Unable to Capture Image:1 ", Toast.LENGTH_SHORT).show();
			camFlag = false;
		}

		if(camFlag){   
			camFlag = false;

			if(saveFileName != null){
				File tempFile = new File(saveFileName);
				// When the requested file exists, it is the capture. newID becomes lastID + 1 only
				// so that the check below passes.
				if(tempFile.exists()){
					captureFileName = saveFileName;
					newID = lastID+1;
				}
				else
					newID = getLastImageId();
			}
			else
			{
				newID = getLastImageId();
			}

			// Passes whenever a target path was set, whatever the IDs are.
			if(newID > lastID || saveFileName != null){
				if(captureFileName != null){
					// The EXIF rotation is read once and used both by the decoder and as an extra
					// for the scan activity.
					int rotate = getRotationFromExif(captureFileName);
					Intent intent = new Intent("android.intent.action.CMCIMAGESCAN");
					intent.putExtra("Path", captureFileName);
					intent.putExtra("rotate", rotate);
					// A shot that the reader can't decode opens no scan.
					if(openImageUsingMat(captureFileName,rotate)){
						startCmcScanService();
						startActivity(intent);
					}
					else
						Toast.makeText(getApplicationContext(), " Error: Unable to Capture Image:1 ", Toast.LENGTH_SHORT).show();
				}
			}
			// Clears state for the next camera request, and the return skips the gallery handling.
			newID = 0;
			lastID = 0;
			captureFileName = null;
			saveFileName = null;
			return;
		}
	} 
	// Reached by every result except a processed capture, including dropped camera results and
	// folder picker results.
	newID = 0;
	lastID = 0;
	captureFileName = null;
	saveFileName = null;
	
		if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PICTURE) {
			if(data != null)
				  selectedImageUri = data.getData();
			if (selectedImageUri == null ){
				Toast.makeText(getApplicationContext(), " Error: Unable to access selected file: ", Toast.LENGTH_SHORT).show();
			} else {
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				// Asks the provider for the file path column of the picked URI.
				Cursor cursor = getContentResolver().query(selectedImageUri,filePathColumn, null, null, null);
				if(cursor != null) {
					boolean hasRow = cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// A provider without the data column, or without a row, gives no path here.
					selectedImagePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
					
					// The data column can be null for document-style URIs. The last path segment
					// then has the form "type:id", e.g. "image:42" gives id "42", which is looked
					// up in MediaStore by _ID. A segment without a colon is taken whole.
					if(selectedImagePath == null){
						String segment = selectedImageUri.getLastPathSegment();
						String id = segment.substring(segment.indexOf(':') + 1);
						final  String[] imageColumns = {MediaStore.Images.Media.DATA};
						final String imageOrderBy = null; 
						Uri uri = getUri();
						Cursor imageCursor = managedQuery(uri, imageColumns,MediaStore.Images.Media._ID+"="+id, null, imageOrderBy);
						if (imageCursor.moveToFirst())
						{
							selectedImagePath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						if(selectedImagePath == null){
							Toast.makeText(getApplicationContext(), " Error: Unable to access selected file: ", Toast.LENGTH_SHORT).show();
							cursor.close();
							return;
						}
					}
					// File.length returns 0 both for an empty file and for a missing one, so both
					// are rejected here.
					if(new File(selectedImagePath).length() ==0){
						Toast.makeText(getApplicationContext(), " Error: Unable to access selected file: ", Toast.LENGTH_SHORT).show();
						cursor.close();
					}else{
						int rotate = getRotationFromExif(selectedImagePath);
						// Splits the path at the last slash. For example, "/sdcard/DCIM/a.jpg"
						// gives folder "/sdcard/DCIM" and name "a.jpg".
						int ind=selectedImagePath.lastIndexOf("/");
						int len=selectedImagePath.length();
						FolderName=selectedImagePath.substring(0,ind);
						Imagename=selectedImagePath.substring(ind+1,len);
						folder=FolderName;
						Intent intent =new Intent("android.intent.action.CMCIMAGESCAN");
						intent.putExtra("Path", selectedImagePath);
						intent.putExtra("rotate", rotate);
						// A file that the reader can't decode is reported like an empty one.
						if(!openImageUsingMat(selectedImagePath,rotate)){
							Toast.makeText(getApplicationContext(), " Error: Unable to access selected file: ", Toast.LENGTH_SHORT).show();
							cursor.close();
							return;
						}
						// The service starts only after a successful decode, and it starts before
						// the scan activity opens.
						startCmcScanService();
						startActivity(intent);
						cursor.close();
					}
				}
			}
		}
	}

	/**
	 * Scales both sides to 75%, e.g. 4000x3000 becomes 3000x2250. EXIF rotate 1 turns the image 90
	 * degrees clockwise (transpose, then flip around the y axis). Any other value turns landscape
	 * images 90 degrees counter-clockwise (transpose, then flip around the x axis) so they end up
	 * portrait. Returns false when the reader can't decode the file.
	 */
	public boolean openImageUsingMat(String opencvImageFile, int rotate)
	{
		// Runs on the UI thread from onActivityResult, so decoding and resizing block the screen
		// until they finish.
		myData.showProgressbar();
		captureImg=Highgui.imread(opencvImageFile);
		// imread gives an empty Mat, not null, for a file it can't decode.
		if(!captureImg.empty())
		{
			Mat resizeImg = new Mat();
			Size sz = new Size(captureImg.width()*(0.75),captureImg.height()*(0.75));
			Imgproc.resize( captureImg, resizeImg, sz );
			captureImg = resizeImg;
			if(rotate == 1 ){

			} else if(captureImg.width() > captureImg.height())
			{
				Mat rotateImg = new Mat();
				Core.transpose(captureImg, rotateImg);
				Core.flip(rotateImg, rotateImg, 0);
				captureImg = rotateImg;
			}
			if(rotate == 1)    {
				Mat rotateImg = new Mat();
				Core.transpose(captureImg, rotateImg);
				Core.flip(rotateImg, rotateImg, 1);
				captureImg = rotateImg;
			}
		}
		// The Mat goes to the application object even when it is empty, and the return value then
		// reports the decode result.
		myData.setMatImage(captureImg);
		return !captureImg.empty();
	}

	public void startCmcScanService(){
		Intent intent = new Intent(this, CmcScanService.class);
		startService(intent);
		startServiceFlag = true;
	}
	public void stopCmcScanService(){
		// Stops the service only if this instance started it. The flag is cleared in either case.
		if(startServiceFlag)
			stopService(new Intent(this, CmcScanService.class));
		startServiceFlag = false;
	}
	private Uri getUri() {
		// Any state other than mounted, read-only included, switches the lookup to the internal
		// image table.
		String state = Environment.getExternalStorageState();
		if(!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			return MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}
	/**
	 * Returns the first row's ORIENTATION column in degrees, or -1 when the query gives no row.
	 */
	public static int getOrientation(Context context, Uri photoUri) {
		Cursor cursor = context.getContentResolver().query(photoUri,
				new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
				null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		return -1;
	}
	/**
	 * Maps EXIF orientation "6" (rotate 90) to 1, "3" (rotate 180) to 2 and "8" (rotate 270) to 3.
	 * A missing tag, a read error or any other value gives 0. openImageUsingMat only treats 1
	 * differently.
	 */
	int getRotationFromExif(String filepath) {
		int rotate = 0;
		String orientation = null;
		try {
			ExifInterface ex = new ExifInterface(filepath);
			orientation = ex.getAttribute(ExifInterface.TAG_ORIENTATION);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(orientation)) {
			int rotationParam = Integer.parseInt(orientation);
			switch (rotationParam) {
			case ExifInterface.ORIENTATION_ROTATE_90 :
				rotate = 1;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180 :
				rotate = 2;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270 :
				rotate = 3;
				break;
			default:
				break;
			}
		}
		return rotate;
	}
	private int getLastImageId(){
		int id = 0;
		final String[] imageColumns = {MediaStore.Images.Media._ID , MediaStore.Images.Media.DATA};
		// Sorting by _ID in descending order makes the first row the most recently inserted
		// external image.
		final String imageOrderBy = MediaStore.Images.Media._ID+" DESC";
		final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor imageCursor;
		// loadInBackground is called directly here, so the query runs synchronously on this
		// thread. Older platforms use managedQuery instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			CursorLoader cursorLoader = new CursorLoader(this, uri, imageColumns,
					null, null, imageOrderBy);
			imageCursor = cursorLoader.loadInBackground();
		} else {
			imageCursor = managedQuery(uri, imageColumns,
					null, null, imageOrderBy);
		}
		if(imageCursor != null){
			if (imageCursor.moveToFirst())
			{
				id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
				captureFileName = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			imageCursor.close();
		}
		return id;
	}

	/**
	 * Tip dialog shown before the camera. It uses the outer prefs field, which the camera click
	 * assigns before building this dialog.
	 */
	public class ChoiceCustomDialog extends Dialog {
		Button okButton;CheckBox checkBox;

		@Override
		public void onBackPressed() {
				super.onBackPressed();
				dismiss();
		}
		public ChoiceCustomDialog(final Context context, int msg)
		{
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.choicedialog);
			TextView myText = (TextView)findViewById(R.id.textView3);
			myText.setText(msg);
			okButton=(Button)findViewById(R.id.btnok);
			okButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (v==okButton) 
					{
						dismiss();
						// The dialog is dismissed first, then the camera intent is launched from
						// the activity.
						startCamera();
					}
				}
			});
			checkBox=(CheckBox)findViewById(R.id.checkBox1);
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores 1 when checked, which skips the tip on later camera clicks, and 0
					// when unchecked. commit writes synchronously.
					if(checkBox.isChecked()) {
						prefs.edit().putInt("scan",1 ).commit();
					}
					else {
						prefs.edit().putInt("scan",0).commit();
					}
				}
			});
		}
	}

	public static boolean isSdCardPresent() 
	{
        // Only MEDIA_MOUNTED counts. Read-only media report a different state and give false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	void showdialog()
	{
		AlertDialog.Builder alert=new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.warning);
		alert.setTitle("Warning");
		alert.setMessage("Please Insert SDCARD in the device...");
		alert.setPositiveButton("OK",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {}
		});
		alert.show();
	}
	String selected=null;
	int choice=0;
	private void choiceDialog() 
	{
		// choice starts at 0 to match the preselected first item, so Ok without a tap picks the
		// first card.
		choice=0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select SDCard ("+cardlist.size()+")");
		builder.setSingleChoiceItems(cardNames, 0, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int item) 
			{
				selected = cardNames[item].toString();
				choice=item;
			}
		});
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				if(selected!=null)
				{
					if (choice >= 0)
					{
						root=cardlist.get(choice);
						selected = null;
						choice=-1;
						Intent i=new Intent("android.intent.action.FOLDERACTIVITY");
						myData.setRootPath(root);
						startActivityForResult(i,FOLDER_NAME);
					}
				}
				else
				{
					if (choice >= 0) 
					{
						root=cardlist.get(choice);
						Intent intent=new Intent("android.intent.action.FOLDERACTIVITY");
						myData.setRootPath(root);
						startActivityForResult(intent,FOLDER_NAME);
					}
				}
			}
		});
		builder.create().show();
	}
	public static void searchSD(File dir) 
	{
		try
		{
			int n=0;
			File[] files = dir.listFiles();
			for (File file : files) 
			{
				if(file.isDirectory())
				{
					String sdname=file.getName();
					String sdpathname=file.getAbsolutePath();

					if(sdname.contains("sd")||
					   sdname.contains("SD")||
					   sdname.contains("Sd")|| 
					   sdname.contains("usb")||
					   sdname.contains("Usb")|| 
					   sdname.contains("USB")||
					   sdname.contains("emmc")|| 
					   sdname.contains("Emmc")||
					   sdname.contains("EMMC")||
					   sdname.contains("udisk")|| 
					   sdname.contains("Udisk")||
					   sdname.contains("Disk")|| 
					   sdname.contains("storage")||
					   sdname.contains("Storage")|| 
					   sdname.contains("ext_card")||
					   sdname.contains("external1")|| 
					   sdname.contains("removable")||
					   sdname.contains("Removable"))
					{
						File f=new File(sdpathname);
						if(f.canWrite())
						{
							cardlist.add(sdpathname);
							n++;
						}
					}
				}
			}
		}
		catch(Exception ex){}
	}
}
