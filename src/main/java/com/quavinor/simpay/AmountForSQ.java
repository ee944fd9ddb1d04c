/*
 * Shows a donation amount picker over a looping background video and hands the chosen whole-dollar
 * amount to an external point-of-sale app as a card charge. In single-amount mode the + and -
 * buttons (with AmountRepeater for long presses) step a static amount between 2 and 100; in
 * multi-amount mode four preset buttons read their amounts from preferences. startPayment converts
 * the amount to cents, copies it into Confirm and Result, and starts indefiniteTask, which holds a
 * partial wake lock and reopens SquareRefresh every 30 seconds. launchPayment then builds and
 * starts the charge intent. onActivityResult sets isDone to stop that loop and goes to Thankyou or
 * shows an error dialog. Most flags are static, so they are shared by every instance of this
 * screen and outlive it.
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
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import app.catalog.Receipt;

import com.technoprepay.tapAndGive.R;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import pos.ChargeRequest;
import pos.Currency;
import pos.PaymentClient;
import pos.PaymentClientFactory;

public class AmountForSQ  extends Activity{

    public Button keyboardButton;
    private EditText amountInput;
    Button ea;
    Button eb;
    Button ec;
    Button ed;
    private AudioManager audioManager;
    private ImageView blankView;
    private TextView instructionsText;
    private TextView statusText;
    private TextView accumulatedText;
    ImageView logoView;
    ImageView videoStillView;
    public Button backButton;
    private VideoView videoView;
    private static String logTag = "JCV";



    /**
     * Set just before each error dialog and reset to empty in onCreate; being static, they keep
     * the last error text after this screen finishes.
     */
    public static String dialogTitle;
    public static String dialogMessage;


    public static boolean idleFlag;

    /**
     * While true, the next indefiniteTask run acquires the wake lock and does not open
     * SquareRefresh; startPayment sets it back to true before it starts a new loop.
     */
    private static boolean firstLoop = true;
    private static CountDownTimer timer;
    /**
     * Last charge request and intent built by launchPayment, replaced on every launch.
     */
    private static ChargeRequest request;
    private static Intent pendingIntent;
    /**
     * Cents as a decimal string, derived from amount: amount 5 gives "500".
     */
    public static String amountCents = "";


    private PaymentClient posClient;



    private int pendingCode;
    public static boolean pendingFlag;
    private static boolean errorShown;
    /**
     * True means no charge is outstanding. indefiniteTask checks it on every run and stops once it
     * is set; startPayment clears it, and onActivityResult sets it for a missing result, a success
     * or a cancel.
     */
    public static boolean isDone = true;
    /**
     * Keeps a second loop from starting while one is running: it is cleared when a loop starts and
     * restored on both of the loop's exit paths.
     */
    public static boolean canStartTask = true;
    /**
     * Set when a loop starts and cleared only in onCreate, so between two onCreate calls
     * startPayment starts at most one loop.
     */
    private static boolean taskDone;
    /**
     * Set after a successful charge; if it is still set when onCreate next runs, a payment starts
     * at once. Both loop exit paths clear it.
     */
    public static boolean restartPending;
    private int whereToGo = 0;
    public static boolean finishRequested = true;

    public static String lastResult;

    public static List<Receipt> cachedList;

    /**
     * Donation in whole dollars. The + and - buttons and AmountRepeater keep it within 2..100, but
     * presets, the SingleAmt preference and typed input assign it directly.
     */
    public static int amount;
    /**
     * Acquired by the first loop run and released by whichever exit path ends the loop.
     */
    private PowerManager.WakeLock wakeLock = null;
    public Button oneAmountButton;
    public Button minusButton;
    public Button plusButton;
    private TextView successText;
    /**
     * True when the UseSingleAmt preference is "0".
     */
    public static boolean multiAmountMode;


    /**
     * Set by the back button so that the loop's next run shuts the loop down; startPayment clears
     * it.
     */
    public static boolean fullyKill;


    /**
     * Has no effect while no timer is assigned.
     */
    public static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }
    /**
     * Puts up the blank cover at once and stops playback a second later, so the stop happens
     * behind the cover.
     */
    private void showBlankAndStop() {
        blankView.setVisibility(View.VISIBLE);
        blankView.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.stopPlayback();
            }
        }, 1000);
    }


    /**
     * The context is cast to Activity to find its root view's window token, so only an Activity
     * may be passed.
     */
    private void hideKeyboard(Context context) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                ((Activity) context).findViewById(android.R.id.content).getRootView().getWindowToken(), 0);
    }
    /**
     * Picks the video by orientation: landscape (value 2) uses advertisehorizontal.mp4 and any
     * other orientation uses background.mp4, both in the public Downloads folder. When the file is
     * missing it falls back to an android.resource URI inside this package. When the view is
     * already playing it returns early without restarting playback.
     */
    private void playBackgroundVideo() {
        int orientation = getResources().getConfiguration().orientation;
        cancelTimer();


        videoView.setVisibility(View.INVISIBLE);

        if (videoView.isPlaying()) {
            return;
        }
        String p = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);

        if (orientation == 2) {
            String custom = p + "/advertisehorizontal.mp4";
            File f = new File(custom);
            if (f.exists()) {
                videoView.setVideoPath(f.getAbsolutePath());
            } else {
                // Only this landscape fallback also attaches the media controller.
                Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131886086");
                videoView.setMediaController(mc);
                videoView.setVideoURI(uri);
            }
        } else {
            String custom = p + "/background.mp4";
            File f = new File(custom);
            if (f.exists()) {
                videoView.setVideoPath(f.getAbsolutePath());
            } else {
                AppUtils.pref(this, "ShowCard", "", true);
                Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131886086");
                videoView.setVideoURI(uri);
            }
        }
        videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        videoView.setZOrderOnTop(false);

        // The blank cover is removed 2500 ms after the player reports it is prepared, so it hides
        // the video while it loads and during its first moments.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer v) {
                blankView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        blankView.setVisibility(View.GONE);
                    }
                }, 2500);
            }
        });
        videoView.start();
        videoView.setVisibility(View.VISIBLE);
        blankView.requestFocus();
        videoView.setBackgroundColor(0x000000);
        if(MainActivity.handled)onPause();


    }
    /**
     * Focus is requested first and showSoftInput is posted to the view's queue, so the keyboard is
     * requested after the focus change has been applied.
     */
    private void showKeyboard(Context context, final EditText editText) {
        final InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (!editText.hasFocus()) {
            editText.requestFocus();
        }
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        });
    }
    /**
     * True for null, for the empty string and for whitespace-only strings such as "  ".
     */
    private static boolean isNullOrBlank(String s)
    {
        return s==null || s.trim().isEmpty();
    }

    /**
     * Pause between steps while + or - is held. At 25 ms, holding + from 2 reaches 100 after 98
     * steps, about 2.45 seconds.
     */
    static int repeatDelayMs = 25;


    /**
     * Tell AmountRepeater which way to step. Any short click and startPayment clear both flags,
     * which ends the repeat chain at its next step.
     */
    boolean longPlusPressed = false;
    boolean longMinusPressed = false;
    /**
     * Created while the activity is constructed on the main thread, so AmountRepeater steps run on
     * the main thread and may update views.
     */
    Handler mainHandler = new Handler();

    /**
     * Also bound to the main looper. After the first run of indefiniteTask, which happens on its
     * own thread, every later run happens on the main thread.
     */
    private Handler taskHandler = new Handler();

    /**
     * Resets the long-press and exit flags, publishes the amount, starts the refresh loop when
     * allowed, and creates the client that launchPayment needs. For amount 7, Confirm.amount is
     * "7", and Confirm.amountTotal and Result.amount are "700".
     */
    private void startPayment() {
        longMinusPressed = false;
        longPlusPressed = false;
        fullyKill = false;
        amountCents = String.valueOf(amount*100);

        amountCents = String.valueOf(amount*100);
        Confirm.amountTotal = amountCents;
        Result.amount = amountCents;

        Confirm.amount = String.valueOf(amount);
        videoView.setVisibility(View.INVISIBLE);



        // A new loop starts only when this instance has not started one and no loop is running.
        // Otherwise isDone is just cleared, so a loop that is already running keeps going instead
        // of ending on its next check.
        if (!taskDone && canStartTask) {
            Log.i(logTag, "isDone true! change to false 1");
            canStartTask = false;
            firstLoop = true;
            isDone = false;
            taskDone = true;
            Log.i(logTag, "OJO START NEW INDEFINATE TASK!");
            new Thread(indefiniteTask).start();
        } else {
            isDone = false;
            Log.i(logTag, "isfullyDone was false!");
        }

        String clientId = "YOUR_SQUARE_APPLICATION_ID";

        // launchPayment reads posClient, so it must run after this assignment; calling it before
        // any startPayment leaves posClient null.
        posClient = PaymentClientFactory.createClient(this, clientId);

        launchPayment(amountCents);
    }
    /**
     * Takes cents as a string: blank or null becomes 0, and anything else goes through
     * Integer.valueOf, which throws on text that is not a whole number. The result comes back to
     * onActivityResult with request code 1.
     */
    public void launchPayment(String amount) {

        // When the point-of-sale app is missing, the dialog's positive (Cancel-labelled) button
        // returns to the background video and its negative (Next-labelled) button opens Account1.
        // The amount views are hidden behind the dialog in either case.
        if (!posClient.isPointOfSaleInstalled()) {

            DialogInterface.OnClickListener cancelHandler = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    int result = pendingCode;
                    logoView.setVisibility(View.INVISIBLE);
                    blankView.setVisibility(View.VISIBLE);
                    playBackgroundVideo();
                }
            };

            DialogInterface.OnClickListener termsHandler = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    errorShown = false;
                    AccountFragment.activeCount = 3;
                    // The shared intent is reused: setClass changes its target in place, and
                    // extras put on it by earlier screens travel along.
                    Intent intent = MainActivity.sharedIntent;
                    intent.setClass(AmountForSQ.this, Account1.class);
                    startActivity(intent);
                    finish();
                }
            };

            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.install_point_of_sale_title))
                            .setMessage(getString(R.string.install_point_of_sale_message))
                            .setPositiveButton(getString(R.string.ID_CANCEL), cancelHandler)
                            .setNegativeButton(getString(R.string.ID_NEXT), termsHandler);
            builder.show();
            errorShown = false;
            amountInput.setVisibility(View.INVISIBLE);
            statusText.setVisibility(View.INVISIBLE);
            logoView.setVisibility(View.INVISIBLE);

            return;
        }
        int amountCents;
        if (isNullOrBlank(amount))
            amountCents = 0;
        else
            amountCents = Integer.valueOf(amount);
        final String TEST_CURRENCY_CODE = "CurrencyCode";
        // A stored currency code is passed to Currency.valueOf, so it must be a valid enum name or
        // the call throws. Only an empty, null or "0" value is replaced with USD, and USD is then
        // persisted.
        String currencyCode = AppUtils.pref(this, TEST_CURRENCY_CODE, "0", true);
        if (currencyCode==null || currencyCode.equals("") || currencyCode.equals("0")){
            AppUtils.pref(this, TEST_CURRENCY_CODE, "USD", false);
            currencyCode = "USD";
        }
        Set<ChargeRequest.PaymentMethod> paymentMethods = EnumSet.noneOf(ChargeRequest.PaymentMethod.class);

        paymentMethods.add(ChargeRequest.PaymentMethod.CARD);
        // Amount in cents plus the currency resolved above, restricted to card payments.
        request =
                new ChargeRequest.ChargeRequestBuilder(
                        amountCents, Currency.valueOf(currencyCode))
                .setNote("TapAndGive Terminal")
                        .setReferenceId("")
                        .setCustomerId("")
                        .setAutoReturn(4, TimeUnit.SECONDS)
                        .setMetadata("Very Meta")
                        .restrictTo(ChargeRequest.PaymentMethod.CARD)
                        .build();
        pendingIntent = posClient.createChargeIntent(request);

        try {
            pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 1 is the only one onActivityResult handles.
            startActivityForResult(pendingIntent, 1);
        } catch (ActivityNotFoundException activityException) {
            Toast.makeText(this, "Square Point of Sale was just uninstalled", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * API 23 and up use ADJUST_MUTE on the music stream, older releases use setStreamMute. Either
     * changes the device-wide stream, so the mute remains after this screen closes.
     */
    public void muteAudio() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_MUTE, 0);
        } else {

            audioManager.setStreamMute(  AudioManager.STREAM_MUSIC, true);
        }
    }
    public void unmuteAudio() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_UNMUTE, 0);
        } else {

            audioManager.setStreamMute( AudioManager.STREAM_MUSIC,  false);
        }
    }
    /**
     * Stops the video and the timer before looking at the result. For request 1, a null intent is
     * treated as a crash or uninstall, RESULT_OK as a completed charge, and any other result is
     * parsed as a charge error.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        stopVideoFeed();
        if (Thread.currentThread().isAlive()) {
            Thread.currentThread().interrupt();

        }
        cancelTimer();
        if (requestCode == 1) {
            // isDone is set here so that the loop stops on its next run; the dialog only dismisses
            // itself and leaves the screen in place.
            if (data == null) {
                isDone = true;
                Log.i(logTag, "isDone true!");
                errorShown = true;

                dialogTitle = "Square application error";
                dialogMessage = "Square Point of Sale was uninstalled or crashed";

                AlertDialog.Builder alert = new AlertDialog.Builder(this)
                        .setTitle(dialogTitle)
                        .setMessage(dialogMessage)
                        .setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                Dialog dialog = alert.create();
                dialog.setCancelable(false);
                dialog.show();

            } else {
                if (resultCode == Activity.RESULT_OK) {
                    isDone = true;
                    Log.i(logTag, "isDone true!");
                    errorShown = false;
                    Result.setResultCode(62);
                    // The transaction id is kept in EnterPhone.phoneNumber. The record is saved
                    // with the dollar amount from Confirm.amount, the label "SQUPAY" and
                    // AppUtils.voucherNumber.
                    ChargeRequest.ChargeResult result = posClient.parseChargeResult(data);
                    successText.setText(getString(R.string.ID_SUCCESS));
                    Bundle amountIdleBundle = new Bundle();
                    amountIdleBundle.putString("quentity", "1");
                    amountIdleBundle.putString("result", result.transactionId);
                    EnterPhone.phoneNumber = result.transactionId;
                    AppUtils.pref(this, "keySavePUO", "OFF", true);
                    successText.setText(getString(R.string.ID_SUCCESS));
                    errorShown = false;
                    AppUtils.clearSession(this);
                    Confirm.amountValue = Confirm.amount;
                    Log.d("JCV", "Success");
                    AppUtils.saveRecord(this, Confirm.amount, "SQUPAY", AppUtils.voucherNumber);
                    Log.d("JCV", "Save SQUPAY" + Confirm.amount);
                    // The loop's next run sees isDone and clears this flag again, so it takes
                    // effect only if onCreate runs before that run.
                    restartPending = true;
                    Result.setResultCode(62);
                    Intent thankYouIntent = MainActivity.sharedIntent;
                    thankYouIntent.setClass(this, Thankyou.class);
                    startActivity(thankYouIntent);
                    finish();



                }

                    else {
                        // Of the error codes, only TRANSACTION_CANCELED sets isDone. For the
                        // others the refresh loop keeps running while their dialog is shown.
                        ChargeRequest.ChargeError error = posClient.parseChargeError(data);

                        if (error.code == ChargeRequest.ChargeErrorCode.TRANSACTION_ALREADY_IN_PROGRESS) {
                            errorShown = true;
                            dialogTitle = "A transaction is already in progress";
                            dialogMessage = "Please complete the current transaction in Square App.";
                            Log.i(logTag, "Please complete the current transaction in Square App.");
                            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                                    .setTitle(dialogTitle)
                                    .setMessage(dialogMessage)
                                    .setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // OK reopens the point-of-sale app so the pending
                                            // transaction can be finished, and restarts the
                                            // background video here.
                                            posClient.openPointOfSale();
                                            blankView.setVisibility(View.VISIBLE);
                                            playBackgroundVideo();
                                            int result = pendingCode;
                                            logoView.setVisibility(View.INVISIBLE);
                                            dialog.dismiss();
                                        }
                                    });
                            Dialog dialog = alert.create();
                            dialog.setCancelable(false);
                            dialog.show();
                        } else if (error.code == ChargeRequest.ChargeErrorCode.TRANSACTION_CANCELED) {
                            isDone = true;
                            Log.i(logTag, "isDone true!");
                            errorShown = true;
                            dialogTitle = "User Cancelled";
                            dialogMessage = "Transaction has been cancelled by user";
                            Log.i(logTag, "Transaction has been cancelled by user");
                            logoView.setVisibility(View.INVISIBLE);
                            // Goes through the back button's handler, which sets fullyKill and
                            // opens NewMainScreen.
                            backButton.performClick();
                        } else if (error.code == ChargeRequest.ChargeErrorCode.USER_NOT_LOGGED_IN) {
                            errorShown = true;
                            dialogTitle = "Square APP not logged in";
                            dialogMessage = "Open Square App and login with your merchant account and try again";
                            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                                    .setTitle(dialogTitle)
                                    .setMessage(dialogMessage)
                                    .setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            backButton.performClick();
                                        }
                                    });
                            Dialog dialog = alert.create();
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            errorShown = true;
                            dialogTitle = error.code.name();
                            // Any code not matched above shows its enum name as the title, with
                            // the error's description and detail joined by a space.
                            dialogMessage = error.description + " " + error.detail;
                            Log.i(logTag, dialogMessage);
                            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                                    .setTitle(dialogTitle)
                                    .setMessage(dialogMessage)
                                    .setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            int result = pendingCode;
                                            logoView.setVisibility(View.INVISIBLE);
                                            blankView.setVisibility(View.VISIBLE);
                                            playBackgroundVideo();
                                            dialog.dismiss();
                                        }
                                    });
                            Dialog dialog = alert.create();
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }

            }

    }
    }




    /**
     * Resets the per-instance flags, locks the orientation according to LoginScreen.portrait,
     * binds views, and fills labels and the starting amount from preferences. It then applies the
     * sound setting, starts a payment at once if restartPending is set, starts the video and wires
     * all listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.initActivity(this);
        errorShown = false;
        taskDone = false;
        Confirm.pendingAmount = "0";
        if (LoginScreen.portrait) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.amountsq);



        dialogTitle = "";
        dialogMessage = "";
        finishRequested = false;
        Confirm.initDefaultSettings(this);




        oneAmountButton = (Button) findViewById(R.id.OneAmount);
        plusButton = (Button) findViewById(R.id.Plus);
        minusButton = (Button) findViewById(R.id.Minus);
        keyboardButton = (Button) findViewById(R.id.keyboard);

        backButton = (Button) findViewById(R.id.BACK);
        amountInput = (EditText) findViewById(R.id.editText2);
        instructionsText = (TextView) findViewById(R.id.instructions);
        successText = (TextView) findViewById(R.id.textView2);
        statusText = (TextView) findViewById(R.id.textView3);
        ea = (Button) findViewById(R.id.Amnt1);
        eb = (Button) findViewById(R.id.Amnt2);
        ec = (Button) findViewById(R.id.Amnt3);
        ed = (Button) findViewById(R.id.Amnt4);
        blankView = (ImageView) findViewById(R.id.myblankView);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        logoView = (ImageView) findViewById(R.id.logo);
        videoStillView = (ImageView) findViewById(R.id.videoStillImage);
        videoStillView.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        videoView = (VideoView) findViewById(R.id.image);
        accumulatedText = (TextView) findViewById(R.id.accumulated);
        lastResult = null;


        // Read from the keyEb preference into a label that stays hidden, since it is set invisible
        // below.
        String Eb = AppUtils.pref(this, "keyEb", "", true);
        accumulatedText.setText("Collected Donations: "+ Eb);


        // Preset labels default to 5, 10, 20 and 50 when their preferences are absent.
        String EA = AppUtils.pref(this, "MultAmt1", "5", true);
        ea.setText("$" + EA);
        String EB = AppUtils.pref(this, "MultAmt2", "10", true);
        eb.setText("$" + EB);
        String EC = AppUtils.pref(this, "MultAmt3", "20", true);
        ec.setText("$" + EC);
        String ED = AppUtils.pref(this, "MultAmt4", "50", true);
        ed.setText("$" + ED);

        accumulatedText.setVisibility(View.INVISIBLE);
        // "0" selects multi-amount mode; the default "1" and any other value select single-amount
        // mode.
        String single =  AppUtils.pref(this, "UseSingleAmt","1",true);
        multiAmountMode = single.equals("0");



        if(multiAmountMode){
            //multiple amounts in here
            ea.setVisibility(View.VISIBLE);
            eb.setVisibility(View.VISIBLE);
            ec.setVisibility(View.VISIBLE);
            ed.setVisibility(View.VISIBLE);
            instructionsText.setText("Select Amount");
            successText.setText("Donate");
            multiAmountMode = true;

        }else {

            instructionsText.setText("Press + to increase amount");
            successText.setText("Donate");



            // Starts from the saved SingleAmt, or 2 by default. Integer.parseInt throws if the
            // stored text is not a whole number, and no 2..100 check is applied here.
            amount = Integer.parseInt( AppUtils.pref(this, "SingleAmt","2",true));
            oneAmountButton.setText(" $ " + amount + " ");
            ea.setVisibility(View.INVISIBLE);
            eb.setVisibility(View.INVISIBLE);
            ec.setVisibility(View.INVISIBLE);
            ed.setVisibility(View.INVISIBLE);

        }
        successText.setBackgroundColor(Color.rgb(0xd3, 0x2e, 0x12));
        successText.setTextColor(Color.rgb(0xff, 0xff, 0xff)); // White
        successText.setHorizontallyScrolling(false);
        accumulatedText.setVisibility(View.INVISIBLE);
        keyboardButton.setVisibility(View.INVISIBLE);
        amountInput.setVisibility(View.INVISIBLE);
        instructionsText.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);
        successText.setVisibility(View.INVISIBLE);

        if(!multiAmountMode) {
            oneAmountButton.setVisibility(View.VISIBLE);
            plusButton.setVisibility(View.VISIBLE);
            minusButton.setVisibility(View.VISIBLE);
        }else{
            oneAmountButton.setVisibility(View.INVISIBLE);
            plusButton.setVisibility(View.INVISIBLE);
            minusButton.setVisibility(View.INVISIBLE);
        }

        // "0" mutes and any other value, including the default "1", unmutes.
        if (AppUtils.pref(this, "SoundToggle", "1", true).equals("0")){
            muteAudio();
        }else
        {
            unmuteAudio();
        }

        if (restartPending) {
            Log.i("JCV", "EndLessLoop TRUE");
            restartPending = false;
            startPayment();
        }else{
            Log.i("JCV", "EndLessLoop False");
        }

        // The cover goes up before playback so nothing shows until 2.5 seconds after the player is
        // prepared.
        blankView.setVisibility(View.VISIBLE);
        playBackgroundVideo();


        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!ProductScreen.productCode.equals("SQ")) {
                    stopVideoFeed();
                    Result.setResultCode(62);
                    EnterAmount.phoneRequired = true;
                    AmountForSQ.idleFlag = false;
                    setCachedList(cachedList);
                    multiAmountMode = false;
                    Intent thankYouIntent = MainActivity.sharedIntent;
                    thankYouIntent.setClass(AmountForSQ.this, IddleVideo.class);
                    startActivity(thankYouIntent);
                    Confirm.resultAmount = null;
                    finish();
                } else {
                    int result = pendingCode;
                    logoView.setVisibility(View.INVISIBLE);
                    blankView.setVisibility(View.VISIBLE);
                    playBackgroundVideo();
                }
            }

        });

        // Returning false leaves the long press unconsumed, so a click is still delivered when the
        // finger lifts. That click clears both flags, ending the repeat chain, and also applies
        // one more step.
        plusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longPlusPressed = true;
                longMinusPressed = false;
                mainHandler.post(new AmountRepeater(AmountForSQ.this));
                return false;
            }
        });
        minusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longMinusPressed = true;
                longPlusPressed = false;
                mainHandler.post(new AmountRepeater(AmountForSQ.this));
                return false;
            }
        });
        // Steps up to 100 at most: at 100 the click leaves it at 100 and only refreshes the label.
        plusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                longMinusPressed = false;
                longPlusPressed  = false;
                if(amount<100){
                    amount++;
                }
                oneAmountButton.setText(" $ " + amount + " ");



            }
        });

        // Steps down to 2 at least, and updates the label only when the value changed.
        minusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                longMinusPressed = false;
                longPlusPressed  = false;

                if(amount>2){
                    amount--;
                    oneAmountButton.setText(" $ " + amount + " ");
                }

            }
        });
        // Saves the current amount as SingleAmt, so the next onCreate starts from it, then charges
        // it.
        oneAmountButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                AppUtils.pref(AmountForSQ.this,"SingleAmt",String.valueOf(amount),false);
                startPayment();
            }
        });
        ea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fallbacks here (5, 10, 20, 50) match the label defaults in onCreate, so a
                // missing preference charges the amount the button shows.
                amount = Integer.parseInt(AppUtils.pref(AmountForSQ.this, "MultAmt1", "5", true));
                startPayment();
            }
        });
        eb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                amount = Integer.parseInt(AppUtils.pref(AmountForSQ.this, "MultAmt2", "10", true));
                startPayment();
            }
        });
        ec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                amount = Integer.parseInt(AppUtils.pref(AmountForSQ.this, "MultAmt3", "20", true));
                startPayment();
            }
        });
        ed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                amount = Integer.parseInt(AppUtils.pref(AmountForSQ.this, "MultAmt4", "50", true));
                startPayment();
            }
        });
        // Stops the video and sets fullyKill so the refresh loop ends on its next run. Both
        // branches open NewMainScreen; only the else branch adds the "where" extra with value 0.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopVideoFeed();
                fullyKill = true;
                Log.i(logTag, "is fullydone true!");
                finishRequested = true;
                Bundle ejBundle = new Bundle();
                ejBundle.putShort("where",(short)0);
                if (ProductScreen.productCode.equals("RT")||ProductScreen.productCode.equals("RQ")||ProductScreen.productCode.equals("SQ")||
                        Confirm.storeCode.equals("VC")||Confirm.storeCode.equals("VD")||Confirm.storeCode.equals("VL")||Confirm.storeCode.equals("DL")||
                        ProductScreen.productCode.equals("VQ")||ProductScreen.productCode.equals("RD")) {
                    if(ProductScreen.productCode.equals("SQ")){
                        MainActivity.sharedIntent.setClass(AmountForSQ.this, NewMainScreen.class);

                    }else{
                        MainActivity.sharedIntent.setClass(AmountForSQ.this, NewMainScreen.class);
                    }

                    startActivity(MainActivity.sharedIntent);
                    finish();
                } else {
                    Intent thankYouIntent = MainActivity.sharedIntent;
                    thankYouIntent.setClass(AmountForSQ.this, NewMainScreen.class);
                    thankYouIntent.putExtras(ejBundle);
                    startActivity(thankYouIntent);
                    finish();
                }
            }
        });


        // When the video ends with whereToGo at 0, it is restarted through playBackgroundVideo
        // after a 1 ms post, which loops it behind the blank cover.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (whereToGo == 1) {
                    whereToGo = 0;
                    cancelTimer();

                    blankView.setVisibility(View.VISIBLE);
                    blankView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoView.setOnCompletionListener(null);
                            videoView.stopPlayback();
                            videoView.suspend();
                            Result.setResultCode(44);

                            Intent thankYouIntent = MainActivity.sharedIntent;
                            thankYouIntent.setClass(AmountForSQ.this, Result.class);
                            startActivity(thankYouIntent);
                            finish();
                        }
                    }, 1);
                } else {

                    blankView.setVisibility(View.VISIBLE);
                    blankView.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            playBackgroundVideo();
                        }
                    }, 1);

                }
            }

        });

        // Swaps the amount button for the text field and opens the soft keyboard on it.
        keyboardButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                oneAmountButton.setVisibility(View.INVISIBLE);
                plusButton.setVisibility(View.INVISIBLE);
                amountInput.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                instructionsText.setVisibility(View.INVISIBLE);
                showKeyboard(AmountForSQ.this,amountInput);
            }
        });

        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The typed text goes through the amount button's click, so it is saved as
                    // SingleAmt and charged without the 2..100 limits; Integer.parseInt throws on
                    // empty or non-numeric text.
                    amount = Integer.parseInt(amountInput.getText().toString());
                    oneAmountButton.performClick();
                    hideKeyboard(AmountForSQ.this);
                    handled = false;
                }
                return handled;
            }
        });

    }

    /**
     * Back is routed through the back button's handler, and returning true consumes every key,
     * Back or not.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e){
        switch(keycode) {
            case KeyEvent.KEYCODE_BACK:
                Log.i(logTag, "back pressed!");
                backButton.performClick();
                break;
        }
        return true;
    }

    /**
     * Restarts the background video each time the screen comes to the foreground, such as after
     * the point-of-sale app returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        logoView.setVisibility(View.INVISIBLE);
        blankView.setVisibility(View.VISIBLE);
        playBackgroundVideo();
    }
    /**
     * Stores the list in the static cachedList and returns that same reference.
     */
    public static List<Receipt> setCachedList(List<Receipt> l){
        cachedList = l;
        return cachedList;
    }

    // Reopens SquareRefresh every 30 seconds until the payment is done or the screen is left.
    private Runnable indefiniteTask = new Runnable() {
        public void run() {
            // The loop stops when a result marks it done or the user leaves with fullyKill. Both
            // paths release the wake lock.
            if (isDone) {
                Log.i(logTag, "Marked as DONE the indefinateTask!");
                // removeCallbacks drops any queued run so the loop does not fire again.
                taskHandler.removeCallbacks(indefiniteTask);
                canStartTask = true;
                restartPending = false;
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }

            } else if (fullyKill) {
                restartPending = false;
                taskHandler.removeCallbacks(indefiniteTask);
                Log.i(logTag, "fullykill!!!!!! indefinateTask!");
                isDone = true;
                Log.i(logTag, "isDone true!");
                taskDone = true;
                canStartTask = true;
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();

                }
                // Clears every remaining callback and message on taskHandler, not only this task.
                taskHandler.removeCallbacksAndMessages(null);

            } else {
                Log.i(logTag, "Initiate attempt again in a loop");
                // The first run releases any earlier lock, takes a fresh partial wake lock to keep
                // the CPU on during the waits, and opens nothing. Started at 0 s, the loop opens
                // SquareRefresh at 30 s, 60 s and so on until isDone or fullyKill is seen.
                if (firstLoop) {
                    Log.i(logTag, "Skip the first loop");
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                            "MyApp::MyWakelockTag");
                    wakeLock.acquire();


                    firstLoop = false;

                } else {
                    Log.i(logTag, "now back!");
                    Intent thankYouIntent = MainActivity.sharedIntent;
                    thankYouIntent.setClass(AmountForSQ.this, SquareRefresh.class);
                    startActivity(thankYouIntent);
                }
                // Rescheduling goes through taskHandler, so from the second run on the task runs
                // on the main thread.
                taskHandler.postDelayed(this, 30000);
            }
        }

    };
    /**
     * Same as showBlankAndStop: cover now, stop playback one second later.
     */
    private void stopVideoFeed() {
        showBlankAndStop();
    }

}
