package com.quavinor.simpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class About extends Activity {
    TextView versionView;
    TextView copyrightView;
    Button plusButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_onebutton);

        String versionname;

        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            // Flags of 0 ask only for the package's basic info, which is enough to read
            // versionName.
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionname = pi.versionName;

        plusButton = (Button) findViewById(R.id.Plus);

        versionView = (TextView) findViewById(R.id.textView2);

        copyrightView = (TextView) findViewById(R.id.textView1);


        copyrightView.setText("All rights reserved.");

        versionView.setText("version: " + versionname
                + " " + "country: " + "test");

        versionView.setBackgroundColor(Color.rgb(0xd3, 0x2e, 0x12));
        versionView.setTextColor(Color.rgb(0xff, 0xff, 0xff));

        AppUtils.getInterfaceAddress("wlan0");
        AppUtils.getInterfaceAddress("eth0");
        AppUtils.getLocalAddress(true);
        AppUtils.getLocalAddress(false);

        // The orientation follows the static flag held by LoginScreen, so this screen matches the
        // orientation that flag records.
        if (LoginScreen.portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        plusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared intent is reused with only its target class changed, so any extras
                // already put on it go along to NewMainScreen.
                Intent i = MainActivity.sharedIntent;
                i.setClass(About.this, NewMainScreen.class);

                startActivity(i);
                finish();
            }
        });

    }

    /**
     * Back behaves like Plus; returning true for every key code consumes all key presses here, not
     * only back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            plusButton.performClick();
        }
        return true;
    }
}
