/*
 * Shows a splash layout for three seconds, then closes itself and opens StartImgScan. onCreate
 * queues a delayed STOPSPLASH message on splashHandler, and its handleMessage does the switch. A
 * back press removes that message so nothing opens after leaving. While the activity is resumed,
 * blink makes the app_text label swap between two colours every 400 ms.
 */
package com.dordefen.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class FlashScreen extends Activity
{
	private static final int STOPSPLASH = 0;

	Message msg;
	private static final long SPLASHTIME = 3000; // time to display the splash screen in ms
	boolean countText = false;
	boolean appViewState = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.flashme);
	    msg = new Message();
	    msg.what = STOPSPLASH;
	    // The message waits SPLASHTIME (3000 ms) in the handler's queue, so the switch happens on
	    // the thread the handler was created on, not on a new thread.
	    splashHandler.sendMessageDelayed(msg, SPLASHTIME);
	}
	
	private Handler splashHandler = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg)
	    {
	    	switch(msg.what) {
			case STOPSPLASH:
				FlashScreen.this.finish();
				Intent mainIntent = new Intent(getApplicationContext(), StartImgScan.class);
				startActivity(mainIntent);
				break;
			}
			
	        super.handleMessage(msg);
	    }
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		appViewState = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		appViewState = true;
		blink();
	}

	public void onBackPressed() {
		super.onBackPressed();
	    // Without this removal, the queued STOPSPLASH would still fire after back has closed the
	    // splash and open StartImgScan anyway.
	    splashHandler.removeMessages(msg.what);
	    return;
	}
	
	/**
	 * Each call sleeps 400 ms on a new background thread and then posts the colour change to
	 * handler. findViewById and setTextColor therefore run on the thread that called blink.
	 * countText picks the colour for each turn.
	 */
	private void blink() {
        final Handler handler = new Handler();
        (new Thread(new Runnable() {
            public void run() {
                int timeToBlink = 400;    //in milliseconds
                try{
                    Thread.sleep(timeToBlink);
                }catch (Exception e) {}
                handler.post(new Runnable() {
                    public void run() {
                    	TextView txt = (TextView) findViewById(R.id.app_text);
                    	if(countText) {
                    		txt.setTextColor(0xFF006699);
                            countText=false;
                    	}
                    	else{
                    		txt.setTextColor(0xFFFF6600);
                    		countText=true;
                    	}
                        // Calling blink again here makes the next swap. Once onPause has set
                        // appViewState to false, the chain stops after its current turn.
                        if(appViewState)
                            blink();
                    }
                });
            }
        })).start();
    }
}
