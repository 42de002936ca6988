/*
 * Backs a ListView of Folder rows. The caller hands in a list with setListItems, and getView fills
 * the row layout for each position with that Folder's icon and name, reusing a recycled row view
 * when the ListView offers one.
 */
package com.dordefen.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the folder picker's rows: each Folder's icon and name in the row layout.
 */
public class FolderAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Starts empty, so getCount returns 0 until setListItems is called.
	 */
	private List<Folder> items = new ArrayList<Folder>();

	public FolderAdapter(Context context)
	{
		this.context = context;
	}

	public void setListItems(List<Folder> list)
	{
		// Keeps a reference to the caller's list, not a copy, so later changes to that list show
		// on the next getCount or getView. A null list would make getCount throw.
		items = list;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position is also the id, so an id names a row only while the list order stays the
		// same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		// A recycled row already holds the row layout's views, so only its icon and label are set
		// again below. Inflating with attachToRoot false leaves it to the ListView to add the row.
		if (vi == null)
			vi = LayoutInflater.from(context).inflate(R.layout.row, parent, false);
		Folder folder = items.get(position);
		((ImageView) vi.findViewById(R.id.icon)).setImageDrawable(folder.icon);
		((TextView) vi.findViewById(R.id.label)).setText(folder.name);
		return vi;
	}
}
