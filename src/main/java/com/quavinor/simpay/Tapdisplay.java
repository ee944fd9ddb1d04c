/*
 * Runs the tap setup screen: it restores a Tap ON/OFF setting into the static LoginScreen.flagY
 * and shows or hides the search controls to match. It then sends the user to DeviceScanActivity
 * with either the saved "keyTA" address or a 12-character "result" extra. The toggle button's own
 * text holds the current state, and each press flips it, saves "keySaveTAP" and changes which
 * views are visible. On Android M and later it first asks for fine location, and the permission
 * result either confirms or closes the screen. Back is routed through the plus button, which
 * leaves for NewMainScreen through the shared MainActivity.sharedIntent.
 */
package com.quavinor.simpay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melvilia.kesl.DeviceScanActivity;
import com.technoprepay.tapAndGive.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is registered as a View.OnClickListener, but each button gets its own anonymous
 * listener in onCreate and the class-level onClick does nothing.
 */
public class Tapdisplay extends Activity implements View.OnClickListener {

    private final String[] deviceNameArray = new String[]{"BlueBamboo", "Bluetooth"};
    private Context context;
    private boolean busy;
    private Button plusButton;
    private Spinner speedSpinner;
    private Button printerTypeButton;
    private Button tapToggleButton;
    private TextView statusText;
    private Button searchButton;
    private Button testPrinterButton;
    private final List<String> deviceNameList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Static, so the value outlives any one instance of this screen; onCreate sets it from
     * "keySaveIsMulti" and turning Tap on clears it.
     */
    private static boolean multiPrintOff;
    private ListView deviceList;
    private TextView infoText;
    private ArrayList<BluetoothDevice> discoveredDevices = null;


