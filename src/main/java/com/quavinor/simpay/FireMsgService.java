/*
 * Handles Firebase Cloud Messaging pushes for a payment terminal and turns each one into app-wide
 * state, a system notification, and sometimes a printed receipt or a status toast.
 * onMessageReceived copies the message's data fields into static fields, posts a notification when
 * the push carries one, and then calls handleVoucherMessage. handleVoucherMessage sets static
 * fields on ProductScreen, Confirm and VoucherScreen to choose the receipt template and result
 * code for the message type. For some types, onMessageReceived either marks VoucherScreen for
 * refresh or posts a flag to messageHandler. messageHandler runs on the main thread, prints the
 * voucher and shows a large coloured toast.
 */
package com.quavinor.simpay;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.catalog.PrinterManager;

import device.PrinterConnection;

import com.Sunmi.Printer.MySunmiPrinter;
import com.V1.Printer.MyV1Printer;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.technoprepay.tapAndGive.R;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * Keeps no state between pushes except the static fields below and the notification counter.
 */
public class FireMsgService extends FirebaseMessagingService {

    /**
     * Written by onMessageReceived and read later by messageHandler, so the handler sees the
     * values of the most recent push when it runs, not those from when its flag was posted.
     */
    private static String amount = "0.00";
    private static String messageType = " ";
    private static String invoiceId = " ";
    private static String paymentUrl = " ";
    /**
     * Counts notifications built by this service instance; it feeds the number shown on the
     * notification.
     */
    private int notificationCount = 0;

    /**
     * A type of 0 gives a green background and any other value gives red, so callers pass 0 for
     * success.
     */
    private void showStatusToast ( Integer type , String toastMessage) {

        Toast myToast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);

