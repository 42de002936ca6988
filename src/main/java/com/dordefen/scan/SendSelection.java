/*
 * Lists the app folder's JPG and PDF files and lets the user open, share, delete or merge the
 * selected ones. onCreate starts a worker thread that reads the folder once. Each matching file
 * becomes a row map, which notifyUser posts back to the UI thread, where path and scanList grow
 * together behind the adapter. The selection lives in the static Utility.filePath: the share,
 * delete, merge and check-all actions read and clear it, and Back empties it. Deleting, or a merge
 * that succeeds, finishes the activity and starts it again so the folder is read afresh.
 */
package com.dordefen.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfCopyFields;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SendSelection extends Activity implements View.OnClickListener {
	SendAdapter adapter;
	ListView list;
	TextView fPath, title, chkText;
	boolean menuFlag = false;
	String folderpath;
	/**
	 * Holds absolute file paths in the same order as the rows in scanList. Back sets it to null,
	 * so any rows still queued after that are dropped.
	 */
	List<String> path = null;
	/**
	 * Starts with the scanned folder, and GetDircontents appends each readable subfolder to it.
	 */
	List<String> headlist = null;
	/**
	 * Each row map carries the file name, a formatted modification time and a size in KB under the
	 * three keys below. The adapter is built over this same list.
	 */
	ArrayList<HashMap<String, String>> scanList = new ArrayList<HashMap<String, String>>();

	static final String KEY_TITLE = "title";
	static final String KEY_DATE = "date";
	static final String KEY_SIZE = "size";

	String extState;
	Utility myData;
	/**
	 * Created together with the activity, so runnables posted to it run on the UI thread.
	 */
	Handler handler = new Handler();

	LinearLayout shareButton,deleteButton,mergeButton, checkButton;
	String exactfile;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send);

		myData = (Utility) getApplication();

		// The help dialog shows only on the first entry after launch or after Back, because the
		// flag set just below stays true until onBackPressed clears it.
		MyDialog customizeDialog = new MyDialog(SendSelection.this,
				R.string.fileview);
		if (myData.getScanFolderFlag() == false) {
			customizeDialog.show();
		}
		myData.setScanFolderFlag(true);

		headlist = new ArrayList<String>();
		path = new ArrayList<String>();
		folderpath = myData.getFolderPath();

		title = (TextView) findViewById(R.id.title);
		list = (ListView) findViewById(R.id.list123);
		fPath = (TextView) findViewById(R.id.text_List);
		chkText = (TextView) findViewById(R.id.checkall_text);
		fPath.setText(myData.getFolderPath());

		// The adapter wraps scanList while it is still empty; rows arrive later through
		// notifyUser.
		adapter = new SendAdapter(this, scanList, list, myData.getFolderPath());
		list.setAdapter(adapter);

		headlist.add(folderpath);
		initButtons();
		extState = Environment.getExternalStorageState();

		// The folder is read off the UI thread. A dialog must be shown on the UI thread, so the
		// unmounted-storage tip goes through runOnUiThread. Only the top folder is read, because
		// getsubfiles does not descend into subfolders.
		Runnable folderScan = new Runnable() {
			public void run() {
				if (!extState.equals(Environment.MEDIA_MOUNTED))
					runOnUiThread(new Runnable() {
						public void run() {
							alertbox("Please insert SDCard in your device.");
						}
					});
				else
					getsubfiles(folderpath);
			}
		};
		Thread folderScanThread = new Thread(folderScan);
		folderScanThread.start();

		list.setLongClickable(true);
		// Returning true consumes the long press, which opens the pressed row's file.
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0,
					View arg1, int pos, long arg3) {

				openImage(pos);
				return true;
			}
		});

		// A short tap does nothing here.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int arg2, long arg3) {
			}
		});
	}

	/**
	 * Each button gets a fixed id from 20 to 23 after lookup. onClick compares the view objects
	 * themselves, so it does not depend on these ids.
	 */
	public void initButtons() {
		shareButton = (LinearLayout) findViewById(R.id.share_image);
		shareButton.setOnClickListener(this);
		shareButton.setId(20);

		deleteButton = (LinearLayout) findViewById(R.id.delete_image);
		deleteButton.setOnClickListener(this);
		deleteButton.setId(21);

		mergeButton = (LinearLayout) findViewById(R.id.merge_image);
		mergeButton.setOnClickListener(this);
		mergeButton.setId(22);

		checkButton = (LinearLayout) findViewById(R.id.checkall_image);
		checkButton.setOnClickListener(this);
		checkButton.setId(23);
	}

	@Override
	public void onClick(View v) {
		if (v == shareButton) {
			shareFile();
		} else if (v == deleteButton) {
			deleteFile();
		} else if (v == mergeButton) {
			mergeFile();
		} else if (v == checkButton) {
			checkAll();
		}
	}



	/**
	 * Positions index into path, so path must list files in the same order as the rows in
	 * scanList; notifyUser appends to both in one step so row N and path entry N name the same
	 * file.
	 */
	public void openImage(int pos) {

		Utility.deleteFlag = false;
		File file = new File(path.get(pos));
		// The suffix tests match only ".jpg", ".JPG", ".pdf" and ".PDF". Another casing such as
		// ".Jpg" matches neither branch, and nothing opens. An image goes to ScannerImageViewer,
		// which gets the absolute path in the "imagePath" extra.
		if (file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG")) {

			exactfile = file.getAbsolutePath();

			Intent myIntent = new Intent(getApplicationContext(),ScannerImageViewer.class);
			myIntent.putExtra("imagePath", exactfile);
			startActivity(myIntent);

		} else if (file.getName().endsWith(".pdf")
				|| file.getName().endsWith(".PDF")) {

			exactfile = file.getAbsolutePath();

			File pdffile = new File(exactfile);
			// If the file is gone by the time it is pressed, nothing happens.
			if (pdffile.exists()) {

				Uri pdfUri = Uri.fromFile(pdffile);
				// If that reader package is installed, the PDF goes straight to it. Otherwise any
				// viewer for application/pdf is asked, and if none exists the catch shows a short
				// toast.
				boolean ret = appInstalledOrNot("com.adobe.reader");
				if (ret) {
					openPdfUsingAdobeReader(pdfUri);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(pdfUri, "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(SendSelection.this,
								"No Application Available to View PDF",
								Toast.LENGTH_SHORT).show();

					}

				}

			}
		}

	}

	/**
	 * Called only after appInstalledOrNot has found the package. The intent has no action and
	 * targets that package alone.
	 */
	public void openPdfUsingAdobeReader(Uri filePath) {
		Intent intent = new Intent();
		intent.setPackage("com.adobe.reader");
		intent.setDataAndType(filePath, "application/pdf");
		startActivity(intent);
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * exception is the false result.
	 */
	private boolean appInstalledOrNot(String packageName) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}


	public void showToast(String text) {
		Toast toast = Toast.makeText(SendSelection.this, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}



	/**
	 * Back empties the shared selection and drops path and headlist, so rows still queued by
	 * notifyUser find path null and are skipped. Clearing the scan-folder flag makes the help
	 * dialog appear again on the next entry.
	 */
	public void onBackPressed() {
		Utility.filePath.clear();
		menuFlag = false;
		Utility.deleteFlag = false;
		if (headlist != null)
		{
			headlist.clear();
			headlist = null;
		}
		if (path != null)
		{
			path.clear();
			path = null;
		}
		myData.setScanFolderFlag(false);
		super.onBackPressed();
	}

	/**
	 * Walks subfolders depth first, so a deeper folder is added to headlist before its parent.
	 * Each readable folder's files are read by getsubfiles one second later, on the handler's
	 * thread.
	 */
	public void GetDircontents(String myFolderPath) {
		if (myFolderPath != null) {
			File root = new File(myFolderPath);
			File[] list = root.listFiles();

			if (list != null) {
				for (File f : list) {
					if (f.isDirectory()) {
						if (f.canRead()) {
							GetDircontents(f.getAbsolutePath());
							headlist.add(f.getPath());
							final String filepath = f.getPath();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									getsubfiles(filepath);
								}
							}, 1000);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one row for each direct child whose name ends in one of the four suffixes, in the
	 * order listFiles returns them. listFiles gives null for a path that is not a readable folder,
	 * and then no rows are made. The date shows the weekday, day, month, year, 24-hour time and an
	 * AM/PM marker.
	 */
	private void getsubfiles(String myFolderPath) {
		if (myFolderPath != null) {
			File f = new File(myFolderPath);
			File[] files = f.listFiles();

			if (files != null && files.length > 0) {
				for (int fileCount = 0; fileCount < files.length; fileCount++) {
					File file = files[fileCount];
					if (file.getName().endsWith(".PDF")
							|| file.getName().endsWith(".JPG")
							|| file.getName().endsWith(".jpg")
							|| file.getName().endsWith(".pdf")) {
						HashMap<String, String> map = new HashMap<String, String>();
						
						long t = file.lastModified();
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						// Held as a double so the division keeps the fraction: 2560 bytes gives
						// "2.50" and then "2.50 KB".
						double length = file.length();
						pw.printf("%.2f", length / 1024.0);

						Date d = new Date(t);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"E, dd MMM yyyy HH:mm:ss a");
						String dateString = sdf.format(d);

						map.put(KEY_TITLE, file.getName());
						map.put(KEY_DATE, dateString);
						map.put(KEY_SIZE, sw.toString() + " KB");
						notifyUser(map, file.getPath());

					}
				}
			}
		}
	}

	private void notifyUser(final HashMap<String, String> map, final String filePath) {
		// This runs on the worker thread, so the row is posted to the handler, which was created
		// with the activity on the UI thread. That keeps scanList, path and the adapter changes on
		// the thread that draws the list. Rows that arrive after Back has dropped path are skipped.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (path == null)
					return;
				path.add(filePath);
				scanList.add(map);
				adapter.notifyDataSetChanged();
			}
		}, 1);
	}

	@Override
	protected void onPause() {
		// Leaving the screen sets deleteFlag and clears checkFlag in the shared state.
		super.onPause();
		Utility.deleteFlag = true;
		Utility.checkFlag = false;
	}

	/**
	 * The single OK button only closes the box.
	 */
	protected void alertbox(String mymessage) {
		new AlertDialog.Builder(this)
				.setMessage(mymessage)
				.setTitle("Tip")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * Toggles between check-all and clearing the selection. A non-empty selection forces checkFlag
	 * to true first, so the call then always clears. For example, two selected files with
	 * checkFlag false are cleared and the label becomes "CheckAll". With nothing selected and
	 * checkFlag false, it sets checkFlag, redraws and relabels "UnChkAll".
	 */
	public void checkAll() {
		if (Utility.filePath.size() > 0)
			Utility.checkFlag = true;
		if (!Utility.checkFlag) {
			Utility.checkFlag = true;
			adapter.notifyDataSetChanged();
			chkText.setText("UnChkAll");
		} else {
			Utility.checkFlag = false;
			Utility.deleteFlag = true;
			Utility.filePath.clear();
			adapter.notifyDataSetChanged();
			chkText.setText("CheckAll");
		}
	}

	public void mergeFile() {
		// Paths containing ".jpg" or ".JPG" are not counted, so only the rest count toward the two
		// needed. For example, 3 selected with one ".jpg" gives cnt 2 and opens the name dialog.
		int cnt = Utility.filePath.size();
		// With fewer than two selected paths, it shows the tip without counting.
		if (Utility.filePath.size() > 1) {
			for(int i=0; i<Utility.filePath.size(); i++)
			{
				if(Utility.filePath.get(i).contains(".jpg") || Utility.filePath.get(i).contains(".JPG"))
					cnt--;
			}
			
			if(cnt >1)
				mergeFilenameDialog();
			else
				Toast.makeText(getApplicationContext(), "Select minimum Two PDF File for Merging.",Toast.LENGTH_SHORT).show();
			
		} else {
			alertbox("Select minimum Two PDF File for Merging.");
		}
	}

	/**
	 * Shares every selected path as a file Uri in one ACTION_SEND_MULTIPLE intent, typed
	 * image/jpeg unless a PDF is among them. The paths are copied into an array and the Uris built
	 * before the selection is cleared, so clearing it does not empty the intent.
	 */
	public void shareFile() {
		if (Utility.filePath.size() > 0) {

			Intent shareMultipleIntent = new Intent();
			shareMultipleIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			shareMultipleIntent.setType("image/jpeg");

			ArrayList<Uri> uris = new ArrayList<Uri>();
			List<String> lines = Utility.filePath;
			String filePath[] = new String[lines.size()];
			lines.toArray(filePath);
			for (String file : filePath) {
				File fileMultiple = new File(file);
				Uri u = Uri.fromFile(fileMultiple);
				uris.add(u);
				// A PDF in the selection is no JPEG image, so the type widens to any file.
				if (file.endsWith(".pdf") || file.endsWith(".PDF"))
					shareMultipleIntent.setType("*/*");
			}

			// The selection and flags are reset before the share chooser opens, so coming back
			// finds an empty selection.
			Utility.deleteFlag = true;
			adapter.notifyDataSetChanged();
			Utility.filePath.clear();
			Utility.checkFlag = false;

			shareMultipleIntent.putParcelableArrayListExtra(
					Intent.EXTRA_STREAM, uris);
			startActivity(shareMultipleIntent);
		} else {
			alertbox("Please Select Files for Sharing.");
		}
	}

	public void deleteFile() {

		// Nothing is deleted until Yes is pressed in the dialog.
		if (Utility.filePath.size() > 0) {
			AlertDialog.Builder DeleteDialog = new AlertDialog.Builder(this);
			// Setting Dialog Title
			DeleteDialog.setTitle("Confirm Delete");
			DeleteDialog.setMessage("Do You want to Delete "
					+ Utility.filePath.size() + " files?");

			DeleteDialog.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							List<String> lines = Utility.filePath;
							// cnt is read before the list is cleared, so the toast reports how
							// many files were selected.
							int cnt = Utility.filePath.size();
							String filePath[] = new String[lines.size()];
							lines.toArray(filePath);
							for (String file : filePath) {
								File fileDelete = new File(file);
								fileDelete.delete();
							}
							Utility.filePath.clear();
							Toast.makeText(
									getApplicationContext(),
									"Files("+cnt+") Deleted successfully.....",
									Toast.LENGTH_LONG).show();

							// Restarts with CLEAR_TOP, so a new instance reads the folder again
							// and the deleted rows are gone.
							finish();
							Intent intent = new Intent();
							intent.setClass(SendSelection.this,
									SendSelection.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

						}
					});
			// Setting Negative "NO" Button
			DeleteDialog.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			// Showing Alert Message
			DeleteDialog.show();
		} else {
			alertbox("Please Select Files for Deleting.");
		}

	}

	/**
	 * Writes every page of each reader into outFileName through PdfCopyFields, in list order. It
	 * returns true only when close completes. On success it clears the selection, shows a toast
	 * and restarts the activity, as delete does. The finally block closes the readers whether or
	 * not the merge worked, so the caller must not use them afterwards.
	 */
	private boolean MergePdfFiles(List<PdfReader> pdfReaderList, String outFileName) {

		boolean merged = false;
		try {
			// to create PdfCopyFields
			PdfCopyFields copy = new PdfCopyFields(new FileOutputStream(
					outFileName));

			// to open PdfCopyFields
			copy.open();

			if (pdfReaderList != null && !pdfReaderList.isEmpty()) {
				Iterator<PdfReader> iter = pdfReaderList.iterator();
				while (iter.hasNext()) {
					String pageNOs = "";
					PdfReader pdfReader = iter.next();

					int noOfPages = pdfReader.getNumberOfPages();
					// A reader with no pages keeps the empty page string.
					if (noOfPages > 0) {
						pageNOs = getPageNumbers(noOfPages);
					}
					// to add all data of pdfReader to pdfCopyField...
					// pageNOs : page numbers to copy
					copy.addDocument(pdfReader, pageNOs);
				}
			}

			// to close the PdfCopyFields object
			copy.close();
			merged = true;
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			for (PdfReader pdfReader : pdfReaderList)
				pdfReader.close();
		}
		// A failed merge says so and keeps the selection and the list.
		if (!merged) {
			showToast("Unable to merge the files");
			return false;
		}
		Toast.makeText(getApplicationContext(), "Files Merged...",
				Toast.LENGTH_SHORT).show();
		Utility.filePath.clear();

		finish();
		Intent intent = new Intent();
		intent.setClass(SendSelection.this, SendSelection.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		return true;
	}

	/**
	 * To get Page Numbers....
	 * 
	 * @param noOfPages
	 */
	private static String getPageNumbers(int noOfPages) {
		// Builds a comma-separated list of pages from 1 to noOfPages. For example, 3 gives
		// "1,2,3", 1 gives "1", and 0 or less gives "".
		String pageNOs = "";
		boolean flag = false;
		// PDF page numbers start at 1
		for (int i = 1; i <= noOfPages; i++) {
			if (flag)
				pageNOs = pageNOs.concat("," + Integer.valueOf(i).toString());
			if (!flag) {
				pageNOs = Integer.valueOf(i).toString();
				flag = true;
			}
		}
		return pageNOs;
	}

	/**
	 * Asks for the merged PDF's name, limited to 16 characters by the filter. OK writes to
	 * folderPath + "/" + name + ".pdf", so "scan1" becomes ".../scan1.pdf". An empty name shows a
	 * tip. A name that already exists shows a toast and closes the dialog without merging.
	 */
	public void mergeFilenameDialog() {
		AlertDialog.Builder newAlert = new AlertDialog.Builder(
				SendSelection.this);
		newAlert.setTitle("Please Enter Merge File Name....");

		final EditText input = new EditText(SendSelection.this);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(16);
		input.setFilters(FilterArray);
		newAlert.setView(input);

		newAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The soft keyboard is hidden before any message or merge result appears.
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				String mergeFilename;
				mergeFilename = input.getText().toString();

				if (mergeFilename.length() == 0) {
					alertbox("Please Enter The Filename");
				} else {
					File f = new File(myData.getFolderPath() + "/"
							+ mergeFilename + ".pdf");
					if (f.exists()) {
						Toast.makeText(
								getApplicationContext(),
								"File exists!!, Please enter another filename",
								Toast.LENGTH_LONG).show();
						dialog.dismiss();
					} else {
						String outFile = myData.getFolderPath() + "/"
								+ mergeFilename + ".pdf";

						List<String> lines = Utility.filePath;
						String filePath[] = new String[lines.size()];
						lines.toArray(filePath);
						List<PdfReader> pdfReaderList = new ArrayList<PdfReader>();
						try {
							for (String file : filePath) {
								// Only paths without ".jpg" or ".JPG" are opened as PDFs. If any
								// reader throws IOException, no merge runs, the readers opened so
								// far are closed, the selection is kept and the user is told.
								if(!file.contains(".jpg") && !file.contains(".JPG"))
									pdfReaderList.add(new PdfReader(file));
							}
							// On success the selection is cleared again here.
							if (MergePdfFiles(pdfReaderList, outFile))
								Utility.filePath.clear();
						} catch (IOException e) {
							e.printStackTrace();
							// Closes the readers that opened before the one that threw.
							for (PdfReader pdfReader : pdfReaderList)
								pdfReader.close();
							showToast("Unable to merge the files");
						}
					}
				}
			}
		});

		newAlert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel. Do nothing.
					}
				});
		newAlert.show();
	}
}
