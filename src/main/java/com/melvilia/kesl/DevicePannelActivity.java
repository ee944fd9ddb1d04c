/*
 * Drives a device panel screen that loads JSON payload files, turns their data field into bytes,
 * and sends them to the one device connection chosen by the MAC address passed in the launching
 * intent. Payloads come from bundled resource URIs (a fixed eight-file sequence or one of eight
 * picture buttons) or from a file the user picks, and every load goes through loadFromUri and then
 * parseJson, which fill fileData and dataType. Sending hands fileData to the connection and then
 * calls startConnect, which shows a blocking spinner and connects with the stored password. The
 * connection listener reacts to events: a normal close advances the static step counter and loads
 * the next sequence file, other disconnects stop the sequence, and an auth failure opens a
 * password dialog that reconnects.
 */
package com.melvilia.kesl;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.quavinor.simpay.AppUtils;
import com.technoprepay.tapAndGive.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import common.AuthHelper;
import common.BaseActivity;
import ble.DeviceConnection;
import ble.DeviceManager;
import device.Utils2;

/**
 * Implements View.OnClickListener for the three action buttons registered in onCreate; the eight
 * picture buttons use their own anonymous listeners instead.
 */
public class DevicePannelActivity extends BaseActivity implements View.OnClickListener {

    AuthHelper authHelper;

    /**
     * Permissions requested by pickFile when Utils2.checkPermissions reports them missing;
     * pickFile returns after the request, so the chooser only opens on a later press once they are
     * granted.
     */
    private static String[] requiredPermissions = new String[]{

            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private String deviceMac;
    private DeviceManager deviceManager;
    private DeviceConnection connection;
    private ProgressDialog progressDialog;
    private TextView logView;
    private Button pic0Button;
    private Button pic1Button;
    private Button pic2Button;
    private Button pic3Button;
    private Button pic4Button;
    private Button pic5Button;
    private Button pic6Button;
    private Button pic7Button;
    /**
     * Total pixel height of the logged text, recomputed on every appendLog to decide how far to
     * scroll.
     */
    private int logContentHeight = 0;
    /**
     * Holds the most recently parsed JSON object, replaced whenever parseJson's input parses as
     * JSON, even if the dType or data checks later reject it.
     */
    JSONObject jsonData = null;

    /**
     * Payload bytes and their type code (0 for hex, 4 for ascii) as set by parseJson; both are
     * passed together to connection.sendData, and fileData stays null until the first successful
     * parse, which is why senders check it before sending.
     */
    byte[] fileData;
    int dataType;

    /**
     * Position in the eight-file sequence run by loadNextFile: 0 to 7 select a file, 8 or more
     * means finished. Handlers set it to 9 to stop the chain, because a later normal close only
     * increments it and loadNextFile returns at 8 or above. Being static, it is shared by every
     * instance of this activity in the process.
     */
    private static int step = 0;

    /**
     * Adds a line, then scrolls so the newest line is visible: 30 lines of 40 px give 1200 px of
     * content, and in an 800 px view the text scrolls to y = 400; while the content still fits,
     * the scroll position is left alone.
     */
    private void appendLog(String str) {
        logView.append(str + "\n");
        logContentHeight = logView.getLineCount() * logView.getLineHeight();
        if (logContentHeight > logView.getHeight()) {
            int offset = logContentHeight - logView.getHeight();
            logView.scrollTo(0, offset);
        }
    }

    /**
     * Asks for a new device password after an auth failure, prefilled with the password currently
     * stored for deviceMac.
     */
    private void showAuthDialog() {
        // Authentication required
        final EditText passwordCtrl = new EditText(this);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        passwordCtrl.setText(authHelper.getPassword(deviceMac));
        alertDialog.setTitle(getString(R.string.auth_error_title));
        alertDialog.setView(passwordCtrl);
        alertDialog.setNegativeButton(R.string.Dialog_Cancel, null);
        alertDialog.setPositiveButton(R.string.Dialog_OK, null);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        // The OK listener is attached after show() because getButton returns null before the
        // dialog is shown, and replacing the builder's listener this way keeps the dialog open
        // when input is rejected instead of dismissing it automatically.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = passwordCtrl.getText().toString().trim();
                // Accepts only 8 to 16 characters after trimming; a 7-character entry shows a
                // toast and leaves the dialog open for another try.
                if (pwd.length() < 8
                        || pwd.length() > 16) {
                    Toast.makeText(DevicePannelActivity.this, R.string.connect_error_auth_format, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The password is saved before reconnecting because startConnect reads it back
                // from authHelper rather than taking it as an argument.
                authHelper.savePassword(deviceMac, pwd);
                dialog.dismiss();

                deviceManager.getDevice(deviceMac);
                startConnect();
            }
        });
    }

