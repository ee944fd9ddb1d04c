/*
 * Waits for an SMS through the Google Play services SMS Retriever and logs each step to an
 * on-screen text view. onCreate finds the log view, logs the app's signature hash and starts the
 * listener. The listener takes a partial wake lock, registers the static SmsReceiver with this
 * screen as its listener and starts the retriever. Messages and errors arrive through the
 * SmsListener callbacks; a received message drops the receiver, and onDestroy releases whatever is
 * still held.
 */
package com.quavinor.simpay;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.technoprepay.tapAndGive.R;

import java.util.List;

import app.catalog.SignatureHasher;

public class SMStoeCash extends AppCompatActivity implements SmsReceiver.SmsListener {
    EditText codeEdit;
    Button nextButton, backButton;
    Bundle extras;
    TextView hintText, errorText, titleText;
    /**
     * Static so appendLog works without an instance; it holds the view from the latest onCreate
     * and must be set before the first appendLog.
     */
    private static TextView logView;
    private static int logHeight;
    public static SmsReceiver smsReceiver;

    /**
     * Appends a line, then scrolls once the text is taller than the view so the last line sits at
     * the bottom: 20 lines of 30 px give 600 px, and in a 400 px view the scroll goes to 200.
     */
    public static void appendLog(String log) {
        logView.append(log + "\n");


        // Keep the newest line visible
        logHeight = logView.getLineCount() * logView.getLineHeight();
        if (logHeight > logView.getHeight()) {
            logView.scrollTo(0, logHeight - logView.getHeight());
        }
    }
    private PowerManager.WakeLock wakeLock = null;
    private void startSmsListener() {

        appendLog("IMPORTANT: Plug phone to POWER! Screen Sleep disabled");

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may still turn off; it has no
        // timeout and is held until onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
        wakeLock.acquire(); // This keeps the device awake

        appendLog("Start connect to SMS");
        try {
            smsReceiver = new SmsReceiver();
            smsReceiver.setListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");

            // Passing SmsRetriever.SEND_PERMISSION lets only senders holding that permission
            // deliver the SMS_RETRIEVED broadcast.
            registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);

            // The task's listeners only log whether the retriever started; the message itself
            // comes through the receiver.
            Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    appendLog("Listening for SMS");
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    appendLog("Fail to start API SMS");
                }
            });
        }
        catch (Exception e) {
            // Errors thrown while building or registering the receiver or starting the client land
            // here and are logged and shown as a toast.
            appendLog("Error opening SMSReceiver");
            showToast("Error opening SMSReceiver");
            e.printStackTrace();
        }
    }

    @Override
    public void onSmsReceived(String senderNumber, String message) {
        appendLog("SMS Received: " + senderNumber + " " + message);
        showToast("SMS Arrived");
        // After the first message the receiver is unregistered and cleared, so later messages are
        // not handled and onDestroy does not unregister it a second time.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }
    @Override
    public void onSmsError(String error) {
        appendLog("OTP error" + error);
        showToast(error);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);


        if(LoginScreen.textSizeMode.equals("0")) { setContentView(R.layout.logsms);}
        else { setContentView(R.layout.logsms);}
        extras = getIntent().getExtras();


        errorText = (TextView) findViewById(R.id.textView2);
        errorText.setBackgroundColor(Color.rgb(211, 46, 18));
        errorText.setTextColor(Color.rgb(255, 255, 255));
        errorText.setVisibility(View.INVISIBLE);
        codeEdit = (EditText) findViewById(R.id.editText1);
        hintText = (TextView) findViewById(R.id.textView3);
        titleText = (TextView) findViewById(R.id.textView2);
        nextButton = (Button) findViewById(R.id.NEXT);
        backButton = (Button) findViewById(R.id.Plus);

        // Both buttons are hidden; the back key still triggers the back button through
        // performClick.
        backButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);

        if (LoginScreen.portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        SignatureHasher hasher = new SignatureHasher(this);
        // Relies on at least one signature hash; the first one is written to logcat.
        List<String> hashCodes = hasher.getSignatureHashes();
        String hash = hashCodes.get(0); // Assume that only one signature

        Log.i("SMSreceiver", "HashKey: " + hash);
        // Must come before appendLog and startSmsListener, which write into this view.
        logView = findViewById(R.id.eslDeviceLog);
        appendLog("SMS LOG");
        startSmsListener();
        nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.sharedIntent.setClass(SMStoeCash.this, NewMainScreen.class);
                startActivity(MainActivity.sharedIntent);
                finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        // The static listener would otherwise keep pointing at this closed screen.
        SmsReceiver.listener = null;
        if (wakeLock != null) {
            wakeLock.release(); // Release the wake lock when the activity is destroyed
        }
    }
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every key event is consumed; back runs the back button's navigation to
            // NewMainScreen.
            backButton.performClick();
        }
        return true;
    }
}
