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
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.catalog.Config;
import app.catalog.PrinterManager;
import app.catalog.VoucherState;
import app.catalog.WebSocketShutdownTask;

import printer.PrinterConnection;

import com.Sunmi.Printer.MySunmiPrinter;
import com.V1.Printer.MyV1Printer;
import com.technoprepay.tapAndGive.R;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONException;
import org.json.JSONObject;

public class TestBTCPAY extends Activity {
    public static String ccy = "0";
    static Context appContext;
    static String amount = "0";
    public static Integer retryCount;
    static String lastBalance;
    private static String buffer;
    static String pendingNote;
    static boolean busy = false;
    static boolean isPaymentRunning = false;
    static boolean isTimerRunning = false;
    static Integer errorCode;
    static String nodleBalance;
    static String ttx;
    static String previousBalance;
    static String pendingMessage;
    TextView textViewProd;
    TextView headerText;
    Button buttonSe;
    Button paud;
    Button print;
    Button buttonBk;
    private String btcAddress;
    String currencyCode;
    private ImageView fixedImage;
    private CountDownTimer timeoutTimer;


    /**
     * Handles a poll result for the NODLEPOLLPAY and UNIQUEPOLLPAY types and ignores all others.
     * It returns 0 only on the error path and 1 in every other case, including when nothing was
     * found.
     */
    public static int processPollResult(Context context, String type) {


        String nodleRate;

        String chargeTogle=  AppUtils.pref(context, "chargetogle", "", true);



        if(type.equals("NODLEPOLLPAY") || type.equals("UNIQUEPOLLPAY") ){

            // Stops the websocket client only when no payment is busy and no timer runs. Parsing
            // continues afterwards with whatever message is already held.
            if(!busy && !isTimerRunning){

                WebSocketShutdownTask sdt = new WebSocketShutdownTask();
                sdt.stopClient();
            }


            // A positive error code reports failure and returns 0 before pendingMessage is read or
            // cleared, so that message stays queued.
            if(errorCode > 0){

                Result.finished = true;
                ProductScreen.resultCode = 3;
                ProductScreen.lastCode =  context.getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
                return 0;
            }

                // Takes the message and empties the shared field, so each message is parsed at
                // most once.
                String str = pendingMessage;
            pendingMessage = "";


                 // Only the first message while a payment runs is handled. Both flags are cleared
                 // at once, so later messages fall to the else branch and are discarded.
                 if(isPaymentRunning) {

                     isPaymentRunning = false;
                     busy = false;

                     try {
                         JSONObject obj = new JSONObject(str);

                         Log.d("Websocket", "jsonrpc>" + obj.getString("jsonrpc"));
                         Log.d("Websocket", "params>" + obj.getString("params"));
                         Boolean transFound = false;

                         JSONObject params = new JSONObject(obj.getString("params"));
                         JSONObject result = new JSONObject(params.getString("result"));
                         Log.d("Websocket", "block>" + result.getString("block"));

                         log: {

                             String block = result.getString("block");
                             String balance = "0";
                             String changes = result.getString("changes");
                             BigInteger value = null;
                             if(changes.contains(",") && !changes.contains("null")) {
                                 // Takes 20 hex characters starting 36 past the first comma of the
                                 // changes text. For example, an index of 10 yields characters 46
                                 // to 65. Only the first 18 of them are used by the reversal
                                 // below.
                                 changes = changes.substring(changes.indexOf(",") + 36, changes.indexOf(",") + 56);
                                 Log.d("Websocket", "value:" + changes);

                                 // the hex value is little-endian: reverse it byte by byte
                                 StringBuilder builder = new StringBuilder(changes);
                                 // Swaps nine two-character pairs, so "0102030405060708090a"
                                 // becomes "090807060504030201" and the last pair is dropped. The
                                 // substring calls throw if fewer than 18 characters were taken.
                                 String revChanges = builder.substring(16, 18) +  builder.substring(14, 16) +
                                         builder.substring(12, 14)+  builder.substring(10, 12)+
                                         builder.substring(8, 10) +   builder.substring(6, 8)+
                                         builder.substring(4, 6) +  builder.substring(2, 4) + builder.substring(0, 2);
                                 try {
                                     Log.d("Websocket", "reverse value:" + revChanges);
                                     // A non-hex substring throws here and leaves transFound
                                     // false, so the message changes no balance or record.
                                     value = new BigInteger(revChanges, 16);
                                     Log.d("Websocket", "reverse value:" + value.toString());
                                     transFound = true;
                                 } catch (NumberFormatException e) {
                                     Log.d("Websocket", "error format " + e.toString());

                                 }
                             }
                             else
                             {
                                 Log.d("Websocket", "Not found");
                             }


                             if(transFound) {
                                 balance = value.toString();

                                 Log.d("Websocket", "compare>" + balance +" vs nodle " + lastBalance);

                                 // A zero last balance is replaced by the first reading, which
                                 // then matches itself and exits. The first real reading only sets
                                 // the baseline and is never treated as a payment.
                                 if(lastBalance.equals("0") || lastBalance.equals("0.00"))
                                 {
                                     lastBalance = balance;
                                 }
                                 // Leaves the labelled block when the balance has not moved, so
                                 // repeated notifications record nothing.
                                 if(lastBalance.equals(balance))
                                 {
                                     break log;
                                 }

                                 float totalToBuy = Float.valueOf(Confirm.cryptoTotal);
                                 float oldBalance = Float.valueOf(formatBtcAmount(lastBalance, 11));
                                 float newBalance = Float.valueOf(formatBtcAmount(balance, 11));
                                 lastBalance = balance;

                                 nodleRate = AppUtils.pref(context, "keynodleR", "N/A", true);

                                 if (newBalance >= oldBalance) {
                                     // Rounds the increase to two decimals. For example, a
                                     // difference of 0.456 becomes 45.6, then 46, then 0.46. A
                                     // drop in balance skips all recording.
                                     float paid = (float) Math.round((newBalance - oldBalance) * 100) / 100;


                                     DecimalFormat df = new DecimalFormat("#####0.00");
                                     DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                                     symbols.setDecimalSeparator('.');
                                     df.setDecimalFormatSymbols(symbols);
                                     df.format(paid);

                                     Log.v("Websocket", "pay1: " + Confirm.cryptoTotal + "PrevBal: " + formatBtcAmount(Confirm.previousBalance, 11) + "Balance: " + formatBtcAmount(balance, 11) + "\n");
                                     Log.v("Websocket", "Paid: " + String.valueOf(paid) + "topay: " + String.valueOf(totalToBuy) + "\n");

                                     // A payment at or above the crypto total takes the
                                     // full-payment path. Anything smaller is still recorded, but
                                     // as a lower payment with result code 3.
                                     if (paid >= totalToBuy) {
                                         AppUtils.clearSession(context);
                                         VoucherState.setVoucherNumber("0000");

                                         // Converts the paid crypto amount to fiat with the stored
                                         // rate. Float.valueOf throws NumberFormatException when
                                         // the rate is still its "N/A" default.
                                         float newfFloat = (paid  * (Float.valueOf(nodleRate)));
                                         df = new DecimalFormat("#,###,##0.00");
                                         symbols = new DecimalFormatSymbols();
                                         symbols.setDecimalSeparator('.');
                                         df.setDecimalFormatSymbols(symbols);
                                         // Rounds to cents before formatting. For example, 12.345
                                         // becomes 1234.5, then 1235, then 12.35.
                                         double finalVal = (double) Math.round(newfFloat * 1.00 * 100) / 100;
                                         AppUtils.saveRecord(context, df.format(finalVal), Confirm.productCode, "0000");


                                         String simInfo = AppUtils.pref(context, "SingleAmt", "1", true);
                                         // PAYFEE products carry no store fee. For other products,
                                         // chargeTogle "1" books the fee as USRFEE and any other
                                         // value books it as COMFEE.
                                         if(!Confirm.productCode.equals("PAYFEE")) {

                                             double fval = (double) Math.round(calculateStoreFee(context, finalVal) * 1.00 * 100) / 100;
                                             String formattedFee = df.format(fval);
                                             if (chargeTogle.equals("1")) {
                                                 AppUtils.saveRecord(context, formattedFee, "USRFEE", "0000");
                                             } else {
                                                 AppUtils.saveRecord(context, formattedFee, "COMFEE", "0000");

                                             }
                                         }
                                         if(Confirm.donationEnabled) {

                                             // The stored single amount is divided by 100. A "1"
                                             // gives a donation of 0.01, and a "250" gives 2.50.
                                             finalVal = (double) Math.round((Double.valueOf(simInfo) / 100) * 1.00 * 100) / 100;
                                             AppUtils.saveRecord(context, df.format(finalVal), "DONATE", "0000");

                                         }

                                         // A tip is recorded only when it is neither "0.00" nor
                                         // "0", and it is passed through unformatted.
                                         if(!Confirm.tipAmount.equals("0.00") && !Confirm.tipAmount.equals("0")) {

                                             AppUtils.saveRecord(context, Confirm.tipAmount, "TIPPED", "0000");

                                         }


                                         // Result code 93 marks a full payment and 3 marks a
                                         // partial one or an error. Setting refreshPending makes
                                         // the voucher screen redraw with lastCode.
                                         ProductScreen.resultCode = 93;
                                         ProductScreen.lastCode = "||{c}{d}Payment Received||{c}{d}{CURR}||{LOGO}|||{DETAILS}||Trans: {TNUM}|Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by paykiosk.example||";
                                         VoucherScreen.refreshPending = 1;

                                     } else {

                                         AppUtils.clearSession(context);
                                         VoucherState.setVoucherNumber("0000");

                                         float newfFloat = (paid  * (Float.valueOf(nodleRate)));
                                         df = new DecimalFormat("#,###,##0.00");
                                         symbols = new DecimalFormatSymbols();
                                         symbols.setDecimalSeparator('.');
                                         df.setDecimalFormatSymbols(symbols);
                                         double finalVal = (double) Math.round(newfFloat * 1.00 * 100) / 100;
                                         Confirm.formattedPaid = df.format(finalVal);
                                         AppUtils.saveRecord(context, Confirm.formattedPaid, Confirm.productCode, "0000");

                                         if(!Confirm.productCode.equals("PAYFEE")) {

                                             double fval = (double) Math.round(calculateStoreFee(context, finalVal) * 1.00 * 100) / 100;
                                             String formattedFee = df.format(fval);
                                             if (chargeTogle.equals("1")) {
                                                 AppUtils.saveRecord(context, formattedFee, "USRFEE", "0000");

                                             } else {
                                                 AppUtils.saveRecord(context, formattedFee, "COMFEE", "0000");

                                             }
                                         }
                                         ProductScreen.resultCode = 3;
                                         ProductScreen.lastCode = "||{c}{d}Lower Payment||{c}{d}${AMNT}||{LOGO}|||{DETAILS}||Trans: {TNUM}|Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by paykiosk.example||";
                                         VoucherScreen.refreshPending = 1;

                                     }
                                 }

                             }

                         }

                     }catch (JSONException e) {
                             e.printStackTrace();
                             Log.d("Websocket", "method:" + e.toString() );
                         }
                 }
                 else
                 {
                     pendingMessage = "";
                 }
        }

        return 1;
    }

