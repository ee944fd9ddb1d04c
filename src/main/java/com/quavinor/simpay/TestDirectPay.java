/*
 * Test screen for direct payment: it shows an optional custom image and offers a $1 test request,
 * a Firebase Messaging token fetch and registration, voucher printing, and a way back to the
 * previous menu. Each button works by setting static fields on other screens (Confirm, Result,
 * ProductScreen, VoucherScreen), then starting the next activity through the shared
 * MainActivity.sharedIntent, so those fields are set before the start. The token arrives
 * asynchronously into fcmToken, which the print button later saves under "paybtc".
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.catalog.PrinterManager;

import com.Sunmi.Printer.MySunmiPrinter;
import com.V1.Printer.MyV1Printer;
import com.google.firebase.messaging.FirebaseMessaging;
import com.technoprepay.tapAndGive.R;

import device.PrinterConnection;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class TestDirectPay extends Activity {
    Button printButton, sendButton,  backButton , tokenButton;
    TextView testText, tokenText;
    /**
     * Set only by the token callback, so it stays null until a fetch succeeds on this instance.
     */
    private String fcmToken;
    /**
     * Read once from "keyPA" in onCreate and passed to PrinterManager when printing.
     */
    String paymentAccount;
    private ImageView fixedImage;
    /**
     * Static reference to the most recent instance, assigned in onCreate.
     */
    static Context appContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set up the screen and work out what layout to use
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setContentView(R.layout.pistonetconf);
        }
        else{
            setContentView(R.layout.pistonetconf);
        }
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        appContext = this;
        paymentAccount = AppUtils.pref(this,"keyPA", null, true);

        printButton = findViewById(R.id.Print);
        backButton = findViewById(R.id.Plus);
        sendButton = findViewById(R.id.Send);
        tokenButton = findViewById(R.id.Token);
        testText = findViewById(R.id.textView2);
        tokenText = findViewById(R.id.textView1);

        testText.setText("Test");
        testText.setBackgroundColor(Color.rgb( 211, 46, 18 ) );
        testText.setTextColor(Color.rgb(255, 255, 255 ) );
        testText.setGravity(Gravity.LEFT);
        fixedImage = findViewById(R.id.fixed_image);
        fixedImage.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        tokenText.setVisibility(View.INVISIBLE);
        sendButton.setVisibility(View.VISIBLE);
        // Print starts hidden, while Send is relabelled as the $1 test.
        printButton.setVisibility(View.INVISIBLE);
        tokenButton.setVisibility(View.VISIBLE);
        tokenButton.setText("Token");
        sendButton.setText("Test $1");
        sendButton.setVisibility( View.VISIBLE) ;
        // The saved "CustomImage" value is shown as an image URI only when "BoxImage" is "1",
        // which is also its default.
        String boxImage = AppUtils.pref(this, "BoxImage", "1", true);
        String customImage = AppUtils.pref(this, "CustomImage", "30", true);
        if ( boxImage.equals("1") ) {
            Uri uri = Uri.parse(customImage);
            fixedImage.setImageURI(uri);
        }

        if (LoginScreen.portrait)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fixedImage.invalidate();
        printButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View p1) {
                // Saves whatever fcmToken holds, which is null unless the token button's callback
                // has already succeeded.
                AppUtils.pref(TestDirectPay.this, "paybtc", fcmToken, false);
                ProductScreen.productCode = "DK";
                Confirm.productCode = "DIRPAY";
                // Both line lists come from the same template and fields. printLines always passes
                // true, while voucherLines follows VoucherScreen.splitReceipt.
                VoucherScreen.printLines = AppUtils.splitLines(AppUtils.fillTemplate(TestDirectPay.this, ProductScreen.lastCode, VoucherScreen.voucherFields, true));
                VoucherScreen.voucherLines = AppUtils.splitLines(AppUtils.fillTemplate(TestDirectPay.this, ProductScreen.lastCode, VoucherScreen.voucherFields, VoucherScreen.splitReceipt));
                // The saved "keyPT" value picks the printer path. "7" builds a PrinterConnection
                // and opens MyV1Printer, "8" opens MySunmiPrinter, and anything else hands the
                // voucher lines to a new PrinterManager.
                String checkPrinter = AppUtils.pref(TestDirectPay.this, "keyPT", null, true);
                if (checkPrinter.equals("7")) {
                    // PrinterConnection is built on a separate thread and stored in the static
                    // MainActivity.dataHolder.
                    Thread initPrint = new Thread() {
                        public void run() {
                            MainActivity.dataHolder = new PrinterConnection(getApplicationContext());
                        }
                    };
                    initPrint.start();
                    MainActivity.sharedIntent.setClass(TestDirectPay.this, MyV1Printer.class);
                    startActivity(MainActivity.sharedIntent);
                } else if (checkPrinter.equals("8")) {
                    MainActivity.sharedIntent.setClass(TestDirectPay.this, MySunmiPrinter.class);
                    startActivity(MainActivity.sharedIntent);
                } else {
                    new PrinterManager(TestDirectPay.this, paymentAccount, VoucherScreen.voucherLines);
                }
            }
        });

         sendButton.setOnClickListener(new View.OnClickListener() {

            // Fills the static order fields before the request, then moves on to VoucherScreen
            // whether or not the request succeeded; a failure only adds a toast.
            public void onClick(View p1) {
                Confirm.storeCode = "DP";
                Confirm.productTitle = "Persephone Test";
                Confirm.productCode = "S00002";
                Confirm.productName = "Persephone Test";
                // This second assignment wins, so productTitle ends as "Please wait".
                Confirm.productTitle = "Please wait";
                Result.amount = "1";
                Confirm.amountValue = "1";
                Confirm.resultAmount = null;
                Log.d("Msg", "SEND Firebase Message");
                ProductScreen.resultCode = 7;
                // A return of 1 counts as success; anything else shows the connectivity toast.
                int result = TestBTCPAY.request(TestDirectPay.this, "KRAKENTEST");
                if (result != 1)
                    Toast.makeText(TestDirectPay.this, "Error: Internet OK?",
                            Toast.LENGTH_SHORT).show();
                MainActivity.sharedIntent.setClass(TestDirectPay.this, VoucherScreen.class);
                startActivity(MainActivity.sharedIntent);
                finish();
            }
        });
        // getToken() only starts the fetch. On success the callback stores the token under
        // "token", shows it, and registers it with TestBTCPAY using "TT".
        tokenButton .setOnClickListener(new View.OnClickListener(){
             @Override
             public void onClick(View v) {
                Log.w("VOLLEY", "Tockent pressed");
                 FirebaseMessaging.getInstance().getToken()
                         .addOnCompleteListener(new OnCompleteListener<String>() {
                             @Override
                             public void onComplete(Task<String> task) {
                                 // On failure nothing is stored, and the error from task.getException() goes
                                 // to the log only.
                                 if (!task.isSuccessful()) {
                                     Log.w("VOLLEY", "Fetching FCM registration token failed", task.getException());
                                     return;
                                 }
                                 String msg;
                                 msg = task.getResult();
                                 fcmToken = msg;
                                 tokenText.setText(msg);
                                 tokenText.setVisibility(View.VISIBLE);
                                 Log.d("VOLLEY", msg);
                                 Toast.makeText(TestDirectPay.this, msg, Toast.LENGTH_SHORT).show();
                                 AppUtils.pref(TestDirectPay.this, "token", msg, false);
                                 // Registration runs only after a successful fetch, and its result
                                 // picks between the error toast and "OK!".
                                 final int result = TestBTCPAY.request(TestDirectPay.this, "TT");
                                 if ( result != 1 )
                                    Toast.makeText(TestDirectPay.this,
                                      "Error: Internet OK?",  Toast.LENGTH_SHORT).show();
                                 else Toast.makeText(TestDirectPay.this, "OK!", Toast.LENGTH_SHORT).show();
                             }
                         });

                // fcmToken is only assigned in the callback, so these lines show the last fetched
                // value, which may be null. The callback later overwrites "token" when it
                // succeeds.
                Log.d("VOLLEY", "Token [" + fcmToken + "]");
                tokenText.setText(fcmToken);
                tokenText.setVisibility(View.VISIBLE);
                if (fcmToken != null)
                    AppUtils.pref(TestDirectPay.this, "token", fcmToken , false);

             }

         });

        // The return target depends on the static Confirm.storeCode: "SQ" goes to AmountForSQ, and
        // any other value goes to NewMainScreen.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                if (Confirm.storeCode.equals("SQ"))
                    MainActivity.sharedIntent.setClass(TestDirectPay.this, AmountForSQ.class);
                else MainActivity.sharedIntent.setClass(TestDirectPay.this, NewMainScreen.class);
                startActivity(MainActivity.sharedIntent);
                finish();
            }
        });
    }
    /**
     * Consumes every key press; Back goes through the back button's handler, which finishes this
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();
        }
        return true;
    }
}
