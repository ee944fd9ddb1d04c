/*
 * Lets the user switch screen orientation and text size, saving each choice in preferences and in
 * static fields of LoginScreen. Each handler reads the current state from its button label by
 * comparing it with a string resource, then flips the setting, stores it and relabels the button.
 * Changing the text size recreates the activity, so onCreate runs again and picks the normal or
 * large layout from the stored "keySaveUIS" value.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

import java.util.ArrayList;
import java.util.List;

public class SetupCustom extends Activity {
	Button backButton;
	Button orientationButton;
	Button fontSizeButton;
	TextView titleView;
	String[] fontLabels = new String[2];
	
	List<String> entries = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
        String m = AppUtils.pref(this, "keySaveUIS", null, true);
        // A stored "0" selects the normal layout; any other value selects the large one.
        if (m.equals("0")) {
            setContentView(R.layout.setori);
        } else {
            setContentView(R.layout.setori_big);
        }
        AppUtils.initActivity(this);
    	fontLabels[0] = getString(R.string.ID_FONTS);
    	fontLabels[1] = getString(R.string.ID_FONTB);
        orientationButton = (Button) findViewById(R.id.mySpin);
        fontSizeButton = (Button) findViewById(R.id.myUIsize);
        if (m.equals("0")) {
        	fontSizeButton.setText(getString(R.string.ID_FONTS));
        }
        else {
        	fontSizeButton.setText(getString(R.string.ID_FONTB));
        }        
    	backButton = (Button) this.findViewById(R.id.Plus);
    	backButton.setText(getString(R.string.ID_BACK));
        titleView = (TextView) this.findViewById(R.id.textView2);
        titleView.setBackgroundColor(Color.rgb(211, 46, 18));
        titleView.setTextColor(Color.rgb(255, 255, 255));
        titleView.setText(getString(R.string.ID_SETUPINTER));

        // The initial orientation and label come from LoginScreen.portrait; the handler below
        // keeps the flag, the stored value and the label matched.
        if (LoginScreen.portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientationButton.setText(getString(R.string.ID_PORTRAIT));
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientationButton.setText(getString(R.string.ID_LANDS));
        }    

        orientationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A portrait label means the screen is in portrait now, so the click switches to
                // landscape and saves "1" under "keyOT"; the other branch saves "0".
                if (orientationButton.getText().toString().equals(getString(R.string.ID_PORTRAIT))) {
                    LoginScreen.portrait = false;
                    AppUtils.pref(SetupCustom.this, "keyOT", "1", false );
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    orientationButton.setText(getString(R.string.ID_LANDS));
                }
                else {
                    LoginScreen.portrait = true;
                    AppUtils.pref(SetupCustom.this, "keyOT", "0", false );
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    orientationButton.setText(getString(R.string.ID_PORTRAIT));
                }
            }
        });

        fontSizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new size is saved before recreate so that the rebuilt activity reads it in
                // onCreate; the label set after recreate applies only to this instance.
                if (fontSizeButton.getText().toString().equals(getString(R.string.ID_FONTS))) {
                    LoginScreen.textSizeMode = "1";
                	AppUtils.pref(SetupCustom.this, "keySaveUIS", "1", false );
                    recreate();
                    fontSizeButton.setText(getString(R.string.ID_FONTB));
                }
            	else {
                    LoginScreen.textSizeMode = "0";
                	AppUtils.pref(SetupCustom.this, "keySaveUIS", "0", false );
                    recreate();
                    fontSizeButton.setText(getString(R.string.ID_FONTS));
                }   
            }
        });
   	
   	// Returns to NewMainScreen through MainActivity's shared intent with "where" = 3, then closes
   	// this screen.
   	backButton.setOnClickListener(new OnClickListener() {
    public void onClick(View v) {
   	Bundle bb = new Bundle();
   	bb.putShort("where", (short)3);
		Intent t1 = MainActivity.sharedIntent;
		t1.setClass(SetupCustom.this, NewMainScreen.class);
		t1.putExtras(bb);
                startActivity(t1);
               			    	finish();
    }
    });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back button; every key event is reported as handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	backButton.performClick();
        }
        return true;
    }		
}
