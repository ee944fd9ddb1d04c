/*
 * Shows one saved voucher image full-width, lets the user pan and pinch-zoom it, and offers
 * per-plan actions: delete, share, QR balance decode, web balance or loyalty pages, and wallet or
 * website links. onCreate reads the image path and plan type from SaleFragment, lays out the
 * buttons by plan type, loads and scales the bitmap, then wires every button. The static imageFile
 * and the bitmap field are filled during loading and later read by the delete and send handlers.
 * The onHomeScreen flag, set by each handler, decides whether Back leaves for the main screen or
 * restarts the voucher screen.
 */
package com.quavinor.simpay;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.technoprepay.tapAndGive.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShowLast20Square extends Activity {

    /**
     * Zoomable view of the voucher; ImageTouchListener reads and replaces its image matrix.
     */
    android.widget.ImageView voucherImage = null;
    /**
     * Hidden overlay that the 'B' balance action fills with the raw file and makes visible.
     */
    private static android.widget.ImageView fixedImage ;
    Handler handler;

    /**
     * File currently shown; static so the delete dialog's handler reads the same value that
     * loading wrote.
     */
    static File imageFile;
    /**
     * Screen-width copy of the voucher; send and delete act only while it is non-null.
     */
    Bitmap bitmap ;
    /**
     * True while the voucher view is showing; false after a handler replaces the view or leaves
     * the app, so Back restarts the voucher screen instead.
     */
    boolean onHomeScreen = true;
    Button  sendButton,donateButton,reloadButton,deleteButton,balanceButton,loyaltyButton;
    Button payShopButton, plusButton;

    TextView titleText, secondaryText;
    /**
     * Set in onCreate and used by the toasts and chooser started from the click handlers.
     */
    static Context appContext;
    public final int maxItems = 3;
    
    /**
     * Plan letter that picks the button layout and actions: 'B', 'S', 'D', or any other. Static,
     * so it keeps the last value when no image path is set.
     */
    static char planType = 'B';
        
    /**
     * Inserts the bitmap into the shared image store through MediaStore and returns the content
     * URI of the new entry, which the send handler passes as EXTRA_STREAM.
     */
    private Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        Uri bmpUri = null ;
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
        bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null));
        return bmpUri;
    }

    /**
     * The four authority checks classify document URIs so getFilePathFromUri can choose how to
     * resolve each one to a path.
     */
    public static boolean isDownloadsUri(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isMediaDocumentUri(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
    /**
     * Returns true at once when the helper says runtime permissions are not needed; otherwise
     * every one of the three permissions must be granted (0 is PERMISSION_GRANTED), or the result
     * is false.
     */
    public static boolean hasStoragePermissions(Context context) {
        if ( !  device.Utils2.needsRuntimePermissions()   )
        {
            return true;
        }
        int           permission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int           permission1 = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        int           permission2 = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permission != 0 || permission2 != 0 || permission1 != 0)
        {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Queries the external images table with the given selection, newest first by date taken, and
     * returns the _data column of the first row. It returns null when there are no rows.
     */
    public String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        String[] projection = new String[]{"_data"};
        Cursor cursor = null;
        // On any throwable the cursor is closed before rethrowing, so an error does not leave the
        // query open.
        try {
            cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            String column_index = "_data";
            int index = cursor.getColumnIndexOrThrow(column_index);
            String value = cursor.getString(index);
            path = value;
            cursor.close();
            return path;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Resolves a URI to a file path. Document URIs are split on ':' into type and id, content URIs
     * go through getDataColumn, and file URIs return their path. Anything unmatched, or a null
     * activity or URI, gives null.
     */
    public String getFilePathFromUri(Activity activity, Uri uri) {
        Uri contentUri = null;
        String rValue = null  ;
        if (activity != null && uri != null) {
            if (DocumentsContract.isDocumentUri(activity, uri)) {
                if (isExternalStorageUri(uri)) {
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    // Example: id "primary:DCIM/v.jpg" becomes the external storage directory plus
                    // "/DCIM/v.jpg". A non-primary volume falls through and the method returns
                    // null.
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (isDownloadsUri(uri)) {
                    String id = DocumentsContract.getDocumentId(uri);
                    // The download id must parse as a long, or Long.valueOf throws
                    // NumberFormatException.
                    rValue = getDataColumn(activity, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null  );
                } else if (isMediaDocumentUri(uri)) {
                    String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split2[0];
                    if ("image".equals(type)) {
                        contentUri = Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = Video.Media.EXTERNAL_CONTENT_URI;
                    }
                    String selection = "_id=?";
                    // Example: id "image:42" queries with selection "_id=?" and argument "42".
                    rValue =  getDataColumn(activity, contentUri, selection, new String[]{split2[1]});
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                if (isGooglePhotosUri(uri)) {
                    // For this authority, the last path segment is returned as the result.
                    rValue = uri.getLastPathSegment();
                } else {
                    rValue = getDataColumn(activity, uri, null, null);
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                // onCreate and the balance action pass Uri.fromFile URIs, so they land here and
                // get their own path back unchanged.
                rValue = ( uri.getPath());
            }
        }
        return rValue;
    }
    public void showCenteredToast(String msg) {
        Toast toast;
        toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    /**
     * Result codes are compared with -1, which is RESULT_OK. Request code -1 and 104, the wallet
     * launch from payShopButton, are only logged.
     */
    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent intent ) {
        if (requestCode != -1) {
            if (requestCode == 3) {
                if (resultCode == -1) {
                    try {
                          // Repeats the onCreate loading for the returned URI, then sends handler
                          // message what 0, arg1 1. Any failure, such as a null path or
                          // undecodable file, is swallowed.
                          String filePath = getFilePathFromUri( this, intent.getData());
                        File file = new File(filePath);
                        imageFile = file;
                        this.bitmap = BitmapFactory.decodeFile(file.getPath());
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int i = metrics.widthPixels;
                        // The height keeps the aspect ratio at screen width. Example: a 540x960
                        // image on a 1080-pixel-wide screen gives 960*1080/540 = 1920.
                        this.bitmap = Bitmap.createScaledBitmap(this.bitmap, i, (this.bitmap.getHeight() * i) / this.bitmap.getWidth(), false);
                        this.handler.sendMessage(this.handler.obtainMessage(0, 1, 0, ""));
                    } catch (Exception e) {
                        e.toString();
                    }
                } else {
                    // A cancelled pick returns to the main screen.
                    plusButton.performClick();
                }
            } else if (requestCode == 100 ) {
                if (resultCode == -1) {
                    intent.getData();
                } else if (requestCode == 1 && resultCode == -1) {
                    Bundle paymentResponse = intent.getExtras();
                    showColoredToast(1 , paymentResponse.toString());
                }
            }
            
            else if (requestCode == 104) {
                Log.v("VOLLEY2","return> " + resultCode + intent ) ;
            } else {
                // Any request code not handled above also returns to the main screen.
                plusButton.performClick();
            }
            
        } else {
            Log.v("VOLLEY2","return> " + resultCode + intent ) ;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
        // The static context must be set before any button can be clicked, because the toasts and
        // the share chooser use it.
        appContext = this ;
        // the plan type is the character 22 places after the folder name in the image path
        if (SaleFragment.selectedImagePath != null) { 
            // indexOf returns -1 when the folder name is absent, so the offset then starts at 21.
            // A path too short for the offset throws StringIndexOutOfBoundsException here.
            String c = SaleFragment.selectedImagePath.substring( SaleFragment.selectedImagePath.indexOf("BitexPOS") + 22);
            planType =c.charAt(0);
        }
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.showpicssquare);
        payShopButton  = (Button) findViewById(R.id.PayShop);
        plusButton = (Button) findViewById(R.id.Plus);
        sendButton = (Button) findViewById(R.id.SEND); 
        loyaltyButton = (Button) findViewById(R.id.Loyalty);
	    deleteButton = (Button) findViewById(R.id.Delete);
	    donateButton = (Button) findViewById(R.id.Donate);
	    reloadButton = (Button) findViewById(R.id.Reload);
	    balanceButton = (Button) findViewById(R.id.Balance);

        fixedImage = (android.widget.ImageView) findViewById(R.id.fixed_image);
        fixedImage.setVisibility(android.view.View.INVISIBLE);

        voucherImage= (android.widget.ImageView) findViewById(R.id.realVoucher);
        titleText  = findViewById(R.id.textView2);
        secondaryText  = (TextView) findViewById(R.id.textView3);
        titleText.setText("Saved Vouchers");
        titleText.setBackgroundColor(Color.rgb(211,46,18));
        titleText.setTextColor(Color.rgb(255,255,255));
        titleText.setVisibility(View.INVISIBLE);
        secondaryText.setVisibility(View.INVISIBLE);
	    deleteButton.setVisibility( View.VISIBLE);
	    sendButton.setVisibility( View.VISIBLE);
	    loyaltyButton.setVisibility(View.INVISIBLE);
	    plusButton.setVisibility(View.INVISIBLE);
	    payShopButton.setVisibility(View.VISIBLE);
        // 'B' shows Wallet and Balance, 'S' adds Reload, and 'D' adds Donate and relabels Wallet
        // to Website and Reload to Donate. Any other letter leaves Balance, Reload and Donate
        // hidden.
        if ( planType == 'B' ) {
		    balanceButton.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.INVISIBLE);
            donateButton.setVisibility(View.INVISIBLE);
            payShopButton.setText("Wallet");
            reloadButton.setText(" ");
        } else if ( planType == 'S') {
		    balanceButton.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            donateButton.setVisibility(View.INVISIBLE);
            loyaltyButton.setVisibility(View.INVISIBLE);
        } else if ( planType =='D') {
		    balanceButton.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            donateButton.setVisibility(View.VISIBLE);
            payShopButton.setText("Website");
            reloadButton.setText("Donate");
            loyaltyButton.setVisibility(View.INVISIBLE);
        } else {
            reloadButton.setVisibility(View.INVISIBLE);
		    balanceButton.setVisibility(View.INVISIBLE);
            donateButton.setVisibility(View.INVISIBLE);
            loyaltyButton.setVisibility(View.INVISIBLE);
        }
        if (hasStoragePermissions(this)) {
        } else {
            // Request code 1 for the permission prompt. The toast shows only when the system says
            // a rationale should be displayed.
            ActivityCompat.requestPermissions(
                this ,
                Permissions.permissionsAll, 1);
            if( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showCenteredToast(   "need read file permission");
            }
        }

        try {
                // Loads the selected image at full screen width, as in onActivityResult. If the
                // path is null or the file does not decode, the exception is swallowed and the
                // view stays empty.
                String filePath =  getFilePathFromUri( this , Uri.fromFile( new File(SaleFragment.selectedImagePath)));
                File file = new File(filePath);
                imageFile = file;
                this.bitmap = BitmapFactory.decodeFile(file.getPath() );
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                this.bitmap = Bitmap.createScaledBitmap(this.bitmap, width, (this.bitmap.getHeight() * width) / this.bitmap.getWidth() , false);

                    voucherImage.setImageBitmap(bitmap);
            } catch (Exception e) { 
                e.toString();
                 
            }
        // Locks orientation to the choice recorded by the login screen.
        if ( LoginScreen.portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        voucherImage.setOnTouchListener(new ImageTouchListener());
        // Returns to the main screen. It reuses the shared intent from MainActivity, changes its
        // target class and puts where=0 into its extras, then finishes this activity.
        plusButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View current) {
                Bundle args = new Bundle();
                args.putShort("where",(short) 0);
                Intent topScreen  = MainActivity.sharedIntent;
                topScreen.setClass(ShowLast20Square.this, NewMainScreen.class); 
                topScreen.putExtras(args);
                startActivity(topScreen);  
                ShowLast20Square.this.finish();
            }
        });
        deleteButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens without a loaded bitmap. The dialog cannot be cancelled, so the
                // user must answer yes or no.
                if (ShowLast20Square.this.bitmap != null) {
                    Dialog okCancel = new AlertDialog.Builder(ShowLast20Square.this).setIcon(R.drawable.ic_warning).setTitle("Warning").setMessage("Image will be erased permanently, continue?").setPositiveButton(ShowLast20Square.this.getString(R.string.ID_YES), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Creates the app folder if missing before checking the file.
                                File dir = new File(Environment.getExternalStorageDirectory(), "BitexPOS");
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                if (ShowLast20Square.imageFile.exists()) {
                                    if (ShowLast20Square.imageFile.delete()) {
                                        // After a successful delete, the media scanner broadcast
                                        // is sent for the removed file.
                                        ShowLast20Square.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(ShowLast20Square.imageFile)));
                                    } else {
                                        Toast.makeText( appContext, "Image " + ShowLast20Square.imageFile.getPath() + "  Failed to delete", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText( appContext, "Image " + ShowLast20Square.imageFile.getPath() + "  Failed to find", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception exc) {
                                Toast.makeText( appContext, "Unable to delete exception" + ShowLast20Square.imageFile.getName(), Toast.LENGTH_SHORT).show();
                                exc.printStackTrace();
                            }
                            dialog.dismiss();
                            // Whether the delete succeeded, failed or threw, the dialog closes and
                            // the screen returns to the main screen.
                            plusButton.performClick();
                        }
                    }).setNegativeButton(ShowLast20Square.this.getString(R.string.ID_NO), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
                    okCancel.setCancelable(false);
                    okCancel.show();
                }
            }
        });
        balanceButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks that the view is leaving the voucher display, so Back will restart the
                // voucher screen.
                ShowLast20Square.this.onHomeScreen = false;
                if ( planType == 'B') {
                        try {
                            // The 'B' path reloads the file unscaled, shows it in fixedImage, and
                            // decodes it as a QR code with ZXing.
                            Uri fileUri = Uri.fromFile( new File(SaleFragment.selectedImagePath)); 
                            String originalPath = getFilePathFromUri(ShowLast20Square.this, fileUri);
                            File file = imageFile = new File(originalPath);
                            bitmap = BitmapFactory.decodeFile(file.getPath());

                            fixedImage.setImageURI(fileUri);
                            fixedImage.setVisibility(android.view.View.VISIBLE);
                            fixedImage.invalidate();

                            String decodedText = " ";
                            if ( bitmap == null ) { 
                                decodedText  = "No Image found";
                            } else {
                                // Copies all ARGB pixels, width*height ints, into a luminance
                                // source; HybridBinarizer turns it into the binary image
                                // QRCodeReader scans.
                                int pixels[] = new int[ bitmap.getWidth() * bitmap.getHeight()];
                                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),bitmap.getHeight());
                                RGBLuminanceSource ps = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);

                                // write to MONO bitmap for decoding
                                BinaryBitmap bi = new BinaryBitmap(new HybridBinarizer(ps) );

                                Reader imageDecoder = new QRCodeReader();
                                try {
                                    // On a not-found, checksum or format error, the text stays "
                                    // ", so a blank toast is shown.
                                    decodedText = imageDecoder.decode(bi).getText();
                                } catch (NotFoundException notFoundException) {
                                    notFoundException.printStackTrace();
                                } catch (ChecksumException checksumException) {
                                    checksumException.printStackTrace();
                                } catch (FormatException formatException) {
                                    formatException.printStackTrace();
                                }
                            }
                            showColoredToast( 1, decodedText);
                        } catch (Exception e) {
                            e.toString();
                        }
                } else {
                // Other plans replace the whole content view with a JavaScript-enabled WebView.
                // The stored phone number is put on the clipboard so it can be pasted into the
                // balance page, which is built from the selected code.
                WebView webView = new WebView(ShowLast20Square.this);
                webView.getSettings().setJavaScriptEnabled(true);     
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                ShowLast20Square.this.setContentView(webView);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", EnterPhone.phoneNumber);
                clipboard.setPrimaryClip(clip);
                webView.loadUrl("https://squareup.com/gift/" + SaleFragment.selectedSquareCode + "/check-balance?");
                }
            }
        });
        loyaltyButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowLast20Square.this.onHomeScreen = false;
                // Same WebView and clipboard setup as the non-'B' balance action, loading a
                // loyalty page for the selected code.
                WebView webView = new WebView(ShowLast20Square.this);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                ShowLast20Square.this.setContentView(webView);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", EnterPhone.phoneNumber);
                clipboard.setPrimaryClip(clip);
                webView.loadUrl("https://squareup.com/loyalty/" + SaleFragment.selectedSquareCode + "?");
            }

        });
        donateButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowLast20Square.this.onHomeScreen = false;
                ShowLast20Square.this.showCenteredToast("Coming soon...");
            }

        });
        
        payShopButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (planType == 'B') {
                    ShowLast20Square.this.onHomeScreen = false;
                    // Reads the stored invoice under key "paybtc" through AppUtils.pref and opens
                    // it as a lightning: URI.
                    String lihtningInvoice = AppUtils.pref( ShowLast20Square.this, "paybtc", " ", true);
                    Intent myweb_intent = new Intent( android.content.Intent.ACTION_VIEW);

                    String newUrl  = "lightning:"  + lihtningInvoice;
                    myweb_intent.setData( Uri.parse(newUrl));

                    try {  
                        Log.v("VOLLEY2","Try ");
                        myweb_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Started with request code 104, which onActivityResult only logs. With no
                        // app to handle the URI, both a plain and a styled toast report it.
                        startActivityForResult( myweb_intent , 104);
                    }
                    catch ( ActivityNotFoundException a) {
                        Toast.makeText(getApplicationContext(), "You don't have any Bitcoin Lightning Wallet installed.", Toast.LENGTH_SHORT).show();
                        showColoredToast( 1, "No Wallet" );
                    }
                } else {
                    ShowLast20Square.this.onHomeScreen = true;
                    String webPage = "https://" + SaleFragment.selectedWeb;
                    Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(webPage));
                    startActivity(openURL);
                }
            }

        });
        
        sendButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowLast20Square.this.onHomeScreen = true;
                // Sharing needs a loaded bitmap. Each share inserts a new copy into the image
                // store, then opens a chooser.
                if (ShowLast20Square.this.bitmap != null) {
                    DisplayMetrics dm = new DisplayMetrics();
                    ShowLast20Square.this.getWindowManager().getDefaultDisplay().getMetrics(dm);

                        AppUtils.pref(ShowLast20Square.this, "receipt", "", true);
                            try {
                                Intent i = new Intent(android.content.Intent.ACTION_SEND); 
                                i.setType("image/*");
                                // A single space means no share text. A pending text is attached
                                // once and then reset, so it is not reused on the next share.
                                if ( !  AppUtils.shareText.equals(" ")) {
                                    i.putExtra(Intent.EXTRA_TEXT, AppUtils.shareText  );
                                    AppUtils.shareText  = " " ;
                                }
                                i.putExtra(Intent.EXTRA_STREAM, ShowLast20Square.this.saveBitmapToUri(ShowLast20Square.appContext, ShowLast20Square.this.bitmap) );
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                appContext.startActivity(Intent.createChooser(i, "Share via...."));
                            } catch (Exception exc) {
                                Toast.makeText(appContext, "Unable to share image", Toast.LENGTH_SHORT).show();
                                exc.printStackTrace();
                            }
                }
            }
        });

    }

    /**
     * Pans with one finger and pinch-zooms with two, using mode 0 for none, 1 for drag and 2 for
     * zoom. Each gesture starts from savedMatrix, so moves replace the change rather than add to
     * it.
     */
    private final class ImageTouchListener implements View.OnTouchListener {
        private float startDistance;
        private Matrix matrix = new Matrix();
        private int mode = 0;
        private PointF midPoint;
        private Matrix savedMatrix = new Matrix();
        private PointF startPoint = new PointF();

        private ImageTouchListener() { 
        }

        /**
         * Distance between the first two pointers. Example: (0,0) and (30,40) give 50.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt((double) ((x * x) + (y * y)));
        }

        private PointF midPointOf(MotionEvent event) {
            return new PointF((event.getX(1) + event.getX(0)) / 2.0f, (event.getY(1) + event.getY(0)) / 2.0f);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking with 255 drops the pointer index, leaving the action: 0 down, 1 up, 2 move,
            // 5 second pointer down, 6 pointer up.
            switch (event.getAction() & 255) {
                case 0 :  
                {
                    this.mode = 1;										
                	savedMatrix.set(ShowLast20Square.this.voucherImage.getImageMatrix());
                    this.startPoint.set(event.getX(), event.getY());
                    break;
                }
                case 1 :  
                case 6 :
                    this.mode = 0;
                    break;
                case 2 :  
                    if (this.mode == 1) {
                        float dx = event.getX() - this.startPoint.x;
                            float dy = event.getY() - this.startPoint.y;
                            // Resetting to savedMatrix before translating makes the offset
                            // absolute from the touch-down point, not accumulated per move.
                            this.matrix.set(this.savedMatrix);
                            this.matrix.postTranslate(dx, dy);
                      		
                    } else if ( this.mode == 2 ) {
                        float newDistance = spacing(event);
                        // The scale is applied only when the fingers are more than 10 pixels
                        // apart. Example: a start distance of 200 and a current one of 300 scale
                        // by 1.5 around the pinch midpoint.
                        if ( newDistance > 10.0f ) {
                            float tScale = newDistance / this.startDistance;
                            this.matrix.set(this.savedMatrix);
                            matrix.postScale(tScale, tScale, this.midPoint.x, this.midPoint.y);
                        }
                    }
                    break;
                case 5 :

                    this.mode = 2;
                    this.startDistance = spacing(event);
                    // The midpoint and base matrix are captured only when the fingers start more
                    // than 10 pixels apart.
                    if (this.startDistance > 10.0f) {
                        this.midPoint = midPointOf(event);
                        this.savedMatrix.set(ShowLast20Square.this.voucherImage.getImageMatrix());
                    }
                    break;
            }
            // The matrix is applied after every event, including down and up, so the image keeps
            // its last pan or zoom.
            ShowLast20Square.this.voucherImage.setImageMatrix(this.matrix);
            ShowLast20Square.this.voucherImage.invalidate();
            return true;
        }
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the home view returns to the main screen. After a web page or
        // decode view, it restarts the voucher screen instead. Every key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ( onHomeScreen)                 
                plusButton.performClick();
            else { 
                onHomeScreen = true;
                VoucherScreen.restartActivity( this) ;
            }
        }
        return true;
    }

    /**
     * Posts to the UI thread so it can be called from any thread. It enlarges the default toast
     * text to 30 and shows it in red on a white background.
     */
    public void showColoredToast( Integer code, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
                    ViewGroup group = (ViewGroup) toast.getView();
                    TextView messageTextView = (TextView) group.getChildAt(0);
                    messageTextView.setTextSize(30);
                    toast.getView().setBackgroundResource(R.color.white);
                    messageTextView.setTextColor(Color.rgb(200,0,0));
                toast.show();
                
            }
        });
    }

    
    
    /**
     * Only the framework defaults run here and in onResume. The image and layout loaded in
     * onCreate are kept as they were.
     */
    @Override
    protected  void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
