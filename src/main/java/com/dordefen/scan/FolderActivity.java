/*
 * Lets the user browse storage one folder at a time and returns the chosen folder path to the
 * calling activity. getDir rebuilds two lists for a directory: directoryEntries holds name and
 * icon for each readable subfolder, and path holds the full path at the same index. A tap opens
 * that folder, home goes back to root, and back goes up one level. The select button returns the
 * path shown on screen, and a long press returns that path plus the pressed folder's name. Both
 * set RESULT_OK with the path under the "key" extra.
 */
package com.dordefen.scan;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class FolderActivity extends ListActivity implements View.OnClickListener
{
	private List<String> path = null;
	private List<Folder> directoryEntries = new ArrayList<Folder>();
	String root;
	private Button btnselect, btnBack, btnHome;
	private TextView myPath;
	String folderPath;
	String dirSelected;
	FolderAdapter adapter;
	Utility myData;
	String cName;
	String name;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.folder);
		
		MyDialog customizeDialog = new MyDialog(FolderActivity.this, R.string.folderacttip);
        customizeDialog.show();

		myData = (Utility) getApplication();
		root = myData.getRootPath();
		
		btnselect = (Button) findViewById(R.id.btnselect);
		btnselect.setOnClickListener(this);
		
		btnBack = (Button) findViewById(R.id.btnback);
		btnBack.setOnClickListener(this);
		
		btnHome = (Button) findViewById(R.id.btnhome);
		btnHome.setOnClickListener(this);
		
		myPath = (TextView) findViewById(R.id.path);
		
		btnHome.getBackground().setColorFilter(0xFF20C0FF, PorterDuff.Mode.MULTIPLY);
		btnBack.getBackground().setColorFilter(0xFF20C0FF, PorterDuff.Mode.MULTIPLY);
		btnselect.getBackground().setColorFilter(0xFF20C0FF, PorterDuff.Mode.MULTIPLY);
		
		// The root from Utility is used as given when it contains "/mnt", "/storage" or
		// "/Removable". Any other root gets "/mnt" in front, so "/sdcard" becomes "/mnt/sdcard".
		if (root.contains("/mnt"))
			getDir(root);
		else if (root.contains("/storage"))
			getDir(root);
		else if (root.contains("/Removable"))
			getDir(root);
		else
		{
			root = "/mnt" + root;
			getDir(root);
		}
		
		ListView list = this.getListView();
		list.setLongClickable(true);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
           public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) 
           {
        	   TextView txt = (TextView) view.findViewById(R.id.label);
        	   String name = (String) txt.getText();

        	   if (name != null)
        	   {
        		   // The result path is built from the text shown as the current path plus the
        		   // pressed row's label. For example, "/mnt/sdcard" and "DCIM" give
        		   // "/mnt/sdcard/DCIM".
        		   folderPath = myPath.getText() + "/" +  name;
        		   Toast.makeText(getApplicationContext(), "You selected " +  folderPath, Toast.LENGTH_SHORT).show();
        		   
    			   Intent folderIntent = new Intent();
    			   Bundle pack = new Bundle();
    			   pack.putString("key", folderPath);
    			   folderIntent.putExtras(pack);
    			
    			   setResult(RESULT_OK,  folderIntent);
    			   finish();
        	   }
        	   
        	   return true;
           }
        }); 
	}
	
	/**
	 * Replaces both lists and sets a new adapter each time it runs. It also stores dirPath in
	 * dirSelected and in the path text, which the back and select buttons then read.
	 */
	private void getDir(String dirPath)
	{
		myPath.setText(dirPath);
		dirSelected = dirPath;
		directoryEntries = new ArrayList<Folder>();
		path = new ArrayList<String>();
		
		File f = new File(dirPath);
		File[] files = f.listFiles();

		// listFiles gives null when dirPath is not a listable directory. It then shows no rows,
		// matching the emptied path list.
		if (files == null)
			files = new File[0];
		
		for (int i = 0; i < files.length; i++)
		{
			File file = files[i];
			
			// Unreadable entries are left out of both lists, so a row position still matches the
			// same index in path.
			if (!file.canRead())
				continue;

			if (file.isDirectory())
			{
				Drawable currentIcon = getResources().getDrawable(R.drawable.folder);

				this.directoryEntries.add(new Folder(file.getName(), currentIcon)); 
				path.add(file.getPath());
			}
			else if (file.getName().endsWith(".jpg") && file.getName().endsWith(".png"))
			{
				
			}
		}
		
		adapter = new FolderAdapter(this);
		adapter.setListItems(directoryEntries);
		
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// The position is used as an index into path. This only works because getDir fills path
		// and directoryEntries in the same order.
		File file = new File(path.get(position));
		
		if (file.isDirectory())
		{
			if (file.canRead())
				getDir(path.get(position));
			else
			{
				new AlertDialog.Builder(this).setIcon(R.drawable.scanner)
					.setTitle("[" + file.getName() + "] folder can't be read!")
					.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
		    			@Override
						public void onClick(DialogInterface dialog, int which)
						{
	
						}
					}).show();
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btnhome:
				getDir(root);
				break;
				
			case R.id.btnback:
				// getParent of "/mnt/sdcard" gives "/mnt", which is then opened. From "/mnt" the
				// parent is "/", so the view stays where it is rather than listing the filesystem
				// root.
				File f = new File(dirSelected);
				String back = f.getParent();
			
				if (!back.equalsIgnoreCase("/"))
					getDir(back);
			
				break;
				
			case R.id.btnselect:
				// The shown path is returned as it is, which is the folder currently being listed,
				// not any row in it.
				folderPath = (String) myPath.getText();
				Toast.makeText(getApplicationContext(), "You selected " +  folderPath, Toast.LENGTH_SHORT).show();
				
				Intent folderIntent = new Intent();
				Bundle pack = new Bundle();
				pack.putString("key", folderPath);
				folderIntent.putExtras(pack);
				
				setResult(RESULT_OK,  folderIntent);
				finish();
				break;

			case R.id.btncancel:
				// This closes without calling setResult, so the caller gets the activity's default
				// cancelled result and no path.
				FolderActivity.this.finish();
				break;
		}
	}
}
