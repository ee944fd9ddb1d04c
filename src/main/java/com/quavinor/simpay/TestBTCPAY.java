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
import device.PrinterConnection;

public class TestBTCPAY extends Activity {

    private CountDownTimer timeoutTimer;
    static String pendingInput = "";
    static String amount = "0";
    public static String amountText = "0";
    public static String balance = "0";
    static String lastBalance = "0";
    public static String total = "0";
    /**
     * This line declares two counters, and both start at 0.
     */
    public static Integer retryCount = 0, maxRetries = 0;
    public static String terminalId = "1925693147";
    private static String buffer = "";
    static String statusLabel = "N/A";
    static String accountNumber = "0000000000";
    static String separator = " ";
    static String pendingNote = " ";
    static boolean amountEditable = true;
    static boolean busy = true;
    static boolean isPaymentRunning = false;
    static boolean isTimerRunning = false;
    static Integer errorCode = 0;
    static String seedPhrase = "YOUR_WALLET_SEED_PHRASE";
    String scanData;
    static String formattedPaid = "0";
    static String previousBalance = "";
    static String invoiceId = "";
    static String pendingMessage = "";
    static Context appContext;
    TextView statusStr, amountLabel;
    Button confirmButton, clearButton, backspaceButton, cancelButton;
    private String btcAddress;
    private ImageView logoView;
    public static String ccy = "0";
    static String nodleBalance;
    static String ttx;
    TextView textViewProd;
    TextView headerText;
    Button buttonSe;
    Button paud;
    Button print;
    Button buttonBk;
    String currencyCode;
    private ImageView fixedImage;

    /**
     * Calculates the fee associated with a specific store and amount.
     *
     * This method evaluates the transaction amount based on the provided store code.
     * If the store code is one of the designated special codes ("UR", "VW", "VW1", "VWC"),
     * a unique fee calculation is applied. For other store codes, the method will
     * apply a standard calculation for fee.
     *
     * @param context The Android context used for accessing resources and fetching stored parameters.
     * @param amount  The amount of the transaction to calculate the fee for.
     * @return The calculated fee depending on the amount and the store code.
     */

    public static double calculateStoreFee(Context context, double amount) {
        // The standard rate is 50/10000 = 0.005 of the amount, so an amount of 200 gives a fee of
        // 1.0.
        double Fee = (Double.valueOf("50") / 10000) * amount; // standard 50 basis point fee
        // Only these four store codes read the rate from the "myStoreFee" setting. That rate is a
        // percent, not basis points, so a setting of "2" on 200 gives 4.0. Confirm.storeCode must
        // be non-null before this runs.
        if (Confirm.storeCode.equals("UR") || Confirm.storeCode.equals("VW") ||
                Confirm.storeCode.equals("VW1") || Confirm.storeCode.equals("VWC"))
            Fee = amount * Double.valueOf(AppUtils.pref(context, "myStoreFee", "", true)) / 100.0;
        return Fee; // fee
    }

    /**
     * Formats a given monetary amount string by adjusting its length, adding a decimal point, and generating
     * a formatted output.
     *
     * This method ensures that the input string has a minimum length of 3. If the length is less than 3, it
     * is padded with leading zeros. The input string is then split into two parts: the integer portion (characters
     * before the last 2) and the decimal portion (last 2 characters), separated by a decimal point.
     * Finally, the formatted string is logged.
     *
     * @param s The input string representing the monetary amount before formatting. It should be numeric.
     * @return A string containing the formatted monetary amount.
     */
    public static String formatMoney(String s) {
        // Every input is padded to at least 3 characters so the two substrings below always have a
        // digit before the point. "5" becomes "005" and then "0.05". An empty string becomes "000"
        // and then "0.00". "1234" becomes "12.34".
        if (s.length() < 3)
            if (s.length() == 2)
                s = "0" + s;
            else
                if (s.length() == 1)
                    s = "00" + s;
                else
                    s = "000";
        String sv;
        // Everything except the last two characters is the whole part. No digits are removed, so
        // longer inputs keep all their leading digits.
        sv = s.substring(0, s.length() - 2);
        String sw = s.substring(s.length() - 2);
        String s2 = sv + "." + sw;
        // The log shows the digits without the decimal point.
        Log.v("VOLLEY", "formatted: " + sv + sw + "\n");
        return (s2);
    }

