package com.dordefen.scan;

import android.graphics.drawable.Drawable;

/**
 * One row of the folder picker: the folder's name and its icon.
 */
public class Folder {
	final String name;
	final Drawable icon;

	public Folder(String name, Drawable icon)
	{
		this.name = name;
		this.icon = icon;
	}
}