    /**
     * Returns true when the permission is already granted. Otherwise it appends the permission to
     * missingPermissionList and returns the platform's rationale flag. requestLocationPermission
     * treats false as the case that needs its own explanation dialog before asking.
     */
    private boolean addMissingPermission(List<String> missingPermissionList, String permission) {
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            missingPermissionList.add(permission);
            return shouldShowRequestPermissionRationale(permission);
        }
    }

    /**
     * Asks for ACCESS_FINE_LOCATION with request code 1234, which onRequestPermissionsResult
     * matches. Example: on first launch the permission is not granted and no rationale is due, so
     * the helper returns false and toDisplay gets "Show Location". An OK/Cancel dialog reading
     * "App need access to Show Location" then appears, and only OK sends the request. When a
     * rationale is due the request goes out with no dialog; when already granted nothing happens.
     */
    private void requestLocationPermission() {
        List<String> toDisplay = new ArrayList<>();
        List<String> permissionsToRequest = new ArrayList<>();
        if (!addMissingPermission(permissionsToRequest, Manifest.permission.ACCESS_FINE_LOCATION)) {
            toDisplay.add("Show Location");
        }
        if (permissionsToRequest.size() > 0) {
            if (toDisplay.size() > 0) {
                String dialogMsgString = "App need access to " + toDisplay.get(0);
                // Joins any further entries with commas; with the single permission checked here
                // the loop body never runs.
                for (int i = 1; i < toDisplay.size(); ++i) {
                    dialogMsgString += (", " + toDisplay.get(i));
                }
                showConfirmDialog(dialogMsgString, (dialogInterface, i) -> {
                    requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 1234);
                });
            } else {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 1234);
            }
        }
    }


    private final String[] multiPrintOptions = {"Multi Print: ON", "Multi Print: OFF"};
    private final List<String> multiPrintList = new ArrayList<>();

    private List<String> getSpeedLevels() {
        List<String> speedList = new ArrayList<>();
        speedList.add("SPEED:0");
        speedList.add("SPEED:1");
        speedList.add("SPEED:2");
        speedList.add("SPEED:3");
        speedList.add("SPEED:4");
        speedList.add("SPEED:5");
        return speedList;
    }

    /**
     * Cancel has no listener, so it only closes the dialog and the confirm callback never runs.
     */
    private void showConfirmDialog(String dialogMessageStr, DialogInterface.OnClickListener confirmCallback) {
        new AlertDialog.Builder(this)
                .setMessage(dialogMessageStr)
                .setPositiveButton("OK", confirmCallback)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Shows a short toast centred on screen; the scan buttons use it when no address is available.
     */
    public void showToast(String toastMessage) {
        final Toast toast = Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Builds the screen in one pass: layout chosen by text size, permission request, view lookup,
     * restoring saved settings, then wiring every listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
        // Any textSizeMode other than "0" selects the larger layout.
        if (LoginScreen.textSizeMode.equals("0"))
            setContentView(R.layout.tapdisplay1);
        else
            setContentView(R.layout.printer1_big);

        // Runtime permissions exist only from Android M, so older versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestLocationPermission();

        this.context = this;
        this.busy = false;

        plusButton = findViewById(R.id.Plus);
        @SuppressLint("CutPasteId") Button nextButton = findViewById(R.id.NEXT);
        searchButton = findViewById(R.id.search);
        testPrinterButton = findViewById(R.id.testprinter);
        tapToggleButton = findViewById(R.id.printeronoff);
        speedSpinner = findViewById(R.id.setspeed);
        speedSpinner.setVisibility(View.INVISIBLE);
        printerTypeButton = findViewById(R.id.printertype);

        String temp = AppUtils.pref(Tapdisplay.this, "keySaveIsMulti", null, true);
        // multiPrintOff is true only when the saved "keySaveIsMulti" value is exactly "0".
        multiPrintOff = temp.equals("0");

        Collections.addAll(multiPrintList, multiPrintOptions);
        ArrayAdapter<String> speedAadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, multiPrintList);
        speedAadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Orientation is fixed from the static LoginScreen.portrait flag instead of following the
        // device.
        if (LoginScreen.portrait)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        nextButton.setVisibility(View.INVISIBLE);
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(getString(R.string.ID_connectWeb));
        progressDialog.setMessage(getString(R.string.ID_PLEASEWAIT));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        this.discoveredDevices = new ArrayList<>();
        TextView title = findViewById(R.id.textView0);
        title.setBackgroundColor(Color.rgb(211, 46, 18));
        title.setTextColor(Color.rgb(255, 255, 255));
        deviceList = findViewById(R.id.listView1);
        TextView statusView = findViewById(R.id.textView2);

        statusText = findViewById(R.id.textView1);
        infoText = findViewById(R.id.textView3);

        // Keeps the layout's initial label text so the KESL address can be appended to it below.
        final String statusString = statusText.getText().toString();

        searchButton.setVisibility(View.INVISIBLE);
        infoText.setVisibility(View.INVISIBLE);
        deviceList.setVisibility(View.INVISIBLE);

        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only "ON" enables tap. "OFF", which is also the default, disables it, and any other
        // stored value is overwritten with "OFF" so that later reads are normalised.
        String tapIsOn = AppUtils.pref(Tapdisplay.this, "keySaveTAP", "OFF", true);
        if (tapIsOn.equals("ON"))
            LoginScreen.flagY = true;
        else if (tapIsOn.equals("OFF"))
            LoginScreen.flagY = false;
        else {
            AppUtils.pref(Tapdisplay.this, "keySaveTAP", "OFF", false);
            LoginScreen.flagY = false;
        }
        String writeAdd = AppUtils.pref(Tapdisplay.this, "keyTA", null, true);
        // onResume runs after onCreate on every start, so this label is soon replaced by "Device:
        // KESL " plus the same address.
        statusText.setText(statusString + " KESL " + writeAdd);

        // Visibility follows the restored flag. With tap on, the status text and search button
        // appear; the test, printer-type and list controls stay hidden in both cases.
        if (LoginScreen.flagY) {
            testPrinterButton.setVisibility(View.INVISIBLE);
            statusText.setVisibility(View.VISIBLE);
            printerTypeButton.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            tapToggleButton.setText("Tap: ON");
        } else {
            testPrinterButton.setVisibility(View.INVISIBLE);
            infoText.setVisibility(View.INVISIBLE);
            statusText.setVisibility(View.INVISIBLE);
            printerTypeButton.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
            tapToggleButton.setText("Tap: OFF");
            deviceList.setVisibility(View.INVISIBLE);
        }

        Collections.addAll(deviceNameList, deviceNameArray);
        List<String> speedList = getSpeedLevels();

        ArrayAdapter<String> dataAadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, speedList);
        dataAadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        speedSpinner.setAdapter(dataAadapter);
        // The saved "keySavePED" value becomes the spinner index, so it must parse as an integer;
        // the six SPEED entries give indexes 0 to 5. The spinner itself stays invisible.
        String brand = AppUtils.pref(Tapdisplay.this, "keySavePED", null, true);
        int tempSpeed = Integer.parseInt(brand);
        speedSpinner.setSelection(tempSpeed);

        ArrayAdapter<String> deviceNameAadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, deviceNameList);
        deviceNameAadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Bundle bundle = getIntent().getExtras();
        String scanContent = bundle.getString("result");

        // A "result" extra of exactly 12 characters opens the scanner at once with that value as
        // the address. Any other length, or no value, leaves the user on this screen.
        if (scanContent != null && scanContent.length() == 12) {
            Intent intent = new Intent(this, DeviceScanActivity.class);
            intent.putExtra("DEVICE_MAC_ADDRESS", scanContent);
            startActivity(intent);
        }

        // Opens DeviceScanActivity for the saved "keyTA" address, passing " " to pref as the
        // fallback; otherwise it shows the toast.
        searchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View p1) {
                final String writeAdd = AppUtils.pref(Tapdisplay.this, "keyTA", " ", true);
                if (writeAdd != null) {
                    Intent intent = new Intent(Tapdisplay.this, DeviceScanActivity.class);
                    intent.putExtra("DEVICE_MAC_ADDRESS", writeAdd);
                    startActivity(intent);
                } else showToast("device does not exist");
            }
        });
        // The shared MainActivity.sharedIntent is reused, so the "where" value of 3 added here
        // stays in its extras for any later screen started with it. finish() removes this screen
        // from the back stack.
        plusButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View p1) {
                Bundle bundle = new Bundle();
                bundle.putShort("where", (short) 3);
                MainActivity.sharedIntent.setClass(Tapdisplay.this, NewMainScreen.class);
                MainActivity.sharedIntent.putExtras(bundle);
                startActivity(MainActivity.sharedIntent);
                finish();
            }
        });
        // The button is hidden at start; a press reuses the shared intent to open ModeSel and
        // closes this screen.
        nextButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View p1) {
                MainActivity.sharedIntent.setClass(Tapdisplay.this, ModeSel.class);
                startActivity(MainActivity.sharedIntent);
                finish();
            }
        });
        // Does the same as the search button: it opens DeviceScanActivity with the saved "keyTA"
        // address.
        testPrinterButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View p1) {
                 String writeAdd = AppUtils.pref(Tapdisplay.this, "keyTA", " ", true);
                if (writeAdd != null) {
                    Intent intent = new Intent(Tapdisplay.this, DeviceScanActivity.class);
                    intent.putExtra("DEVICE_MAC_ADDRESS", writeAdd);
                    startActivity(intent);
                } else showToast("device does not exist");
             }
        });
        tapToggleButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View p1) {
                // The label is the state. Each press compares it and switches to the other value,
                // so these two strings must match the ones set in onCreate exactly.
                if (tapToggleButton.getText().equals("Tap: ON")) {
                    tapToggleButton.setText("Tap: OFF");
                    AppUtils.pref(Tapdisplay.this, "keySaveTAP", "OFF", false);
                    LoginScreen.flagY = false;
                    testPrinterButton.setVisibility(View.INVISIBLE);
                    statusText.setVisibility(View.INVISIBLE);
                    deviceList.setVisibility(View.INVISIBLE);
                    printerTypeButton.setVisibility(View.INVISIBLE);
                    searchButton.setVisibility(View.INVISIBLE);
                    speedSpinner.setVisibility(View.INVISIBLE);
                } else if (tapToggleButton.getText().equals("Tap: OFF")) {
                    tapToggleButton.setText("Tap: ON");
                    LoginScreen.flagY = true;
                    AppUtils.pref(Tapdisplay.this, "keySaveTAP", "ON", false);
                    testPrinterButton.setVisibility(View.INVISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    deviceList.setVisibility(View.INVISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    printerTypeButton.setVisibility(View.INVISIBLE);
                    testPrinterButton.setVisibility(View.INVISIBLE);
                    speedSpinner.setVisibility(View.INVISIBLE);
                    // Turning tap on also resets the multi-print setting, clearing multiPrintOff
                    // and saving "0" under "keySaveIsMulti".
                    multiPrintOff = false;
                    AppUtils.pref(Tapdisplay.this, "keySaveIsMulti", "0", false);
                }
            }
        });

        // The printer type button stays hidden and its handler does nothing.
        printerTypeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View p1) {
            }
        });

    }

    @Override
    public void onClick(View p1) {
    }

    /**
     * Returns true for every key, so all key presses are consumed here. Back is turned into a plus
     * button press, which leaves through NewMainScreen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            plusButton.performClick();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request 1234 from requestLocationPermission is handled here; other codes go to the
        // superclass.
        if (requestCode == 1234) {
            // The map is seeded with GRANTED for fine location and then overwritten by the
            // reported results. If the platform returns empty arrays, as when the request
            // interaction is interrupted, the seed stays and the grant message shows.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            final Integer access_fine_loc = perms.get(Manifest.permission.ACCESS_FINE_LOCATION);
            // A denial shows the toast and then closes this screen with finish().
            if (access_fine_loc == PackageManager.PERMISSION_GRANTED)
                Toast.makeText(this, "All Permission GRANTED !! Thank You :)", Toast.LENGTH_SHORT).show();
            else {
                Toast.makeText(this, "One or More Permissions are DENIED Exiting App :(", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Rebuilds the status label on every resume so it shows the latest "keyTA" address, for
     * example after DeviceScanActivity returns. A null address appears as the text "null".
     */
    @Override
    protected void onResume() {
        super.onResume();
        final String statusString = statusText.getText().toString();
        String writeAdd = AppUtils.pref(Tapdisplay.this, "keyTA", null, true);
        statusText.setText("Device: KESL " + writeAdd);
    }

}