    /**
     * Loads the sequence file for the current step, sends it and starts a connection; the
     * listener's normal-close branch increments step and calls this again, so one ProgramData
     * press walks steps 0 through 7. Returns true without sending once step reaches 8, and false
     * if a load fails, which also ends the chain because no connection is started.
     */
    private boolean loadNextFile() {
        if (step >= 8)
            return true;
        if (step == 0)
        {
            appendLog("Open r2131.bmpz.json");
            // Opens a bundled resource through an android.resource URI built from the package name
            // and a numeric resource id; steps 1 to 7 below differ only in the id and the log
            // text.
            Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886101");
            if (!loadFromUri(fileUri)) {
                showToast("open file failed");
                return false;
            }
        }
        else if (step == 1)
        {
            appendLog("Open r2132.bmpz.json");
            Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886102");
            if (!loadFromUri(fileUri)) {
                showToast("open file failed");
                return false;
            }
        }
        else if (step == 2)
        {
            appendLog("Open r2133.bmpz.json");
            Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886103");
            if (!loadFromUri(fileUri)) {
                showToast("open file failed");
                return false;
            }
        }
        else if (step == 3)
        {
            appendLog("Open r2134.bmpz.json");
            Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886104");
            if (!loadFromUri(fileUri)) {
                showToast("open file failed");
                return false;
            }
        }
        else if (step == 4)
        {
            appendLog("Open r2135.bmpz.json");
            Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886105");
            if (!loadFromUri(fileUri)) {
                showToast("open file failed");
                return false;
            }
        }
        else if (step == 5)
        {
            appendLog("Open r2136.bmpz.json");
            Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886106");
            if (!loadFromUri(fileUri)) {
                showToast("open file failed");
                return false;
            }
        }
        else if (step == 6)
        {
            appendLog("Open r2137.bmpz.json");
            Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886107");
            if (!loadFromUri(fileUri)) {
                showToast("open file failed");
                return false;
            }
        }
        else if (step == 7)
        {
            // After this last file is sent and the connection closes normally, step becomes 8 and
            // the next call returns at the top without sending.
            appendLog("Open r2130.bmpz.json");
            Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886100");
            if (!loadFromUri(fileUri)) {
                showToast("open file failed");
                return false;
            }
        }

        // Data is handed to the connection before connect is called, the same order the download
        // button and the picture buttons use.
        if (fileData != null) {
            connection.sendData(fileData, dataType);
        }
        // Start device connection
        startConnect();
        return true;
    }

