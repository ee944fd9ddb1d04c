/*
 * Final step of a physical order: shows the unit count and total passed in the Intent extras, asks
 * for a user ID and a password, and sends them on to Result with result code 27. The user field is
 * prefilled from the preference keySavePhySID and saved back to it on submit. The incoming extras
 * Bundle is kept in b and extended with PHYUSER and PHYPASS before it is attached to
 * MainActivity.sharedIntent, so the screen expects SENDBATCHED, SENDQUANTITY and SENDPHY among its
 * extras. Back and the plus button return to ConfirmForBatch.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class PhysicalFinalScreen extends Activity {
    EditText userField;
    EditText passwordField;
    TextView titleText, quantityText, totalText;
    /**
     * Holds the incoming extras. nextButton's listener adds the credentials to it, so this screen
     * has to be started with extras for b to be non-null.
     */
    Bundle b;
    Button nextButton, plusButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
        if (LoginScreen.textSizeMode.equals("0"))
            setContentView(R.layout.phyfinalscreen);
        else
            setContentView(R.layout.phyfinalscreen_big);
        titleText = (TextView) findViewById(R.id.textView2);
        quantityText = (TextView) findViewById(R.id.quantity);
        totalText = (TextView) findViewById(R.id.total);
        userField = (EditText) findViewById(R.id.editText1);
        passwordField = (EditText) findViewById(R.id.editText2);
        titleText.setText(R.string.ID_ORDERMENU);
        titleText.setBackgroundColor(Color.rgb(211, 46, 18));
        titleText.setTextColor(Color.rgb(255, 255, 255));
        nextButton = (Button) findViewById(R.id.NEXT);
        plusButton = (Button) findViewById(R.id.Plus);
        b = getIntent().getExtras();
        userField.setText(AppUtils.pref(this,"keySavePhySID",null,true));
        // Appends the value to the layout's own label text: a label L with SENDBATCHED "5" becomes
        // "L 5", and the total line is built the same way.
        quantityText.setText(quantityText.getText() + " "+ b.get("SENDBATCHED"));
        totalText.setText(totalText.getText() + " " + b.get("SENDQUANTITY"));
        if (LoginScreen.portrait) setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Returns to ConfirmForBatch without adding extras here, so the shared Intent keeps
        // whatever extras it already carries.
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent1 = MainActivity.sharedIntent;
                intent1.setClass(PhysicalFinalScreen.this, ConfirmForBatch.class);
                startActivity(intent1);
                PhysicalFinalScreen.this.finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pp = passwordField.getText().toString();
                // An empty password shows a non-cancelable error dialog and stops here; the user
                // field is not checked.
                if (null==pp||pp.equals(""))
                {
                    Dialog d = new AlertDialog.Builder(
                            PhysicalFinalScreen.this).setTitle(
                            getString(R.string.ID_ERROR))
                            .setMessage(getString(R.string.ID_WNEWPCE))
                            .setNegativeButton(getString(R.string.ID_OK),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                    d.setCancelable(false);
                    d.show();
                    return;
                }
                // The user ID is saved before navigation, so the next visit prefills the field
                // with it.
                AppUtils.pref(PhysicalFinalScreen.this,"keySavePhySID",userField.getText().toString(),false);
                String filename = b.getString("SENDPHY");
                b.putString("SENDPHY", filename);

                String user = userField.getText().toString();
                b.putString("PHYUSER", user);
                String pass = passwordField.getText().toString();
                b.putString("PHYPASS", pass);
                // The result code is set before startActivity, so Result can read it when it
                // starts.
                Result.setResultCode(27);
                final Intent intent1 = MainActivity.sharedIntent;
                intent1.setClass(PhysicalFinalScreen.this, Result.class);
                intent1.putExtras(b);
                startActivity(intent1);
                PhysicalFinalScreen.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // Every key is consumed. Back leads to ConfirmForBatch through the plus button's listener.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            plusButton.performClick();
        }
        return true;
    }

}
