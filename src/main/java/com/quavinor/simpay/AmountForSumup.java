/*
 * Runs the donation amount screen. It plays a looping video and lets the donor adjust an amount
 * held in cents, using plus and minus buttons or typed text. It then passes that amount to the
 * SumUp reader API as a card checkout. onCreate reads stored preferences, wires every listener
 * and, if a merchant is logged in, presses the amount button itself after a three-second
 * countdown. A press goes through refreshAmount, which writes the cents as a dotted decimal string
 * into shared Confirm and Result fields, then through startCheckout and launchSumUpCheckout.
 * Replies come back in onActivityResult by request code: a failed checkout usually restarts the
 * countdown, and a success moves on to the thank-you screen.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import app.catalog.Receipt;

import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpLogin;
import com.fenvevo.merchant.reader.api.SumUpPayment;
import com.technoprepay.tapAndGive.R;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.UUID;

/**
 * Most fields are static, so their values outlive one instance of this screen and are shared with
 * other screens and with AmountStepper. onCreate resets several of them (paymentInProgress,
 * clickedOnce, draftAmount, draftCurrency, checkoutPending, lastAmount) on every create.
 */
public class AmountForSumup extends Activity {


        /**
         * Starts true, is cleared by onCreate, and is set true again when a checkout fails or the
         * back button is pressed.
         */
        public static  boolean checkoutPending=true;
        /**
         * Last amount produced by refreshAmount as dollars and cents with a dot, e.g. 250 cents
         * gives "2.50". On a successful checkout it is handed to AppUtils.saveRecord.
         */
        public static String formattedAmount="";
        private static boolean paymentInProgress;
        /**
         * draftAmount and draftCurrency are reset to empty strings each time onCreate runs.
         */
        public static String draftAmount;
        public static String draftCurrency;
        /**
         * When true, the visibility step in onCreate hides the amount, plus and minus buttons.
         * Both onCreate and the video-completion handler set it false.
         */
        public static boolean amountEntryHidden;
        public static boolean donationComplete;
        public static String lastAmount;
        private Handler uiHandler = new Handler();
        public Button keyboardButton;
        private TextView hintText, accumulatedText;
        public Button plusButton;
        private static   String logTag="JCV";
        public Button minusButton;
        public Button backButton;
        /**
         * Delay between repeats of AmountStepper while plus or minus is held. The first step runs
         * at once, so climbing from 2 to 100 cents takes 98 steps and 97 delays, about 2.4
         * seconds.
         */
        static int tickDelayMs = 25; //milliseconds

        /**
         * The amount being edited, in cents, shared with AmountStepper. onCreate overwrites it
         * from the SingleDonate preference, and the presets and typed input overwrite it too.
         */
        public static int amountCents=1;

        private int i = 0;
        private PowerManager.WakeLock wakeLock = null;
        /**
         * Chooses at the end of onCreate between pressing the amount button at once (false) and
         * waiting out the three-second countdown (true). It starts true, and refreshAmount may set
         * it true again.
         */
        private static boolean skipAmountPress=true;
       /**
        * Reset to false by onCreate and set true by refreshAmount in its first branch.
        */
       private static boolean clickedOnce=false;
        public static boolean amountDone=true;
        public static boolean pendingClick=true;
        public static boolean fullyDone=false;
        public static boolean backPressed=false;
        private TextView instructionText;
        public static boolean paymentSucceeded;
        /**
         * Shared receipt list. setCartItems stores the list it is given by assignment and returns
         * that same reference.
         */
        public static List<Receipt> cartItems;
        public static List<Receipt> setCartItems(List<Receipt> list) {
            cartItems = list;
            return cartItems;
        }




        /**
         * True for null, empty or whitespace-only text such as "  ". This lets startCheckout treat
         * those inputs as zero instead of failing inside Integer.valueOf.
         */
        private static boolean isBlank(String s){
            return s == null || s.trim().isEmpty();
        }



        android.widget.ImageView logoView;

        public  Button oneAmountButton, presetButton1;
        /**
         * The latest three-second countdown that presses the amount button. The back button
         * cancels it so that no checkout starts after leaving.
         */
        private CountDownTimer autoClickTimer;
               Button presetButton2, presetButton3,presetButton4;
        private EditText amountInput;
        private AudioManager audioManager;
        private TextView messageText;

        private VideoView videoView;

        private  int videoIndex;
        private TextView resultText;

        /**
         * Created during construction of the activity, so its runnables run on the same thread as
         * the click listeners. AmountStepper schedules its repeats here.
         */
        Handler repeatHandler = new Handler();


