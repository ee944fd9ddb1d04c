/*
 * Shows a screen with a video, an info button and a two-row list (accept or exit), and asks for
 * runtime permissions when the user accepts. onCreate looks up the views, sets the listeners and
 * calls setupVideo, which onResume and onRestart call again. setupVideo plays a video from the
 * public Downloads folder when one is there, otherwise one packaged with the app, and hides a
 * blank overlay 2.5 seconds after the player is prepared. Accepting calls checkPermissions, which
 * either moves straight on to NewMainScreen or starts a request. For request code 1,
 * onRequestPermissionsResult then opens ModeSel or NewMainScreen through MainActivity.sharedIntent
 * and finishes this activity.
 */
package com.quavinor.simpay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.technoprepay.tapAndGive.R;

import java.io.File;

public class Permissions extends Activity {
    TextView titleText, subtitleText;
    Button instructionsButton;
    private android.widget.ImageView blankView;
    private VideoView videoView;
    private ListView optionList;

    public static String[] permissionsAll = {
            Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.INTERNET,
            Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.RECEIVE_BOOT_COMPLETED};

    private ArrayAdapter<String> optionAdapter;
    /**
     * Permission set that checkPermissions requests below Android 12 (Build.VERSION_CODES.S, API
     * 31); it includes ACCESS_FINE_LOCATION, the permission checkPermissions tests for.
     */
    static public String[] legacyPermissions = {
                       Manifest.permission.READ_EXTERNAL_STORAGE,
                       Manifest.permission.WRITE_EXTERNAL_STORAGE,
                       Manifest.permission.CAMERA, Manifest.permission.INTERNET,
                       Manifest.permission.BLUETOOTH,
                       Manifest.permission.BLUETOOTH_ADMIN,
                       Manifest.permission.ACCESS_WIFI_STATE,
                       Manifest.permission.ACCESS_NETWORK_STATE,
                       Manifest.permission.WAKE_LOCK,
                       Manifest.permission.RECEIVE_BOOT_COMPLETED,
                       Manifest.permission.ACCESS_FINE_LOCATION,
                       Manifest.permission.ACCESS_COARSE_LOCATION,
          };
    /**
     * Set requested from API 31 up: the legacy list plus the three Bluetooth runtime permissions
     * (scan, advertise, connect) that exist from that level.
     */
    static public String[] permissionsApi31 = {
                      Manifest.permission.READ_EXTERNAL_STORAGE,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE,
                      Manifest.permission.CAMERA, Manifest.permission.INTERNET,
                      Manifest.permission.BLUETOOTH,
                      Manifest.permission.BLUETOOTH_ADMIN,
                      Manifest.permission.ACCESS_WIFI_STATE,
                      Manifest.permission.ACCESS_NETWORK_STATE,
                      Manifest.permission.WAKE_LOCK,
                      Manifest.permission.RECEIVE_BOOT_COMPLETED,
                      Manifest.permission.ACCESS_FINE_LOCATION,
                      Manifest.permission.ACCESS_COARSE_LOCATION,
                      Manifest.permission.BLUETOOTH_SCAN,
                      Manifest.permission.BLUETOOTH_ADVERTISE,
                      Manifest.permission.BLUETOOTH_CONNECT,

         };

    Button plusButton;
    /**
     * Position of the last tapped row in optionList: 0 is accept, and any other position acts as
     * exit.
     */
    int selectedIndex = 0;