    public static void logMessage(String message) {
    }



    /**
     * Hashes url plus payload with SHA-256, then computes an HMAC-SHA512 over the key bytes
     * followed by that digest. The HMAC key is Config.encryptedKey decoded from Base64. The result
     * is Base64 without line breaks, or an empty string on any failure. getBytes uses the platform
     * default charset, so non-ASCII input depends on the device.
     */
    private static String signRequest(String key, String url, String payload) {
        String sign = "";

        try {

            MessageDigest md = MessageDigest.getInstance("SHA-256");
            String str = url + payload;
            md.update(str.getBytes());

            Mac sha512 = Mac.getInstance("HmacSHA512");
            SecretKeySpec secretKey = new SecretKeySpec(Base64.decode(Config.encryptedKey.getBytes(), Base64.DEFAULT), "HmacSHA512");
            sha512.init(secretKey);
            sha512.update(key.getBytes());

            sign = new String(Base64.encode(sha512.doFinal(md.digest()), Base64.NO_WRAP));
        } catch (Exception e) {
            Log.e("VOLLEY", "Error creating package");
        }

        return sign;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.pistonetconf);
        } else {
            setContentView(R.layout.pistonetconf);
        }

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion = info.versionName;

        appContext = this;

        // The currency code has no default and is passed to PrinterManager when printing.
        currencyCode = AppUtils.pref(this, "keyPA", null, true);

        buttonBk = (Button) findViewById(R.id.Print);
        buttonSe = (Button) findViewById(R.id.Plus);
        paud = (Button) findViewById(R.id.Send);
        print = (Button) findViewById(R.id.Token);
        headerText = (TextView) findViewById(R.id.textView2);
        textViewProd = (TextView) findViewById(R.id.textView1);
        headerText.setText("Test");
        headerText.setBackgroundColor(Color.rgb(211, 46, 18));
        headerText.setTextColor(Color.rgb(255, 255, 255));
        headerText.setGravity(Gravity.LEFT);
        fixedImage = (ImageView) findViewById(R.id.fixed_image);
        fixedImage.setVisibility(View.VISIBLE);

        buttonSe.setVisibility(View.VISIBLE);
        textViewProd.setVisibility(View.INVISIBLE);
        paud.setVisibility(View.VISIBLE);
        buttonBk.setVisibility(View.INVISIBLE);
        print.setVisibility(View.VISIBLE);
        print.setText("BTCPAY");
        paud.setText("INVOICE");


        String nodlekey = AppUtils.pref(this, "BoxImage", "1", true);
        String imgnum = AppUtils.pref(this, "CustomImage", "30", true);
        if(nodlekey.equals("1")) {
            Uri fileName = Uri.parse(imgnum);
            fixedImage.setImageURI(fileName);
        }

        if(LoginScreen.portrait)
        {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }


        fixedImage.invalidate();

        // After 60 seconds without leaving the screen, it returns to the amount screen for SQ
        // products or to the product screen otherwise. One tick per second, and the ticks do
        // nothing.
        this.timeoutTimer  = new CountDownTimer(60000,1000) {

            @Override
            public void onFinish() {

                if(ProductScreen.productCode.equals("SQ")) {
                    MainActivity.sharedIntent.setClass(TestBTCPAY.this, AmountForSQ.class);
                }else
                {
                    MainActivity.sharedIntent.setClass(TestBTCPAY.this, ProductScreen.class);
                }
                startActivity(MainActivity.sharedIntent);
                finish();
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }

        }.start();

        buttonBk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.pref(TestBTCPAY.this, "paybtc", btcAddress, false);
                ProductScreen.productCode = "DK";
                Confirm.productCode = "DIRPAY";

                // printLines are always built split (true), while voucherLines follow
                // VoucherScreen.splitReceipt.
                VoucherScreen.printLines = AppUtils.splitLines(AppUtils.fillTemplate(TestBTCPAY.this, ProductScreen.lastCode, VoucherScreen.voucherFields, true));
                VoucherScreen.voucherLines = AppUtils.splitLines(AppUtils.fillTemplate(TestBTCPAY.this, ProductScreen.lastCode, VoucherScreen.voucherFields, VoucherScreen.splitReceipt));
                String keyPT = null;
                keyPT = AppUtils.pref(TestBTCPAY.this, "keyPT", (String)keyPT, true);

                // keyPT "7" and "8" each open a device-specific printer activity. Any other value
                // prints through PrinterManager with the voucher lines.
                if(keyPT.equals("7")) {

                    new Thread() {
                        public void run() {

                            // Creates the printer connection on a background thread. The printer
                            // activity starts immediately and does not wait for it.
                            MainActivity.dataHolder = new PrinterConnection(getApplicationContext());
                        }
                    }.start();

                    MainActivity.sharedIntent.setClass(TestBTCPAY.this, MyV1Printer.class);
                    startActivity(MainActivity.sharedIntent);

                }   else if(keyPT.equals("8")) {

                    MainActivity.sharedIntent.setClass(TestBTCPAY.this, MySunmiPrinter.class);
                    startActivity(MainActivity.sharedIntent);

                }  else{
                    PrinterManager pm = new PrinterManager(TestBTCPAY.this, currencyCode, VoucherScreen.voucherLines);

                }

            }
        });


        paud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        buttonSe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancels the timeout first, so onFinish cannot start a second activity after this
                // one has already navigated away.
                if(timeoutTimer != null) {
                    timeoutTimer.cancel();
                }

                // This routes on Confirm.storeCode, while the timeout routes on
                // ProductScreen.productCode.
                if(Confirm.storeCode.equals("SQ")) {
                    MainActivity.sharedIntent.setClass(TestBTCPAY.this, AmountForSQ.class);
                }else
                {
                    MainActivity.sharedIntent.setClass(TestBTCPAY.this, ProductScreen.class);
                }
                startActivity(MainActivity.sharedIntent);
                finish();
            }
        });


    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {



        // Back behaves like the buttonSe button, so it cancels the timer and navigates. Returning
        // true consumes every key, so Back never closes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            buttonSe.performClick();
        }

        return true;
    }

}
