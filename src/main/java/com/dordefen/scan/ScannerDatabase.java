/*
 * Keeps the scanner's two settings, a device name and a folder path, in a one-row SQLite table.
 * The helper, the database handle and the context are static, so every instance shares them. open
 * creates the file on first run and inserts a row whose two columns hold the text "null".
 * loadDataFromDB reads that row into devicedb and folderdb, saveDataToDB overwrites one of its
 * columns, and close releases both handles. open must run before any read, write or onInsert,
 * because all of them go through the static db.
 */
package com.dordefen.scan;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

@SuppressWarnings("deprecation")
public class ScannerDatabase extends Activity {

	public static final String KEY_ID 			= 	"Id";
	public static final String KEY_DEVICE		=	"Device";
	public static final String KEY_FOLDER		=	"Folder";
	public static final String TAG 				= 	"Dbase";
	public static final String DATABASE_TABLE	=	"Scannerdata";
	private static final String DATABASE_NAME 	= 	"cmcscan.db";
	public static final int DATABASE_VERSION	=	1;
	/**
	 * The most recent constructor call sets this context, which open and DBHelper.onUpgrade both
	 * use.
	 */
	private static Context ourcontext;
	private static SQLiteDatabase db;
	private DBHelper ourhelper;
	String devicedb=null;
	String folderdb=null;
	
	public ScannerDatabase(Context c)
	{
		ourcontext=c;
	}
	
	public ScannerDatabase open()
    {
		ScannerDatabase returnobj;
		ourhelper = new DBHelper(ourcontext);	
			
    	if(ourhelper==null)
    	{
    		returnobj = null;
    	}
    	else if(databaseExist())
    	{
    		// An existing file means onCreate and the first-run insert already ran, so no second
    		// row is added.
    		db = ourhelper.getWritableDatabase();
    		returnobj = this;
    	}
    	else
    	{
    		// first run: create the database and its single settings row
    		db = ourhelper.getReadableDatabase();onInsert();
    		returnobj = this;
    	}
		return returnobj;
    }
    
	public void close()
    {
		if(ourhelper != null)
		{
			ourhelper.close();			
			ourhelper = null;
		}
		
		if(db != null)
		{
			db.close();			
			db = null;
		}
    }
	
	private static class DBHelper extends SQLiteOpenHelper
	{

		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE "+DATABASE_TABLE+" ("+KEY_ID+" INTEGER PRIMARY KEY , "
					+ KEY_DEVICE +	" TEXT , "	+KEY_FOLDER+ " TEXT );"
					);			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if(newVersion > oldVersion)
			{			
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				db.execSQL("DROP TABLE IF EXISTS cmcscan.db");
				ourcontext.deleteDatabase(DATABASE_NAME);
			}
			
			
		}
		
	}
	
	public static void onInsert()
	{
		ContentValues cvinsert = new ContentValues();
		
		cvinsert.put(KEY_DEVICE, "null");
		cvinsert.put(KEY_FOLDER, "null");
		// Id is left out, so SQLite assigns it as the INTEGER PRIMARY KEY; on the first insert
		// into the empty table it is 1.
		db.insert(DATABASE_TABLE, null, cvinsert);
	}
	
	public void loadDataFromDB()
	{	
		String qry = "select "+KEY_ID +", "+ KEY_DEVICE +", " + KEY_FOLDER + " from " + DATABASE_TABLE ;
		Cursor cur = db.rawQuery(qry, null);
		
		if(cur != null)
		{
	        // Only the first row is read; on an empty table the two fields keep their earlier
	        // values, null at first.
	        if (cur.moveToFirst()) {
	            devicedb=cur.getString(1).toString();
	        	folderdb=cur.getString(2).toString();
	        }
	        cur.close();
		}
		else
		{
			// These defaults apply only when rawQuery returns no cursor, not when the table is
			// empty.
			devicedb = "Mobile DMS";
			folderdb = "/mnt";
		}
	}

	public void saveDataToDB(String fieldName, String value)
	{
		ContentValues cvupdate = new ContentValues();
		
		// fieldName must be a column name, KEY_DEVICE or KEY_FOLDER.
		cvupdate.put(fieldName, value);
		
		// A null where clause updates every row, and open inserts just one, so this overwrites the
		// settings row.
		db.update(DATABASE_TABLE, cvupdate, null, null);
	}
	
	/**
	 * boolean to check if database exist or not.
	 */
	public boolean databaseExist() {
		// open checks the file here, before the helper opens it, to tell whether the first-run row
		// must be inserted.
		File dbFile = new File("/data/data/com.dordefen.scan/databases/cmcscan.db");
		return dbFile.exists();
	}
	
	
}
