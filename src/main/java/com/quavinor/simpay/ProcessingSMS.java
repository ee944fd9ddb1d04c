/*
 * Sends Confirm.lastTransNo as an SMS, shows the send and delivery outcome, then moves on.
 * onCreate builds the two broadcast PendingIntents and queues the send. onResume registers
 * receivers whose filters match the same action strings, and onPause removes them, so results show
 * only while the screen is in front. A successful send stores a pending PIN and triggers the
 * hidden action button, whose listener picks the next screen from Confirm.storeCode and the static
 * goToPin flag.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import com.technoprepay.tapAndGive.R;

public class ProcessingSMS extends Activity
{
	Button actionButton;
	TextView statusText;
	/**
	 * Each action string ties a PendingIntent to its receiver's IntentFilter; changing one side
	 * alone stops results from arriving.
	 */
	String sentAction = "SMS_SENT";
	String deliveredAction = "SMS_DELIVERED";
	PendingIntent sentIntent, deliveredIntent;
	BroadcastReceiver sentReceiver, deliveredReceiver;
    /**
     * When true and Confirm.storeCode is "G24", the action button clears this flag and opens
     * EnterPinSMS instead of NewMainScreen.
     */
    public static boolean goToPin;
	public static boolean pinSavePending;
	Bundle extras;
	ProgressBar progressBar;
    String pendingMessage = null;
	TextView titleText;
	
	private void sendSms(final String number, final String text) {

        final SmsManager smsManager = SmsManager.getDefault();
        // The text is split into parts. Only the last part carries the sent and delivered intents,
        // so each receiver reports once for the whole message.
        final ArrayList<String> parts = smsManager.divideMessage(text);
        final ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
        final ArrayList<PendingIntent> deliveredIntents = new ArrayList<PendingIntent>();
        for (int i = 0; i < parts.size(); i++) {
            boolean last = (i == parts.size() - 1);
            sentIntents.add(last ? sentIntent : null);
            deliveredIntents.add(last ? deliveredIntent : null);
        }
        // The send is posted to the main thread and runs four seconds later, so it always follows
        // onCreate, and by then onResume has normally registered the receivers its intents target.
        Handler handler = new Handler();
        // Send after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, deliveredIntents);
            }
        }, 4000);


    }

    /**
     * Runs only while the static pending flag is set: the stored "keyNewPas" value is copied to
     * "keyPas" and the flag is cleared, so later successful sends copy nothing. In this class
     * AppUtils.pref reads when its last argument is true and writes when it is false.
     */
    private void savePin()
    {
    	if (pinSavePending)
    	{
    		AppUtils.pref(this, "keyPas", AppUtils.pref(this, "keyNewPas", null, true), false);
    		pinSavePending = false;
    	}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		
		if(LoginScreen.textSizeMode.equals("0")) { setContentView(R.layout.processing); }
		else { setContentView(R.layout.processing_big); }
		extras = getIntent().getExtras();
		
		actionButton = (Button) findViewById(R.id.Plus);
		titleText = (TextView) findViewById(R.id.textView2);
		statusText = (TextView) findViewById(R.id.textView1);
		titleText.setText("Processing");
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);
		
		// Both use request code 0 and stay distinct because their intents carry different actions.
		sentIntent = PendingIntent.getBroadcast(this, 0, new Intent(sentAction), 0);
		deliveredIntent = PendingIntent.getBroadcast(this, 0, new Intent(deliveredAction), 0);
		
		if (LoginScreen.portrait)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// The button stays hidden throughout; the receivers and the back key trigger it with
		// performClick, which runs the listener regardless of visibility.
		actionButton.setVisibility(View.INVISIBLE);
		actionButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if ((Confirm.storeCode != null) && (Confirm.storeCode.equals("G24")) && (goToPin))
				{
					goToPin = false;
					
					MainActivity.sharedIntent.setClass(ProcessingSMS.this, EnterPinSMS.class);
					
					startActivity(MainActivity.sharedIntent);
					finish();
				}
				else
				{
					extras.putShort("where", (short)0);
					MainActivity.sharedIntent.setClass(ProcessingSMS.this, NewMainScreen.class);
					MainActivity.sharedIntent.putExtras(extras);
					startActivity(MainActivity.sharedIntent);
					finish();
				}
			}
		});
		// The number is "1234" unless LoginScreen.extraText is a non-empty string, which then
		// replaces it.
		String no = "1234";
		String text = Confirm.lastTransNo;
		
		if (LoginScreen.extraText == null || LoginScreen.extraText.equals(""))
		{
			
		}
		else
		{
			no = LoginScreen.extraText;
		}
		
		/*
		 * Demo mode doesn't go with SMS feature
		 * */
		if (LoginScreen.demoMode)
		{
			actionButton.performClick();
		}
		else if (text == null)
		{
			// No text could be made (terminal code or keys missing or short): nothing is sent,
			// and once the screen is up it shows the send as failed.
			new Handler().post(new Runnable()
			{
				public void run()
				{
					progressBar.setVisibility(View.INVISIBLE);
					statusText.setText("Generic failure");
				}
			});
		}
		else
		{
			sendSms(no, text);
			// The "keyENSeq" counter is raised by one right after the send is queued, e.g. "41"
			// becomes "42", whether or not the send later succeeds.
			int nextSeq = Integer.parseInt(AppUtils.pref(ProcessingSMS.this, "keyENSeq", "", true)) + 1;
			AppUtils.pref(ProcessingSMS.this, "keyENSeq", String.valueOf(nextSeq), false);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Each onResume makes new receivers, so every register there needs this matching
		// unregister.
		unregisterReceiver(sentReceiver);
		unregisterReceiver(deliveredReceiver);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		statusText.setText("Sending...");
		progressBar.setVisibility(View.VISIBLE);
		
		sentReceiver = new BroadcastReceiver()
		{			
			// Only RESULT_OK leaves the screen, after savePin has run. Each listed error shows its
			// text and stays, which leaves the back key as the way out, and an unlisted code only
			// hides the button.
			@Override
			public void onReceive(Context context, Intent intent)
			{
				actionButton.setVisibility(View.INVISIBLE);
				int resultCode = getResultCode();
				switch (resultCode)
				{
					case Activity.RESULT_OK:
						progressBar.setVisibility(View.INVISIBLE);
						statusText.setText("Success");
						savePin();
						actionButton.performClick();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						progressBar.setVisibility(View.INVISIBLE);
						statusText.setText("Generic failure");
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						progressBar.setVisibility(View.INVISIBLE);
						statusText.setText("No service");
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						progressBar.setVisibility(View.INVISIBLE);
						statusText.setText("Null PDU");
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						progressBar.setVisibility(View.INVISIBLE);
						statusText.setText("Radio off");
						break;
				}
			}
		};
		
		deliveredReceiver = new BroadcastReceiver()
		{
			
			// After a successful send the button finishes the screen and onPause unregisters, so a
			// delivery report arriving later is not shown.
			@Override
			public void onReceive(Context context, Intent intent)
			{
				actionButton.setVisibility(View.INVISIBLE);
				int resultCode = getResultCode();
				switch (resultCode)
				{
					case Activity.RESULT_OK:
						progressBar.setVisibility(View.INVISIBLE);
						statusText.setText("SMS delivered");
						break;
					case Activity.RESULT_CANCELED:
						progressBar.setVisibility(View.INVISIBLE);
						statusText.setText("SMS not delivered");
						break;
				}
			}
		};
		
		registerReceiver(deliveredReceiver, new IntentFilter(deliveredAction));
		registerReceiver(sentReceiver, new IntentFilter(sentAction));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key is consumed; back runs the action button's navigation instead of closing the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			actionButton.performClick();
		}
		return true;
	}
}
