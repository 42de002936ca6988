package com.dordefen.scan;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started service that runs while a scan is open: StartImgScan starts it when it opens the
 * selection screen and stops it on exit.
 */
public class CmcScanService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