    /**
     * Formats a given cryptocurrency amount string into a human-readable format with two decimal
     * places. Adjusts the string length as needed and logs the formatting steps for debugging.
     *
     * Strings shorter than 13 characters are padded with leading zeros to a length of 12.
     * The last 9 digits are dropped and the remainder is split before its last 2 digits.
     *
     * @param s The input string representing the cryptocurrency amount to format.
     * @param j Unused.
     * @return A formatted string representing the cryptocurrency amount with the appropriate decimal point.
     */
    public static String formatBtcAmount(String s, Integer j) {
        // Padding stops at 12 characters, not 13. After the last 9 digits are dropped, 3 digits
        // remain, which is the fewest that still gives a "0.00" shape. A 13-character or longer
        // input is used as is.
        if (s.length() < 13)
            s = "0000000000000".substring(0,12 - s.length()) + s;
        String sv;
        String sx;
        String sw;
        // The last 9 digits are truncated, not rounded. "150000000000" becomes "150" and then
        // "1.50". "150000000", which pads to "000150000000", becomes "0.00".
        sx = s.substring(0, s.length() - 9);
        sv = sx.substring(0, sx.length() - 2);
        sw = sx.substring(sx.length() - 2);
        String s2 = sv + "." + sw;
        Log.v("VOLLEY", "formatted c: " + sv + sw + "\n");
        Log.v("VOLLEY", "formatted b: " + s2 + "\n");
        return (s2);
    }

    /**
     * Formats a given USD amount string into a human-readable format with four decimal
     * places. Adjusts the string length as needed and logs the formatting steps for debugging.
     *
     * Strings shorter than 13 characters are padded with leading zeros to a length of 12.
     * The last 7 digits are dropped and the remainder is split before its last 4 digits.
     *
     * @param s The input string representing the USD amount to format.
     * @return A formatted string representing the USD amount with the appropriate decimal point.
     */
    public static String formatUsdAmount(String s) {
        // As in formatBtcAmount, inputs are padded to 12 characters. Dropping 7 digits then leaves
        // at least 5, enough for "0.0000".
        if (s.length() < 13)
            s = "0000000000000".substring(0,12 - s.length()) + s;
        String sv;
        String sx;
        String sw;
        // The last 7 digits are truncated. "123450000000" becomes "12345" and then "1.2345".
        sx = s.substring(0, s.length() - 7);
        sv = sx.substring(0, sx.length() - 4);
        sw = sx.substring(sx.length() - 4);
        String s2 = sv + "." + sw;
        Log.v("VOLLEY", "formatted: " + sv + sw + "\n");
        return (s2);
    }

    /**
     * Formats a given fiat currency amount string into a human-readable format with six decimal
     * places. Adjusts the string length as needed and logs the formatting steps for debugging.
     *
     * Strings shorter than 8 characters are padded with leading zeros to a length of 7.
     * The string is then split before its last 6 digits.
     *
     * @param s The input string representing the fiat currency amount to format.
     * @return A formatted string representing the fiat currency amount with the appropriate decimal point.
     */
    public static String formatFiatAmount(String s) {
        // Padding to 7 characters guarantees one digit before the 6 decimal places. "5" becomes
        // "0.000005" and "1500000" becomes "1.500000".
        if (s.length() < 8)
            s = "00000000".substring(0,7 - s.length()) + s;
        String sv;
        String sx;
        String sw;
        // Nothing is dropped here, so sx is the whole padded string.
        sx = s.substring(0, s.length());
        sv = sx.substring(0, sx.length() - 6);
        sw = sx.substring(sx.length() - 6);
        String s2 = sv + "." + sw;
        Log.v("VOLLEY", "formatted: " + sv + sw + "\n");
        return (s2);
    }

    /**
     * Formats a display amount string into a human-readable format with two decimal
     * places. Adjusts the string length as needed and logs the formatting steps for debugging.
     *
     * Strings shorter than 8 characters are padded with leading zeros to a length of 7.
     * The last 4 digits are dropped and the remainder is split before its last 2 digits.
     *
     * @param s    The input string representing the display amount to format.
     * @param type Unused.
     * @return A formatted string representing the amount with the appropriate decimal point.
     */
     public static String formatDisplayAmount(String s, String type) {
        // Padding to 7 characters means 3 digits remain after 4 are dropped, so the result is at
        // least "0.00".
        if (s.length() < 8)
            s = "00000000".substring(0,7 - s.length()) + s;
        String sv;
        String sx;
        String sw;
        // The last 4 digits are truncated. "1234567" becomes "123" and then "1.23".
        sx = s.substring(0, s.length()-4);
        sv = sx.substring(0, sx.length() - 2);
        sw = sx.substring(sx.length() - 2);
        String s2 = sv + "." + sw;
        Log.v("VOLLEY", "formatted: " + sv + sw + "\n");
        return (s2);
    }

