/*
 * Runs a donation screen that loops an attract video, lets the donor pick an amount and hands a
 * card charge to Point of Sale through the pos client. onCreate picks the layout and reads
 * preferences. It then shows either one adjustable amount with plus, minus and Scan, or four
 * preset amount buttons. A preset button writes the amount into the static fields that Confirm and
 * Result read, creates paymentClient and calls startTransaction, which launches the charge with
 * request code 2; Scan launches a scan screen with request code 1. onActivityResult turns each
 * outcome into a move to Result or a dialog, and showVideo restarts the loop whenever the screen
 * stays.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.technoprepay.tapAndGive.R;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import pos.ChargeRequest;
import pos.Currency;
import pos.PaymentClient;
import pos.PaymentClientFactory;

/**
 * Donation screen that loops an attract video and starts a card payment through the Square Point of Sale client.
 * Much state is static, so it survives across instances and is shared with Confirm, Result and
 * RepeatAmountTask.
 */
public class ScanForSQ extends Activity {

	/**
	 * RepeatAmountTask uses these public or package members directly: it rewrites amountButton's
	 * text and reads repeatHandler, incrementing and decrementing.
	 */
	public Button amountButton;
	public Button plusButton;
	public Button minusButton;
	public Button keyboardButton;
	public Button backButton;
    android.widget.ImageView logoView;

    Button amount1Button;
    Button amount2Button;
    Button amount3Button;
    Button amount4Button;

	/**
	 * True when the "UseSingleAmt" preference is "1"; set in onCreate and static, so it keeps the
	 * mode of the last screen created.
	 */
	public static boolean singleAmountMode;
	/**
	 * Donation in cents as a decimal string, written together with Confirm.amountTotal and
	 * Result.amount; a donationAmount of 5 gives "500".
	 */
	public static String amountCents = "";
	private VideoView videoView;
	private TextView instructionsText;
	private TextView statusText;
	private TextView hintText;
    private TextView accumulatedText;
	private AudioManager audioManager;
	private int orientation;

	/**
	 * Set on every cancel or error branch of onActivityResult and cleared to empty in onCreate;
	 * static, so the last failure text outlives this instance.
	 */
	public static String dialogTitle;
	public static String dialogMessage;
	/**
	 * Created with no Looper argument while the activity is constructed, so it binds to the main
	 * thread and RepeatAmountTask runs where it may update the button.
	 */
	final Handler repeatHandler = new Handler();
	/**
	 * At 25 ms per step a held button moves about 40 dollars per second; holding plus from 2
	 * reaches the cap of 100 after 98 steps, roughly 2.5 seconds.
	 */
	static int repeatDelayMs = 25;

    /**
     * Direction of the auto-repeat. Each long click sets one flag and clears the other. Each short
     * click on plus, minus or the amount button clears both, so the next RepeatAmountTask run does
     * not post again.
     */
    boolean incrementing = false;
    boolean decrementing = false;

	/**
	 * False while this screen is open; in this class only the back button sets it true.
	 */
	public static boolean backToMenu = true;
	/**
	 * False after onCreate, after a successful charge and when the install dialog is shown; true
	 * on each cancel or error branch of onActivityResult.
	 */
	private static boolean transactionFailed;
	/**
	 * Input for messageHandler: element 0 of messageLengthHolder says how many bytes of
	 * messageBytes are copied into messageChars, so all three must be filled before a message
	 * arrives and messageChars must be at least that long.
	 */
	static int messageLengthHolder[];
	static byte[] messageBytes;
	static char[] messageChars;

	/**
	 * When 1, the next video completion leaves for Result with code 44 instead of replaying; it
	 * starts at 0 and the listener resets it before leaving.
	 */
	private int finishAfterVideo = 0;

    /**
     * Created anew by each preset button right before startTransaction, which dereferences it;
     * onActivityResult parses request 2 results with the same instance, so the field must still
     * hold it then.
     */
    private PaymentClient paymentClient;
	public static String pendingResult;
	/**
	 * Donation in whole dollars, shared with RepeatAmountTask; plus stops at 100 and minus at 2,
	 * while a preset button sets whatever its setting parses to.
	 */
	public static int donationAmount;

