/*
 * Holds the state that the app's activities share. Static fields hold the selection list, the
 * flags and a Mat image, so every screen reads and writes one copy. The folder paths and the
 * scan-folder flag are instance fields, reached through getApplication(). onCreate stores this
 * object in a static field so instance() can return it without a Context; before onCreate,
 * instance() returns null.
 */
package com.dordefen.scan;

import android.app.Application;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;

import org.opencv.core.Mat;

public class Utility extends Application {
	public static boolean tabFlag = false;
	public static boolean deleteFlag = false;
	public static boolean checkFlag = false;
	public static boolean dispMenuFlag = false;
	/**
	 * Absolute paths of the selected files. SendSelection reads and clears this list, and being
	 * static it outlives activity restarts.
	 */
	public static ArrayList<String> filePath = new ArrayList<String>();
	Toast toast;
	public String folderPath = null;
	public String rootPath = null;
	public boolean scanFolder = false;
	/**
	 * Static, so setMatImage on any instance replaces the single shared image.
	 */
	public static Mat openedImg;

	void showProgressbar() {
		toast = Toast.makeText(this, "Loading. Please wait...", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}
	
	/**
	 * Needs showProgressbar first; until then toast is null and cancel throws
	 * NullPointerException.
	 */
	void stopProgressbar() {
		toast.cancel();
	}
	
	public void setMatImage(Mat img) {
		openedImg = img;
	}
	
	public Mat getMatImage() {
		return openedImg;
	}

	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String path) {
		this.folderPath = path;
	}

    @Override
    public void onCreate() {
        super.onCreate();
        Instance = this;
        Instance.initializeInstance();
    }

    protected static Utility Instance = null;

    public static Utility instance() {
        return Instance;
    }

    private void initializeInstance() {
    }
    
    /**
     * SendSelection sets this true after its first entry and clears it on Back, which controls
     * whether its help dialog shows.
     */
    public void setScanFolderFlag(boolean flag)
    {
    	scanFolder = flag;
    }
    
    public boolean getScanFolderFlag()
    {
    	return scanFolder;
    }
}
