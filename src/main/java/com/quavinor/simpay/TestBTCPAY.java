package com.quavinor.simpay;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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

}