    /**
     * Formats a token amount string into a human-readable format with two decimal places.
     *
     * Strings shorter than 8 characters are padded with leading zeros to a length of 7.
     * The last 4 digits are dropped and the remainder is split before its last 2 digits.
     *
     * @param s The input string representing the token amount to format.
     * @return A formatted string representing the token amount with a decimal point.
     */
    public static String formatTokenAmount(String s) {
        // This uses the same layout as formatDisplayAmount. Inputs are padded to 7 characters, 4
        // digits are truncated, and 2 decimals are kept, so "1234567" becomes "1.23".
        if (s.length() < 8)
            s = "00000000".substring(0,7 - s.length()) + s;
        String sv;
        String sx;
        String sw;
        sx = s.substring(0, s.length() -4);
        sv = sx.substring(0, sx.length() - 2);
        sw = sx.substring(sx.length() - 2);
        String s2 = sv + "." + sw;
        Log.v("VOLLEY", "formatted: " + sv + sw + "\n");
        return (s2);
    }

    /**
     * Formats a large numeric amount string into a human-readable format with two decimal places.
     *
     * Strings shorter than 20 characters are padded with leading zeros to a length of 19.
     * The last 16 digits are dropped and the remainder is split before its last 2 digits.
     *
     * @param s The input string representing the large numeric amount to format.
     * @param j Unused.
     * @return A formatted string representing the large numeric amount with a decimal point.
     */
    public static String formatLargeAmount(String s, Integer j) {
        // Padding to 19 characters leaves 3 digits after the last 16 are dropped, so the result
        // always has the "0.00" shape.
        if (s.length() < 20)
            s = "00000000000000000000".substring(0,19 - s.length()) + s;
        String sv;
        String sx;
        String sw;
        // The last 16 digits are truncated. "1500000000000000000" becomes "150" and then "1.50".
        sx = s.substring(0, s.length()-16);
        sv = sx.substring(0, sx.length() - 2);
        sw = sx.substring(sx.length() - 2);
        String s2 = sv + "." + sw;
        Log.v("VOLLEY", "formatted a: " + sv + sw + "\n");
        return (s2);
    }

    /**
     * Handles a poll result for the NODLEPOLLPAY and UNIQUEPOLLPAY types and ignores all others.
     * It returns 0 only on the error path and 1 in every other case, including when nothing was
     * found.
     */
    public static int request(Context context, String type) {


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

                                 nodleRate = AppUtils.pref(context, "keynodleR", "N/A", true);
                                 float rate;
                                 try {
                                     rate = Float.valueOf(nodleRate);
                                 } catch (NumberFormatException e) {
                                     Log.d("Websocket", "rate format " + e.toString());
                                     Result.finished = true;
                                     ProductScreen.resultCode = 3;
                                     ProductScreen.lastCode =  context.getString(R.string.V_reports) + "\n";
                                     VoucherScreen.refreshPending = 1;
                                     break log;
                                 }
                                 float totalToBuy = Float.valueOf(Confirm.cryptoTotal);
                                 float oldBalance = Float.valueOf(formatBtcAmount(lastBalance, 11));
                                 float newBalance = Float.valueOf(formatBtcAmount(balance, 11));
                                 lastBalance = balance;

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
                                         // rate, which was parsed before the balance was compared.
                                         float newfFloat = (paid  * rate);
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

                                         float newfFloat = (paid  * rate);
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
        } else {
            return sendRequest(context, type);
        }

