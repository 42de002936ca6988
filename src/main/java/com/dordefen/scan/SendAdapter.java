/*
 * Backs a list view with one row per data map. A title that is itself a directory path gets a
 * centred strip. Any other title gets a file row with name, date, size, a check box and a
 * thumbnail. The adapter keeps no selection state of its own: getView reads Utility.filePath and
 * the checkFlag and deleteFlag flags each time it draws a row, and the check box listeners write
 * back to filePath. A redrawn row therefore shows the selection held there. Each entry in filePath
 * is the folder path followed by the row's title.
 */
package com.dordefen.scan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the files of one folder. Each data map holds the file's name, date and size under
 * SendSelection's keys, and the full paths of checked rows go into the shared Utility.filePath.
 */
public class SendAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater=null;	
	HashMap<String, String> scanFile = new HashMap<String, String>();
	ListView list;
	String folder_Path;
	TextView title;
	
	public SendAdapter(Activity a, ArrayList<HashMap<String, String>> d, ListView l, String path)
	{
		activity = a;
		data=d;
		list = l;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The trailing slash lets a title be appended directly, so "/mnt/scans" with "a.jpg" gives
		// "/mnt/scans/a.jpg".
		folder_Path = path +"/";
	}
	
	@Override
	public int getCount()
	{
		return data.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the row's map.
		return position;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View vi = null;
		
		// Kept in a field, so after a draw it holds the map of the row most recently drawn.
		scanFile = data.get(position);
		
		String rowTitle = scanFile.get(SendSelection.KEY_TITLE);		
		// The title alone is tested, without folder_Path, so only a title that is a directory path
		// on its own draws the strip row.
		File file1 = new File(rowTitle);
		
		if(file1.isDirectory())
		{
			vi = inflater.inflate(R.layout.bar , null);
			TextView title = (TextView)vi.findViewById(R.id.strip);
			title.setText(scanFile.get(SendSelection.KEY_TITLE));					
			title.setBackgroundColor(Color.parseColor("#0A2229"));				
			title.setGravity(Gravity.CENTER);
		}
		else
		{
			// convertView is not reused, so each call inflates a fresh row.
			vi = inflater.inflate(R.layout.sendrow , null);
			title = (TextView)vi.findViewById(R.id.title);
			TextView date = (TextView)vi.findViewById(R.id.artist);
			date.setTag("FileName");
			TextView size = (TextView)vi.findViewById(R.id.duration);
			ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image);
			String fullPath = folder_Path + scanFile.get(SendSelection.KEY_TITLE);
			
			title.setText(scanFile.get(SendSelection.KEY_TITLE));
			date.setText(scanFile.get(SendSelection.KEY_DATE));
			size.setText(scanFile.get(SendSelection.KEY_SIZE));
			String titleText=title.getText().toString();
					
			final CheckBox selectFile = (CheckBox)vi.findViewById(R.id.checkBox1);
			
			if(Utility.deleteFlag)
			{
				selectFile.setChecked(false);
			}
			// A row drawn again shows whether its file is still selected.
			selectFile.setChecked(Utility.filePath.contains(fullPath));
			
			// "check all": select every row and rebuild the selected path list
			if(Utility.checkFlag)
			{
				// This runs each time a file row is drawn in check-all mode, clearing filePath and
				// adding every row again, so with 3 rows it holds 3 paths, not a growing list.
				selectFile.setChecked(true);
				Utility.filePath.clear();
				HashMap<String, String> mydata;
				for(int i=0;i<getCount();i++)
				{
					mydata = data.get(i);
					Utility.filePath.add(folder_Path + mydata.get(SendSelection.KEY_TITLE));
				}
			}
			
			selectFile.setOnClickListener(new View.OnClickListener()
	        {
				public void onClick(View v)
				{
					// The index comes from the box's current place in the list, and the path is
					// rebuilt from that row's map.
					int index = list.getPositionForView(selectFile);
					
					HashMap<String, String> mydata = data.get(index);
					
					if(selectFile.isChecked())
					{
						Utility.filePath.add(folder_Path + mydata.get(SendSelection.KEY_TITLE));
					}
					else
					{
						Utility.filePath.remove(folder_Path + mydata.get(SendSelection.KEY_TITLE));
						// Unchecking any box ends check-all mode, so later draws use filePath
						// alone.
						Utility.checkFlag = false;
					}
				}
			});
			
			System.gc();
			File file = new File(titleText);
			
			// The test matches only the exact suffixes ".jpg" and ".JPG"; a name such as "a.Jpg"
			// gets no thumbnail set here.
			if(file.getName().endsWith(".jpg") | file.getName().endsWith(".JPG"))
			{			
				// The full image is decoded from disk on every draw of this row.
				Bitmap bmp = BitmapFactory.decodeFile(fullPath);
				Bitmap pdfIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pdf);
			    
				DisplayMetrics metrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				
				int density = metrics.densityDpi;
				Bitmap bmThumb = null;
				if(Utility.tabFlag)
				{
					// The thumbnail is cut to the pdf icon's pixel size, so image and pdf rows get
					// thumbnails of the same size; every density branch below uses that same size.
					bmThumb = ThumbnailUtils.extractThumbnail(bmp, pdfIcon.getWidth(), pdfIcon.getHeight());
				}
				else if (density == DisplayMetrics.DENSITY_HIGH)
				{
					bmThumb = ThumbnailUtils.extractThumbnail(bmp, pdfIcon.getWidth(), pdfIcon.getHeight());
				}
				else if (density == DisplayMetrics.DENSITY_MEDIUM)
				{
					bmThumb = ThumbnailUtils.extractThumbnail(bmp, pdfIcon.getWidth(), pdfIcon.getHeight());
				}
				else if (density == DisplayMetrics.DENSITY_LOW)
				{
					bmThumb = ThumbnailUtils.extractThumbnail(bmp, pdfIcon.getWidth(), pdfIcon.getHeight());
				}
				else
				{
					bmThumb = ThumbnailUtils.extractThumbnail(bmp, pdfIcon.getWidth(), pdfIcon.getHeight());
				}
	        		thumb_image.setImageBitmap(bmThumb);
			}
			else if(file.getName().endsWith(".pdf") | file.getName().endsWith(".PDF"))
			{
				// A pdf row shows the bundled icon, and no file is decoded.
				thumb_image.setImageResource(R.drawable.pdf);
			}
		}	
        return vi;
	}
}
