/*
 * Shows a payment token next to a rendered 1200x750 receipt image and lets the user print it,
 * share it, or leave for the product screen. onCreate binds the views and hides every button
 * except the token button. It also applies an optional custom image from preferences, fixes the
 * orientation from LoginScreen.portrait and starts a one-minute timer that navigates away. It then
 * attaches the click handlers and fires the token button itself. State is shared through static
 * fields of other screens, such as MainActivity.sharedIntent, VoucherScreen,
 * SaleFragment.cachedBitmap and ProductScreen.productCode, which these handlers both read and
 * overwrite.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.catalog.PrinterManager;
import device.PrinterConnection;

import com.Sunmi.Printer.MySunmiPrinter;
import com.V1.Printer.MyV1Printer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.technoprepay.tapAndGive.R;

public class PistoNetConfig extends Activity {
    TextView tokenDisplay;
    TextView tokenLabel;
    Button tokenButton, backButton, printButton, sendButton;
    private ImageView qrImageView;
    /**
     * The token and send handlers restart this timer, which resets the full minute. The back
     * handler and onDestroy cancel it.
     */
    private CountDownTimer expiryTimer;
    /**
     * Loaded from the "token" preference, falling back to a single space when it is unset. The
     * print handler copies it into the "paybtc" preference.
     */
    private String token;
    String paymentKey;
    /**
     * Static, and assigned to this activity in onCreate before any handler runs. The send handler
     * uses it to show toasts and to start the share chooser.
     */
    static Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.pistonetconf);
        } else {
            setContentView(R.layout.pistonetconf);
        }

        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packageInfo.versionName;

        appContext = this;
        // Read once here, then handed to PrinterManager when the print button is used with a keyPT
        // other than "7" or "8".
        paymentKey = AppUtils.pref(PistoNetConfig.this, "keyPA", null, true);
        printButton = findViewById(R.id.Print);
        backButton =  findViewById(R.id.Plus);
        sendButton = findViewById(R.id.Send);
        tokenButton =  findViewById(R.id.Token);
        tokenLabel =  findViewById(R.id.textView2);
        tokenDisplay =  findViewById(R.id.textView1);
        tokenLabel.setText("Token");
        tokenLabel.setBackgroundColor(Color.rgb(211, 46, 18));
        tokenLabel.setTextColor(Color.rgb(255, 255, 255));
        tokenLabel.setGravity(Gravity.LEFT);

        qrImageView =  findViewById(R.id.fixed_image);
        qrImageView.setVisibility(View.VISIBLE);

        // Only the image and the token button start visible. The token handler later reveals send,
        // and reveals print only when LoginScreen.flagX is set.
        backButton.setVisibility(View.INVISIBLE);
        tokenDisplay.setVisibility(View.INVISIBLE);
        sendButton.setVisibility(View.INVISIBLE);
        printButton.setVisibility(View.INVISIBLE);
        sendButton.setText(R.string.ID_SEND);

        // With the "BoxImage" default of "1", the image view first shows the "CustomImage" path
        // parsed as a Uri. The token click in this same method replaces it with the rendered
        // receipt.
        String prefix = AppUtils.pref(PistoNetConfig.this, "BoxImage", "1", true);
        String qrPath = AppUtils.pref(PistoNetConfig.this, "CustomImage", "30", true);

        if(prefix.equals("1")) {
            Uri new_uri = Uri.parse(qrPath);
            qrImageView.setImageURI(new_uri);

        }

        if(LoginScreen.portrait == true)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        qrImageView.invalidate();

        // Leaves this screen automatically after one minute
        expiryTimer = new CountDownTimer(1 * 60000, 1000) {

            // Ticks every second, but nothing happens per tick; only the end of the minute
            // matters.
            public void onTick(long millisUntilFinished) {}

            public void onFinish() {
                Intent prod;

                // Picks AmountForSQ when ProductScreen.productCode is "SQ", otherwise
                // ProductScreen. setClass retargets and returns the same shared intent, so any
                // extras it already carries travel along.
                if(ProductScreen.productCode.equals("SQ"))
                    prod = MainActivity.sharedIntent.setClass(PistoNetConfig.this, AmountForSQ.class);
                else
                    prod = MainActivity.sharedIntent.setClass(PistoNetConfig.this, ProductScreen.class);

                startActivity(prod);
                // Finishing keeps this screen off the back stack once the timeout has navigated
                // away.
                finish();
            }
        }.start();

        printButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Saves whatever token the last token or send click loaded.
                AppUtils.pref(PistoNetConfig.this, "paybtc", token, false);

                // Overwrites the shared product codes. For example, after printing,
                // ProductScreen.productCode is "DK" rather than "SQ", so a later timeout goes to
                // ProductScreen instead of AmountForSQ.
                ProductScreen.productCode = "DK";
                Confirm.productCode = "DIRPAY";

                // Both line lists come from the same template and fields. printLines always passes
                // true, while voucherLines follows VoucherScreen.splitReceipt.
                VoucherScreen.printLines = AppUtils.splitLines(AppUtils.fillTemplate(PistoNetConfig.this,
                        ProductScreen.lastCode,VoucherScreen.voucherFields, true));
                VoucherScreen.voucherLines = AppUtils.splitLines(AppUtils.fillTemplate(PistoNetConfig.this,
                        ProductScreen.lastCode,VoucherScreen.voucherFields, VoucherScreen.splitReceipt));
                String keyPT = AppUtils.pref(PistoNetConfig.this, "keyPT", null, true);

                // keyPT has a default of null, so a missing "keyPT" preference falls through to
                // PrinterManager. "7" and "8" pick device-specific printer screens, and any other
                // value uses PrinterManager.
                if("7".equals(keyPT))
                {
                    // The connection is created on a background thread that is not joined. The V1
                    // printer screen is started right after the thread starts.
                    Thread t = new Thread() {
                        public void run() {
                            MainActivity.dataHolder = new PrinterConnection(getApplicationContext());
                        }
                    };
                    t.start();
                    Intent prod = MainActivity.sharedIntent.setClass(PistoNetConfig.this, MyV1Printer.class);
                    startActivity(prod);
                }
                else if("8".equals(keyPT))
                {
                    Intent prod = MainActivity.sharedIntent.setClass(PistoNetConfig.this, MySunmiPrinter.class);
                    startActivity(prod);
                }
                else
                {
                    // The PrinterManager instance is not kept; constructing it is the whole call
                    // here.
                    new PrinterManager(PistoNetConfig.this, paymentKey, VoucherScreen.voucherLines);
                }

            }
        });
        sendButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The FCM token arrives asynchronously, usually after the rest of this handler has
                // run. It is only logged and toasted and never written to the token field.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        String token = task.getResult();

                        Log.d("VOLLEY", token);
                        Toast.makeText(PistoNetConfig.this, token, Toast.LENGTH_SHORT).show();
                    }
                });

                // Any result other than 1 just shows a toast; the rest of the handler still runs.
                if(TestBTCPAY.request(PistoNetConfig.this, "TP") != 1){
                    Toast.makeText(PistoNetConfig.this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                }

                expiryTimer.start();
                token = AppUtils.pref(PistoNetConfig.this, "token", " ", true);

                Log.d("Not", "Token ["+token+ "]" );

                tokenDisplay.setText(token);
                tokenDisplay.setVisibility(View.VISIBLE);

                // Same rendering as the token handler: an ecash header and a product icon chosen
                // by ProductScreen.resultCode are drawn onto a fresh 1200-pixel-wide canvas.
                VoucherScreen.voucherBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ecash);

                SaleFragment.cachedBitmap =  Bitmap.createBitmap(1200, 750, Config.ARGB_8888);
                Canvas canvas = new Canvas(SaleFragment.cachedBitmap);
                Bitmap zoneBitmap =  BitmapFactory.decodeResource(getResources(),
                        AppUtils.productIcons[ProductScreen.resultCode]);
                VoucherScreen.drawMerchantReceipt(PistoNetConfig.this, canvas, 1200,
                        VoucherScreen.voucherBitmap, zoneBitmap, false);
                qrImageView.setImageBitmap(SaleFragment.cachedBitmap);
                if (SaleFragment.cachedBitmap != null) {
                    try
                    {
                        // Shares the rendered bitmap as an image stream through a chooser, adding
                        // AppUtils.shareText only when it is set.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        if(AppUtils.shareText != null)
                            share.putExtra(Intent.EXTRA_TEXT, AppUtils.shareText);
                        share.putExtra(Intent.EXTRA_STREAM, AppUtils.getShareUri(appContext, SaleFragment.cachedBitmap));
                        // The flag is set because the chooser is launched from appContext rather
                        // than directly from the activity.
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(Intent.createChooser(share, "Share via...."));
                    } catch (Exception e) {
                        Toast.makeText(appContext, "Unable to share image", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(appContext, "Unable to share image", Toast.LENGTH_SHORT).show();
                }



            }
        });

        // Reloads the token, redraws the receipt into SaleFragment.cachedBitmap and shows it, then
        // reveals the send and print buttons.
        tokenButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                expiryTimer.start();
                token = AppUtils.pref(PistoNetConfig.this, "token", " ", true);

                Log.d("VOLLEY", "Token ["+token+ "]" );

                tokenDisplay.setText(token);
                tokenDisplay.setVisibility(View.VISIBLE);


                VoucherScreen.voucherBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ecash);

                SaleFragment.cachedBitmap =  Bitmap.createBitmap(1200, 750, Config.ARGB_8888);
                Canvas canvas = new Canvas(SaleFragment.cachedBitmap);
                Bitmap zoneBitmap =  BitmapFactory.decodeResource(getResources(),
                        AppUtils.productIcons[ProductScreen.resultCode]);
                VoucherScreen.drawMerchantReceipt(PistoNetConfig.this, canvas, 1200,
                        VoucherScreen.voucherBitmap, zoneBitmap, false);
                qrImageView.setImageBitmap(SaleFragment.cachedBitmap);


                sendButton.setVisibility(View.VISIBLE);
                // Print stays hidden unless LoginScreen.flagX is true.
                if(LoginScreen.flagX)
                {
                    printButton.setVisibility(View.VISIBLE);
                }
                else
                    printButton.setVisibility(View.INVISIBLE);
                // Runs after the UI update, so a failed request leaves the token and image on
                // screen and only adds a warning toast.
                if(TestBTCPAY.request(PistoNetConfig.this, "TP") != 1){
                    Toast.makeText(PistoNetConfig.this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                }
            }
        });

        backButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancelling first stops the timer's onFinish from starting a second navigation
                // after this one.
                if(expiryTimer != null)
                    expiryTimer.cancel();
                Intent prod;
                // Unlike the timeout, this branch checks Confirm.storeCode rather than
                // ProductScreen.productCode, so the two exits can choose different screens.
                if(Confirm.storeCode.equals("SQ"))
                    prod = MainActivity.sharedIntent.setClass(PistoNetConfig.this, AmountForSQ.class);
                else
                    prod = MainActivity.sharedIntent.setClass(PistoNetConfig.this, ProductScreen.class);
                startActivity(prod);
                finish();
            }
        });
        // Fired only after all listeners are attached, so the token and receipt appear as soon as
        // the screen opens. The click also restarts the timer.
        tokenButton.performClick();


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backButton.performClick();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from starting an activity after this one has been destroyed.
        if(expiryTimer != null)
            expiryTimer.cancel();
        super.onDestroy();
    }

}