    /**
     * Returns at once while the video is still playing, so the repeated calls from onCreate,
     * onResume and onRestart do not restart playback. Otherwise it hides the view while the source
     * is set, starts playback, shows the view again, and leaves the blank overlay visible until
     * 2500 ms after the player reports it is prepared.
     */
    private void setupVideo() {
        videoView.setVisibility(View.VISIBLE);
        final boolean vplaying = videoView.isPlaying();
        if (vplaying) {
            return;
        }

        videoView.setBackgroundColor(Color.WHITE);
        videoView.setVisibility(View.INVISIBLE);

        String path = null;
        Uri uri = null;
        videoView.requestFocus();

        // A file named permissions.mp4 in the public Downloads folder takes priority over the
        // packaged video in both orientations.
        File fscr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String strPath = fscr.getAbsolutePath();

        // The controller is attached only in the landscape fallback branch, so the other three
        // branches play without playback controls.
        MediaController mMediaController = new MediaController(this);
        mMediaController.setAnchorView(videoView);

        // Orientation changes only whether the packaged video gets the controller; the choice
        // between the Downloads file and the packaged video is the same in both branches.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            File file2 = new File(strPath + "/permissions.mp4");
            if (file2.exists()) {
                videoView.setVideoPath(file2.getAbsolutePath());
            }
            else {
                // Builds an android.resource URI from this package's name and a fixed number, so
                // the video is loaded from inside the app package.
                path = "android.resource://" + this.getPackageName() + "/2131886091";
                uri = Uri.parse(path);
                videoView.setMediaController(mMediaController);
                videoView.setVideoURI(uri);
            }
        } else {
            File file2 = new File(strPath + "/permissions.mp4");
            if (file2.exists()) {
                videoView.setVideoPath(file2.getAbsolutePath());
            }
            else {
                // Only the portrait fallback also calls AppUtils.pref with "ShowCard".
                AppUtils.pref(this,"ShowCard","",true);
                path = "android.resource://" + this.getPackageName() + "/2131886091";
                uri = Uri.parse(path);
                videoView.setVideoURI(uri);
            }
        }

        // Colour 0 is fully transparent and replaces the white set above; together with the
        // transparent surface format, the layout behind the view can show through.
        videoView.setBackgroundColor(0);
        videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        videoView.setZOrderOnTop(false);

