/*
 * Shows the voucher or receipt for a finished transaction as a bitmap and lets the operator print,
 * share, save, open a payment page or wallet, or leave, while timers poll payment status and count
 * down to an automatic exit. Static loaders fill voucherFields, voucherBatch and the number arrays
 * before the screen opens. onCreate merges ProductScreen.lastCode with those fields through
 * AppUtils.fillTemplate into voucherLines and printLines, and renderVoucher turns voucherLines
 * into voucherBitmap via drawVoucherLines in a measuring pass and a drawing pass. Nearly all state
 * is static, shared with other screens and kept across restartActivity, which recreates the
 * activity whenever a handler, timer tick or onResume finds refreshPending set to 1. Leaving
 * through the plus button cancels the timers and clears the loaded voucher with resetVoucherState.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.catalog.HomeFragment;
import catalog.PinlessResponse;
import app.catalog.PrinterManager;

import com.Sunmi.Printer.MySunmiPrinter;
import com.V1.Printer.MyV1Printer;
import com.technoprepay.tapAndGive.R;

import device.PrinterConnection;
import sunmi.SunmiPrinterHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class VoucherScreen extends Activity {

    /**
     * Static countdown that drives the on-screen seconds and the automatic exit. Because it is
     * static, the static drawVoucherLines can cancel it when the on-chain QR is drawn, and
     * onDestroy must cancel it because it outlives the instance that created it.
     */
    private static CountDownTimer paymentTimer;
    /**
     * Lines meant for printers, built from the template with the print flag true; in queryMode
     * onCreate replaces them with a single line built from the detail text.
     */
    public static String[] printLines;
    /**
     * Lines drawn on screen by renderVoucher and also handed to PrinterManager; built with
     * splitReceipt as the template flag, so they can differ from printLines.
     */
    public static String[] voucherLines;
    /**
     * One split template per batch entry, filled only when batchMode and AmountScreen.gridReady
     * are both set; voucherLines then shows the first entry.
     */
    static LinkedList<String[]> batchLines;
    /**
     * Parallel with serialNumbers: index i of each holds the transaction and serial of batch entry
     * i, and loadVoucherBatch sizes both to batchCount.
     */
    public static String[] transactionNumbers;
    public static String[] serialNumbers;
    /**
     * Refund claim form from buildRefundClaimText, null while either number array is null.
     */
    public static String[] refundClaimLines;
    /**
     * The most recently created VoucherScreen, used by the static drawing code for resources and
     * barcode encoding; it stays null until the first onCreate.
     */
    static Context appContext;
    /**
     * Only renderVoucher sets this, right before both drawVoucherLines passes walk it.
     */
    private static String[] voucherCommands;
    /**
     * Field array merged into the template; outside demo mode slot 0 is the voucher code and slots
     * 1 to 3 the transaction, serial and batch numbers. Its length is 7 in demo mode, 8 when
     * parsed from a response and 10 when copied from supplied fields, with copied slots 7 to 9 set
     * to a single space.
     */
    static String[] voucherFields;
    /**
     * Entry arrays from loadVoucherBatch in batch order; onCreate drops the list once batchLines
     * is built from it, and resetVoucherState sets it to null.
     */
    static LinkedList<String[]> voucherBatch;
    public static Rect screenRect = new Rect();
    private static int savedOrientation = -1;
    /**
     * When true the back key acts as the plus button. Handlers that replace the layout with a
     * WebView or hand off to a wallet set it false, so the next back press recreates the activity
     * instead of leaving.
     */
    public static boolean backAllowed = true;
    public static boolean printerReady = false;
    public static boolean invoiceAwaiting = false;
    /**
     * Set on onCreate, onRestart and onResume, and cleared on onPause, onDestroy and the plus
     * handler.
     */
    static boolean resumed = false;
    static boolean voucherShown = false;
    /**
     * Set true once a wallet, share chooser or exit has been launched from this screen, and false
     * when a page is opened inside it.
     */
    static boolean returnedFromWallet = false;
    /**
     * Main-looper handler built in onCreate; a message with what 0 advances page-by-page printing,
     * as described at its handleMessage.
     */
    public static Handler uiHandler = null;
    private static boolean printRequested = false;
    public static int displayWidth = 0;
    public static int displayHeight = 0;
    /**
     * Width in pixels that onCreate renders the voucher at, fixed at 645 whatever the screen
     * width; the displayed copy is rescaled afterwards.
     */
    public static int voucherWidth = 0;
    static Bitmap cachedVoucherBitmap = null;
    /**
     * The rendered voucher. renderVoucher replaces it, onCreate and the pay toggle swap it for a
     * copy scaled to the screen, and the save and share paths write out whichever copy it holds at
     * that moment.
     */
    public static Bitmap voucherBitmap = null;
    private static boolean timedOut = false;
    /**
     * These three flags live in static fields, so a running timer's guard survives
     * restartActivity; onDestroy and the plus handler clear them, so a recreated screen starts
     * fresh timers.
     */
    private static boolean vwTimerRunning = false;
    private static boolean pollTimerRunning = false;
    private static boolean countdownRunning = false;
    /**
     * Set true at each onCreate and false while building a batch grid; when it is false, the
     * detail text shows the success message.
     */
    private static boolean finishOnSuccess = false;
    /**
     * Passed as the last argument of fillTemplate for voucherLines, while printLines always use
     * true.
     */
    public static boolean splitReceipt = false;
    /**
     * When set, onCreate shows a single text line and relabels the buttons; the exit paths clear
     * it.
     */
    public static boolean queryMode = false;
    public static boolean nextPending = false;
    public static boolean printingInProgress = false;
    /**
     * Cleared by onCreate right before it clicks print, so one request prints one voucher.
     */
    public static boolean pendingPrint = false;
    public static String[] receiptHeaderLines = null;
    public static String currentTransaction = " ";
    public static String stateLabel = " ";
    public static String statusText = " ";
    public static String currentSerial = " ";
    public static String currentBatch = " ";
    /**
     * 1 asks for the screen to be rebuilt. Whichever of onResume, the countdown tick, the poll
     * tick or the voucher timer tick sees it first resets it to 0 and recreates the activity.
     */
    public static int refreshPending = 0;
    /**
     * Zero-based page being printed; uiHandler moves it forward after each page up to pageCount -
     * 1, or up to Confirm.voucherCount - 1 in multiPage.
     */
    public static int pageIndex = 0;
    public static int pageCount = 0;
    public static int batchCount = 0;
    public static boolean batchMode = false;
    public static boolean multiPage = false;
    public static boolean fromScan = false, addressScanned = false, firstWebLoad = false, reprintRequested = false;
    public static String errorMessage = "";
    /**
     * Shared paint used by drawVoucherLines and the error paths; each text draw sets its size
     * first, because the previous branch may have left it at the other size.
     */
    public static Paint textPaint = new Paint();
    /**
     * Text sizes in pixels for plain lines and for TALLFONT or error lines.
     */
    public static int smallTextSize = 30;
    public static int largeTextSize = 50;

    /**
     * Instance timers: voucherTimer loops every 5 seconds for the VW group and BZ, pollTimer every
     * 5 seconds for invoice products; both restart themselves in onFinish until cancelled.
     */
    private CountDownTimer voucherTimer;
    private CountDownTimer pollTimer;
    String isMulti;
    private ImageView cardBackgroundIcon;
    private ImageView showCardIcon;
    private ImageView showVoucherIcon;
    /**
     * Address read from the keyPA setting in onCreate and passed to both printing calls of the
     * default printer path.
     */
    String paymentAddress;
    private ImageView showReceiptIcon;
    TextView titleText;
    TextView detailText;
    ProgressBar progressBar;
    Button plusButton;
    Button sendButton;
    Button printButton;
    Button deleteButton;
    Button saveButton;
    Button nextButton;
    ImageView voucherImage = null;
    boolean firstRun = true;
    public View voucherView = null;
    boolean firstPass = true;
    private Integer switchToggle = 0;

    /**
     * Hides the plus button and, in queryMode, shows the send button; plusButton must still be
     * non-null when it runs, since clearVoucherViews nulls it.
     */
    Runnable hideButtonRunnable = new Runnable() {
        @Override
        public void run() {
            plusButton.setVisibility(View.INVISIBLE);
            if (queryMode) {
                sendButton.setVisibility(View.VISIBLE);
            }
            return;
        }
    };

    /**
     * Scales source to exactly destWidth by destHeight with separate X and Y factors, so the
     * aspect ratio is not kept: a 512 by 384 mini thumbnail becomes 50 by 50 through factors of
     * about 0.098 and 0.130. The result is written as a JPEG at quality 100 into a new MediaStore
     * thumbnail row linked to sourceId, and returned. An IOException while writing returns null,
     * and the inserted row stays in place.
     */
    private static final Bitmap insertThumbnail(ContentResolver cr, Bitmap source, long sourceId,
                                                float destWidth, float destHeight, int kind) {
        Matrix matrix = new Matrix();
        float scaleX = (float) destWidth / source.getWidth();
        float scaleY = (float) destHeight / source.getHeight();
        matrix.setScale(scaleX, scaleY);
        Bitmap curThumb = Bitmap.createBitmap(source, 0, 0,
                source.getWidth(), source.getHeight(), matrix, true);
        ContentValues values = new ContentValues(4);
        values.put(MediaStore.Images.Thumbnails.KIND, kind);
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int) sourceId);
        values.put(MediaStore.Images.Thumbnails.HEIGHT, curThumb.getHeight());
        values.put(MediaStore.Images.Thumbnails.WIDTH, curThumb.getWidth());
        Uri url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream thumbOut = cr.openOutputStream(url);
            curThumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
            thumbOut.close();
            return curThumb;
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Short toast placed at the bottom centre with no offset; used for the prompts shown before
     * the in-app payment page opens.
     */
    private void showBottomToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0); // Set gravity to bottom
        toast.show();
    }

    /**
     * Draws commands into a fresh voucherBitmap of width widthPx. The first drawVoucherLines pass
     * goes to a Canvas with no bitmap behind it, so it only grows the running
     * AppUtils.voucherHeight. That height, raised to at least 1000, sizes the bitmap, and the
     * second pass paints the same lines. A measured 640 gives a 645 by 1000 bitmap, and a measured
     * 1800 gives 645 by 1800. Only logo2 is passed down for ISIMAGE lines, and mode only picks
     * postInvalidate over invalidate for the detached view.
     */
    public static void renderVoucher(Context context, String[] commands, int widthPx, Bitmap logo1, Bitmap logo2, int mode) {
        voucherCommands = commands;
        final View voucherView = new View(context);
        // First pass only measures the height the voucher needs
        drawVoucherLines(context, new Canvas(), widthPx, logo2);
        Log.d("Msg", "Hight voucher: " + Integer.toString(AppUtils.voucherHeight));
        if(AppUtils.voucherHeight < 1000) {
            AppUtils.voucherHeight = 1000;
        }
        voucherBitmap = Bitmap.createBitmap(widthPx, AppUtils.voucherHeight, Bitmap.Config.ARGB_8888);
        // Reset between passes, so the painting pass places its first item at y 0 rather than
        // below the measured height.
        AppUtils.voucherHeight = 0;
        final Canvas vCanvas = new Canvas(voucherBitmap);
        vCanvas.drawColor(Color.WHITE);
        drawVoucherLines(context, vCanvas, widthPx, logo2);
        voucherView.draw(vCanvas);
        if(mode == 5) {
            voucherView.postInvalidate();
        }else {
            voucherView.invalidate();
        }
        // Left at 0 for the next render's measuring pass.
        AppUtils.voucherHeight = 0;
    }

    /**
     * Returns the terminal id stored under keyTer, and creates one when the stored value is null,
     * blank, "0", "N/A" or shorter than 10 characters. It falls back to Build.SERIAL and, if that
     * is still under 10 characters, to Wizard.randomEightDigitId zero-padded to ten digits, so
     * 12345678 becomes 0012345678. The chosen value is saved back to keyTer, so later calls return
     * the same id.
     */
    public static String getDeviceSerial(Context c) {
        String result20 = AppUtils.pref(c, "keyTer", "N/A", true);
        if (result20 == null || result20.equals(" ")||result20.equals("")||result20.equals("0")||result20.equals("N/A")||result20.length() < 10) {
            try {
                // A SecurityException leaves result20 at the stored value, which then goes through
                // the length check below.
                result20 = Build.SERIAL;
            } catch (SecurityException e) {
                e.printStackTrace();
                Log.d("getDeviceSerial()", String.valueOf(e.getMessage()));
            }
            if(result20.length() < 10) {
                result20 = String.format("%010d", Wizard.randomEightDigitId());
            }
            AppUtils.pref(c, "keyTer", result20, false);
        }
        Log.d("getDeviceSerial()", result20);
        return result20;
    }

    /**
     * Adds the bitmap to the shared image collection through MediaStore.Images.Media.insertImage
     * with the title "Title", and returns the content Uri parsed from the string that call
     * returns; the share path attaches this Uri.
     */
    private Uri insertBitmapUri (Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title",null);
        return Uri.parse(path);
    }


   /**
    * Builds a two-element refund claim form for a batch purchase. The header is prefixed INMIDDLE,
    * so drawVoucherLines takes its INMIDDLE branch. The body holds product, amount, a numbered
    * Trans and Serial pair per batch entry, batch number, date and receipt number. Returns null
    * when either number array is missing; it reads serialNumbers at every index of
    * transactionNumbers, and loadVoucherBatch keeps the two arrays the same length.
    */
   private static String[] buildRefundClaimText(Context applicationContext) {

        if (transactionNumbers == null) return null;
        if (serialNumbers == null) return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < transactionNumbers.length; i++) {
            // Numbering starts at 1, so two entries produce "1) Trans: ..." and "2) Trans: ...",
            // each followed by its own serial line.
            sb.append((i + 1) + ") Trans: " + transactionNumbers[i]);
            sb.append("\n");
            sb.append("Serial: " + serialNumbers[i]);
            sb.append(" \n");
        }
        String iq;
        iq = "INMIDDLE******REFUND CLAIM FORM******\n";
        String[] claimLine = {iq, "Product: " + Confirm.productName + "\nAmount: " + Confirm.amount + "\n" + new String(sb)
                + "Batch: " + currentBatch + "\nDate/Time: " + AppUtils.currentDateTime()
                + "\nRec.No. " + AppUtils.pref(applicationContext, "keyRec", null, true) + "\n"
                + "please contact customer support for instruction on how to send this receipt and obtain a refund" + "\n\n\n"};
        return claimLine;
    }


    /**
     * Draws a card showing the logo, scaled to at most 1200 pixels on its longer side, at the
     * origin, and a 500 by 500 QR of the stored token merged with the launcher icon at (550, 125).
     * The merchant and terminal ids follow in 50 pixel text on the left. Any exception is painted
     * as wrapped text instead, so a failed draw still shows its cause on the card.
     */
    public static void drawMerchantReceipt(Context context, Canvas canvas, int receiptWidthPx, Bitmap logo,
                                           Bitmap secondaryLogo, boolean isLucy) {

        try {
            AppUtils.pref(context, "keyMer", "", true);
            AppUtils.pref(context, "UserName", "strFirst", true);
            AppUtils.pref(context, "UserLastName", "strLast", true);
            String terminalNo = AppUtils.pref(context, "keyTer", "", true);
            String authToken = AppUtils.pref(context, "token", " ", true);
            int qrWidthPx = 500;
            new DisplayMetrics();
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);// Text Color
            paint.setTextSize((int) (11));
            logo = VoucherScreen.scaleBitmapToMax(logo, 1200);
            canvas.drawBitmap(logo, 0, 0, paint);
            Bitmap bitmapPayment = null;
            bitmapPayment = Bitmap.createBitmap(qrWidthPx, qrWidthPx, Bitmap.Config.ARGB_8888);
            Canvas canvasPayment = new Canvas(bitmapPayment);

            Bitmap bitmapLabel = Bitmap.createBitmap(qrWidthPx, 100, Bitmap.Config.ARGB_8888);
            new Canvas(bitmapLabel);
            Bitmap bitmapPaymentQR =
                    AppUtils.encodeBarcode(appContext, authToken, qrWidthPx, qrWidthPx, 1);
            canvasPayment.drawBitmap(bitmapPaymentQR, 0, 0, paint);
            // -1 is the int value of opaque white, handed to replaceColor together with
            // HomeFragment.defaultFlag.
            bitmapPayment = SaleFragment.replaceColor(bitmapPayment, -1, HomeFragment.defaultFlag);

            // Merge QR Code and Logo and draw
            Bitmap bitmap_stkNo = BitmapFactory.decodeResource(appContext.getResources(),
                        R.mipmap.ic_launcher);
            Bitmap mergedBitmap = AppUtils.overlayLogo(bitmap_stkNo, bitmapPayment);
            // At x 550 the merged code sits right of the text column drawn at x 100.
            canvas.drawBitmap(mergedBitmap, (float) (550), (125), paint);

            Paint textPaint = new Paint();
            textPaint.setStrokeWidth(2);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(50);
            String sal = AppUtils.pref(context, "keyMer", "", true);
            textPaint.setStyle(Paint.Style.FILL);
            // Labels and values alternate down the left side: the merchant label at y 200 and its
            // value at 300, the terminal label at 450 and its value at 550.
            canvas.drawText("MerchantID:", (float) (100), (float) (200), textPaint);


            canvas.drawText(sal, (float) (100), (float) (300 ), textPaint);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawText("TerminalID:", (float) (100), (float) (450), textPaint);
            canvas.drawText(terminalNo, (float) (100), (float) (550), textPaint);


        } catch (Exception ex) {

            textPaint.setTextSize(largeTextSize);
            AppUtils.drawWrappedText(canvas, textPaint, ex.toString(), Color.BLACK,
                    largeTextSize, receiptWidthPx, 0, 50);
        }
    }

    /**
     * Draws a QR card whose content depends on secondaryLogo. With a secondary logo, it encodes an
     * https link whose path is the product code and voucherFields[0], draws that logo scaled to
     * 400 pixels at (60, 60), and shows the fixed "My name" over the stored last name. Without
     * one, it encodes a fixed link carrying getDeviceSerial and shows the keyCom setting over "ID:
     * " and the serial. The 300 pixel QR goes at (840, 40) and the text at 70 pixels from (180,
     * 500). Exceptions are painted as text, as in drawMerchantReceipt.
     */
    public static void drawQrReceipt(Context context, Canvas canvas, int receiptWidthPx, Bitmap logo,
                                     Bitmap secondaryLogo, boolean isLucy) {

        try {
            AppUtils.pref(context, "token", "", true);
            AppUtils.pref(context, "keyMer", "", true);
            AppUtils.pref(context, "keyTer", "", true);
            AppUtils.pref(context, "UserName", "strFirst", true);
            String lastName = AppUtils.pref(context, "UserLastName", "strLast", true);

            String devName = "My name";
            String uriStr;
            if (secondaryLogo != null) {
                String path = "/" + Confirm.productCode + "/" + voucherFields[0];
                URI uri = null;
                try {
                    // The multi-argument URI constructor percent-encodes characters that are
                    // illegal in a path, so product code "AB" with voucher code "12 34" gives the
                    // path /AB/12%2034. If it throws, uri stays null and the calls below throw
                    // into the outer catch.
                    uri = new URI("https", "www.shop.example", path, null);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                try {
                    // Checks that the URI converts to a URL; only uriStr is kept.
                    uri.toURL();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                uriStr = uri.toString();
            } else {
                devName = AppUtils.pref(context, "keyCom", "", true);
                AppUtils.pref(context, "name", "", true);
                AppUtils.pref(context, "keyTer", "", true);
                String encodedID = getDeviceSerial(context);
                // The serial from getDeviceSerial becomes the ID query value and is also shown as
                // the second text line.
                uriStr = "https://hook.us1.make.com/YOUR_WEBHOOK_ID?ID=" + encodedID;
                lastName = "ID: " + encodedID;
            }

            int qrWidthPx = 300;
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);// Text Color
            paint.setTextSize((int) (11));
            canvas.drawBitmap(VoucherScreen.scaleBitmapToMax(logo, 1200), 0, 0, paint);

            Bitmap bitmapPayment = Bitmap.createBitmap(qrWidthPx, qrWidthPx, Bitmap.Config.ARGB_8888);
            Canvas canvasPayment = new Canvas(bitmapPayment);
            if (secondaryLogo != null) {
                Bitmap bitmap_stkNo = VoucherScreen.scaleBitmapToMax(secondaryLogo, 400);
                bitmap_stkNo = SaleFragment.replaceColor(bitmap_stkNo, -1, HomeFragment.defaultFlag);

                canvas.drawBitmap(bitmap_stkNo, (float) (60), (float) (60), paint);
            }

            Bitmap bitmapPaymentQR =
                    AppUtils.encodeBarcode(appContext, uriStr, qrWidthPx, qrWidthPx, 1);
            canvasPayment.drawBitmap(bitmapPaymentQR, 0, 0, paint);
            canvas.drawBitmap(SaleFragment.replaceColor(bitmapPayment, -1, HomeFragment.defaultFlag),
                    (float) (840), (float) (40), paint);

            Paint textPaint = new Paint();
            textPaint.setStrokeWidth(2);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(70);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(devName, (float) (180), (float) (500), textPaint);
            canvas.drawText(lastName, (float) (180), (float) (590), textPaint);

        } catch (Exception ex) {

            textPaint.setTextSize(largeTextSize);
            AppUtils.drawWrappedText(canvas, textPaint, ex.toString(), Color.BLACK,
                    largeTextSize, receiptWidthPx, 0, 50);
        }
    }


    /**
     * Walks voucherCommands top to bottom and draws each entry onto printerCanvas at the running y
     * held in AppUtils.voucherHeight. The exact keywords STOP, RAKI, FORCE, PPRT and PCUT draw
     * nothing. The prefixes ISIMAGE!, PQRC, PHQR, PRQR, P128 and UPCG draw an image and add its
     * height. Entries containing INMIDDLE or TALLFONT, and all others, go through
     * AppUtils.drawWrappedText at the large or small size. Branch order decides which rule wins,
     * so "PRQRINMIDDLE" is drawn as a QR code, and an exception stops the walk and paints its
     * message instead.
     */
    private static void drawVoucherLines(Context context, Canvas printerCanvas, int receiptWidthPx, Bitmap logo) {
        try {

            Bitmap logo1 = logo;
            int imWidth = receiptWidthPx;
            int celdents = smallTextSize;
            for (int i = 0; i < voucherCommands.length; i++) {
               if (voucherCommands[i].equals("STOP")) {
               } else if (voucherCommands[i].equals("RAKI")) {
               } else if (voucherCommands[i].equals("FORCE")) {
                   boolean demo = LoginScreen.demoMode;
               } else if (voucherCommands[i].equals("PPRT")) {
               } else if (voucherCommands[i].equals("PCUT")) {
               } else if (voucherCommands[i].equals("RAKI")) {
                   AppUtils.rakiEnabled = Boolean.TRUE;
               } else if (voucherCommands[i].startsWith("ISIMAGE!")) {
                   // The logo is drawn only when this code is non-zero. TY, DP, DE and TN force
                   // fixed non-zero codes, so those products get a logo even when resultCode is 0.
                   int selectedResult = ProductScreen.resultCode;
                   if (ProductScreen.productCode.equals("TY")) {
                       selectedResult = 93;
                   } else if (ProductScreen.productCode.equals("DP") || ProductScreen.productCode.equals("DE")) {
                       selectedResult = 7;
                   } else if (ProductScreen.productCode.equals("TN")) {
                       selectedResult = 3;
                   }

                   if (selectedResult != 0) {
                       // A logo scaled to 384 by 200 advances the height by 150, since 50 is
                       // subtracted, so the next item overlaps the logo's bottom 50 pixels.
                       logo1 = VoucherScreen.scaleBitmapToMax(logo1, 384);
                       printerCanvas.drawBitmap(logo1, (float) (130), (float) (AppUtils.voucherHeight), textPaint);

                       AppUtils.voucherHeight += logo1.getHeight() - 50;
                   }
               } else if (voucherCommands[i].startsWith("PQRC") || voucherCommands[i].startsWith("PHQR")) {

                   // The payload is everything after the four-character prefix. x 222 centres the
                   // 200 pixel code on the 645 pixel width used by onCreate, since (645 - 200) / 2
                   // is 222.5.
                   Bitmap bitmapPayment = AppUtils.encodeBarcode(context, voucherCommands[i].substring(4), 200, 200, 1);
                   printerCanvas.drawBitmap(bitmapPayment, (float) (222), (float) (AppUtils.voucherHeight), textPaint);
                   AppUtils.voucherHeight = AppUtils.voucherHeight + 200;
               } else if (voucherCommands[i].startsWith("PRQR")) {

                   // QR codes for every product except BN: a 416 pixel code of the payload, with a
                   // logo chosen by product or store code laid over it by overlayLogo. It is
                   // centred at (imWidth - 416) / 2, which is 114 for a width of 645.
                   if (!ProductScreen.productCode.equals("BN")) {
                       Bitmap bitmapPayment;
                       Bitmap logo2;
                       ProductScreen.productCode.equals("YS");
                       bitmapPayment = AppUtils.encodeBarcode(context, voucherCommands[i].substring(4), 416, 416, 1);
                       if (ProductScreen.productCode.equals("LU") || ProductScreen.productCode.equals("K4")) {
                           logo2 = BitmapFactory.decodeResource(context.getResources(),
                                   R.drawable.wompi_icon);
                       } else if (ProductScreen.productCode.equals("UC") || ProductScreen.productCode.equals("UCE")) {
                           logo2 = BitmapFactory.decodeResource(context.getResources(),
                                   R.drawable.usdc_icon);
                       } else if (ProductScreen.productCode.equals("DT") || ProductScreen.productCode.equals("DTE")) {
                           logo2 = BitmapFactory.decodeResource(context.getResources(),
                                   R.drawable.usdt_icon);
                       } else if (ProductScreen.productCode.equals("PM") || ProductScreen.productCode.equals("FT") ||
                               ProductScreen.productCode.equals("FV") ||
                               ProductScreen.productCode.equals("BZ") || ProductScreen.productCode.equals("BT") ||
                               ProductScreen.productCode.equals("BV") || ProductScreen.productCode.equals("DO") ||
                               ProductScreen.productCode.equals("EN") || ProductScreen.productCode.equals("TI") ||
                               ProductScreen.productCode.equals("TX") || ProductScreen.productCode.equals("IV") || ProductScreen.productCode.equals("TZ")
                       ) {
                           logo2 = BitmapFactory.decodeResource(context.getResources(),
                                   R.drawable.camera_icon);
                       } else if (Confirm.storeCode.equals("QZ") || Confirm.storeCode.equals("RU") || ProductScreen.productCode.equals("WP")
                               || ProductScreen.productCode.equals("WQ") || Confirm.storeCode.equals("UR") || ProductScreen.productCode.equals("URB") || Confirm.storeCode.equals("RK")) {

                           // For this store and product group, the payload is replaced by a stored
                           // address. UseBTC "0" takes the paybtc setting with the lightning logo;
                           // any other value takes BTConChain with the gold logo and also cancels
                           // paymentTimer, stopping the countdown title and automatic exit. The
                           // save button flips UseBTC and re-renders, which switches between the
                           // two.
                           String exchangeCode = AppUtils.pref(context, "UseBTC", "1", true);
                           if (exchangeCode.equals("0")) {
                               bitmapPayment = AppUtils.encodeBarcode(context, AppUtils.pref(context, "paybtc", " ", true), 416, 416, 1);
                               logo2 = BitmapFactory.decodeResource(context.getResources(),
                                       R.drawable.lightning_icon);
                           } else {
                               // paymentTimer is static and is only set when the countdown is
                               // started in onCreate; if the countdown has not started, there is
                               // nothing to cancel.
                               countdownRunning = false;
                               if (paymentTimer != null) {
                                   paymentTimer.cancel();
                               }
                               bitmapPayment = AppUtils.encodeBarcode(context, AppUtils.pref(context, "BTConChain", " ", true), 416, 416, 1);

                               logo2 = BitmapFactory.decodeResource(context.getResources(),
                                       R.drawable.gold_icon);
                           }
                       } else {
                           logo2 = BitmapFactory.decodeResource(context.getResources(),
                                   R.drawable.camera_icon);
                       }

                       bitmapPayment = AppUtils.overlayLogo(logo2, bitmapPayment);
                       printerCanvas.drawBitmap(bitmapPayment, (float) ((imWidth - 416) / 2), (float) (AppUtils.voucherHeight), textPaint);

                       AppUtils.voucherHeight = AppUtils.voucherHeight + 416;
                   } else {
                       // Reached only for BN. Its logo comes from the UseNova setting, where the
                       // default "1" picks the first of the two logos, and the code is drawn at
                       // the same size and place as above.
                       Bitmap logo2;
                       if (!ProductScreen.productCode.equals("BN") && !ProductScreen.productCode.equals("YS")) {
                           logo2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_icon);
                       } else if (AppUtils.pref(context, "UseNova", "1", true).equals("1")) {
                           logo2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.nova_icon);
                       } else {
                           logo2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.nodlecash_icon);
                       }
                       Bitmap bitmapPayment = AppUtils.encodeBarcode(context, voucherCommands[i].substring(4), 416, 416, 1);
                       bitmapPayment = AppUtils.overlayLogo(logo2, bitmapPayment);
                       printerCanvas.drawBitmap(bitmapPayment, (float) ((imWidth - 416) / 2), (float) (AppUtils.voucherHeight), textPaint);

                       AppUtils.voucherHeight = AppUtils.voucherHeight + 416;
                   }
               } else if (voucherCommands[i].startsWith("P128")) {

                   // One-dimensional code branches use format argument 0 at 384 by 50 pixels,
                   // centred at (imWidth - 384) / 2, which is 130 at width 645, and add 50 to the
                   // height.
                   Bitmap bitmapPayment = AppUtils.encodeBarcode(context, voucherCommands[i].substring(4), 384, 50, 0);
                   printerCanvas.drawBitmap(bitmapPayment, (float) ((imWidth - 384) / 2), (float) (AppUtils.voucherHeight), textPaint);
                   AppUtils.voucherHeight += 50;
               } else if (voucherCommands[i].startsWith("UPCG")) {
                   Bitmap bitmapPayment = AppUtils.encodeBarcode(context, voucherCommands[i].substring(4), 384, 50, 0);
                   printerCanvas.drawBitmap(bitmapPayment, (float) ((imWidth - 384) / 2), (float) (AppUtils.voucherHeight), textPaint);
                   AppUtils.voucherHeight += 50;
               } else if (voucherCommands[i].indexOf("INMIDDLE") != -1) {
                   // Removing the marker, then splitting on TALLFONT and joining the pieces,
                   // strips every TALLFONT marker, so "INMIDDLETALLFONTTotal" is drawn as "Total"
                   // at the large size. The argument 1 before the final 50 differs from the 0 that
                   // ordinary lines pass.
                   String line = voucherCommands[i].replace("INMIDDLE", "");

                       if (line.indexOf("TALLFONT") != -1) {
                           String[] splitByTallFont = line.split("TALLFONT");
                           StringBuffer buffer = new StringBuffer();
                           for (int j = 0; j < splitByTallFont.length; j++)
                               buffer.append(splitByTallFont[j]);
                           textPaint.setTextSize(largeTextSize);

                           AppUtils.drawWrappedText(printerCanvas, textPaint,
                                   buffer.toString(),
                                   Color.BLACK,
                                   largeTextSize, imWidth, 1, 50);
                       } else {
                           textPaint.setTextSize(celdents);
                           AppUtils.drawWrappedText(printerCanvas, textPaint, line,
                                   Color.BLACK,
                                   celdents, imWidth, 1, 50);
                       }
               } else if (voucherCommands[i].indexOf("TALLFONT") != -1) {

                   // Same TALLFONT stripping as above, drawn at the large size with the
                   // ordinary-line argument 0.
                   String[] splitByTallFont = voucherCommands[i].split("TALLFONT");
                   StringBuffer buffer = new StringBuffer();
                   for (int j = 0; j < splitByTallFont.length; j++) {
                       buffer.append(splitByTallFont[j]);
                   }
                   // Single line tallfont
                   textPaint.setTextSize(largeTextSize);

                   AppUtils.drawWrappedText(printerCanvas, textPaint,
                           buffer.toString(), Color.BLACK,
                           largeTextSize, imWidth, 0, 50);
               } else {

                   // Anything that matched no rule is drawn as plain wrapped text at the small
                   // size.
                   textPaint.setTextSize(celdents);
                   AppUtils.drawWrappedText(printerCanvas, textPaint, voucherCommands[i],
                           Color.BLACK, celdents, imWidth, 0, 50);
               }
            }

        } catch (Exception ex) {
            // The error text is drawn in place of the remaining entries, since the loop has
            // already been left.
            textPaint.setTextSize(largeTextSize);
            AppUtils.drawWrappedText(printerCanvas, textPaint, ex.toString(), Color.BLACK,
                    largeTextSize, receiptWidthPx, 0, 50);
        }
    }


    /**
     * Clears the loaded voucher, the current transaction, serial and batch strings, the paging
     * counters and both bitmaps, so the next sale starts empty; voucherFields becomes ten null
     * slots rather than null. It then requests garbage collection and sleeps 500 ms on the calling
     * thread, which is the UI thread when reached from the plus button.
     */
    public static void resetVoucherState() {
        AppUtils.refundPending = false;
        queryMode = false;
        AppUtils.paymentLink = " ";
        currentBatch = " ";
        currentSerial = " ";
        currentTransaction = " ";
        printingInProgress = false;
        printRequested = false;
        voucherFields = new String[10];
        voucherBatch = null;
        pageCount = 0;
        batchCount = 0;
        pageIndex = 0;
        cachedVoucherBitmap = null;
        voucherBitmap = null;
        batchMode = false;
        System.gc();
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shrinks a bitmap so its longer side equals maxDimension, keeping the aspect ratio; bitmaps
     * already within the limit are returned unchanged, and square ones go through the height
     * branch. An 800 by 2400 bitmap with limit 1200 becomes 400 by 1200, since 1200 * 800 / 2400
     * is 400. A null or failing bitmap returns the argument as given.
     */
    public static Bitmap scaleBitmapToMax(Bitmap originalBitmap, int maxDimension) {
        try {
            if (originalBitmap.getHeight() >= originalBitmap.getWidth()) {
                if (originalBitmap.getHeight() <= maxDimension) {
                    return originalBitmap;
                }
                return Bitmap.createScaledBitmap(originalBitmap, (int) (maxDimension * ((double) originalBitmap.getWidth() / originalBitmap.getHeight())), maxDimension, false);
            }
            if (originalBitmap.getWidth() <= maxDimension) {
                return originalBitmap;
            }
            originalBitmap = Bitmap.createScaledBitmap(originalBitmap, maxDimension, (int) (maxDimension * ((double) originalBitmap.getHeight() / originalBitmap.getWidth())), false);
        } catch (Exception e) {
        }
        return originalBitmap;
    }

    /**
     * Fills voucherFields for a single voucher from one of three sources. Demo mode makes a 7-slot
     * array holding only "DEMO". fromFields copies slots 0 to 6 of fields, which must have at
     * least seven entries, and pads slots 7 to 9 with a space. Otherwise the response is parsed
     * into 8 slots and the raw response is stored under the pinlessResponse.bin setting. Outside
     * demo mode, the current transaction, serial and batch strings are taken from slots 1 to 3.
     */
    public static void loadVoucherFields(Context context, String response, boolean fromFields, String[] fields) {
        if (LoginScreen.demoMode) {
            voucherFields = new String[7];
            voucherFields[0] = "DEMO";
        } else if (fromFields) {
            String[] copied = new String[10];
            voucherFields = copied;
            copied[0] = fields[0];
            copied[1] = fields[1];
            copied[2] = fields[2];
            copied[3] = fields[3];
            copied[4] = fields[4];
            copied[5] = fields[5];
            copied[6] = fields[6];
            copied[7] = " ";
            copied[8] = " ";
            copied[9] = " ";
            currentTransaction = copied[1];
            currentSerial = copied[2];
            currentBatch = copied[3];
        } else {
            PinlessResponse parsed = AppUtils.parsePinlessResponse(context, response);
            voucherFields = new String[8];
            voucherFields[0] = parsed.getVoucherCode();
            // The transaction number is read through a static getter of PinlessResponse rather
            // than from the parsed instance.
            voucherFields[1] = PinlessResponse.getTransactionNumber();
            voucherFields[2] = parsed.getSerialNumber();
            voucherFields[3] = parsed.getBatchNumber();
            voucherFields[4] = parsed.getExpiry();
            voucherFields[5] = parsed.getAmount();
            voucherFields[6] = parsed.getCurrency();
            voucherFields[7] = parsed.getReference();
            currentTransaction = voucherFields[1];
            currentSerial = voucherFields[2];
            currentBatch = voucherFields[3];
            AppUtils.pref(context, "pinlessResponse.bin", response, false);
        }
    }

    /**
     * Loads a batch of vouchers. Each row of batch, which needs at least seven columns, is copied
     * into its own 10-slot array padded with spaces and appended to voucherBatch, and its
     * transaction and serial numbers go to the same index of the two number arrays. voucherFields
     * and the current transaction, serial and batch strings end up holding the last row. An empty
     * batch gives batchCount 0 and leaves voucherFields as it was. Demo mode stores one "DEMO"
     * entry instead.
     */
    public static void loadVoucherBatch(Context context, String response, String[][] batch) {
        if (LoginScreen.demoMode) {
            voucherFields = new String[7];
            voucherFields[0] = "DEMO";
            voucherBatch = new LinkedList<>();
            voucherBatch.add(voucherFields);
            batchCount = 1;
        } else {
            batchCount = batch.length;
            voucherBatch = new LinkedList<>();
            transactionNumbers = new String[batchCount];
            serialNumbers = new String[batchCount];
            for (int i = 0; i < batchCount; i++) {
                String[] entry = new String[10];
                voucherFields = entry;
                entry[0] = batch[i][0];
                entry[1] = batch[i][1];
                entry[2] = batch[i][2];
                entry[3] = batch[i][3];
                entry[4] = batch[i][4];
                entry[5] = batch[i][5];
                entry[6] = batch[i][6];
                entry[7] = " ";
                entry[8] = " ";
                entry[9] = " ";
                currentTransaction = entry[1];
                transactionNumbers[i] = entry[1];
                currentSerial = entry[2];
                serialNumbers[i] = entry[2];
                currentBatch = entry[3];
                // A batch number of only spaces in hex means none was given
                if (currentBatch.equals("202020202020202020202020202020")) {
                    currentBatch = " ";
                }
                voucherBatch.add(voucherFields);
            }
        }
    }

    /**
     * Writes voucherBitmap as a JPEG into the external storage folder LocalSub and registers it in
     * MediaStore. The file name is the ddMMyyHHmmss timestamp followed by techno and amt, so
     * techno "AB" with amt "5" gives twelve digits then "AB5.JPG", and an existing file of that
     * name is replaced. A failed write is only logged, and the MediaStore row is inserted
     * regardless.
     */
    public void saveVoucherToGallery(String LocalSub, final String userMessage, String techno, String amt) {

        SimpleDateFormat format = new SimpleDateFormat("ddMMyyHHmmss");

        final String date = format.format(new Date());
        final String imageFileName = date + techno + amt + ".JPG";
        /* Create the folder if it does not exist */
        if (!new File(Environment.getExternalStorageDirectory() + LocalSub).exists()) {
            new File(Environment.getExternalStorageDirectory() + LocalSub).mkdirs();
        }

        File dir = new File(Environment.getExternalStorageDirectory()
                + LocalSub);
        final File file = new File(dir, imageFileName);
        if (file.exists()) {
            file.delete();
        }

        // Encode the file as a JPEG image.
        try {
            FileOutputStream outStream = new FileOutputStream(file);
            BitmapFactory.decodeFile(file.getAbsolutePath());
            voucherBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContentValues image = new ContentValues();

        image.put(MediaStore.Images.Media.TITLE, "title");
        image.put(MediaStore.Images.Media.DESCRIPTION, "description");
        image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // Bucket values are derived from the lower-cased path and name, and the raw "_data" column
        // points the row at the file just written.
        image.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.toString().toLowerCase(Locale.US).hashCode());
        image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(Locale.US));
        image.put("_data", file.getAbsolutePath());

        ContentResolver cr = getContentResolver();
        Uri result = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        // ContentUris.parseId throws when insert returned null; the save handler catches that and
        // shows its "Unable to save" toast.
        long imageId = ContentUris.parseId(result);

        // Reads the system's mini thumbnail for the new row and stores a 50 by 50 micro thumbnail
        // made from it.
        Bitmap curThumb = MediaStore.Images.Thumbnails.getThumbnail(cr, imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
        insertThumbnail(cr, curThumb, imageId, 50, 50, MediaStore.Images.Thumbnails.MICRO_KIND);

    }

    /**
     * Only logs; code 103 or RESULT_OK adds a "Back OK" line. Refreshing after a wallet returns is
     * left to onResume and refreshPending.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 103 || resultCode == RESULT_OK){
            Log.v("VOLLEY2", "Back OK! ");
        }
        Log.v("VOLLEY2", "return> " +resultCode + data);
    }

    /**
     * Builds the screen in a fixed order: layout and orientation, title and progress, button
     * visibility by product code, uiHandler, voucher lines from the template, the rendered and
     * screen-scaled bitmap, the click handlers, the countdown and polling timers, then any pending
     * print. The order matters, because handlers and timers read voucherLines and voucherBitmap
     * prepared above, and pendingPrint can only click print once its handler is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        returnedFromWallet = false;
        AppUtils.initActivity(this);
        // Replaced on every creation, so static drawing uses the newest instance.
        appContext = this;
        resumed = true;
        Log.d("VSC", "onCreate [**********************");
        Log.d("VSC", "no timer..force create");
        // Cleared unconditionally, so the countdown further down starts again after every creation
        // or recreate unless the store code is QZ.
        countdownRunning = false;

        if(LoginScreen.textSizeMode.equals("0")) {
            setContentView(R.layout.vouchernocard);
        } else {
            setContentView(R.layout.vouchernocard);
        }
        // Orientation follows LoginScreen.portrait and is locked in either case.
        if(LoginScreen.portrait) {
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        paymentAddress = AppUtils.pref(this, "keyPA", null, true);
        titleText = (TextView) findViewById(R.id.textView2);
        detailText = (TextView) findViewById(R.id.textView3);

        titleText.setBackgroundColor(Color.rgb(211, 46, 18));
        titleText.setTextColor(Color.rgb(255, 255, 255));

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // The spinner is visible only for resultCodes 0 and 7, and it spins indefinitely.
        if(ProductScreen.resultCode == 0 || ProductScreen.resultCode == 7) {
            progressBar.setVisibility(View.VISIBLE);
        }else {
            progressBar.setVisibility(View.INVISIBLE);
        }
        progressBar.setIndeterminate(true);

        String textTitle = " ";
        try {
            // The title comes from StatusDescription in AppUtils.displayText. The literal string
            // "null" falls back to the voucher caption, and store codes EL and EC show
            // errorMessage instead. A parse exception keeps the single space.
            textTitle = AppUtils.jsonValue(AppUtils.displayText, "StatusDescription");
            if (textTitle.equals("null")) {
                textTitle = getString(R.string.ID_VOUCHER);
            }
            if (Confirm.storeCode.equals("EL") || Confirm.storeCode.equals("EC")) {
                textTitle = errorMessage;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        titleText.setText(textTitle);

        deleteButton = (Button) findViewById(R.id.delete);
        saveButton = (Button) findViewById(R.id.Save);
        nextButton = (Button) findViewById(R.id.mynext);
        plusButton = (Button) findViewById(R.id.Plus);
        sendButton = (Button) findViewById(R.id.SEND);
        printButton = (Button) findViewById(R.id.Print);
        voucherImage = (ImageView) findViewById(R.id.realVoucher);
        cardBackgroundIcon = (ImageView) findViewById(R.id.cardbackground);
        showCardIcon = (ImageView) findViewById(R.id.showcardicon);
        showVoucherIcon = (ImageView) findViewById(R.id.showvouchericon);
        showReceiptIcon = (ImageView) findViewById(R.id.showreceipticon);

        voucherImage.setOnTouchListener(new ZoomTouchListener());
        AppUtils.initActivity(this);
        AppUtils.pref(this, "keySavePUO", "", true);
        showCardIcon.setVisibility(View.INVISIBLE);
        showVoucherIcon.setVisibility(View.INVISIBLE);
        showReceiptIcon.setVisibility(View.INVISIBLE);

        Log.i("VOLLEY", "INSIDE VOUCHER SCREEN...");
        deleteButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        plusButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.INVISIBLE);

        // keyPT "0" turns printing off through LoginScreen.flagX. The print handler also uses
        // keyPT to pick the printer, with its own paths for "7" and "8"; the setting must exist,
        // since equals is called on it.
        if(AppUtils.pref(this, "keyPT", null,  true).equals("0")) {
            LoginScreen.flagX = false;
        } else {
            LoginScreen.flagX = true;
        }
        if (LoginScreen.flagX) {
            printButton.setVisibility(View.VISIBLE);
            // For these products the print button is moved to the top centre of its RelativeLayout
            // parent.
            if (ProductScreen.productCode.equals("UR")  || ProductScreen.productCode.equals("DQ")
                    || ProductScreen.productCode.equals("TK")
                    || ProductScreen.productCode.equals("RK") || ProductScreen.productCode.equals("BZ")
                    || ProductScreen.productCode.equals("BV")
                    || ProductScreen.productCode.equals("BT") || ProductScreen.productCode.equals("BN")
                    || ProductScreen.productCode.equals("YS") || ProductScreen.productCode.equals("LU")  || ProductScreen.productCode.equals("K4")
                    || ProductScreen.productCode.equals("WQ")
                    || ProductScreen.productCode.equals("RU")
                    || ProductScreen.productCode.equals("TZ") ) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                printButton.setLayoutParams(layoutParams);
            }
        } else {
            printButton.setVisibility(View.INVISIBLE);
        }
        // Save button setup, in priority order. WQ with a PAYFEE product and a payment link shows
        // Open. WQ with a keyAccuFees text that is not "0.00" and has no minus sign shows Pay; an
        // unset value, read as a single space, passes both tests. TK and DQ show Open. The
        // payment-address group shows it unless BTConChain is "0", and its members DO, EN and WP
        // label it Open. VW and VW1 hide print and send, VWC relabels send, and resultCode 8 with
        // the listed codes shows Open. Everything else hides it.
        String keyAccuFees = AppUtils.pref(appContext, "keyAccuFees", " ", true);
        if (ProductScreen.productCode.equals("WQ") && Confirm.productCode.equals("PAYFEE") && AppUtils.paymentLink != null) {
            saveButton.setText(getString(R.string.ID_OPEN));
            saveButton.setVisibility(View.VISIBLE);
        } else if (ProductScreen.productCode.equals("WQ") && (!keyAccuFees.equals("0.00"))
                 && (!keyAccuFees.contains("-")) ) {
            saveButton.setText(getString(R.string.ID_PAY));
            saveButton.setVisibility(View.VISIBLE);
        } else {
            if (ProductScreen.productCode.equals("LU")) {
            }
            if (ProductScreen.productCode.equals("K4")) {
            }
            if (ProductScreen.productCode.equals("TZ")) {
            }
            if (ProductScreen.productCode.equals("TX")) {
            }
            if (ProductScreen.productCode.equals("TK") || ProductScreen.productCode.equals("DQ")) {
                saveButton.setText(getString(R.string.ID_OPEN));
                saveButton.setVisibility(View.VISIBLE);
            } else {
                if (ProductScreen.productCode.equals("RU") || ProductScreen.productCode.equals("UR")
                        || ProductScreen.productCode.equals("URB") || ProductScreen.productCode.equals("RK") || ProductScreen.productCode.equals("EN")
                        || ProductScreen.productCode.equals("WQ")
                        || ProductScreen.productCode.equals("DO") || ProductScreen.productCode.equals("WP")) {
                    String useBTC = AppUtils.pref(appContext, "BTConChain", "1", true);

                    if (ProductScreen.productCode.equals("DO") || ProductScreen.productCode.equals("TK")
                            || ProductScreen.productCode.equals("DQ")
                            || ProductScreen.productCode.equals("EN") || ProductScreen.productCode.equals("WP")
                            || ProductScreen.productCode.equals("K4")) {
                        saveButton.setText(getString(R.string.ID_OPEN));
                        saveButton.setVisibility(View.VISIBLE);
                    } else if (useBTC.equals("0")) {
                        saveButton.setVisibility(View.INVISIBLE);
                    } else {
                        saveButton.setVisibility(View.VISIBLE);
                    }
                } else if (ProductScreen.productCode.equals("VW") || ProductScreen.productCode.equals("VW1")) {
                    printButton.setVisibility(View.INVISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);
                } else if(ProductScreen.productCode.equals("VWC")) {
                    printButton.setVisibility(View.INVISIBLE);
                    sendButton.setText("Recarga");
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    if (ProductScreen.resultCode == 8 &&
                            (ProductScreen.productCode.equals("BZ") || ProductScreen.productCode.equals("BT") ||
                            ProductScreen.productCode.equals("BV") || ProductScreen.productCode.equals("DQ") ||
                                    ProductScreen.productCode.equals("TK") || ProductScreen.productCode.equals("FB"))) {
                        saveButton.setText(getString(R.string.ID_OPEN));
                        saveButton.setVisibility(View.VISIBLE);
                    } else {
                        saveButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        AppUtils.pref(this, "keyCountry", null, true);
        // On message 0 with AmountScreen.gridReady set, the next page is selected and printed by
        // clicking print again, up to Confirm.voucherCount pages in multiPage or pageCount
        // otherwise, and after the last normal page plus is hidden. With pageCount 3, two messages
        // move pageIndex from 0 to 1 and from 1 to 2, each reprinting, and the third hides plus.
        // Without gridReady, plus is shown.
        uiHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                msg.getData();
                if (msg.what == 0) {
                    if (AmountScreen.gridReady) {
                        if (multiPage) {
                            if (pageIndex < Confirm.voucherCount - 1) {
                                pageIndex++;
                                printButton.performClick();
                            }
                        } else {
                            if (pageIndex < pageCount - 1) {
                                pageIndex++;
                                printButton.performClick();
                            } else {
                                plusButton.setVisibility(View.INVISIBLE);
                            } // not last page
                        } // normal
                    } else {
                        plusButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // The single-voucher view is the default; the batch branch below clears this flag.
        finishOnSuccess = true;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels; //gets screen size
        displayWidth = width;
        displayHeight = height;
        // The voucher is always rendered 645 pixels wide, and MyView is given that width together
        // with the real screen height.
        voucherWidth = 645;

        MyView.setScreenHeitht(height);
        MyView.setScreenWidth(voucherWidth);

        printLines = null;
        voucherLines = null;
        isMulti = AppUtils.pref(this, "keySaveIsMulti", null, true);
        batchLines = new LinkedList<String[]>();
        // In a batch with a grid, each entry gets its own template filled with the print flag, and
        // the first is shown. A batch without a grid, and a single voucher, fill the template
        // twice: with true for printLines and with splitReceipt for voucherLines.
        if (batchMode) {
            if (AmountScreen.gridReady) {
                for (int i = 0; i < batchCount; i++) {
                    String[] fields = voucherBatch.get(i);
                    String rawTemplate = AppUtils.fillTemplate(this, ProductScreen.lastCode, fields, true);

                    batchLines.add(AppUtils.splitLines(rawTemplate));

                    finishOnSuccess = false;
                }
                voucherLines = batchLines.peekFirst();
                // The entry arrays are no longer needed once batchLines holds the filled
                // templates.
                voucherBatch = null;
            } else {
                String rawTemplate = AppUtils.fillTemplate(this, ProductScreen.lastCode, voucherFields, true);
                printLines = AppUtils.splitLines(rawTemplate);
                rawTemplate = AppUtils.fillTemplate(this, ProductScreen.lastCode, voucherFields, splitReceipt);
                voucherLines = AppUtils.splitLines(rawTemplate);
            }
        } else {
            // EL and EC convert the template first and store the converted form back in
            // ProductScreen.lastCode, so later fills from it use the converted text.
            if(Confirm.storeCode.equals("EL") || Confirm.storeCode.equals("EC")) {
                String rawPrinter = AppUtils.convertTemplate(ProductScreen.lastCode);

                ProductScreen.lastCode = rawPrinter;
                String rawTemplate = AppUtils.fillTemplate(this, ProductScreen.lastCode, voucherFields, true);

                printLines = AppUtils.splitLines(rawTemplate);
                rawTemplate = AppUtils.fillTemplate(this, ProductScreen.lastCode, voucherFields, splitReceipt);

                voucherLines = AppUtils.splitLines(rawTemplate);
            } else {
                // A null or empty template is replaced by a "Not available" banner, so there is
                // always something to draw.
                if (ProductScreen.lastCode == null || ProductScreen.lastCode.equals("")) {
                    ProductScreen.lastCode = "*******    Not available   *******";
                }
                String rawTemplate = AppUtils.fillTemplate(this, ProductScreen.lastCode, voucherFields, true);
                printLines = AppUtils.splitLines(rawTemplate);
                rawTemplate = AppUtils.fillTemplate(this, ProductScreen.lastCode, voucherFields, splitReceipt);
                voucherLines = AppUtils.splitLines(rawTemplate);
            }
        }

        // A query result shows one line: the QueryRes text from displayText, then the booking
        // reference caption and the "ref" intent extra. An exception such as a missing extras
        // bundle leaves that line null, so the detail text is empty.
        if(queryMode) {
            voucherLines[0] = " ";
            try {
                voucherLines = new String[1];
                Bundle extras = getIntent().getExtras();
                if (queryMode) {
                    voucherLines[0] = AppUtils.jsonValue(AppUtils.displayText, "QueryRes") + "\n" + getString(R.string.ID_BOOKREF) + extras.getString("ref");

                } else {
                    voucherLines[0] = AppUtils.jsonValue(AppUtils.displayText, "QueryRes");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            detailText.setText(voucherLines[0]);

            titleText.setText(getString(R.string.ID_CONFIRM));
        }
        Bitmap curStamp;
        Bitmap background;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        String rec4 = AppUtils.pref(this, "receipt", "", true);
        // The receipt setting picks background and mode: "card" uses the gift card background with
        // mode 1, the second named style uses the e-voucher background with mode 2, and anything
        // else uses the same background with mode 0. The stamp is logoResources indexed by
        // resultCode, which must be a valid index, and only the stamp reaches drawVoucherLines.
        if (rec4.equals("card")) {
            curStamp = BitmapFactory.decodeResource(getResources(),
                    AppUtils.logoResources[ProductScreen.resultCode]);
            background = BitmapFactory.decodeResource(getResources(),
                    R.drawable.giftcard);
            VoucherScreen.renderVoucher(appContext, VoucherScreen.voucherLines, VoucherScreen.voucherWidth,
                    background, curStamp, 1);

        } else if (rec4.equals("BitexPOS")) {
            curStamp = BitmapFactory.decodeResource(getResources(),
                    AppUtils.logoResources[ProductScreen.resultCode]);
            background = BitmapFactory.decodeResource(getResources(),
                    R.drawable.evoucher);
            VoucherScreen.renderVoucher(appContext, VoucherScreen.voucherLines, VoucherScreen.voucherWidth,
                    background, curStamp, 2);
        } else {
            curStamp = BitmapFactory.decodeResource(getResources(),
                    AppUtils.logoResources[ProductScreen.resultCode]);
            background = BitmapFactory.decodeResource(getResources(),
                    R.drawable.evoucher);
            VoucherScreen.renderVoucher(appContext, VoucherScreen.voucherLines, VoucherScreen.voucherWidth,
                    background, curStamp, 0);
        }

        DisplayMetrics metrics1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics1);
        // Kept in an array so the pay button can update it later
        final int[] scaledWidth = {dm.widthPixels - 40};
        // The display copy is scaled to the screen width minus 40, with the height kept in
        // proportion; multiplying before dividing keeps integer precision. A 645 by 1000 voucher
        // on a 1080 pixel screen becomes 1040 by 1612. This scaled copy replaces voucherBitmap
        // itself.
        voucherBitmap = Bitmap.createScaledBitmap(voucherBitmap, scaledWidth[0],
                voucherBitmap.getHeight() * scaledWidth[0] / voucherBitmap.getWidth(), false);
        voucherImage.setImageBitmap(voucherBitmap);

        // Batch-grid vouchers announce success in the detail text.
        if (!finishOnSuccess) {
            detailText.setText(getString(R.string.ID_SUCCESS));
        }

        // Cleared here so the next renderVoucher measuring pass starts from 0.
        AppUtils.voucherHeight = 0;

        if (!queryMode) {
            AppUtils.voucherHeight = 0;
        } else {
            // In queryMode, send becomes Next and plus becomes Back.
            sendButton.setText(getString(R.string.ID_NEXT));
            plusButton.setText(getString(R.string.ID_BACK));
        }

        // EL and EC show the raw displayText in the detail area.
        if(Confirm.storeCode.equals("EL") || Confirm.storeCode.equals("EC")) {
            detailText.setText(AppUtils.displayText);
        }

        // Save button. The branches run in order, and each one except the last returns, so only
        // the first matching product code acts.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // DQ and TK swap the layout for a WebView on the payment link; backAllowed false
                // makes the next back press recreate the activity and bring the voucher back.
                if (ProductScreen.productCode.equals("DQ") || ProductScreen.productCode.equals("TK")) {

                    returnedFromWallet = false;
                    backAllowed = false;
                    showBottomToast("Ask customer to get receipt");
                    WebView webview = new WebView(VoucherScreen.this);
                    webview.getSettings().setJavaScriptEnabled(true);
                    webview.getSettings().setPluginState(WebSettings.PluginState.ON);
                    setContentView(webview);
                    webview.loadUrl(AppUtils.paymentLink);
                    return;
                } else if (ProductScreen.productCode.equals("WQ") && Confirm.productCode.equals("PAYFEE") && AppUtils.paymentLink != null) {
                    invoiceAwaiting = false;
                    returnedFromWallet = true;
                    backAllowed = false;
                    String f;
                    f = AppUtils.pref(VoucherScreen.this, "paybtc", " ", true);
                    String lightningUrl = "lightning:" + f;
                    AppUtils.paymentLink = f;
                    Intent lightningIntent = new Intent(Intent.ACTION_VIEW);
                    lightningIntent.setData(Uri.parse(lightningUrl));
                    try {
                        Log.v("VOLLEY2", "Try ");
                        lightningIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(lightningIntent, 103);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "You don't have any Bitcoin Lightning Wallet installed.", Toast.LENGTH_SHORT).show();
                        final Integer finalYourInteger = 1;
                        showStyledToast(finalYourInteger, "No Wallet");
                    }
                    return;

                } else if (ProductScreen.productCode.equals("WQ")) {
                    // Any other WQ: the template becomes the processing text and refreshPending is
                    // set, so the next timer tick or resume rebuilds the screen. A failed invoice
                    // request shows a toast and returns before the refresh calls, with
                    // refreshPending still set.
                    ProductScreen.lastCode = getString(R.string.V_processing) + "\n";
                    refreshPending = 1;
                    if (TestBTCPAY.request(VoucherScreen.this, "STRIKEINVOICEUSDT") != 1) {
                        Toast.makeText(VoucherScreen.this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AppUtils.refreshInvoice(VoucherScreen.this);
                    AppUtils.refreshInvoice(VoucherScreen.this);
                    return;
                } else if (ProductScreen.productCode.equals("K4")) {
                    invoiceAwaiting = false;
                    returnedFromWallet = true;
                    backAllowed = false;
                    // K4 opens WebViewDemo through the shared intent and finishes this screen.
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(VoucherScreen.this, WebViewDemo.class);
                    startActivity(i);
                    finish();
                    return;
                } else if (ProductScreen.productCode.equals("DO")
                        || Confirm.productCode.equals("PAYFEE")
                        || ProductScreen.productCode.equals("EN")
                        || ProductScreen.productCode.equals("WP")) {
                    // Same wallet hand-off as the WQ PAYFEE branch, here for DO, EN, WP and any
                    // PAYFEE product.
                    invoiceAwaiting = false;
                    returnedFromWallet = true;
                    backAllowed = false;
                    String f;
                    f = AppUtils.pref(VoucherScreen.this, "paybtc", " ", true);
                    String lightningUrl = "lightning:" + f;
                    AppUtils.paymentLink = f;
                    Intent lightningIntent = new Intent(Intent.ACTION_VIEW);
                    lightningIntent.setData(Uri.parse(lightningUrl));
                    try {
                        Log.v("VOLLEY2", "Try ");
                        lightningIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(lightningIntent, 103);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "You don't have any Bitcoin Lightning Wallet installed.", Toast.LENGTH_SHORT).show();
                        final Integer finalYourInteger = 1;
                        showStyledToast(finalYourInteger, "No Wallet");
                    }
                    return;
                } else if ((ProductScreen.productCode.equals("RU")
                        || (ProductScreen.productCode.equals("WQ")
                        || ProductScreen.productCode.equals("UR") || ProductScreen.productCode.equals("URB")
                        || ProductScreen.productCode.equals("RK")))) {
                    // Switch between on-chain and lightning payment and redraw the voucher
                    String useBtc = AppUtils.pref(appContext, "UseBTC", "1", true);
                    String currencyCode = AppUtils.pref(appContext, "CurrencyCode", "N/A", true);
                    // UseBTC flips between "0" and "1", and the template tail follows: a result of
                    // "1" uses V_PAYEND, and a result of "0" uses V_PAYENDLIGHTING.
                    // drawVoucherLines reads the new UseBTC for its PRQR payload, so the re-render
                    // below shows the other address.
                    if (useBtc.equals("0")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleText.setText(" ");
                                titleText.invalidate();
                            }
                        });
                        AppUtils.pref(appContext, "UseBTC", "1", false);
                        ProductScreen.lastCode = getString(R.string.V_PAYFRONT) + currencyCode
                                + getString(R.string.V_PAYEND);
                    } else {
                        AppUtils.pref(appContext, "UseBTC", "0", false);
                        ProductScreen.lastCode = getString(R.string.V_PAYFRONT) + currencyCode
                                + getString(R.string.V_PAYENDLIGHTING);
                    }
                    // Both line sets are rebuilt from the new template before rendering.
                    printLines = AppUtils.splitLines(AppUtils.fillTemplate(VoucherScreen.this, ProductScreen.lastCode, voucherFields, true));
                    voucherLines = AppUtils.splitLines(AppUtils.fillTemplate(VoucherScreen.this, ProductScreen.lastCode, voucherFields,
                            splitReceipt));
                    DisplayMetrics metrics3 = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics3);
                    int newHeight = metrics3.heightPixels;
                    // Unlike onCreate, this redraw scales to the full screen width without the 40
                    // pixel margin, and stores that width in scaledWidth[0] and displayWidth.
                    scaledWidth[0] = metrics3.widthPixels;
                    displayWidth = scaledWidth[0];
                    displayHeight = newHeight;
                    MyView.setScreenHeitht(newHeight);
                    MyView.setScreenWidth(scaledWidth[0]);
                    Bitmap stamp = BitmapFactory.decodeResource(getResources(),
                            AppUtils.logoResources[ProductScreen.resultCode]);
                    Bitmap voucherBackground = BitmapFactory.decodeResource(getResources(),
                            R.drawable.evoucher);
                    // Renders at the fixed 645 width with mode 5, so the detached view is
                    // invalidated with postInvalidate.
                    VoucherScreen.renderVoucher(appContext, VoucherScreen.voucherLines, 645, voucherBackground, stamp, 5);
                    DisplayMetrics metrics4 = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics4);
                    voucherBitmap = Bitmap.createScaledBitmap(voucherBitmap, scaledWidth[0],
                            scaledWidth[0] * voucherBitmap.getHeight() / voucherBitmap.getWidth(), false);
                    voucherImage.setImageBitmap(voucherBitmap);
                    return;
                } else if (ProductScreen.productCode.equals("BZ") || ProductScreen.productCode.equals("BT")
                        || ProductScreen.productCode.equals("BV") || ProductScreen.productCode.equals("BX")
                        || ProductScreen.productCode.equals("FB")) {
                    // This group opens the same in-app payment page as the DQ and TK branch, with
                    // a different prompt.
                    returnedFromWallet = false;
                    backAllowed = false;
                    showBottomToast("Ask customer to Send Bitcoin");
                    WebView webview = new WebView(VoucherScreen.this);
                    webview.getSettings().setJavaScriptEnabled(true);
                    webview.getSettings().setPluginState(WebSettings.PluginState.ON);
                    setContentView(webview);
                    webview.loadUrl(AppUtils.paymentLink);
                    return;
                }

                // Fallthrough path: re-render at the screen width capped at 645, save the image,
                // then return to the main screen. A 480 pixel screen renders at 480, and a 1080
                // pixel screen renders at 645.
                DisplayMetrics metrics1 = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics1);
                int width = metrics1.widthPixels;
                if(width >= 645) {
                    width = 645;
                }
                Bitmap curStamp;
                Bitmap background;
                // Same background choice as onCreate, except that the second style is matched as
                // "voucher" here.
                String rec4 = AppUtils.pref(VoucherScreen.this, "receipt", "", true);
                if (rec4.equals("card")) {
                    curStamp = BitmapFactory.decodeResource(getResources(),
                            AppUtils.logoResources[ProductScreen.resultCode]);
                    background = BitmapFactory.decodeResource(getResources(),
                            R.drawable.giftcard);
                    VoucherScreen.renderVoucher(appContext, VoucherScreen.voucherLines, width,
                            background, curStamp, 1);

                } else if (rec4.equals("voucher")) {
                    curStamp = BitmapFactory.decodeResource(getResources(),
                            AppUtils.logoResources[ProductScreen.resultCode]);
                    background = BitmapFactory.decodeResource(getResources(),
                            R.drawable.evoucher);
                    VoucherScreen.renderVoucher(appContext, VoucherScreen.voucherLines, width,
                            background, curStamp, 2);
                } else {
                    // TY and TN pick fixed stamp indexes, matching the overrides in the ISIMAGE
                    // branch of drawVoucherLines.
                    int resCode = ProductScreen.resultCode;
                    if (ProductScreen.productCode.equals("TY")) {
                        resCode = 93;
                    } else if (ProductScreen.productCode.equals("TN")) {
                        resCode = 3;
                    }
                    curStamp = BitmapFactory.decodeResource(getResources(),
                            AppUtils.logoResources[resCode]);
                    background = BitmapFactory.decodeResource(getResources(),
                            R.drawable.evoucher);
                    VoucherScreen.renderVoucher(appContext, VoucherScreen.voucherLines, width,
                            background, curStamp, 0);
                }

                // Adds the freshly rendered bitmap to the image collection before the file-based
                // save below.
                insertBitmapUri(appContext, voucherBitmap);
                AppUtils.pref(appContext, "keyRec",  null, true);
                // An empty amount and an empty product code are replaced, because both go into the
                // saved file name.
                if(Result.amount == null || Result.amount.equals("")) {
                    Result.amount = "0";
                }
                if(Confirm.productCode == null || Confirm.productCode.equals("")) {
                    Confirm.productCode = "UNKNOW";
                }
                // Used only by the failure toast. %6s right-aligns the code in six characters, so
                // amount "10.00" with code "AB" reads "10.00    AB"; store QI with a scan result
                // uses the scan format in place of the code.
                String msgToSaveVoucher = null;
                if (Confirm.storeCode.equals("QI") && TestScanActivity.scanResult != null && !TestScanActivity.scanResult.equals("")) {
                    msgToSaveVoucher = String.format("%s%6s", Confirm.amountText, TestScanActivity.scanFormat);
                } else {
                    msgToSaveVoucher = String.format("%s%6s", Confirm.amountText, Confirm.productCode);
                }

                try {
                    saveVoucherToGallery("/BitexPOS","eVoucher from acmepay app", Confirm.productCode, Result.amount);
                } catch (Exception ex) {
                    Toast.makeText(appContext, "Unable to save " + msgToSaveVoucher, Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
                // All three timers are cancelled before leaving; the static paymentTimer would
                // otherwise keep ticking and later click the plus button of the finished screen.
                returnedFromWallet = true;
                printingInProgress = false;
                Bundle b1 = new Bundle();
                b1.putShort("where", (short) 0);
                queryMode = false;
                if(voucherTimer != null) {
                    voucherTimer.cancel();
                }
                if(pollTimer != null) {
                    pollTimer.cancel();
                }
                if(paymentTimer != null) {
                    paymentTimer.cancel();
                }
                // MainActivity.sharedIntent is one shared object: setClass retargets it, and
                // putExtras adds to whatever extras it already carries.
                Intent i = MainActivity.sharedIntent;
                i.setClass(VoucherScreen.this, NewMainScreen.class);
                i.putExtras(b1);
                startActivity(i);
                finish();

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the wallet app with this package name, or its store page when that app is
                // not installed.
                String appringg = "Direct Pay";
                String packagerrt = "com.chivo.wallet";
                // Launch Chivo wallet
                openWalletOrStore(VoucherScreen.this, appringg,  packagerrt);
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing runs first and blocks for resetVoucherState's 500 ms sleep; it also
                // nulls plusButton, so nothing below may use that field.
                clearVoucherViews();
                if(voucherTimer != null) {
                    voucherTimer.cancel();
                }
                if(pollTimer != null) {
                    pollTimer.cancel();
                }
                if(paymentTimer != null) {
                    paymentTimer.cancel();
                }
                pollTimerRunning = false;
                countdownRunning = false;
                vwTimerRunning = false;
                printingInProgress = false;
                resumed = false;
                Log.d("VOLLEY", "Go Thanksyou?" + Confirm.thankYouFlag + " " + Confirm.storeCode);
                // Store codes DQ and TK go to the thank-you screen unless Confirm.thankYouFlag is
                // "0"; every other exit returns to NewMainScreen.
                if ((Confirm.storeCode.equals("DQ") || Confirm.storeCode.equals("TK")) && !Confirm.thankYouFlag.equals("0")) {
                    Log.d("VOLLEY", "Go Thanksyou 1");
                    printingInProgress = false;
                    Bundle b1 = new Bundle();
                    b1.putShort("where", (short) 0);
                    queryMode = false;
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(VoucherScreen.this, Thankyou.class);
                    i.putExtras(b1);
                    startActivity(i);
                    finish();
                } else {
                    printingInProgress = false;
                    Bundle b1 = new Bundle();
                    b1.putShort("where", (short) 0);
                    queryMode = false;
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(VoucherScreen.this, NewMainScreen.class);
                    i.putExtras(b1);
                    startActivity(i);
                    finish();
                    voucherImage = null;
                    System.gc();
                }
            }
        });


        // With printing on in queryMode, the printed text is the detail text, three newlines, and
        // the ESC character (27) followed by "i".
        if (!LoginScreen.flagX) {
            printButton.setVisibility(View.INVISIBLE);
        } else {
            if(queryMode) {
                printLines = new String[1];
                printLines[0] = detailText.getText().toString() + "\n\n\n" + ((char) 27) + "i";
            }
        }
        // Built once per onCreate from whatever number arrays are loaded; null when either is
        // missing.
        refundClaimLines = buildRefundClaimText(appContext);

        // For the listed payment products, tapping the card icon opens the payment link in a
        // WebView in place of the voucher; backAllowed false makes back restore the voucher by
        // recreating.
        showCardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                    if (ProductScreen.productCode.equals("BZ") || ProductScreen.productCode.equals("BV") || ProductScreen.productCode.equals("BT")
                            || ProductScreen.productCode.equals("BN")
                            || ProductScreen.productCode.equals("VK") || ProductScreen.productCode.equals("VO")
                            || ProductScreen.productCode.equals("YS")
                            || ProductScreen.productCode.equals("DT") || ProductScreen.productCode.equals("DTE")
                            || ProductScreen.productCode.equals("UCE")
                            || ProductScreen.productCode.equals("UC")
                            || ProductScreen.productCode.equals("URB")
                            || ProductScreen.productCode.equals("UR") || ProductScreen.productCode.equals("RK")
                            || ProductScreen.productCode.equals("WP") || ProductScreen.productCode.equals("DO")
                            || ProductScreen.productCode.equals("EN")
                            || ProductScreen.productCode.equals("WQ")
                            || ProductScreen.productCode.equals("RU")
                            || ProductScreen.productCode.equals("BX")
                            || ProductScreen.productCode.equals("FB")) {
                        returnedFromWallet = false;
                        backAllowed = false;
                        WebView webview = new WebView(VoucherScreen.this);
                        webview.getSettings().setJavaScriptEnabled(true);
                        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
                        setContentView(webview);
                        webview.loadUrl(AppUtils.paymentLink);
                    }
                }

        });

        // Same behaviour as the card icon for its own product list, where VK is matched against
        // Confirm.storeCode.
        showVoucherIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (ProductScreen.productCode.equals("BZ") || ProductScreen.productCode.equals("BV") || ProductScreen.productCode.equals("BT")
                        || ProductScreen.productCode.equals("BN")
                        || Confirm.storeCode.equals("VK") || ProductScreen.productCode.equals("VO")
                        || ProductScreen.productCode.equals("YS")
                        || ProductScreen.productCode.equals("UR")
                        || ProductScreen.productCode.equals("URB")
                        || ProductScreen.productCode.equals("RK")
                        || ProductScreen.productCode.equals("DO")
                        || ProductScreen.productCode.equals("EN")
                        || ProductScreen.productCode.equals("WP")
                        || ProductScreen.productCode.equals("RU")
                        || ProductScreen.productCode.equals("WQ")
                        || ProductScreen.productCode.equals("UC")
                        || ProductScreen.productCode.equals("DT")
                        || ProductScreen.productCode.equals("DTE")
                        || ProductScreen.productCode.equals("UCE")
                        || ProductScreen.productCode.equals("BX")
                        || ProductScreen.productCode.equals("FB")) {
                    returnedFromWallet = false;
                    backAllowed = false;
                    WebView webview = new WebView(VoucherScreen.this);
                    webview.getSettings().setJavaScriptEnabled(true);
                    webview.getSettings().setPluginState(WebSettings.PluginState.ON);
                    setContentView(webview);
                    webview.loadUrl(AppUtils.paymentLink);
                }

            }

        });

        // Prints with the printer type stored in keyPT. "7" builds a PrinterConnection on a new
        // thread into MainActivity.dataHolder and opens MyV1Printer without waiting for that
        // thread. "8" initialises the printer helper singleton and opens its printer activity. Any
        // other value prints voucherLines through PrinterManager and receiptHeaderLines through
        // AppUtils.printReceipt.
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                printingInProgress = true;
                printRequested = true;
                String printerStat0 = AppUtils.pref(VoucherScreen.this, "keyPT", null,  true);
                if(printerStat0.equals("7")) {
                    Thread  printThread;
                    printThread = new Thread() {
                        @Override
                        public void run() {
                            MainActivity.dataHolder = new PrinterConnection(VoucherScreen.this.getApplicationContext());
                        }
                    };
                    printThread.start();

                    Intent i = MainActivity.sharedIntent;
                    i.setClass(VoucherScreen.this, MyV1Printer.class);
                    startActivity(i);
                } else if(printerStat0.equals("8")) {
                    SunmiPrinterHelper.getInstance().initPrinter(VoucherScreen.this);
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(VoucherScreen.this, MySunmiPrinter.class);
                    startActivity(i);
                } else {
                    new PrinterManager(VoucherScreen.this, paymentAddress, VoucherScreen.voucherLines);
                    AppUtils.printReceipt(VoucherScreen.this, paymentAddress, VoucherScreen.receiptHeaderLines);
                }

                // Printer types "3" and "4" hide plus and send after printing.
                if (printerStat0.equals("3") || printerStat0.equals("4")) {
                    plusButton.setVisibility(View.INVISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);
                }
                // Listed products keep the print button after a print when printing is enabled;
                // every other product hides it, so the operator cannot tap it again.
                if (ProductScreen.productCode.equals("TQ")||ProductScreen.productCode.equals("FB")||ProductScreen.productCode.equals("WP")
                        || ProductScreen.productCode.equals("EN") ||  ProductScreen.productCode.equals("TZ")
                        || ProductScreen.productCode.equals("DO") || ProductScreen.productCode.equals("RU")
                        || ProductScreen.productCode.equals("RK") || ProductScreen.productCode.equals("UR")
                        || ProductScreen.productCode.equals("URB")
                        || ProductScreen.productCode.equals("BN")
                        || ProductScreen.productCode.equals("DT") || ProductScreen.productCode.equals("DTE")
                        || ProductScreen.productCode.equals("UCE")
                        || ProductScreen.productCode.equals("VK") || ProductScreen.productCode.equals("VO")
                        || ProductScreen.productCode.equals("YS")
                        || ProductScreen.productCode.equals("PG") ||  ProductScreen.productCode.equals("PD")
                        || ProductScreen.productCode.equals("DQ") || ProductScreen.productCode.equals("T8")
                        ||  ProductScreen.productCode.equals("WQ") || ProductScreen.productCode.equals("DU")
                        ||  ProductScreen.productCode.equals("T9") || ProductScreen.productCode.equals("T10")
                        || ProductScreen.productCode.equals("BT")  || ProductScreen.productCode.equals("BV")
                        || ProductScreen.productCode.equals("BZ")  || ProductScreen.productCode.equals("UC")
                        ) {
                    if (LoginScreen.flagX) {
                        printButton.setVisibility(View.VISIBLE);
                    } else {
                        printButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    printButton.setVisibility(View.INVISIBLE);
                }
                // Store code SQ leaves the screen straight after printing.
                if(Confirm.storeCode.equals("SQ")){
                    plusButton.performClick();
                }
            }
        });

        if (ProductScreen.productCode.equals("SQ")) {
        }

        // Send button. VWC posts a complete-payment request; when it fails, a "Transaction Failed"
        // template with resultCode 3 is set, and refreshPending makes the next timer tick rebuild
        // the screen with it. Other products re-render and share the image.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                returnedFromWallet = false;
                backAllowed = false;
                if (ProductScreen.productCode.equals("VWC")) {
                    if (TestBTCPAY.request(VoucherScreen.this, "STRIKECOMPLETEPAYMENTBTC") != 1) {
                        Toast.makeText(VoucherScreen.this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                        refreshPending = 1;
                        ProductScreen.lastCode = "||{c}{d}Transaction Failed!|{c}{d}${AMNT}||"
                                + "{LOGO}||"
                                + "Trans: {TNUM}  Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by zenithpay.example||";
                        ProductScreen.resultCode = 3;
                    }
                    return;
                }

                // Renders at the screen width capped at 645, as the save path does, so the shared
                // image is this render rather than the display copy.
                DisplayMetrics metrics1 = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics1);
                int width = metrics1.widthPixels;
                if (width >= 645) {
                    width = 645;
                }
                Bitmap curStamp;
                Bitmap background;
                String rec4 = AppUtils.pref(VoucherScreen.this, "receipt", "", true);
                if (rec4.equals("card")) {
                    curStamp = BitmapFactory.decodeResource(getResources(),
                            AppUtils.logoResources[ProductScreen.resultCode]);
                    background = BitmapFactory.decodeResource(getResources(),
                            R.drawable.giftcard);
                    VoucherScreen.renderVoucher(appContext, VoucherScreen.voucherLines, width,
                            background, curStamp, 1);

                } else if (rec4.equals("BitexPOS")) {
                    curStamp = BitmapFactory.decodeResource(getResources(),
                            AppUtils.logoResources[ProductScreen.resultCode]);
                    background = BitmapFactory.decodeResource(getResources(),
                            R.drawable.evoucher);
                    VoucherScreen.renderVoucher(appContext, VoucherScreen.voucherLines, width,
                            background, curStamp, 2);
                } else {
                    curStamp = BitmapFactory.decodeResource(getResources(),
                            AppUtils.logoResources[ProductScreen.resultCode]);
                    background = BitmapFactory.decodeResource(getResources(),
                            R.drawable.evoucher);
                    VoucherScreen.renderVoucher(appContext, VoucherScreen.voucherLines, width,
                            background, curStamp, 0);
                }
                // Shares the image through a chooser, with the payment link as text when there is
                // one; the image is first added to the image collection so it can be passed as a
                // content Uri.
                if (voucherBitmap != null) {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        // If you need to attach both text and image
                        String message = AppUtils.paymentLink;

                        if (message != null) {
                            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                        }
                        shareIntent.putExtra(Intent.EXTRA_STREAM, insertBitmapUri(appContext, voucherBitmap));
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(Intent.createChooser(shareIntent, "Share via...."));
                        returnedFromWallet = true;

                    } catch (Exception ex) {
                        Toast.makeText(appContext, "Unable to share image", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }

                } else {
                    Toast.makeText(appContext, "Unable to share image", Toast.LENGTH_SHORT).show();

                }

            }
        });

        if(ProductScreen.productCode.equals("BN")) {
        }

        // Automatic-exit countdown, skipped for store code QZ: 120 seconds by default, 240 for LU
        // and 360 for the listed products. Each one-second tick shows the remaining seconds in the
        // title, so an LU screen counts down from 240.
        if (!countdownRunning && !Confirm.storeCode.equals("QZ")) {
            countdownRunning = true;
            try {
                showReceiptIcon.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Long tout = 120000L;
            if(ProductScreen.productCode.equals("LU")) {
                tout = 240000L;
            }
            if(ProductScreen.productCode.equals("BZ") || ProductScreen.productCode.equals("BN") || ProductScreen.productCode.equals("VO")
                    || ProductScreen.productCode.equals("VK") || ProductScreen.productCode.equals("YS")
                    || ProductScreen.productCode.equals("BV") || ProductScreen.productCode.equals("BT")
                    || ProductScreen.productCode.equals("FT")  || ProductScreen.productCode.equals("C7")) {

                tout = 360000L;
            }
            paymentTimer = new CountDownTimer(tout, 1000) {
                @Override
                public void onFinish() {
                    // Blanking the store code before clicking plus makes the plus handler's DQ and
                    // TK test fail, so a timed-out screen always returns to NewMainScreen.
                    Confirm.storeCode = " ";
                    countdownRunning = false;
                    paymentTimer.cancel();
                    plusButton.performClick();
                    Log.i("VSC", "Finish1! ");

                }
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        titleText.setText("    " + millisUntilFinished / 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("VSC", "seconds remaining T: " + millisUntilFinished / 1000);
                    // A WQ2 product becomes WQ on the first tick: AppUtils.sendRequest is called
                    // with code 20, then keyAccuFees, which must parse as a number, picks the
                    // template. Above zero gives a please-pay template with resultCode 38;
                    // otherwise a balance template with resultCode 93 is used. refreshPending is
                    // set here, so the check below recreates the screen on this same tick with the
                    // new template.
                    if(ProductScreen.productCode.equals("WQ2")) {
                        ProductScreen.productCode = "WQ";
                        Confirm.storeCode = "WQ";
                        ProductScreen.resultCode = 20;
                        refreshPending = 1;
                        AppUtils.paymentLink = null;
                        AppUtils.sendRequest(VoucherScreen.this, 20, null);

                        String keyAccuFees = AppUtils.pref(VoucherScreen.this, "keyAccuFees", "0", true);
                        if (Double.parseDouble(keyAccuFees) > 0) {
                            //  pending payment
                            Confirm.productCode = "PAYFEE";
                            ProductScreen.resultCode = 38;
                            ProductScreen.lastCode = "||{LOGO}|" + getString(R.string.ID_PLEASE_PAY) + " ||{DETAILS}|Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by acmepay.example||";

                        } else {
                            Confirm.amountText = keyAccuFees;
                            ProductScreen.resultCode = 93;
                            ProductScreen.lastCode = "||{LOGO}|{c}{d}No payment pending|{c}{d}Balance {CURR}||"
                                    + "{DETAILS}|Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by acmepay.example||";
                        }
                    }

                    // A pending refresh recreates the screen, and the new instance starts its own
                    // countdown.
                    if(refreshPending == 1) {
                        refreshPending = 0;
                        if (VoucherScreen.this != null) {
                            restartActivity(VoucherScreen.this);
                        }
                    }
                }
            }.start();
        }

        if (ProductScreen.productCode.equals("C10") || ProductScreen.productCode.equals("C12")
                || ProductScreen.productCode.equals("R11") || ProductScreen.productCode.equals("R2")
                || ProductScreen.productCode.equals("BB") || ProductScreen.productCode.equals("FT")
                || ProductScreen.productCode.equals("PG") || ProductScreen.productCode.equals("SG")
        ) {
        }
        if (ProductScreen.productCode.equals("RG")  ) {
        }


        // Invoice polling for the payment-address products: a 5 second timer whose onFinish sends
        // one poll and restarts it, so it repeats every 5 seconds until cancelled.
        // pollTimerRunning keeps a second loop from starting while one runs; onDestroy clears it,
        // so each recreated screen starts its own loop.
        if (ProductScreen.productCode.equals("RU")
                || ProductScreen.productCode.equals("DO")
                || ProductScreen.productCode.equals("EN")
                || ProductScreen.productCode.equals("WQ")
                || ProductScreen.productCode.equals("K4")
                || ProductScreen.productCode.equals("UR") || ProductScreen.productCode.equals("URB")
                 || ProductScreen.productCode.equals("RK")
                || ProductScreen.productCode.equals("WP")
        ) {
            Log.i("VSC", "Polling for invoice! " );
            if(!pollTimerRunning) {
                pollTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onFinish() {
                        // cryptokey picks the request. For the first named provider, a request is
                        // sent only while TestBTCPAY.busy is false, and a success sets busy. The
                        // second sends whenever keySTR is not "0". WQ and the RU group send
                        // STRIKEPOLLPAY unless keySTR is empty or "0". K4 uses the same busy gate
                        // as the first provider, and every other case resets busy to false.
                        String cryptoKey = AppUtils.pref(VoucherScreen.this, "cryptokey", " ", true);
                        if (cryptoKey.equals("Bitnob")) {
                            if(!TestBTCPAY.busy) {
                                if (TestBTCPAY.request(VoucherScreen.this, "BITNOBPOLLPAY") != 1) {
                                    Toast.makeText(VoucherScreen.this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                                } else {
                                    TestBTCPAY.busy = true;
                                }
                            }
                        } else if (cryptoKey.equals("netcents")) {
                            String myInvoice = AppUtils.pref(appContext, "keySTR", "", true);
                            Log.i("VSC", "myInvoice! " + myInvoice);
                            if (!myInvoice.equals("0")) {
                                if (TestBTCPAY.request(VoucherScreen.this, "NETCENTSPOLLPAY") != 1) {
                                    Toast.makeText(VoucherScreen.this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                                } else {
                                    TestBTCPAY.busy = true;
                                }
                            }
                        } else if (ProductScreen.productCode.equals("WQ")) {
                            // An unset keySTR reads as a single space, which is neither empty nor
                            // "0", so a poll is still sent.
                            String myInvoice = AppUtils.pref(appContext, "keySTR", " ", true);
                            if (myInvoice.isEmpty()) {
                                Log.i("VSC", "no Invoice! skip ");
                            } else {
                                if (myInvoice.equals("0")) {
                                    Log.i("VSC", "no Invoice! skip ");
                                } else {
                                    if (TestBTCPAY.request(VoucherScreen.this, "STRIKEPOLLPAY") != 1) {
                                        Toast.makeText(VoucherScreen.this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else if ((ProductScreen.productCode.equals("RU")  || (ProductScreen.productCode.equals("UR")
                                || ProductScreen.productCode.equals("URB")
                                 || ProductScreen.productCode.equals("RK")))) {
                            String myInvoice = AppUtils.pref(appContext, "keySTR", " ", true);
                            if (myInvoice.isEmpty()) {
                                Log.i("VSC", "no Invoice 2! skip ");

                            } else {
                                if (myInvoice.equals("0")) {
                                    Log.i("VSC", "no Invoice 2! skip ");
                                } else {
                                    if (TestBTCPAY.request(VoucherScreen.this, "STRIKEPOLLPAY") != 1) {
                                        Toast.makeText(VoucherScreen.this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        } else {
                            // check other providers
                            if (ProductScreen.productCode.equals("K4")) {
                                if(!TestBTCPAY.busy) {
                                    if (TestBTCPAY.request(VoucherScreen.this, "WOMPIPOLLPAY") != 1) {
                                        Toast.makeText(VoucherScreen.this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                                    } else {
                                        TestBTCPAY.busy = true;
                                    }
                                }
                            } else {
                                TestBTCPAY.busy = false;
                            }
                        }
                        // The restart turns the 5 second countdown into a loop; cancelling through
                        // the field stops it.
                        if (pollTimer != null) {
                            pollTimer.start();
                        }
                        Log.i("VSC", "Finish25! ");
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.i("VSC", "seconds remaining b: " + millisUntilFinished / 1000);
                        // While polling runs, a refresh request is acted on within a second of
                        // being set.
                        if (refreshPending == 1) {
                            refreshPending = 0;
                            if (VoucherScreen.this != null) {
                                restartActivity(VoucherScreen.this);
                            }
                        }
                    }
                }.start();
                pollTimerRunning = true;
            }
        }

        if (ProductScreen.productCode.equals("RU")
                || ProductScreen.productCode.equals("DO")
                || ProductScreen.productCode.equals("EN")
                || ProductScreen.productCode.equals("UR")
                || ProductScreen.productCode.equals("URB")
                || ProductScreen.productCode.equals("WQ")
                || ProductScreen.productCode.equals("RK")
                || ProductScreen.productCode.equals("WP")
        ) {
        }

        AppUtils.pref(this, "cryptokey", " ", true);

        // VW, VW1, BZ and VWC get a 5 second loop like the poll timer, and BZ sends POLLEVENTS on
        // each round. Every tick checks refreshPending; when it is 1, the tick cancels the loop,
        // clears vwTimerRunning and recreates the screen.
        if((ProductScreen.productCode.equals("VW") || (ProductScreen.productCode.equals("VW1")|| ProductScreen.productCode.equals("BZ")
                || ProductScreen.productCode.equals("VWC"))
        ) && !vwTimerRunning) {
            voucherTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onFinish() {
                    Log.i("VOLLEY", "SwitchTogle: " + String.valueOf(switchToggle));
                    if (ProductScreen.productCode.equals("BZ")) {
                        TestBTCPAY.request(VoucherScreen.this, "POLLEVENTS");
                    }
                    if (voucherTimer != null) {
                        voucherTimer.start();
                    }
                    Log.i("VOLLEY", "Finish5! ");

                }

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.i("VOLLEY", "seconds remaining he: WE " + millisUntilFinished / 1000);
                    if (refreshPending == 1 && ProductScreen.productCode.equals("VWC")) {
                        refreshPending = 0;
                        if(voucherTimer != null) {
                            voucherTimer.cancel();
                        }
                        vwTimerRunning = false;
                        if ((VoucherScreen.this != null)) {
                            restartActivity(VoucherScreen.this);
                        }
                        return;
                    }

                    else if (refreshPending == 1) {
                        refreshPending = 0;
                        if(voucherTimer != null) {
                            voucherTimer.cancel();
                        }
                        vwTimerRunning = false;
                        if ((VoucherScreen.this != null)) {
                            restartActivity(VoucherScreen.this);
                        }
                        return;
                    }
                }
            }.start();
            vwTimerRunning = true;
        }

        if (ProductScreen.productCode.equals("YS")
                || ProductScreen.productCode.equals("VK")

                ) {

        }
        if (ProductScreen.productCode.equals("VO")) {

        }

        if (ProductScreen.productCode.equals("UU")) {
        }
        if (ProductScreen.productCode.equals("UC")) {
        }
        if (ProductScreen.productCode.equals("SG") ) {

        }
        if (ProductScreen.productCode.equals("DT") || ProductScreen.productCode.equals("DTE")) {
        }
        if (ProductScreen.productCode.equals("UCE")) {

        }
        final String YourString = AppUtils.paymentLink;
        if (YourString != null && VoucherScreen.invoiceAwaiting ) {
            if(!YourString.equals("0")) {
            }
        }
        // Result marks a completed sale's voucher to be printed once it is shown.
        if (pendingPrint && LoginScreen.flagX) {
            pendingPrint = false;
            printButton.performClick();
        }

    }

    /**
     * Cancels all three timers and clears their flags. The static paymentTimer would otherwise
     * keep running after this instance is gone, and a recreated instance could not start its own
     * loops while the flags stayed set.
     */
    @Override
    public void onDestroy() {
        Log.d("VSC", "onDestroy [**********************");
        if(voucherTimer != null) {
            voucherTimer.cancel();
        }
        if(pollTimer != null) {
            pollTimer.cancel();
        }
        if(paymentTimer != null) {
            paymentTimer.cancel();
        }
        vwTimerRunning = false;
        pollTimerRunning = false;
        countdownRunning = false;
        resumed = false;
        super.onDestroy();
    }

    /**
     * Consumes every key, since both paths return true. Back either leaves through the plus button
     * or, after a WebView or wallet hand-off cleared backAllowed, re-allows it and recreates the
     * screen to restore the voucher.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Log.i("VSC", "Back key pressed! ");
            if (backAllowed) {
                plusButton.performClick();
                return true;
            } else {
                backAllowed = true;
                refreshPending = 1;
                restartActivity(this);
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("VSC", "onPause [**********************");
        // onRestart and onResume set this back to true.
        resumed = false;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        resumed = true;
    }

    /**
     * A refresh requested while the screen was away, such as during a wallet hand-off, is carried
     * out as soon as it returns by recreating the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("VSC", "onRESUME [*********************");
        resumed = true;
        Log.v("VSC", "REFRESH VOUCHER=?? " + refreshPending);
        if (refreshPending == 1) {
            Log.v("VSC", "INSIDE REFRESH VOUCHER!");
            refreshPending = 0;
            VoucherScreen.restartActivity(this);
        } else {
            Log.v("VOLLEY", "NOT REFRESH VOUCHER!");
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed, and in that case
     * the package's store details page is opened with ACTION_VIEW instead.
     */
    public void openWalletOrStore(Context context, String appName, String packageName) {
        Intent storeIntent = null;

        try {
            storeIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            // App not installed, Intent will be null
        }

        if (storeIntent == null) {
            // Open wallet store page in Google Play
            String storePackage = "https://play.google.com/store/apps/details?id=" + packageName;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storePackage)));
        } else {
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(storeIntent);
        }

    }

    /**
     * Drops the view references and then the voucher state; afterwards this instance must not
     * touch voucherImage, titleText or plusButton.
     */
    public void clearVoucherViews() {
        voucherImage = null;
        titleText = null;
        plusButton = null;
        voucherView = null;
        resetVoucherState();
    }

    /**
     * Drops the voucher bitmaps drawn under the previous settings, so the next voucher is drawn
     * under the settings just saved.
     */
    public static void refreshSettings(Context context) {
        cachedVoucherBitmap = null;
        voucherBitmap = null;
    }

    /**
     * recreate destroys and rebuilds this activity, so onDestroy cancels the timers and onCreate
     * rebuilds everything from the static fields, which keep their values.
     */
    public static void restartActivity(Activity act) {
        act.recreate();
    }

    /**
     * Posts the toast to the UI thread, so it can be called from any thread, and shows message in
     * size 30 red text on a white background. It relies on the toast having a default view whose
     * first child is a TextView.
     */
    public void showStyledToast(final Integer incomingNumber, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set message text for the toast
                final Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);

                // Get the root view of the toast layout
                ViewGroup toastLayout = (ViewGroup) toast.getView();

                // Get the TextView within the toast layout
                TextView textView = (TextView) toastLayout.getChildAt(0);

                // Set the text size programmatically
                textView.setTextSize(30);

                // Change the background color programmatically
                toast.getView().setBackgroundResource(R.color.white);

                // Change the text color if needed
                textView.setTextColor(Color.rgb(200, 0, 0));

                // Show the toast
                toast.show();
            }
        });

    }

    /**
     * Lets the user drag and pinch-zoom voucherImage through a transform matrix. Each gesture
     * saves the image matrix at its start, and each move sets matrix to that saved copy plus the
     * total translation or scale since the start, so changes do not pile up per event.
     */
    private final class ZoomTouchListener implements View.OnTouchListener {

        private static final int NONE = 0;
        private static final int DRAG = 1;
        private static final int ZOOM = 2;
        private float oldDistance;
        private PointF midPoint;
        private int touchMode = NONE;
        private PointF startPoint = new PointF();
        private Matrix matrix = new Matrix();
        private Matrix savedMatrix = new Matrix();

        /**
         * Distance between the first two pointers: points at (0, 0) and (30, 40) give 50.
         */
        private float spacing(MotionEvent aMotionEvent) {
            float x = aMotionEvent.getX(1) - aMotionEvent.getX(0);
            float y = aMotionEvent.getY(1) - aMotionEvent.getY(0);
            return (float) Math.sqrt((x * x) + (y * y));
        }

        /**
         * Midpoint of the first two pointers, used as the pinch pivot.
         */
        private PointF midPointOf(MotionEvent aMotionEvent) {
            float midX = (aMotionEvent.getX(1) + aMotionEvent.getX(0)) / 2;
            float midY = (aMotionEvent.getY(1) + aMotionEvent.getY(0)) / 2;
            return new PointF(midX, midY);
        }

        @Override
        public boolean onTouch(View aView, MotionEvent aMotionEvent) {
            // The mask drops the pointer index bits, so a second finger's down and up arrive as
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
            switch (aMotionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchMode = DRAG;
                    savedMatrix.set(voucherImage.getImageMatrix());
                    startPoint.set(aMotionEvent.getX(), aMotionEvent.getY());
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    touchMode = ZOOM;
                    oldDistance = spacing(aMotionEvent);
                    // Fingers closer than 10 pixels keep the previous pivot and saved matrix.
                    if (oldDistance > 10f) {
                        midPoint = midPointOf(aMotionEvent);
                        savedMatrix.set(voucherImage.getImageMatrix());
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = NONE;
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (touchMode == DRAG) {
                        float dx = aMotionEvent.getX() - startPoint.x;
                        float dy = aMotionEvent.getY() - startPoint.y;
                        matrix.set(savedMatrix);
                        matrix.postTranslate(dx, dy);
                    } else if (touchMode == ZOOM) {
                        float newDistance = spacing(aMotionEvent);
                        if (newDistance > 10f) {
                            // Scale is the ratio to the starting spread: fingers moving from 200
                            // to 300 pixels apart give 1.5, applied about the midpoint.
                            float scale = newDistance / oldDistance;
                            matrix.set(savedMatrix);
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }

                    break;
            }

            // Applied after every event; on down and up events matrix still holds the last
            // transform, so the image does not jump.
            voucherImage.setImageMatrix(matrix);

            voucherImage.invalidate();
            return true;
        }
    }

}
