/*
 * Shows a download progress screen. onCreate resets the two static status flags, sets up the
 * views, and hands a Handler plus the statusUpdater runnable to AppUtils.startDownload. The
 * download side reports through AppUtils.statusMessage and the static flags, and statusUpdater
 * copies them onto the screen each time it runs. Once either flag is set, the spinner is hidden
 * and NEXT appears, which moves on to NewMainScreen through the shared intent.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class DownLoadProdAndProm extends Activity{
	
	private Handler handler = null;
	
	/**
	 * Static so the download code can set them without a reference to this activity; they are read
	 * only inside statusUpdater.
	 */
	public static boolean downloadComplete;
	public static boolean downloadFailed;
	
	TextView titleView;	
	TextView statusView;
	Button nextButton;
	Button plusButton;
	ProgressBar progressBar;
	
	/**
	 * Runs on the UI thread, because the Handler is created in onCreate on that thread. Failure
	 * wins over completion: with both flags true, the error prefix is shown.
	 */
	final Runnable statusUpdater = new Runnable() {
        public void run() {
        	statusView.setText(AppUtils.statusMessage);
        	if (downloadComplete && !downloadFailed) {
        		nextButton.setVisibility(View.VISIBLE);  
        		progressBar.setVisibility(View.INVISIBLE);
        	} else if (downloadFailed) {
        		statusView.setText(getString(R.string.ID_ERROR)+AppUtils.statusMessage);
        		nextButton.setVisibility(View.VISIBLE);  
        		progressBar.setVisibility(View.INVISIBLE);
        	}
    	}
    };
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.initActivity(this);
        if(LoginScreen.textSizeMode.equals("0"))
            setContentView(R.layout.common_result);
        else
            setContentView(R.layout.common_result_big);

        // Reset before startDownload so a value left from an earlier visit cannot reveal NEXT at
        // once.
        downloadComplete = false;
        downloadFailed = false;
        
        if (LoginScreen.portrait)
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//Fixed Portrait orientation
    	else
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
        progressBar.setIndeterminate(true);
	    progressBar.setVisibility(View.VISIBLE);

        titleView = (TextView)findViewById(R.id.textView2);
        statusView = (TextView)findViewById(R.id.textView1);
        nextButton = (Button)findViewById(R.id.NEXT);
        plusButton = (Button)findViewById(R.id.Plus);

        titleView.setText(getString(R.string.DownLoad));
	    titleView.setBackgroundColor(Color.rgb(211, 46, 18));
	    titleView.setTextColor(Color.rgb(255, 255, 255));

	    statusView.setText(getString(R.string.ID_DownloadProduct));
	    nextButton.setVisibility(View.INVISIBLE);
	    plusButton.setVisibility(View.INVISIBLE);
	    handler = new Handler();
	    // runs the download and posts statusUpdater when it has news
        AppUtils.startDownload(this, handler,statusUpdater, false);
        
        nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent sharedIntent = MainActivity.sharedIntent;
				sharedIntent.setClass(DownLoadProdAndProm.this, NewMainScreen.class);
				startActivity(sharedIntent);
				finish();
			}
        });
    }    
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, so back never closes this screen itself; it is turned
        // into a click on the hidden plus button.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        	plusButton.performClick();
        return true;
    }
}