    // Builds the message text from the shared byte buffer and shows the error dialog
    final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {

			// Only the first messageLengthHolder[0] chars are overwritten, each byte cast straight
			// to a char; the String below is built from the whole messageChars array.
			for (int nin = 0; nin < messageLengthHolder[0]; nin++) messageChars[nin] = (char) messageBytes[nin];
			
			String scannedCode = new String(messageChars);
			showError(ScanForSQ.this, scannedCode );
			}

    };

    /**
     * Request code 1 is the scan activity, 2 the payment request.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Playback stops before any result is handled. The cancel branches restart it at once, and
        // two of the error dialogs restart it from their OK button.
        stopVideo();

        // Request code 1 comes from the Scan button's TestScanActivity launch; any non-OK result
        // is recorded as a user cancel.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                final Bundle bl = data.getExtras();
            } else {
                transactionFailed = true;
                dialogTitle = "User Cancelled";
                dialogMessage = "Transaction has been cancelled by user";
                showVideo();
            }
        } else if (requestCode == 2) {
            // A charge that returns no Intent gets its own dialog and an early return, so null
            // never reaches parseChargeResult or parseChargeError below.
            if (data == null) {
                transactionFailed = true;
                dialogTitle = "Square application error";
                dialogMessage = "Square Point of Sale was uninstalled or crashed";
                final Dialog dlogPOS = new AlertDialog.Builder(this)
                        .setTitle(dialogTitle)
                        .setMessage(dialogMessage)
                        .setNegativeButton(getString(R.string.ID_OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                dlogPOS.setCancelable(false);
                dlogPOS.show();
                return;
            }
            // On success the parsed ids are shown in a long toast and the record is saved. The
            // shared intent then moves on to Result, which gets code 62.
            if (resultCode == Activity.RESULT_OK) {
                final ChargeRequest.ChargeResult result = paymentClient.parseChargeResult(data);
                final Toast t = Toast.makeText(this, result.transactionId + " " + result.clientTransactionId + " " + result.requestMetadata, Toast.LENGTH_LONG);
                t.show();
                transactionFailed = false;
                // Result receives 62 here; the video completion path sends 44 instead.
                Result.setResultCode(62);
                // Confirm.amount holds the whole-dollar string a preset button stored, e.g. "10"
                // for a charge of 1000 cents.
                AppUtils.saveRecord(this, Confirm.amount, Confirm.productCode, AppUtils.voucherNumber);

                statusText.setText(getString(R.string.ID_SUCCESS));

                final Bundle quantity = new Bundle();
                quantity.putString("quentity", "1");
                // setClass retargets the Intent held in MainActivity.sharedIntent in place. Extras
                // already on it, such as the "where" value the back button adds, therefore travel
                // to Result too.
                Intent send = MainActivity.sharedIntent;
                send.setClass(ScanForSQ.this, Result.class);
                startActivity(send);
                // finish removes this screen, so Back from Result does not return to it.
                finish();

            } else {
                // Merchant error handling code can go here
                final ChargeRequest.ChargeError result = paymentClient.parseChargeError(data);
                // Choosing OK opens Point of Sale before restarting the video.
                if (result.code == ChargeRequest.ChargeErrorCode.TRANSACTION_ALREADY_IN_PROGRESS) {
                    transactionFailed = true;
                    dialogTitle = "A transaction is already in progress";
                    dialogMessage = "Please complete the current transaction in Square App.";
                    final Dialog dlogPOS = new AlertDialog.Builder(this)
                            .setTitle(dialogTitle)
                            .setMessage(dialogMessage)
                            .setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens Point of Sale so the open transaction can be completed
                                    // there, then restarts the video behind it.
                                    paymentClient.openPointOfSale();
                                    showVideo();
                                    dialog.dismiss();
                                }
                            }).create();
                    dlogPOS.setCancelable(false);
                    dlogPOS.show();


                } else if (result.code == ChargeRequest.ChargeErrorCode.TRANSACTION_CANCELED) {
                    transactionFailed = true;
                    dialogTitle = "User Cancelled";
                    dialogMessage = "Transaction has been cancelled by user";
                    showVideo();

                } else {
                    // Any other error code becomes the dialog title by its enum name, with the
                    // library's description as the message.
                    transactionFailed = true;
                    dialogTitle = result.code.name();
                    dialogMessage = result.description;
                    final Dialog dlogPOS = new AlertDialog.Builder(this)
                            .setTitle(dialogTitle)
                            .setMessage(dialogMessage)
                            .setNegativeButton(getString(R.string.ID_OK),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            showVideo();
                                            dialog.dismiss();
                                        }
                                    }).create();
                    dlogPOS.setCancelable(false);
                    dlogPOS.show();
                }
            }
        }
    }


	/**
	 * Setup order matters: the layout comes first because every findViewById below needs it, then
	 * views, preference-driven visibility, sound, video and listeners.
	 */
	@Override
    protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

        AppUtils.initActivity(this);
		transactionFailed = false;
		// Landscape uses the horizontal layout whatever the text size. Portrait picks the regular
		// layout when LoginScreen.textSizeMode is "0", otherwise the big one.
		orientation = getResources().getConfiguration().orientation;
		if (orientation  == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.tapamountsqhorizontal);
		} else {
			if (LoginScreen.textSizeMode.equals("0")) {
				setContentView(R.layout.tapamountsq);
			} else {
				setContentView(R.layout.tapamountsq_big);
			}
		}

        // The orientation is then locked from LoginScreen.portrait. If that differs from the
        // current one the screen rotates, and unless the activity handles that change it is
        // recreated and the layout chosen again.
        if (LoginScreen.portrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
    	// Each visit starts with empty dialog text and backToMenu false.
    	dialogTitle = "";
    	dialogMessage = "";
    	backToMenu = false;

        Confirm.initDefaultSettings(this);

        amountButton = (Button) findViewById(R.id.OneAmount);
        plusButton = (Button) findViewById(R.id.Plus);
        minusButton = (Button) findViewById(R.id.Minus);
        keyboardButton = (Button) findViewById(R.id.keyboard);
        backButton = (Button) findViewById(R.id.BACK);

		instructionsText = (TextView) findViewById(R.id.instructions); 
		statusText = (TextView) findViewById(R.id.textView2);
		hintText = (TextView) findViewById(R.id.textView3);

        amount1Button = (Button) findViewById(R.id.Amnt1);
        amount2Button = (Button) findViewById(R.id.Amnt2);
        amount3Button = (Button) findViewById(R.id.Amnt3);
        amount4Button = (Button) findViewById(R.id.Amnt4);

        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		videoView = (VideoView) findViewById(R.id.image);		//do video

        accumulatedText = (TextView) findViewById(R.id.accumulated);

        pendingResult = null;
        // The collected total is read from "keyEb" with an empty default and written into
        // accumulatedText, which is then kept invisible.
        String keyEb = AppUtils.pref(ScanForSQ.this, "keyEb", "", true);
        accumulatedText.setText("Collected Donations: " + keyEb);

        // Preset labels come from MultAmt1 to MultAmt4 with defaults 5, 10, 20 and 50; the click
        // handlers read the same keys and defaults, so label and charge agree unless the setting
        // changes in between.
        String msg = AppUtils.pref(ScanForSQ.this, "MultAmt1", "5", true);
        amount1Button.setText("$ " + msg);
        msg = AppUtils.pref(ScanForSQ.this, "MultAmt2", "10", true);
        amount2Button.setText("$ " + msg);
        msg = AppUtils.pref(ScanForSQ.this, "MultAmt3", "20", true);
        amount3Button.setText("$ " + msg);
        msg = AppUtils.pref(ScanForSQ.this, "MultAmt4", "50", true);
        amount4Button.setText("$ " + msg);

        String mode =  AppUtils.pref(ScanForSQ.this, "UseSingleAmt", "1", true);
		// Every control below starts hidden; then the amount controls of the chosen mode show.
		amountButton.setText("Scan");
        accumulatedText.setVisibility(View.INVISIBLE);

		singleAmountMode = mode.equals("1");

        amount1Button.setVisibility(View.INVISIBLE);
        amount2Button.setVisibility(View.INVISIBLE);
        amount3Button.setVisibility(View.INVISIBLE);
        amount4Button.setVisibility(View.INVISIBLE);
		
        instructionsText.setVisibility(View.INVISIBLE);
		statusText.setBackgroundColor(Color.rgb(211,46,18));
		statusText.setTextColor(Color.rgb(255,255,255));
		statusText.setHorizontallyScrolling(false);
		statusText.setVisibility(View.INVISIBLE);

        accumulatedText.setVisibility(View.INVISIBLE);
        keyboardButton.setVisibility(View.INVISIBLE);
        instructionsText.setVisibility(View.INVISIBLE);  
		hintText.setVisibility(View.VISIBLE); 
				
		statusText.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        amountButton.setVisibility(View.INVISIBLE);

        plusButton.setVisibility(View.INVISIBLE);
        minusButton.setVisibility(View.INVISIBLE);
        // "UseSingleAmt" "1" shows the +/- amount with Scan, any other value the four preset amounts.
        if (singleAmountMode) {
            amountButton.setVisibility(View.VISIBLE);
            plusButton.setVisibility(View.VISIBLE);
            minusButton.setVisibility(View.VISIBLE);
        } else {
            amount1Button.setVisibility(View.VISIBLE);
            amount2Button.setVisibility(View.VISIBLE);
            amount3Button.setVisibility(View.VISIBLE);
            amount4Button.setVisibility(View.VISIBLE);
        }

        logoView = (android.widget.ImageView) findViewById(R.id.logo);
        logoView.setVisibility(View.INVISIBLE);

        // The local is reused for "SoundToggle": "0" mutes, any other value unmutes, and both act
        // on the device's music stream rather than only this video.
        mode =  AppUtils.pref(ScanForSQ.this, "SoundToggle", "1", true);
        if (mode.equals("0")) muteSound();
        else unmuteSound();

		// Starts the loop before the completion listener is attached; the listener then restarts
		// the video each time it ends.
		showVideo();      			
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	        public void onCompletion(MediaPlayer mp) {
				// A finishAfterVideo of 1 turns this completion into the exit: the flag is
				// cleared, playback stopped and Result opened with code 44.
				if (finishAfterVideo == 1) {
					finishAfterVideo = 0;
					stopVideo();
                    Result.setResultCode(44);
					Intent send = MainActivity.sharedIntent;
					send.setClass(ScanForSQ.this, Result.class);
					startActivity(send);
					finish();

				} else {
					showVideo();      			
				}
	        }
	    });
		
        // A long press starts the auto-repeat; the flag is set before the first task is posted
        // because each task reads it to decide whether to continue.
        plusButton.setOnLongClickListener( new View.OnLongClickListener(){  
            public boolean onLongClick(View v) {  
                incrementing = true;
                decrementing = false;
                repeatHandler.post(
                        new RepeatAmountTask(ScanForSQ.this)
                );
                // Returning false leaves the long press unconsumed, so Android also delivers a
                // click on release. The matching click listener then clears both flags, ending the
                // repeat chain after one last step.
                return false;
            }  
          });  

        minusButton.setOnLongClickListener( new View.OnLongClickListener(){
            public boolean onLongClick(View v) {
                decrementing = true;
                incrementing = false;
                repeatHandler.post(
                        new RepeatAmountTask(ScanForSQ.this)
                );
                return false;
            }
        });

        plusButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v) {
                        decrementing = false;
                        incrementing = false;
                        // A short press steps once; at 100 the amount stays put but the text is
                        // still rewritten, which replaces "Scan" on first use.
                        if (donationAmount < 100) donationAmount++;
                        amountButton.setText(" $ " + donationAmount + " ");
                    }
                });


        minusButton.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v) {
                        decrementing = false;
                        incrementing = false;
                        // Minus only rewrites the text when it steps, so at 2 the button keeps
                        // whatever text it had.
                        if (donationAmount > 2) {
                            donationAmount--;
                            amountButton.setText(" $ " + donationAmount + " ");
                        }
                    }
                });


        // Scan records the chosen amount and opens TestScanActivity with request code 1 instead of
        // charging directly; onActivityResult handles what it returns.
        amountButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v){
                        decrementing = false;
                        incrementing = false;

                        // Dollars become cents for the charge side. With 25, amountCents,
                        // Confirm.amountTotal and Result.amount get "2500", while Confirm.amount
                        // keeps "25".
                        String amountStr = String.valueOf(100 * donationAmount);
                        amountCents = String.valueOf(100 * donationAmount);
                        Confirm.amountTotal = amountStr;
                        Result.amount = amountStr;
                        Confirm.amount = String.valueOf(donationAmount);
                        videoView.stopPlayback();
                        videoView.setVisibility(View.INVISIBLE);
                        final Intent send = new Intent();
                        send.setClass(ScanForSQ.this, TestScanActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                        // TestScanActivity in the task instead of stacking another on top.
                        send.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(send,1);
                    }
                });


        // A preset charges at once. The setting is read again on each press, so a value changed
        // after onCreate is charged even though the label still shows the old one.
        amount1Button.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v) {
                        String donationStr = AppUtils.pref(ScanForSQ.this,"MultAmt1", "5", true);
                        // parseInt throws on a setting that is not numeric, for example "5.00".
                        // The fallback defaults below match the display defaults in onCreate.
                        donationAmount = Integer.parseInt(donationStr);
                        String amountStr = String.valueOf(100 * donationAmount);
                        amountCents = String.valueOf(100 * donationAmount);
                        Confirm.amountTotal = amountStr;
                        Result.amount = amountStr;
                        Confirm.amount = String.valueOf(donationAmount);
                        videoView.stopPlayback();
                        videoView.setVisibility(View.INVISIBLE);
                        // A new client is built on every press before startTransaction, which
                        // needs it; onActivityResult later parses the charge result with this same
                        // instance.
                        paymentClient = PaymentClientFactory.createClient(ScanForSQ.this, "YOUR_SQUARE_APPLICATION_ID");
                        startTransaction(amountStr);
                    }
                });


        // Same sequence as the first preset with MultAmt2 and default 10, which charges 1000
        // cents.
        amount2Button.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v){
                        String donationStr = AppUtils.pref(ScanForSQ.this, "MultAmt2", "10", true);
                        donationAmount = Integer.parseInt(donationStr);

                        String amountStr = String.valueOf(100 * donationAmount);
                        amountCents = String.valueOf(100 * donationAmount);
                        Confirm.amountTotal = amountStr;

                        Result.amount = amountStr;
                        Confirm.amount = String.valueOf(donationAmount);
                        videoView.stopPlayback();
                        videoView.setVisibility(View.INVISIBLE);
                        paymentClient = PaymentClientFactory.createClient(ScanForSQ.this, "YOUR_SQUARE_APPLICATION_ID");
                        startTransaction(amountStr);
                    }
                });


        // Same sequence with MultAmt3 and default 20, i.e. 2000 cents.
        amount3Button.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v) {
                        String donationStr = AppUtils.pref(ScanForSQ.this, "MultAmt3", "20", true);
                        donationAmount = Integer.parseInt(donationStr);

                        String amountStr = String.valueOf(100 * donationAmount);
                        amountCents = String.valueOf(100 * donationAmount);
                        Confirm.amountTotal = amountStr;
                        // Like buttons 1 and 2, this updates Result.amount.
                        Result.amount = amountStr;
                        Confirm.amount = String.valueOf(donationAmount);
                        videoView.stopPlayback();
                        videoView.setVisibility(View.INVISIBLE);
                        paymentClient = PaymentClientFactory.createClient(ScanForSQ.this, "YOUR_SQUARE_APPLICATION_ID");
                        startTransaction(amountStr);
                    }
                });


        // Same sequence with MultAmt4 and default 50, i.e. 5000 cents.
        amount4Button.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v) {
                        String donationStr = AppUtils.pref(ScanForSQ.this, "MultAmt4", "50", true);
                        donationAmount = Integer.parseInt(donationStr);

                        String amountStr = String.valueOf(100 * donationAmount);
                        amountCents = String.valueOf(100 * donationAmount);
                        Confirm.amountTotal = amountStr;
                        Result.amount = amountStr;
                        Confirm.amount = String.valueOf(donationAmount);
                        videoView.stopPlayback();
                        videoView.setVisibility(View.INVISIBLE);
                        paymentClient = PaymentClientFactory.createClient(ScanForSQ.this, "YOUR_SQUARE_APPLICATION_ID");
                        startTransaction(amountStr);
                    }
                });



        // Back stops the video, sets backToMenu, opens NewMainScreen through the shared intent
        // with "where" set to 0 and finishes this screen; the hardware Back key is routed here
        // too.
        backButton.setOnClickListener(new View.OnClickListener() {
	       		public void onClick(final View v) {  
                    stopVideo();
		       		backToMenu = true;
		    		final Bundle popBundle = new Bundle();
		    		popBundle.putShort("where", (short)0);  		
		    		Intent i = MainActivity.sharedIntent;
		    		i.setClass(ScanForSQ.this, NewMainScreen.class);
		    		i.putExtras(popBundle);
		    		startActivity(i);
                    finish();
	       		} 	
        });
	}

	
	/**
	 * Each return to the foreground calls showVideo, which resumes a playing video or sets its
	 * source again.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		showVideo(); 
	}

    /**
     * stopPlayback releases the player, so a later showVideo finds nothing playing and loads the
     * source afresh.
     */
    private void stopVideo() {
        videoView.stopPlayback();
    }


    /**
     * Settings and the Downloads files are checked again on each call, so changes made elsewhere
     * take effect the next time the loop restarts.
     */
    private void showVideo() {
		instructionsText.setVisibility(View.INVISIBLE);
		hintText.setVisibility(View.VISIBLE);
		// Only a video still playing is resumed; otherwise the source is chosen again and started
		// from the beginning.
		if (videoView.isPlaying()) videoView.resume();
		else {

		    videoView.setVisibility(View.VISIBLE);
	        videoView.requestFocus();
	        videoView.setBackgroundColor(Color.TRANSPARENT);

            // Files named donate.mp4 or donatehorizontal.mp4 in the public Downloads folder
            // replace the packaged videos when present.
            String file_path = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

		    String videoNumberStr = AppUtils.pref(ScanForSQ.this, "BoxVideo", "1", true);
			// Only "BoxVideo" equal to "1" allows the custom video. The "CustomVideo" default of
			// "0" means that without a stored value the bundled video is used.
			SetUpParameters.videoSelected = (videoNumberStr.equals("1")) ;

            String customVideo = AppUtils.pref(ScanForSQ.this, "CustomVideo", "0", true);
            // The packaged or downloaded path runs when the custom video is not selected or
            // CustomVideo is null or "0". For example, BoxVideo "1" with CustomVideo still at "0"
            // plays the local file.
            if (!SetUpParameters.videoSelected || customVideo == null || customVideo.equals("0")) {
			    // Orientation is read at play time, so donatehorizontal.mp4 plays in landscape and
			    // donate.mp4 otherwise. Each falls back to a packaged resource addressed by
			    // numeric id.
			    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			        File videoPath = new File(file_path + "/donatehorizontal.mp4");
			        if (videoPath.exists()) videoView.setVideoPath(videoPath.getAbsolutePath());
					else {
                        Uri tempUri = Uri.parse("android.resource://" + getPackageName() + "/2131886087");
                        videoView.setVideoURI(tempUri);
                    }
					videoView.start();
			    } else {
				    File videoPath = new File(file_path + "/donate.mp4");
                    if (videoPath.exists()) videoView.setVideoPath(videoPath.getAbsolutePath());
                    else {
						Uri tempUri = Uri.parse("android.resource://" + getPackageName() + "/2131886086");
						videoView.setVideoURI(tempUri);
					}

					videoView.start();
			    }
			} else {

                // Any exception here only clears SetUpParameters.videoSelected; no other source is
                // loaded on this call.
                try {
                    Uri tempUri = Uri.parse(customVideo);
                    videoView.setVideoURI(tempUri);
                    videoView.start();

                } catch (Exception e) {
                    SetUpParameters.videoSelected = false;
                }
            }
	    }
	}


	
	/**
	 * Non-cancelable dialog titled "error:" whose OK button restarts the video, so the loop
	 * resumes only once OK is pressed.
	 */
	private void showError(Context context, CharSequence message) 	{
		Dialog d = new AlertDialog.Builder(context)
	    .setTitle("error:")
	    .setPositiveButton(context.getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) { 
				showVideo();
	            dialog.dismiss();
	        }
	    })
	    .create();
	    
	    d.setCancelable(false);
	    d.show();
	}


    /**
     * API 23 and later mute with ADJUST_MUTE, older releases with setStreamMute; the flags value 0
     * asks for no volume UI.
     */
    public void muteSound() {
        AudioManager amanager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            amanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        } else {
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    public void unmuteSound() {
        AudioManager amanager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            amanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        } else {
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    /**
     * True for null, empty or whitespace-only text, e.g. "  ", since trim removes the spaces
     * before the empty check.
     */
    private static boolean isBlank(final String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Precondition: paymentClient is set, as each preset button does first. amountStr is in cents.
     * Without Point of Sale an install dialog appears and the method returns; otherwise a
     * card-only charge starts with request code 2.
     */
    public void startTransaction(final String amountStr) {

        // In the install dialog, Cancel (the positive button) returns to the video. Next (the
        // negative one) opens Account1 with AccountFragment.activeCount 3 and closes this screen.
        if (!paymentClient.isPointOfSaleInstalled()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.install_point_of_sale_title))
                    .setMessage(getString(R.string.install_point_of_sale_message))
                    .setPositiveButton(getString(R.string.ID_CANCEL), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            showVideo();
                        }
                    })
                    .setNegativeButton(getString(R.string.ID_NEXT), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            transactionFailed = false;
                            AccountFragment.activeCount = 3;
                            final Intent intent = MainActivity.sharedIntent;
                            intent.setClass(ScanForSQ.this, Account1.class);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .show();
            // show does not block, so these lines run while the dialog is still open, before
            // either button is pressed.
            transactionFailed = false;
            hintText.setVisibility(View.INVISIBLE);
            return;
        }

        final String details = "";
        final String chargeId = "";

        // Blank input charges 0; otherwise Integer.valueOf needs plain digits, so "500" gives 500
        // cents and "5.00" throws NumberFormatException.
        int amount = 0;
        if (!isBlank(amountStr)) {
            amount = Integer.valueOf(amountStr).intValue();
        }

        String currencyCode = AppUtils.pref(this, "CurrencyCode", "0", true);
        // Any setting shorter than three characters, including the default "0", falls back to
        // "CAD". A longer code that is not a value of Currency makes valueOf throw.
        if (currencyCode == null || currencyCode.length() < 3)
            currencyCode = "CAD";

        // A set holding only CARD, passed to restrictTo so the charge accepts card payment alone.
        final Set<ChargeRequest.PaymentMethod> acceptedPaymentMethods = EnumSet.noneOf(ChargeRequest.PaymentMethod.class);
        acceptedPaymentMethods.add(ChargeRequest.PaymentMethod.CARD);
        // The amount is passed in cents, e.g. 2000 for the default third preset, with the currency
        // resolved from the setting above.
        final ChargeRequest request = new ChargeRequest.ChargeRequestBuilder(amount, Currency.valueOf(currencyCode))
                    .setNote("TapAndGive Terminal")
                    .setReferenceId(details).setCustomerId(chargeId)
                    .setAutoReturn(0L, TimeUnit.MILLISECONDS)
                    .setMetadata("Very Meta")
                    .restrictTo(acceptedPaymentMethods)
                    .build();


        // ActivityNotFoundException covers Point of Sale disappearing between the install check
        // above and this launch.
        try {
            startActivityForResult(paymentClient.createChargeIntent(request), 2);
        } catch (final ActivityNotFoundException e) {
            showError(this, "Square Point of Sale was just uninstalled.");
        }
    }

    /**
     * Every key is reported as handled, so none reaches default handling. Back runs the back
     * button's listener, which performClick triggers even though that button is invisible.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();
        }
        return true;
    }
}