        // Places the toast at the top centre, 100 pixels below the top edge.
        myToast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 100);
        ViewGroup group = (ViewGroup) myToast.getView();
        // Takes the first child of the toast's own view as its text view so the size and colour
        // can be changed.
        TextView messageTextView = (TextView) group.getChildAt(0);
        messageTextView.setTextSize(40);

        View view = myToast.getView();
        messageTextView.setTextColor(Color.rgb(255,255,255));
        if (type == 0)
            view.setBackgroundResource(R.color.green);
        else
            view.setBackgroundResource(R.color.red);
        myToast.show();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * built the service (the main thread), which lets toasts and activity starts from background
     * pushes run there.
     */
    public Handler messageHandler  = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg)
        {
            // Plays a 200 ms tone on the alarm stream at volume 100 before any branch runs, so
            // every flag gets the same audible alert.
            ToneGenerator toneGenerator=new ToneGenerator(AudioManager.STREAM_ALARM, 100);
            toneGenerator.startTone(93,200);
            Toast.makeText(getApplicationContext(), "Message:", Toast.LENGTH_SHORT).show();

            // The result is read from the bundle's "flag" entry that sendFlagMessage stores, not
            // from msg.what.
            int type = msg.getData().getInt("flag");

            switch (type)
            {
                case 0 :                                // Payment received.
                    // Create and print the voucher
                    String message = "    Received $ " + amount + "    ";
                    // Builds the printable lines from the template that handleVoucherMessage left
                    // in ProductScreen.lastCode, using "DEMO" as the first fill value.
                    VoucherScreen.voucherLines = AppUtils.splitLines(AppUtils.fillTemplate(getApplicationContext(), ProductScreen.lastCode, new String[]{"DEMO", null, null, null, null, null, null}, false));
                    // The printer address and type come from stored preferences and may be null; a
                    // null type falls through to the network printer path below.
                    String printerIpAddress = AppUtils.pref(getApplicationContext(), "keyPA", null, true);
                    String printerType = AppUtils.pref(getApplicationContext(), "keyPT", null, true);
                    // Type "7" selects MyV1Printer, which first needs a PrinterConnection in
                    // MainActivity.dataHolder; that connection is built on a separate thread.
                    if ( "7".equals(printerType) ) {
                        new Thread() {
                            @Override
                            public void run() {
                                MainActivity.dataHolder = new PrinterConnection(getApplicationContext());

                            }
                        }.start();
                        // The shared intent is retargeted and then copied; the new-task flag is
                        // required because the activity is started from a service context.
                        MainActivity.sharedIntent.setClass(getApplicationContext(), MyV1Printer.class);
                        startActivity(new Intent(MainActivity.sharedIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else if ( "8".equals(printerType) ) {
                        MainActivity.sharedIntent.setClass(getApplicationContext(), MySunmiPrinter.class);
                        startActivity(new Intent(MainActivity.sharedIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        // Any other printer type is sent to PrinterManager with the stored address
                        // and the prepared lines.
                        new PrinterManager(getApplicationContext(), printerIpAddress, VoucherScreen.voucherLines);
                    }
                    showStatusToast(0, message);
                    break;
                // Follows the same steps as case 0 but with a test message; passing 4 to
                // showStatusToast gives a red background.
                case 4 :                                // Message to print test receipt
                    message = "    TEST! ";
                    VoucherScreen.voucherLines = AppUtils.splitLines(AppUtils.fillTemplate(getApplicationContext(),
                            ProductScreen.lastCode, new String[]{"DEMO", null, null, null, null, null, null}, false));
                    printerIpAddress = AppUtils.pref(getApplicationContext(), "keyPA", null, true);
                    printerType = AppUtils.pref(getApplicationContext(), "keyPT", null, true);
                    if ( "7".equals(printerType) ) {
                        new Thread() {
                            @Override
                            public void run() {
                                MainActivity.dataHolder = new PrinterConnection(getApplicationContext());

                            }
                        }.start();
                        MainActivity.sharedIntent.setClass(getApplicationContext(), MyV1Printer.class);
                        startActivity(new Intent(MainActivity.sharedIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    } else if ( "8".equals(printerType) ) {
                        MainActivity.sharedIntent.setClass(getApplicationContext(), MySunmiPrinter.class);
                        startActivity(new Intent(MainActivity.sharedIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        new PrinterManager(getApplicationContext(), printerIpAddress, VoucherScreen.voucherLines);
                    }
                    showStatusToast(4, message);
                    break;
                // Any flag other than 0 or 4, including the 1 that onMessageReceived sends, shows
                // a red toast naming the current messageType.
                default :                               // payment not received.
                    message = "    Transaction Failed:" + messageType + "    ";
                    showStatusToast(1, message);
                    break;
            }
        }
    };

    /**
     * Sets the shared screen state for one message type: each branch chooses
     * ProductScreen.productCode, resultCode and the lastCode template, and the payment branches
     * also set Confirm.productCode to "DIRPAY". A null type resets everything to a zero-amount
     * fallback.
     */
    private void handleVoucherMessage(String myType, String myValue, String invoiceId, String paymentUrl) {
        if (myType != null ) {
            Log.d("Msg", "On Voucher message:"+myType+"|"+myValue+"|"+invoiceId+"|"+paymentUrl);
            if (myType.equals("VOUCHER")) {
                // Records the invoice id under "RecDetails"; every branch except
                // AVAILABLE/INITIATED and the fallback stores it.
                AppUtils.pref(getApplicationContext(), "RecDetails", "Invoice: " + invoiceId + "\n", false);
                // Together with the VoucherScreen refresh flag, this branch switches the screen to
                // the card voucher template.
                ProductScreen.productCode = "RT";
                ProductScreen.resultCode = 11;
                ProductScreen.lastCode = "|{HEADER}|{LOGO}|{c}{d}{SERV}|{c}{d}{AMNT}|{PRQR}|{c}This is your CARD #:|{c}{d}{PNUM}|{c}{DETAILS}|{c}No Expiry, no fees||Balance: {CST1}|Date: {PDTM}|Trans: {TNUM}|Term: {SSER}|Rec. #: {RECP=8}|{c}Powered by examplevendor.example|{FOOTER}|";
                VoucherScreen.refreshPending = 1;
            } else if ( myType.equals("InvoiceCreated")) {
                AppUtils.pref(getApplicationContext(), "RecDetails", "Invoice: " + invoiceId + "\n", false);
                // The payment URL is kept both in memory and in the "direcpayadr" preference so
                // the QR template has an address to show.
                AppUtils.paymentAddress = paymentUrl;
                AppUtils.pref(getApplicationContext(),"direcpayadr",paymentUrl,false);
                ProductScreen.productCode = "DK";
                Confirm.productCode = "DIRPAY";
                ProductScreen.resultCode = 7;
                ProductScreen.lastCode = "||{c}{d}Payment Initiated|{c}{d}please wait...|||{LOGO}||";

            } else if ( myType.equals("InvoiceReceivedPayment")) {
                // Payment received wait for processing
                AppUtils.pref(getApplicationContext(), "RecDetails", "Invoice: " + invoiceId + "\n", false);
                ProductScreen.productCode = "DK";
                Confirm.productCode = "DIRPAY";
                ProductScreen.resultCode = 0;
                ProductScreen.lastCode = getString(R.string.V_paymentreceived) + "\n";


            } else if ( myType.equals("InvoiceSettled") || myType.equals("DEPOSITED") ) {
                // Payment Approved

                AppUtils.pref(getApplicationContext(), "RecDetails", "Invoice: " + invoiceId + "\n", false);
                ProductScreen.productCode = "TY";
                ProductScreen.resultCode = 93;
                ProductScreen.lastCode = "||{c}{d}Transaction Approved!|{c}{d}${AMNT}|{LOGO}||{DETAILS}|Trans: {TNUM}  Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by examplevendor.example||";

            } else if ( myType.equals("InvoiceInvalid") || myType.equals("InvoiceExpired") || myType.equals("DUPLICATE")
                || myType.equals("DECLINED") || myType.equals("COMPLIANCE_REJECT") || myType.equals("LIMIT_EXCEEDED") ) {
                // Payment Declined
                AppUtils.pref(getApplicationContext(), "RecDetails", "Invoice: " + invoiceId + "\n", false);
                ProductScreen.productCode = "TN";
                ProductScreen.resultCode = 3;
                ProductScreen.lastCode = getString(R.string.V_reports) + "\n";

            } else if ( myType.equals("InteracRFM") ) {
                AppUtils.pref(getApplicationContext(), "RecDetails", "Invoice: " + invoiceId + "\n", false);
                AppUtils.paymentAddress = paymentUrl;
                AppUtils.pref(getApplicationContext(),"direcpayadr",paymentUrl,false);
                ProductScreen.productCode = "DK";
                Confirm.productCode = "DIRPAY";
                ProductScreen.resultCode = 7;
                ProductScreen.lastCode = "||{c}{d}Payment Initiated|{c}{d}please wait...|||{LOGO}||";

            } else if ( myType.equals("AVAILABLE") || myType.equals("INITIATED")  ) {
                AppUtils.paymentAddress = paymentUrl;
                AppUtils.pref(getApplicationContext(),"direcpayadr",paymentUrl,false);
                ProductScreen.productCode = "DK";
                Confirm.productCode = "DIRPAY";
                ProductScreen.resultCode = 62;
                ProductScreen.lastCode = "||{c}{d}Pay with DirectPay|{c}{d}${AMNT}|{PRQR}||{DETAILS}|Scan QR code to Pay with|Direct Pay.|Request expires in 15 minutes|{DETAILS}|Trans: {TNUM}  Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by examplevendor.example||";


            } else if ( myType.equals("InvoiceProcessing") ) {
                AppUtils.pref(getApplicationContext(), "RecDetails", "Invoice: " + invoiceId + "\n", false);
                AppUtils.paymentAddress = paymentUrl;
                ProductScreen.productCode = "DK";
                Confirm.productCode = "DIRPAY";
                ProductScreen.resultCode = 0;
                ProductScreen.lastCode = "||{c}{d}Processing|{c}{d}please wait...|||{LOGO}||";

            } else {
                ProductScreen.productCode = "PI";
                Confirm.productCode = "FIRECO";
                ProductScreen.lastCode = "|{c}{d}Why here?|{c}{d}${AMNT}|{PRQR}||Scan QR code to Pay with|Bitcoins. Request expires in 15 minutes||{DETAILS}|Trans: {TNUM}|Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by examplevendor.example||";
            }
            // All recognised types end here, so Confirm always takes the "Amount" field of the
            // current push; for VOUCHER, onMessageReceived later overwrites it with "Value".
            Confirm.discountPercentText  = amount ;
            Confirm.amount = amount;
            Confirm.pendingCount = 0;
            Confirm.productName = "FireReceipt";
            Confirm.discountPercent = "0";
            Confirm.amountValue = amount;
            VoucherScreen.refreshPending = 1;
        } else {
            ProductScreen.productCode = "PI";
            Confirm.productCode = "FIRECO";
            ProductScreen.lastCode = "|{c}{d}Why here 2?|{c}{d}${AMNT}|{PRQR}||Scan QR code to Pay with|Bitcoins. Request expires in 15 minutes||{DETAILS}|Trans: {TNUM}|Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by examplevendor.example||";
            Confirm.discountPercentText  = "0" ;
            Confirm.amount = "0";
            Confirm.pendingCount = 0;
            Confirm.productName = "FireReceipt";
            Confirm.discountPercent = "0";
            Confirm.amountValue = "0";
            VoucherScreen.refreshPending = 1;
        }
    }

    /**
     * Builds a notification that opens the app's launch activity. The "Transaction" data value is
     * passed as an intent extra and, when it is not empty, is also loaded as a URL for a large
     * picture.
     */
    private void showNotification(RemoteMessage.Notification remoteMessage, Map<String, String> data)
    {
        Bundle extra = new Bundle();

        extra.putString("Transaction", data.get("Transaction"));
        // The launch intent carries the "Transaction" value as an extra, so the opened activity
        // can read it from its bundle.
        Context context = getBaseContext();

        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        i.putExtras(extra);
        Log.d("Msg","MESSAGE DETECTED");
        // FLAG_IMMUTABLE is required for pending intents on recent Android versions;
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with request code
        // 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = null;
        // On versions below M the builder stays null.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                    .setContentTitle(remoteMessage.getTitle()) //the "title" value you sent in your notification
                    .setContentText(remoteMessage.getBody()) //the "Body" value you sent in your notification
                    .setAutoCancel(true)                                   //dismisses the notification on click
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent)
                    .setTicker("Hello")
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.mipmap.ic_launcher))
                    .setColor(this.getColor(R.color.colorAccent))
                    .setLights(Color.RED, 1000, 300)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setNumber(++this.notificationCount)
                    .setSmallIcon(R.drawable.logo)
            ;
        }

        try {
            String imageUri = data.get("Transaction");
            if (imageUri != null && !"".equals(imageUri)) {
                // Downloads the picture synchronously on the calling thread before the
                // notification is posted.
                Bitmap bitmap = BitmapFactory.decodeStream(new URL(imageUri).openConnection().getInputStream());
                NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(remoteMessage.getBody());
                notificationBuilder.setStyle(bigPicStyle);
            }
        } catch (IOException e) {
            Log.d("ERROR",e.toString());
            e.printStackTrace();
        }

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The channel is created on every notification; posting a channel that already exists
            // with the same id does not create a second one.
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.default_notification_channel_id), "DirectPay", NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription("Request for Money Transaction");

            notificationChannel.setShowBadge(true);

            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // A fixed id of 0 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    // The handler reads the result from the "flag" value of the message data
    private void sendFlagMessage(int flag) {
        // Both the message's what value and its bundle carry the flag; only the bundle is read by
        // the handler.
        Message flagMessage = messageHandler.obtainMessage(flag);
        Bundle flagData = new Bundle();
        flagData.putInt("flag", flag);
        flagMessage.setData(flagData);
        messageHandler.sendMessage(flagMessage);
    }

    /**
     * Runs for every push that Firebase delivers to this service, off the main thread. The order
     * matters: the static fields are set first, then handleVoucherMessage reads them, and then the
     * type decides the follow-up.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String title1;
        String body1;
        Log.d("Msg","Message received [" + remoteMessage + "]");
        Log.d("Msg","Message from [" + remoteMessage.getFrom() + "]");
        Log.d("Msg","Mzessage notification [" +  remoteMessage.getNotification() + "]");
        Log.d("Msg", "type!!!!!!!! received [" + remoteMessage.getData().get("type") + "]");

        // Any missing key leaves the field null; a null "type" skips all processing below.
        amount = remoteMessage.getData().get("Amount");
        messageType = remoteMessage.getData().get("type");
        invoiceId = remoteMessage.getData().get("Invoice");
        paymentUrl = remoteMessage.getData().get("PaymentURL");

        RemoteMessage.Notification remoteMessageNotification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();

        Log.d("FROM", remoteMessage.getFrom());

        // Only pushes with a notification payload produce a visible notification, and only on M or
        // later.
        if (remoteMessageNotification != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showNotification(remoteMessageNotification, data);
        }

        if ( messageType != null ) {

            // Runs for every non-null type before the type-specific handling below, so the screen
            // state is already set when the handler later prints from it.
            handleVoucherMessage(messageType, amount, invoiceId, paymentUrl);

            if ( messageType.equals("VOUCHER") ) {                                  // This is a special message, does not fit generic mesage handler
                Log.d("Msg", "\n->Create 1 NOTIFICATION FOR " + messageType + "\n");

                // VOUCHER pushes carry the amount in "Value" rather than "Amount", so the fields
                // are read again and replace what handleVoucherMessage used.
                amount = remoteMessage.getData().get("Value");
                messageType = remoteMessage.getData().get("type");
                invoiceId   = remoteMessage.getData().get("Invoice");
                paymentUrl = remoteMessage.getData().get("PaymentURL");

                String myTag;

                ProductScreen.selectedItem = remoteMessage.getData().get("Productname");
                myTag = remoteMessage.getData().get("GAN");
                // The "GAN" value is stored in a preference and also used as the pending tag and
                // the phone number.
                AppUtils.pref(getApplicationContext(),"myGANkey",myTag,false);
                LoginScreen.pendingTag = myTag;
                EnterPhone.phoneNumber = myTag;
                Confirm.amount =amount;
                Confirm.amountValue=amount;
                Confirm.productCode = remoteMessage.getData().get("ProdCode");
                // Replaces a dollar sign with a space, so "$25.00" becomes " 25.00" before it is
                // passed to processVoucher.
                String formattedAmount = amount.replace("$"," ");
                AppUtils.processVoucher(getApplicationContext(), formattedAmount, Confirm.productCode, invoiceId);
            } else if (messageType.equals("DEPOSITED") || messageType.equals("DECLINED") || messageType.equals("COMPLIANCE_REJECT") || messageType.equals("LIMIT_EXCEEDED")  ) {
                Log.d("Msg", "\n->Create 1 NOTIFICATION FOR " + messageType + "\n");
                title1 = remoteMessage.getData().get("title");
                body1  = remoteMessage.getData().get("body");
                // When the voucher screen is showing, it is told to refresh instead of printing.
                if ( VoucherScreen.resumed ) {
                    Log.d("Msg", "it is in Voucher Screen, lets Refresh");
                    VoucherScreen.refreshPending = 1;
                } else {
                    Log.d("Msg","NOT Voucher Screen, lets go there?");
                    // Only DEPOSITED can reach this check, so it gets flag 0 (print and green
                    // toast) and the three rejections get flag 1 (red toast).
                    if (messageType.equals("DEPOSITED") || messageType.equals("InvoiceSettled"))
                        sendFlagMessage(0);
                    else
                        sendFlagMessage(1);
                }
            } else if ( VoucherScreen.resumed ) {
                Log.d("Msg", " Go to voucher Screen and display success/fail");
                VoucherScreen.refreshPending = 1;
            } else {
                Log.d("Msg", "Do nothing");
            }
        } else {
            Log.d("Msg","Empty mytype ??? WHY?");
        }
    }

    @Override
    public void onNewToken(String s) {
        Log.d("TAG", "Refreshed token received");
        // The refreshed registration token is passed only to TestBTCPAY.logMessage.
        TestBTCPAY.logMessage(s);
    }
}