    /**
     * Opens the system file chooser for any MIME type once the storage and phone-state permissions
     * are granted; the chosen file is only loaded in onActivityResult and is not sent until the
     * download button is pressed.
     */
    void pickFile()
    {
        if (!Utils2.checkPermissions(this)) {
            // When permissions are missing, the request is made and the method returns without
            // opening the chooser; the rationale toasts show only for permissions the system says
            // need an explanation.
            ActivityCompat.requestPermissions(this,
                    requiredPermissions,
                    1);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showToast("need write file permission");
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                showToast("need read phone serial number ID permission");
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showToast("need read file permission");
            }

            return;
        }

        Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 0x7878 is what onActivityResult matches to recognize this chooser's result.
        startActivityForResult(intent, 0x7878);
    }

    public void showToast(String s) {
        Toast toast=Toast.makeText(this, s, Toast.LENGTH_SHORT);
        // Toasts are centered on screen instead of using the default bottom position.
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored; a successful pick only loads the
        // file into fileData and dataType without touching step or the connection.
        if(requestCode==0x7878&&resultCode==RESULT_OK){
            Uri uri=data.getData();

            if (!loadFromUri(uri)) {
                showToast("open file failed");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ProgramData:
                // Resetting step to 0 restarts the sequence from the first file even if an earlier
                // run stopped at step 9 or beyond.
                step = 0;
                loadNextFile();
                break;

            case R.id.buttonChangeFile:
                pickFile();
                break;

            case R.id.buttonDownloadData:
                // Resends whatever fileData currently holds, whether from a picked file, a picture
                // button or the last sequence step, without changing step; startConnect returns
                // early if its spinner is still showing, though sendData has already been called
                // by then.
                if (fileData != null) {
                    connection.sendData(fileData, dataType);
                }
                // Start device connection
                startConnect();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The target device is chosen by the MAC address extra from the launching intent; the
        // listener later drops events from any other address.
        deviceMac = getIntent().getStringExtra("DEVICE_MAC_ADDRESS");
        deviceManager = DeviceManager.getInstance(this);
        connection = deviceManager.getDevice(deviceMac);
        if (connection == null) {
            showToast("device is not exist");
            finish();
        }

        authHelper = AuthHelper.getInstance(this);
        setContentView(R.layout.device_pannel);

        findViewById(R.id.ProgramData).setOnClickListener(this);
        findViewById(R.id.buttonDownloadData).setOnClickListener(this);
        findViewById(R.id.buttonChangeFile).setOnClickListener(this);

        // Each of the eight picture buttons loads its own bundled resource, sends it and connects,
        // using the same load, send and connect order as loadNextFile.
        pic0Button = (Button)findViewById(R.id.Img0);
        pic1Button = (Button)findViewById(R.id.Img1);
        pic2Button = (Button)findViewById(R.id.Img2);
        pic3Button = (Button)findViewById(R.id.Img3);
        pic4Button = (Button)findViewById(R.id.Img4);
        pic5Button = (Button)findViewById(R.id.Img5);
        pic6Button = (Button)findViewById(R.id.Img6);
        pic7Button = (Button)findViewById(R.id.Img7);

        logView = (TextView)findViewById(R.id.eslDeviceLog);

        pic0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With step at 9, the normal close that follows raises it to 10 and loadNextFile
                // returns at once, so only this picture is sent and the file sequence does not
                // start.
                step = 9;
                appendLog("Open PIC 0");
                Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886092");
                if (!loadFromUri(fileUri)) {
                    showToast("open file failed");
                }

                if (fileData != null) {
                    connection.sendData(fileData, dataType);
                }
                // Start device connection
                startConnect();
            }
        });

        pic1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                step = 9;
                appendLog("Open PIC 1");
                Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886093");
                if (!loadFromUri(fileUri)) {
                    showToast("open file failed");
                }

                if (fileData != null) {
                    connection.sendData(fileData, dataType);
                }
                // Start device connection
                startConnect();
            }
        });
        pic2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                step = 9;
                appendLog("Open PIC 2");
                Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886094");
                if (!loadFromUri(fileUri)) {
                    showToast("open file failed");
                }

                if (fileData != null) {
                    connection.sendData(fileData, dataType);
                }
                // Start device connection
                startConnect();
            }
        });
        pic3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                step = 9;
                appendLog("Open PIC 3");
                Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886095");
                if (!loadFromUri(fileUri)) {
                    showToast("open file failed");
                }

                if (fileData != null) {
                    connection.sendData(fileData, dataType);
                }
                // Start device connection
                startConnect();
            }
        });
        pic4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                step = 9;
                appendLog("Open PIC 4");
                Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886096");
                if (!loadFromUri(fileUri)) {
                    showToast("open file failed");
                }

                if (fileData != null) {
                    connection.sendData(fileData, dataType);
                }
                // Start device connection
                startConnect();
            }
        });
        pic5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                step = 9;
                appendLog("Open PIC 5");
                Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886097");
                if (!loadFromUri(fileUri)) {
                    showToast("open file failed");
                }

                if (fileData != null) {
                    connection.sendData(fileData, dataType);
                }
                // Start device connection
                startConnect();
            }
        });
        pic6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                step = 9;
                appendLog("Open PIC 6");
                Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886098");
                if (!loadFromUri(fileUri)) {
                    showToast("open file failed");
                }

                if (fileData != null) {
                    connection.sendData(fileData, dataType);
                }
                // Start device connection
                startConnect();
            }
        });
        pic7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                step = 9;
                appendLog("Open PIC 7");
                Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/2131886099");
                if (!loadFromUri(fileUri)) {
                    showToast("open file failed");
                }

                if (fileData != null) {
                    connection.sendData(fileData, dataType);
                }
                // Start device connection
                startConnect();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // states 3 and 1: connection still active
        if (connection != null && (connection.getState() == 3
                || connection.getState() == 1)) {
            // Connection mode is set to 0 when the screen stops while the connection is in one of
            // those states, and the options menu is invalidated so it gets recreated.
            connection.setMode(0);
            invalidateOptionsMenu();
        }
    }

    /**
     * Reads only the first line of the resource or file as GBK text, so the JSON must sit on a
     * single line; a null stream returns false, and any exception, including a missing resource,
     * is caught and also returns false.
     */
    public boolean loadFromUri(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);

            if (in != null) {
                InputStreamReader reader = new InputStreamReader(in, "GBK");
                BufferedReader bufReader = new BufferedReader(reader);
                // Read only the first line of the file
                String line = bufReader.readLine();
                // keyTA comes from AppUtils preferences with a single-space default, which is too
                // short for the substitution below and takes the else branch.
                String keyTA = AppUtils.pref(this, "keyTA", " ", true);

                if (keyTA.length() >= 17)
                {
                    // Reverse the byte order of the colon-separated MAC address
                    String edited_key = "";
                    // Worked example: keyTA AA:BB:CC:DD:EE:FF gives FF, EE, DD, CC, BB and AA from
                    // offsets 15, 12, 9, 6, 3 and 0, so edited_key is FFEEDDCCBBAA with the colons
                    // dropped, and every occurrence of the fixed token in the line is replaced by
                    // it.
                    edited_key += keyTA.substring(15, 17) + keyTA.substring(12, 14) + keyTA.substring(9, 11) + keyTA.substring(6, 8) +
                            keyTA.substring(3, 5) + keyTA.substring(0, 2);
                    Log.e("KESL", "MAC?" + edited_key);
                    line = line.replace("8706030a33dd", edited_key);
                }
                else
                {
                    Log.e("KESL", "MAC less 17?" + line);
                }


                // The reader is closed only after parsing; closing it also closes the underlying
                // stream.
                boolean result = parseJson(line);
                reader.close();
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks dType and data and converts data to bytes: hex text goes through Utils2.hexToBytes
     * with dataType 0, and ascii text is encoded as UTF-8 with dataType 4, so
     * {"dType":"ascii","data":"AB"} yields bytes 0x41 0x42. Returns false for unparseable JSON or
     * an unknown dType, and in those cases fileData keeps its previous bytes.
     */
    public boolean parseJson(String jsonString) {
        Boolean result;
        try {
            jsonData = new JSONObject(jsonString);
            if (!jsonData.has("dType")) {
                appendLog("Json file does not have data field");
                return false;
            }
            String strType = jsonData.getString("dType");
            if (strType.equals("hex")) {
                // hex string data
                dataType = 0;
            } else if (strType.equals("ascii")) {
                // plain data
                dataType = 4;
            } else {
                appendLog("unsupport data type");
                return false;
            }


            if (!jsonData.has("data")) {
                appendLog("Json file does not have data field");
                return false;
            }


            if (dataType == 4) {
                fileData = jsonData.getString("data").getBytes(StandardCharsets.UTF_8);
            } else if (dataType == 0) {
                fileData = Utils2.hexToBytes(jsonData.getString("data"));
            }
            appendLog("open json file success");
            result = true;
            showToast("parse file success");

        } catch (JSONException e) {
            appendLog("open json file failed");
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Starts a connection with the password stored for deviceMac, a 20,000 ms timeout and the
     * shared listener. The non-cancelable spinner also serves as an in-progress flag: while it
     * shows, further calls return at once, and the listener dismisses it when a download completes
     * or the connection closes.
     */
    public void startConnect() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        appendLog("Start connect to device");
        connection.connect(authHelper.getPassword(deviceMac),
                20*1000, connectionListener);
    }








    /**
     * Listener for the connections started by startConnect; state and arg codes are compared as
     * plain numbers and drive both the log and the step sequence.
     */
    private final DeviceConnection.ConnectionListener connectionListener = new DeviceConnection.ConnectionListener() {
        @Override
        public void onConnectionEvent(DeviceConnection conn, int state, int arg) {
            String address = conn.getMacAddress();
            // Events for a different device are ignored, as are all events when no MAC was given.
            if (deviceMac == null || !deviceMac.equals(address)) {
                return;
            }

            // Checked before the general state 1 branch so that arg 7 logs auth success instead of
            // falling into the download-complete check.
            if (state == 1 && arg == 7) {
                appendLog("Auth success, now download data");
            } else if (state == 3
                    || state == 1) {
                // arg 8: download finished
                if (arg == 8) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    appendLog("download data complete, wait device refresh");
                }
            } else if (state == 0) {
                // Disconnected; arg holds the reason
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Every reason other than 5 sets step to 9 to stop the file sequence; only a
                // normal close (arg 5) advances it. Example: a timeout at step 3 leaves step at 9,
                // so a later normal close makes it 10 and loadNextFile returns without sending.
                if (arg == 6) {
                    // Authentication required
                    appendLog("Auth failed, please input new password");
                    appendLog("-----------------------");
                    // The dialog's OK handler reconnects with the new password, and step 9 keeps
                    // that reconnect's normal close from continuing the sequence.
                    showAuthDialog();
                    step = 9;
                } else if (arg == 1) {
                    appendLog(getString(R.string.connect_error_timeout));
                    appendLog("-----------------------");
                    step = 9;
                } else if (arg == 5) {
                    appendLog("Close connection normal");
                    appendLog("-----------------------");
                    // Incrementing and reloading continue the sequence: after step 7 closes
                    // normally, step becomes 8 and loadNextFile stops.
                    step++;
                    loadNextFile();
                }  else {
                    appendLog(getString(R.string.disconnection_description));
                    appendLog("-----------------------");
                    step = 9;
                }
            }
        }

    };
}