        return 1;
    }

    /**
     * Every other type goes to the payment provider's server (pref "cryptoUrl") as a signed form
     * POST on the request thread: Request, Key (the selected provider's key), Amount, Address (the
     * scanned address or invoice), Invoice (keySTR), Token. The JSON reply (status unpaid / paid /
     * error, invoice, paymentRequest, message) is turned into the voucher VoucherScreen redraws
     * (refreshPending). Returns 0 when no provider server is set, else 1 (request sent).
     */
    static int sendRequest(final Context context, final String type) {
        final String url = AppUtils.pref(context, "cryptoUrl", "", true);
        if (url == null || url.trim().length() < 8) {
            return 0;
        }
        final String key = providerKey(context, type);
        final String body = "Request=" + type + "&Key=" + encode(key) + "&Amount=" + encode(Confirm.amount)
                + "&Address=" + encode(LoginScreen.scannedValue) + "&Invoice=" + encode(AppUtils.pref(context, "keySTR", "", true))
                + "&Token=" + encode(AppUtils.pref(context, "token", "", true)) + "&Terminal=" + terminalId;
        AppUtils.requests.submit(new Runnable() {
            public void run() {
                String reply;
                try {
                    String nonce = String.valueOf(System.currentTimeMillis());
                    java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(url.trim()).openConnection();
                    con.setConnectTimeout(15000);
                    con.setReadTimeout(30000);
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    con.setRequestProperty("API-Key", key);
                    con.setRequestProperty("API-Nonce", nonce);
                    con.setRequestProperty("API-Sign", signRequest(con.getURL().getPath(), nonce, body));
                    con.getOutputStream().write(body.getBytes("UTF-8"));
                    con.getOutputStream().close();
                    java.io.InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0; )
                        out.write(buf, 0, n);
                    reply = out.toString("UTF-8");
                } catch (Exception e) {
                    reply = "{\"status\":\"error\",\"message\":\"" + e.toString().replace("\"", "'") + "\"}";
                }
                processReply(context, type, reply);
            }
        });
        return 1;
    }

    private static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The key of the provider a request type names, else of the provider chosen in "cryptokey". */
    static String providerKey(Context context, String type) {
        String[][] keys = { { "BITNOB", "keyBitnob" }, { "STRIKE", "keyStrike" }, { "BTCPAY", "keyBTCPas" },
                { "BTCSTORE", "keyBTCPas" }, { "NETCENTS", "keynetcents" }, { "WOMPI", "keyWompyKey" },
                { "TRON", "TRXPRivkey" }, { "USDT", "TRXPRivkey" }, { "USDC", "TRXPRivkey" }, { "NODLE", "keyOwner" } };
        for (String[] k : keys)
            if (type.startsWith(k[0]))
                return AppUtils.pref(context, k[1], "", true).trim();
        String selected = AppUtils.pref(context, "cryptokey", " ", true);
        for (String[] k : keys)
            if (selected.equalsIgnoreCase(k[0]))
                return AppUtils.pref(context, k[1], "", true).trim();
        return "";
    }

    /** Turns a provider reply into the voucher state: invoice created, paid, error or a report text. */
    static void processReply(Context context, String type, String reply) {
        busy = false;
        String status, invoice, paymentRequest, message;
        try {
            JSONObject obj = new JSONObject(reply);
            status = obj.optString("status", "error");
            invoice = obj.optString("invoice", "");
            paymentRequest = obj.optString("paymentRequest", "");
            message = obj.optString("message", "");
        } catch (JSONException e) {
            status = "error";
            invoice = paymentRequest = "";
            message = reply;
        }
        boolean poll = type.contains("POLL") || type.equals("STRIKECOMPLETEPAYMENTBTC");
        boolean create = !poll && (type.contains("PAYMENT") || type.contains("INVOICE"));
        if (status.equals("error")) {
            errorCode = 1;
            ProductScreen.resultCode = 3;
            ProductScreen.lastCode = context.getString(R.string.V_reports) + message + "|\n";
            VoucherScreen.refreshPending = 1;
            return;
        }
        errorCode = 0;
        if (status.equals("paid") && (poll || create)) {
            AppUtils.clearSession(context);
            VoucherState.setVoucherNumber(invoice);
            AppUtils.saveRecord(context, Confirm.amount == null ? "0" : Confirm.amount, Confirm.productCode, invoice);
            AppUtils.pref(context, "keySTR", "0", false);
            AppUtils.paymentLink = null;
            ProductScreen.resultCode = 93;
            ProductScreen.lastCode = "||{c}{d}Payment Received||{c}{d}${AMNT}||{LOGO}|||{DETAILS}||Invoice: " + invoice + "|Trans: {TNUM}|Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by paykiosk.example||";
            VoucherScreen.refreshPending = 1;
        } else if (create) {
            AppUtils.pref(context, "keySTR", invoice, false);
            AppUtils.paymentLink = paymentRequest;
            VoucherScreen.invoiceAwaiting = true;
            ProductScreen.resultCode = 62;
            ProductScreen.lastCode = "||{c}{d}Payment Request|{c}{d}${AMNT}|{PRQR}||{DETAILS}|Invoice: " + invoice + "|Status: " + status + "|Trans: {TNUM}  Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by paykiosk.example||";
            VoucherScreen.refreshPending = 1;
        } else if (!poll) {
            ProductScreen.resultCode = 0;
            ProductScreen.lastCode = "||{c}{d}" + type + "||" + message + "||Term: {SSER}|Date: {PDTM}||";
            VoucherScreen.refreshPending = 1;
        }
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
                String keyPT = AppUtils.pref(TestBTCPAY.this, "keyPT", null, true);

                // keyPT "7" and "8" each open a device-specific printer activity. Any other value
                // prints through PrinterManager with the voucher lines.
                if("7".equals(keyPT)) {

                    new Thread() {
                        public void run() {

                            // Creates the printer connection on a background thread. The printer
                            // activity starts immediately and does not wait for it.
                            MainActivity.dataHolder = new PrinterConnection(getApplicationContext());
                        }
                    }.start();

                    MainActivity.sharedIntent.setClass(TestBTCPAY.this, MyV1Printer.class);
                    startActivity(MainActivity.sharedIntent);

                }   else if("8".equals(keyPT)) {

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