        /**
         * Focuses the field if it lacks focus, then posts the show request to the field's queue so
         * it runs after the focus change is handled. SHOW_FORCED keeps the keyboard up until it is
         * hidden explicitly, as hideKeyboard does.
         */
        private void showKeyboard(final Context context,
                                  final EditText editText) {
            final InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!editText.hasFocus()) {
                editText.requestFocus();
            }
            editText.post(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }
            });
        }
        /**
         * Stops playback, then suspends the view, which releases its media player. playVideo can
         * load a source and start again afterwards.
         */
        private void stopVideo(){
            videoView.stopPlayback();
            videoView.suspend();

        }

        /**
         * Turns amountCents into the string the checkout uses and then starts the checkout.
         * Clearing incrementing and decrementing first ends any running AmountStepper loop,
         * because each step reposts itself only while one of those flags is set.
         */
        private void refreshAmount() {
            incrementing = false;
            decrementing=false;
            fullyDone=true;
            pendingClick=false;
            int tutCents = amountCents;
            // Example: 250 cents becomes 2.5f and is formatted below as "2.50"; 5 cents becomes
            // "0.05".
            float tutDollars = Float.valueOf(tutCents);
            tutDollars = tutDollars / 100;
            String centsText = String.valueOf(amountCents);

            DecimalFormat df = new DecimalFormat("#####0.00");
            // The dot separator is set explicitly because launchSumUpCheckout parses
            // Confirm.amount with new BigDecimal, which does not accept a comma decimal separator.
            // The pattern has no grouping, so 1234.5 is written as "1234.50" with no thousands
            // separator.
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(otherSymbols);



            formattedAmount = df.format(tutDollars);  // user entered amount as XXX.XX dollars
            Confirm.amountTotal = formattedAmount;  // show amount in ConfirmScreen swipe
            // Result.amount and Confirm.amount receive the same string; launchSumUpCheckout builds
            // the payment total from Confirm.amount.
            Result.amount = formattedAmount;
            Confirm.amount = Confirm.amountTotal;

            // The video is hidden while the checkout runs. playVideo makes it visible again
            // whenever it loads a new source.
            videoView.setVisibility(View.INVISIBLE);


            if (!clickedOnce &&pendingClick ) {
                Log.i(logTag, "isDone true! change to false b");
                pendingClick = false;
                skipAmountPress= true;
                amountDone = false;
                clickedOnce=true;
                oneAmountButton.performClick();
            }
            else{
                amountDone=false;
                Log.i(logTag, "isfullyDone was false!");
            }

            // centsText was taken from the int before formatting, so startCheckout gets a plain
            // integer string such as "250" and never an empty one.
            startCheckout(centsText);
        }

        /**
         * Shows a dialog and returns when amount is null or empty. If no merchant is logged in, it
         * opens the SumUp login with request code 1 and returns, so no checkout starts in that
         * call. Otherwise it shows the merchant's currency and code and launches the checkout. The
         * charged amount comes from Confirm.amount, not from this argument.
         */
        public  void startCheckout(String amount) {
            int _amount = isBlank(amount) ? 0 : Integer.valueOf(amount);

            String _currency = AppUtils.pref(AmountForSumup.this, "CurrencyCode", "0", true);
            Confirm.storeCode.equals("XQ");



                if (amount == null || amount.equals("")) {
                    Dialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.ID_WACBE))
                            .setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    // Not cancelable, so only the OK button closes it; back presses and outside
                    // taps do not.
                    dialog.setCancelable(false);
                    dialog.show();
                    return;
                }

                if (!SumUpAPI.isLoggedIn()) {
                    resultText.setText("Result code: 8");
                    messageText.setText("Message: Not logged in");

                    // Request code 1 sends the login outcome to the login case of
                    // onActivityResult.
                    SumUpLogin sumupLogin = SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").build();
                    SumUpAPI.openLoginActivity(this, sumupLogin, 1);
                    return;
                }

                resultText.setText("Result code: 1");
                messageText.setText(String.format("Currency: %s, Merchant Code: %s",
                        SumUpAPI.getCurrentMerchant().getCurrency().getIsoCode(),
                        SumUpAPI.getCurrentMerchant().getMerchantCode()));

                    launchSumUpCheckout();

        }

        /**
         * Maps a three-letter ISO currency code to the SumUp currency enum. Any code not listed
         * falls back to USD, including the " " default read from preferences: "EUR" gives EUR, but
         * "JPY" gives USD. A null code throws NullPointerException at the first equals call.
         */
        public static SumUpPayment.Currency toCurrency(String currencyCode) {
            Log.v("JCV", "return currency for "+currencyCode);
                SumUpPayment.Currency c= SumUpPayment.Currency.USD;
                if (currencyCode.equals("BGN"))
                    c=SumUpPayment.Currency.BGN;
                else if (currencyCode.equals("BRL"))
                    c=SumUpPayment.Currency.BRL;
                else if (currencyCode.equals("CHF"))
                    c=SumUpPayment.Currency.CHF;
                else if (currencyCode.equals("CLP"))
                    c=SumUpPayment.Currency.CLP;
                else if (currencyCode.equals("COP"))
                    c=SumUpPayment.Currency.COP;
                else if (currencyCode.equals("CZK"))
                    c=SumUpPayment.Currency.CZK;
                else if (currencyCode.equals("DKK"))
                    c=SumUpPayment.Currency.DKK;
                else if (currencyCode.equals("EUR"))
                    c=SumUpPayment.Currency.EUR;
                else if (currencyCode.equals("GBP"))
                    c=SumUpPayment.Currency.GBP;
                else if (currencyCode.equals("HRK"))
                    c=SumUpPayment.Currency.HRK;
                else if (currencyCode.equals("HUF"))
                    c=SumUpPayment.Currency.HUF;
                else if (currencyCode.equals("NOK"))
                    c=SumUpPayment.Currency.NOK;
                else if (currencyCode.equals("PLN"))
                    c=SumUpPayment.Currency.PLN;
                else if (currencyCode.equals("RON"))
                    c=SumUpPayment.Currency.RON;
                else if (currencyCode.equals("SEK"))
                    c=SumUpPayment.Currency.SEK;
                else if (currencyCode.equals("USD"))
                    c=SumUpPayment.Currency.USD;

                return c;
            }

        /**
         * Mutes the device-wide music stream, so it stays muted after this screen closes until
         * unmuteSound runs or the volume is changed. API 23 and later use ADJUST_MUTE; older
         * versions use setStreamMute.
         */
        public void muteSound() {
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {

            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        /**
         * Unmute your system sound.
         * If it is muted, this method will  unmute your sound.
         * if it is not, this method has no effect.
         */
        public void unmuteSound() {
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Same version split as muteSound: ADJUST_UNMUTE from API 23, setStreamMute(false)
            // before that.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){

                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }

        }

        /**
         * Handles replies from the SumUp screens by request code. Each case reads smp-result-code
         * and smp-message from the extras and treats code 1 as success. When data is null, that
         * request code produces no change.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            Bundle result;
            switch (requestCode) {
                case 1: // Login
                    if (data != null) {
                        result = data.getExtras();
                        resultText.setText("Result code: " + result.getInt("smp-result-code"));
                        messageText.setText("Message: " + result.getString("smp-message"));
                        // A failed login presses back, which returns to NewMainScreen. A
                        // successful one only updates the two texts; the checkout then waits for a
                        // press of the amount button.
                        if (result.getInt("smp-result-code")!=1) {
                            backButton.performClick();
                        }
                    }
                    break;
                case 2: // Checkout
                    if (data != null) {
                        result = data.getExtras();
                        resultText.setText("Result code: " + result.getInt("smp-result-code"));
                        messageText.setText("Message: " + result.getString("smp-message"));

                        Log.d("JCV", "Result code:" + result.getInt("smp-result-code"));
                        Log.d("JCV", "Message:" + result.getString("smp-message"));
                        String txCode = result.getString("smp-tx-code");
                        boolean receiptSent = result.getBoolean("smp-receipt-sent");
                        // Result code 61 is stored before the outcome is checked and is replaced
                        // by 62 only on success.
                        paymentInProgress = false;
                        Result.setResultCode(61);
                        if ( result.getInt("smp-result-code")!=1){
                            resultText.setText(getString(R.string.ID_FAILED));
                            Toast.makeText(AmountForSumup.this, "Failed: "+ result.getString("smp-message"),Toast.LENGTH_SHORT ).show();
                            // Result code 2 is handled on its own: if back had been pressed, the
                            // screen leaves; otherwise the checkout is retried like any other
                            // failure.
                            if (result.getInt("smp-result-code")==2){

                                if (backPressed )
                                    backButton.performClick();

                                else{
                                    fullyDone=false;
                                    Log.i(logTag, "is fullydone true!");
                                    checkoutPending=true;
                                    Bundle b = new Bundle();
                                    b.putShort("where", (short) 0);
                                    SumUpAPI.prepareForCheckout();

                                // The new countdown is kept in autoClickTimer, so a back press
                                // during these three seconds cancels it. When it finishes, the
                                // press on the amount button runs refreshAmount and a new checkout
                                // for the same amountCents.
                                autoClickTimer = new CountDownTimer(3000, 1000) {
                                    public void onTick(long millisUntilFinished  ) {
                                        Log.i(logTag, "seconds remaining a2: " + millisUntilFinished / 1000);
                                    }

                                    public void onFinish() {


                                        Log.i(logTag, "Perform click! ");


                                        oneAmountButton.performClick();

                                    }

                                }.start();

                               }
                            }
                            else{
                                // Every other failure code retries in the same way, whether or not
                                // back had been pressed.
                                fullyDone=false;
                                Log.i(logTag, "is fullydone true!");
                                checkoutPending=true;

                                Bundle b = new Bundle();
                                b.putShort("where", (short) 0);
                                SumUpAPI.prepareForCheckout();


                                autoClickTimer = new CountDownTimer(3000, 1000) {
                                    public void onTick(long millisUntilFinished  ) {
                                        Log.i(logTag, "seconds remaining a3: " + millisUntilFinished / 1000);
                                    }

                                    public void onFinish() {

                                        Log.i(logTag, "Perform click! ");
                                        oneAmountButton.performClick();

                                    }

                                }.start();



                            }
                        }
                        else{

                            // On success the session is cleared and the amount is recorded with
                            // the product code and voucher number. Code 62 is stored, the
                            // configured currency is copied to EffectiveCurrency, and the
                            // thank-you screen replaces this one.
                            AppUtils.clearSession(this);
                            AppUtils.saveRecord(AmountForSumup.this, formattedAmount, Confirm.productCode, AppUtils.voucherNumber);
                            Log.d("JCV", "Save SQUPAY" + Confirm.amount);
                            Log.d("JCV", "Date amount" + AppUtils.pref(this, "SingleDonate", "1", true));



                            resultText.setText(getString(R.string.ID_SUCCESS));
                            paymentSucceeded =true;
                            Result.setResultCode(62);
                            AppUtils.pref(this, "EffectiveCurrency", AppUtils.pref(this,"CurrencyCode", " ", true),false );
                            // MainActivity.sharedIntent is one shared Intent object. setClass
                            // retargets it in place, so every use in this class sets the class
                            // again before starting it.
                            Intent sv = MainActivity.sharedIntent;
                            sv.setClass(this, Thankyou.class);
                            startActivity(sv);  // go to thank you screen
                            finish();
                        }



                    }
                    break;
                case 3: // Payout
                    if (data != null) {
                        result = data.getExtras();
                        // A payout reply only updates the two texts.
                        resultText.setText("Result code: " + result.getInt("smp-result-code"));
                        messageText.setText("Message: " + result.getString("smp-message"));
                    }
                    break;
            }
        }

        /**
         * Resets the statics for this visit and reads the stored preferences to label the buttons
         * and set the starting amount. It then wires all listeners and ends by either opening the
         * SumUp login or arming the automatic checkout.
         */
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            AppUtils.initActivity(this);
            paymentInProgress=false;
            clickedOnce=false;
            Confirm.tokenRef="0";
            // Orientation is fixed from LoginScreen.portrait. That same orientation decides which
            // default clip playVideo picks.
            if (LoginScreen.portrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }

            setContentView(R.layout.amountsq);
            draftAmount="";
            draftCurrency="";
            checkoutPending=false;
            Confirm.initDefaultSettings(this);
            oneAmountButton = (Button) findViewById(R.id.OneAmount);
            plusButton = (Button) findViewById(R.id.Plus);
            minusButton = (Button) findViewById(R.id.Minus);
            keyboardButton = (Button) findViewById(R.id.keyboard);
            backButton = (Button) findViewById(R.id.BACK);
            amountInput = (EditText) findViewById(R.id.editText2);
            instructionText = (TextView) findViewById(R.id.instructions);
            resultText = (TextView) findViewById(R.id.textView2);
            hintText = (TextView) findViewById(R.id.textView3);
            presetButton1 = (Button) findViewById(R.id.Amnt1);
            presetButton2 = (Button) findViewById(R.id.Amnt2);
            presetButton3 = (Button) findViewById(R.id.Amnt3);
            presetButton4 = (Button) findViewById(R.id.Amnt4);
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            logoView = (android.widget.ImageView) findViewById(R.id.logo);
            logoView.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.INVISIBLE);


            // messageText and hintText are looked up by the same id, so both refer to one
            // TextView, and whichever text is set last is the one it holds.
            messageText = (TextView) findViewById(R.id.textView3);
            videoView = (VideoView)findViewById(R.id.image);
            accumulatedText = (TextView) findViewById(R.id.accumulated);
            lastAmount=null;
            // The collected total is read from keyEb, but accumulatedText is made invisible
            // further down, so this label is not shown.
            String totalDollars = AppUtils.pref(this, "keyEb", "", true);
            accumulatedText.setText("Collected Donations: " + totalDollars);
            String am1;
            // Preset labels come from MultAmt1 to MultAmt4, with defaults 5, 10, 20 and 50 and a
            // "$ " prefix. The block below hides all four presets.
            am1= AppUtils.pref(this, "MultAmt1", "5", true);
            presetButton1.setText("$ " +am1);
            am1= AppUtils.pref(this, "MultAmt2", "10", true);
            presetButton2.setText("$ " + am1);
            am1= AppUtils.pref(this, "MultAmt3", "20", true);

            presetButton3.setText("$ " +am1);
            am1= AppUtils.pref(this, "MultAmt4", "50", true);
            presetButton4.setText("$ " + am1);


            accumulatedText.setVisibility(View.INVISIBLE);
            String UseSingleAmt = AppUtils.pref(this, "UseSingleAmt", "1", true);
            UseSingleAmt.equals("0");
            {   amountEntryHidden=false;
                instructionText.setText("Press + to increase amount");
                resultText.setText("Donate");

                // SingleDonate holds cents as text, default "2". A non-numeric value makes
                // parseInt throw NumberFormatException, so the screen fails to open. Example:
                // "250" with currency "EUR" labels the amount button "2.50 EUR".
                String cent = AppUtils.pref(this, "SingleDonate", "2", true);

                 amountCents = Integer.parseInt(cent);
                String currencyCode = AppUtils.pref(this, "CurrencyCode", " ", true);

                float dollars = Float.valueOf(cent);
                dollars = dollars / 100;

                DecimalFormat df = new DecimalFormat("#####0.00");
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
                otherSymbols.setDecimalSeparator('.');
                df.setDecimalFormatSymbols(otherSymbols);

                String dollars2 = df.format(dollars);  // dollars
                oneAmountButton.setText(dollars2 + " " + currencyCode);
                presetButton1.setVisibility(View.INVISIBLE);
                presetButton2.setVisibility(View.INVISIBLE);
                presetButton3.setVisibility(View.INVISIBLE);
                presetButton4.setVisibility(View.INVISIBLE);
            }


        resultText.setBackgroundColor(Color.rgb(211,46,18));
            resultText.setTextColor(Color.rgb(255,255,255));   // red background, white font
            resultText.setHorizontallyScrolling(false);
            accumulatedText.setVisibility(View.INVISIBLE);
            keyboardButton.setVisibility(View.INVISIBLE);
            amountInput.setVisibility(View.INVISIBLE);

            messageText.setVisibility(View.INVISIBLE);
            instructionText.setVisibility(View.INVISIBLE);
            hintText.setVisibility(View.INVISIBLE);
            resultText.setVisibility(View.INVISIBLE);
            // amountEntryHidden was just set false above, so on create this takes the visible
            // branch and shows the amount, plus and minus buttons.
            if (!amountEntryHidden) {
                oneAmountButton.setVisibility(View.VISIBLE);
                plusButton.setVisibility(View.VISIBLE);
                minusButton.setVisibility(View.VISIBLE);
            }
            else{
                oneAmountButton.setVisibility(View.INVISIBLE);
                plusButton.setVisibility(View.INVISIBLE);
                minusButton.setVisibility(View.INVISIBLE);

            }

            // A SoundToggle of "0" mutes the music stream; any other value, including the default
            // "1", unmutes it.
            String sound = AppUtils.pref(this, "SoundToggle", "1", true);
            if (sound.equals("0"))
                muteSound();
            else
                unmuteSound();

            playVideo();
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // When the clip ends and the product code is not SQ, the screen stops the
                    // video, resets the shared flags and switches to IddleVideo through the shared
                    // intent. For SQ the clip is played again and the screen stays.
                    if (!ProductScreen.productCode.equals("SQ")) {
                        stopVideo();
                        Result.setResultCode(62);


                        EnterAmount.phoneRequired = true;
                        donationComplete = false;
                        setCartItems(cartItems);
                        amountEntryHidden = false;

                        Intent sv = MainActivity.sharedIntent;
                        sv.setClass(AmountForSumup.this, IddleVideo.class);
                        startActivity(sv);
                        Confirm.resultAmount=null;
                        finish();
                    }
                    else{

                        videoIndex++;

                        logoView.setVisibility(View.INVISIBLE);           // play again
                        playVideo();
                    }

                }
            });
            // Long-pressing plus starts the AmountStepper loop. Returning false leaves the long
            // click unconsumed, so Android still delivers the normal click on release. That click
            // clears both flags, which stops the loop, and also adds its own 10 cents.
            plusButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        incrementing=true;
                        decrementing=false;
                        repeatHandler.post(new AmountStepper(AmountForSumup.this));
                        return false;
                    }
                }
            );
            // The same holds for minus: the click delivered on release clears the flags and, if
            // the amount is still above 20, takes off another 10 cents.
            minusButton.setOnLongClickListener(new View.OnLongClickListener() {
                                                      @Override
                                                      public boolean onLongClick(View view) {

                                                          decrementing=true;
                                                          incrementing=false;
                                                          repeatHandler.post(new AmountStepper(AmountForSumup.this));
                                                          return false;
                                                      }
                                                  }
            );
            // Adds 10 cents while the amount is below 10000 (100.00). The check comes before the
            // addition, so 9995 goes to 10005, and after that presses only redraw the label.
            plusButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    decrementing=false;
                    incrementing=false;
                    if (amountCents < 10000) {

                        // increment here
                        amountCents = amountCents + 10;

                    }
                    String currencyCode = AppUtils.pref(AmountForSumup.this, "CurrencyCode", " ", true);

                    float cash = Float.valueOf(amountCents);
                    cash = cash / 100;

                    DecimalFormat df = new DecimalFormat("#####0.00");
                    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
                    otherSymbols.setDecimalSeparator('.');
                    df.setDecimalFormatSymbols(otherSymbols);

                    String myDollars = df.format(cash);  // dollars
                   oneAmountButton.setText(myDollars + " " + currencyCode);

                }
            });
            // Takes off 10 cents only while the amount is above 20: 30 goes to 20 and 25 goes to
            // 15, after which presses change nothing. The label is redrawn only when the amount
            // changed.
            minusButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    decrementing=false;
                    incrementing=false;
                    String currencyCode = AppUtils.pref(AmountForSumup.this, "CurrencyCode", " ", true);

                    if ((amountCents >20)) {
                        // decrement here
                        amountCents = amountCents - 10;
                        float cash = Float.valueOf(amountCents);
                        cash = cash / 100;
                        DecimalFormat df = new DecimalFormat("#####0.00");
                        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
                        otherSymbols.setDecimalSeparator('.');
                        df.setDecimalFormatSymbols(otherSymbols);

                        String myDollars = df.format(cash);  // dollars
                        oneAmountButton.setText(myDollars + " " + currencyCode);

                    }




                }
            });
            // The main path to a checkout. The current cents go to AppUtils.pref under
            // SingleDonate, the key onCreate takes its starting amount from. backPressed is
            // cleared so that a cancelled checkout retries instead of leaving. refreshAmount then
            // formats the amount and starts the checkout.
            oneAmountButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String cents = String.valueOf(amountCents);
                    AppUtils.pref(AmountForSumup.this, "SingleDonate", cents, false);
                    backPressed= false;
                    refreshAmount();
                    return;

                }
            });

            // Each preset reads its stored value as cents, not dollars: the default "5" sets
            // amountCents to 5, which refreshAmount formats as "0.05". A non-numeric stored value
            // throws NumberFormatException.
            presetButton1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String am1;


                    am1= AppUtils.pref(AmountForSumup.this, "MultAmt1", "5", true);

                    amountCents =  Integer.parseInt(am1);


                    refreshAmount();
                    return;

                }
            });
            presetButton2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String am1;

                    am1= AppUtils.pref(AmountForSumup.this, "MultAmt2", "10", true);

                    amountCents=  Integer.parseInt(am1);


                    refreshAmount();
                    return;


                }
            });      presetButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String am1;

                am1= AppUtils.pref(AmountForSumup.this, "MultAmt3", "20", true);

                amountCents=  Integer.parseInt(am1);


                refreshAmount();
                return;

            }


        });      presetButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String am1;

                am1= AppUtils.pref(AmountForSumup.this, "MultAmt4", "50", true);

                amountCents=  Integer.parseInt(am1);


                refreshAmount();
                return;

            }
        });

            // Cancels any pending auto-press and sets backPressed so that a cancelled checkout
            // leaves instead of retrying. It stops the video and returns to NewMainScreen. Both
            // branches finish this screen; only the first one adds a bundle with where set to 0.
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (autoClickTimer!=null)
                        autoClickTimer.cancel();

                    backPressed=true;
                    stopVideo();
                    fullyDone=false;
                    Log.i(logTag, "is fullydone true!");
                   checkoutPending=true;
                    Bundle b = new Bundle();
                    b.putShort("where", (short) 0);
                    // The bundle is attached only when the product code is none of RT, RQ, SQ, VQ,
                    // RD or DQ and the store code is none of VC, VD, VL, XQ, DQ, DL or DU.
                    // putExtras changes the shared intent in place, so the extra stays on it for
                    // later uses of that intent.
                    if (!ProductScreen.productCode.equals("RT") && !ProductScreen.productCode.equals("RQ")  && !ProductScreen.productCode.equals("SQ")
                            && !Confirm.storeCode.equals("VC") && !Confirm.storeCode.equals("VD") && !Confirm.storeCode.equals("VL") &&
                            !Confirm.storeCode.equals("XQ") && !Confirm.storeCode.equals("DQ")
                       && !Confirm.storeCode.equals("DL") && !Confirm.storeCode.equals("DU")
                            && !ProductScreen.productCode.equals("VQ") && !ProductScreen.productCode.equals("RD") &&!ProductScreen.productCode.equals("DQ"))
                        {
                        {

                            Intent sv = MainActivity.sharedIntent;
                            sv.setClass(AmountForSumup.this, NewMainScreen.class);
                            sv.putExtras(b);
                            startActivity(sv);
                            finish();
                        }
                    }
                    else{
                        Intent sv = MainActivity.sharedIntent;
                        sv.setClass(AmountForSumup.this, NewMainScreen.class);
                        startActivity(sv);
                        finish();

                    }

                }
            });

            // Hides the amount and plus buttons, shows the text field with its hint, and opens the
            // soft keyboard for typed amounts.
            keyboardButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    oneAmountButton.setVisibility(View.INVISIBLE);
                    plusButton.setVisibility(View.INVISIBLE);
                    amountInput.setVisibility(View.VISIBLE);
                    hintText.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.VISIBLE);
                    instructionText.setVisibility(View.INVISIBLE);
                    showKeyboard(AmountForSumup.this, amountInput);
                }
            });
            // On Done the typed text is read as cents, e.g. "500" becomes 5.00, and the amount
            // button is pressed to start the checkout. Empty or non-numeric text throws
            // NumberFormatException. Returning false lets the default Done handling run as well.
            amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                amountCents = Integer.parseInt(amountInput.getText().toString());
                                oneAmountButton.performClick();
                                hideKeyboard(AmountForSumup.this);
                            }
                            return false;
                        }
                    });


            // Without a logged-in merchant the login screen opens and onCreate returns here, so no
            // countdown is armed. A successful login only updates the texts in onActivityResult.
            if (!SumUpAPI.isLoggedIn()) {
                resultText.setText("Result code: 8");
                messageText.setText("Message: Not logged in");

                SumUpLogin sumupLogin = SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").build();
                SumUpAPI.openLoginActivity(this, sumupLogin, 1);
                return;
            }
            else{
                resultText.setText("Result code: 1");
                messageText.setText(String.format("Currency: %s, Merchant Code: %s",
                        SumUpAPI.getCurrentMerchant().getCurrency().getIsoCode(),
                        SumUpAPI.getCurrentMerchant().getMerchantCode()));

                if (!skipAmountPress) {
                    Log.d(logTag, " press myamount!!");
                    oneAmountButton.performClick();

                }
                else {
                    Log.d("JCV", "skip and don't press myamount!");

                    // The usual path: after three seconds, with a log line each second, the amount
                    // button presses itself. This starts a checkout for the SingleDonate amount
                    // without any input from the donor.
                    SumUpAPI.prepareForCheckout();

                    // press the amount button automatically after 3 seconds
                    autoClickTimer = new CountDownTimer(3000, 1000) {
                        public void onTick(long millisUntilFinished  ) {
                            Log.i(logTag, "seconds remaining a1: " + millisUntilFinished / 1000);
                        }

                        public void onFinish() {


                            Log.i(logTag, "Perform click! ");


                            oneAmountButton.performClick();

                        }

                    }.start();
                }

            }

        }

        /**
         * Back is routed through the back button's handler. Returning true for every key code
         * marks all keys as handled, so none fall through to the default Activity handling.
         */
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == event.KEYCODE_BACK) {
                Log.d(logTag, "back pressed!");
                backButton.performClick();
            }

            return true;
        }
        /**
         * Hides the soft keyboard using the window token of the root view. The context must be an
         * Activity, or the cast throws ClassCastException.
         */
        private void hideKeyboard(Context context) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) context).findViewById(android.R.id.content)
                    .getRootView().getWindowToken(), 0);
        }


        /**
         * Runs after onCreate and again on return from the SumUp screens, so on first start
         * playVideo is called twice. The isPlaying check decides whether to resume or load a fresh
         * source.
         */
        @Override
        protected void onResume() {
            super.onResume();
            logoView.setVisibility(View.INVISIBLE);
            playVideo();

        }





        /**
         * If a clip is already playing, this only resumes it and returns. Otherwise it loads a
         * source: the default donate clips when BoxVideo is not "1" or CustomVideo is null or "0",
         * and the CustomVideo URI in any other case.
         */
        private void playVideo() {

            instructionText.setVisibility(View.INVISIBLE);
            hintText.setVisibility(View.INVISIBLE);

            if (videoView.isPlaying()) {
                videoView.resume();
                return;
            } else {
                videoView.setVisibility(View.VISIBLE);

            }
            videoView.requestFocus();
            videoView.setBackgroundColor(Color.TRANSPARENT);

            Uri uri;
            String PATH = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

            String boxVideo = AppUtils.pref(this, "BoxVideo", "1", true);

            // The shared SetUpParameters.videoSelected flag is recomputed from BoxVideo on every
            // call.
            SetUpParameters.videoSelected = boxVideo.equals("1");

            String customVideoURI = AppUtils.pref(this, "CustomVideo", "0", true);


            // Default clips: a file in the public Downloads folder (donatehorizontal.mp4 in
            // landscape, donate.mp4 in portrait) is used first. If that file is missing, the
            // bundled clip for that orientation is played from the app's resources by numeric id.
            if (!SetUpParameters.videoSelected || (customVideoURI==null) || customVideoURI.equals("0") ){
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// Do something when screen is in landscape mode
                    File v = new File(PATH + "/donatehorizontal" + ".mp4");
                    if (v.exists()) {
                        videoView.setVideoPath(v.getAbsolutePath());

                    } else {
                        // bundled landscape video resource
                        uri=   Uri.parse("android.resource://" + getPackageName() + "/2131886087");
                        videoView.setVideoURI(uri);
                    }
                } else {
                    File v = new File(PATH + "/donate" + ".mp4");
                    if (v.exists()) {
                        videoView.setVideoPath(v.getAbsolutePath());

                    } else {
                        // bundled portrait video resource
                        uri=   Uri.parse("android.resource://" + getPackageName() + "/2131886086");
                        videoView.setVideoURI(uri);
                    }
                }

                // setZOrderOnTop(false) keeps the video surface below the window's other views, so
                // buttons drawn over it remain visible.
                videoView.setZOrderOnTop(false);
                videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
                videoView.start();
            }
            else {

                // Custom source: the stored string is parsed as a URI. An exception here sets
                // videoSelected false until the next call recomputes it from BoxVideo.
                try {
                    uri=Uri.parse(customVideoURI);
                    videoView.setVideoURI(uri);
                    videoView.setZOrderOnTop(false);
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {

                        }

                    });

                    videoView.start();
                }
                catch(Exception e){

                    SetUpParameters.videoSelected=false;
                }

            }



        }

        /**
         * AmountStepper reads these on every step. Setting both false, as refreshAmount and the
         * plus and minus clicks do, ends the repeat loop at its next step.
         */
        boolean incrementing=false, decrementing = false;
        //******   SUMUP PAYMENT  *****************
        void launchSumUpCheckout() {
            // Builds the payment total from Confirm.amount, which must be a plain decimal such as
            // "2.50" or new BigDecimal throws NumberFormatException. The currency is the
            // CurrencyCode preference mapped through toCurrency, so an unset code becomes USD.
            String currencyCode = AppUtils.pref(this, "CurrencyCode", " ", true);

            // The receipt email comes from the email preference, and the account from keyTer is
            // sent as AccountId metadata alongside fixed From and To values.
            String email = AppUtils.pref(this, "email", "", true);
            String account = AppUtils.pref(this, "keyTer", "", true);

            SumUpPayment payment = SumUpPayment.builder()
                    // mandatory parameters
                    .total(new BigDecimal(Confirm.amount))
                    .currency(toCurrency(currencyCode))
                    // optional: Add metadata
                    .title("Sumup POS")
                    .receiptEmail(email)
                    .receiptSMS(" ")
                    .addAdditionalInfo("AccountId", account)
                    .addAdditionalInfo("From", "N/A")
                    .addAdditionalInfo("To", "N/A")
                    // optional: foreign transaction ID, must be unique!
                    .foreignTransactionId(UUID.randomUUID().toString())
                    // optional: skip the success screen
                    .skipSuccessScreen()
                    // optional: skip the failed screen
                    .skipFailedScreen()
                    .build();



            // Request code 2 sends the outcome to the checkout case of onActivityResult. Each
            // call, including retries from the countdown, sends a new random UUID as the foreign
            // transaction id.
            SumUpAPI.checkout(this, payment, 2);

        }


    }