        // Registered after the source is set and before start. The hide is posted on blankView, so
        // it runs on the UI thread 2500 ms after preparation.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                blankView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        blankView.setVisibility(View.GONE);
                    }
                }, 2500);
            }
        });
        videoView.start();

        videoView.setBackgroundColor(0);
        videoView.setVisibility(View.VISIBLE);
        blankView.requestFocus();
        // When MainActivity.handled is set, this activity's onPause is called directly right after
        // playback starts.
        if (MainActivity.handled){
            onPause();
        }
    }
    /**
     * Returns 1 and starts a request with request code 1 when ACCESS_FINE_LOCATION is not granted;
     * otherwise it returns 0 and asks for nothing. Only fine location is tested, so while it is
     * granted the other listed permissions are not requested here. For example, on an API 33
     * device without location it requests permissionsApi31 and returns 1. The answer arrives
     * later, in onRequestPermissionsResult of the activity passed in.
     */
    public static int checkPermissions(Activity act)
    {
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED){
            Log.d("JCV","Request permissions");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                ActivityCompat.requestPermissions(act,Permissions.permissionsApi31, 1);
            else
                ActivityCompat.requestPermissions(act,Permissions.legacyPermissions, 1);
            return 1;
        }
        return 0;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and widgets must be looked up before setupVideo runs, because it uses
        // videoView and blankView.
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
        if (LoginScreen.textSizeMode.equals("0"))
            setContentView(R.layout.permissionselect);
        else
            setContentView(R.layout.permissionselect);
        titleText = (TextView) findViewById(R.id.textView1);
        subtitleText = (TextView) findViewById(R.id.textView3);
        titleText.setBackgroundColor(Color.rgb(211, 46, 18));
        titleText.setTextColor(Color.rgb(255, 255, 255));

        blankView = (android.widget.ImageView) findViewById(R.id.myblankView);
        plusButton = (Button) findViewById(R.id.Plus);
        instructionsButton = (Button) findViewById(R.id.instructions);
        videoView = (VideoView) findViewById(R.id.image);

        // The overlay starts out visible and is hidden by the prepared listener set in setupVideo.
        blankView.setVisibility(View.VISIBLE);
        if (LoginScreen.portrait)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setupVideo();
        // plusButton stays hidden but still holds the exit action; the exit row and the Back key
        // trigger it through performClick.
        plusButton.setVisibility(View.INVISIBLE);

        // Row 0 is accept and row 1 is exit, and onItemClick depends on this order.
        String[] options = {
                getResources().getString(R.string.ID_ACCEPT),
                getResources().getString(R.string.ID_EXIT),
        };
        optionList = (ListView) findViewById(R.id.myList);
        // A textSizeMode of "0" selects the normal row layout; any other value selects the large
        // one.
        if (LoginScreen.textSizeMode.equals("0"))
            optionAdapter = new ArrayAdapter<String>(this, R.layout.myline, R.id.row_text,options);
        else
            optionAdapter = new ArrayAdapter<String>(this, R.layout.myline_big, R.id.row_text,options);
        instructionsButton.setText(Html.fromHtml("<b><i>Quick Topup App</i></b><br><br>Quick Topup, by Ledger Works, provides prepaid mobile top ups, gift cards and financial products and services to more than 15,000 retailers across Canada.<u> www.quicktopup.example</u>"));
        optionList.setAdapter(optionAdapter);
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                             @Override
                                             public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                                                 selectedIndex = position;
                                                 if (selectedIndex == 0)
                                                 {
                                                     Log.d("JCV","verify permissions > kittak");
                                                     // A return of 1 means a request dialog is pending,
                                                     // so navigation is left to
                                                     // onRequestPermissionsResult. A return of 0 means
                                                     // fine location is already granted, so the app moves
                                                     // on at once.
                                                     if (checkPermissions(Permissions.this) == 0) {
                                                         Log.d("JCV","Already verified");
                                                         // MainActivity.sharedIntent is a single shared
                                                         // Intent; setClass changes that object, so any
                                                         // extras already on it go along to the next screen.
                                                         final Intent intent1 = MainActivity.sharedIntent;
                                                         intent1.setClass(Permissions.this, NewMainScreen.class);
                                                         startActivity(intent1);
                                                         Permissions.this.finish();
                                                     }
                                                 }
                                                 else
                                                     plusButton.performClick();
                                             }
                                         });
        // Opens a fixed web address with ACTION_VIEW in whichever app handles it.
        instructionsButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.cardshop.example";
                Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(j);

            }
        });
        plusButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.exitApp(Permissions.this);
            }
        });


    }
    /**
     * Only request code 1, the code checkPermissions uses, is handled. Only grantResults[0] is
     * tested, and it matches the first requested permission, which is READ_EXTERNAL_STORAGE in
     * both lists. A grant opens ModeSel when the "first" preference reads "1" and NewMainScreen
     * otherwise. A denial or an empty result array also opens NewMainScreen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("JCV","Permissions granted");
                    // The string that AppUtils.pref returns for key "first" picks the route: "1"
                    // goes to ModeSel, and any other value goes to NewMainScreen.
                    if (AppUtils.pref(this,"first","",true).equals("1")) {
                        Log.d("JCV","First time go ModeSel");
                        final Intent intent1 = MainActivity.sharedIntent;
                        intent1.setClass(this, ModeSel.class);
                        startActivity(intent1);
                        this.finish();
                    }
                    else
                    {
                        Log.d("JCV","Not First time");
                        final Intent intent1 = MainActivity.sharedIntent;
                        intent1.setClass(this, NewMainScreen.class);
                        startActivity(intent1);
                        this.finish();
                    }
                }
                else
                {
                    final Intent intent1 = MainActivity.sharedIntent;
                    intent1.setClass(this, NewMainScreen.class);
                    startActivity(intent1);
                    this.finish();
                }
                return;
            }
        }
    }
    /**
     * Android calls onResume right after onRestart. setupVideo returns early while the video
     * plays, so the two calls start playback at most once.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        setupVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupVideo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // Every key press is consumed by returning true. Back runs the exit action on plusButton,
        // and other keys do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            plusButton.performClick();
        }
        return true;
    }
}
