/*
 * Lists nearby BLE devices reported by a shared ble.DeviceManager, lets the user filter them by
 * name and minimum RSSI, and opens DevicePannelActivity for a chosen device's MAC. onCreate wires
 * the views, registers the activity as the manager's scan listener and starts scanning after a
 * location permission check. Scan batches arrive in onDevicesFound, which merges them into
 * devicesByMac and mirrors that map into visibleDevices, the list the adapter reads through
 * getDevice and getCount. A device is chosen by tapping a row, or automatically when the launching
 * intent carries a 12-character DEVICE_MAC_ADDRESS matching a scanned device. Scanning stops on
 * selection and in onStop and onDestroy, and restarts in onResume once it has been started.
 */
package com.melvilia.kesl;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavinor.simpay.AppUtils;
import com.technoprepay.tapAndGive.R;

import java.util.ArrayList;
import java.util.HashMap;

import common.AuthHelper;
import common.PermissionUtils;

public class DeviceScanActivity extends  common.BaseActivity
                    implements View.OnClickListener, AdapterView.OnItemClickListener,
                        DeviceListAdapter.DeviceSource, ble.DeviceManager.ScanListener {


    private final static String TAG = "Beacon.ScanAct";

    /**
     * Created in onCreate as a UiHandler; it handles the row-redraw, refresh and timed-loop
     * messages.
     */
    public Handler handler;

    private static Boolean falseBool = Boolean.FALSE;
    private ble.DeviceManager bleManager;
    private long lastScanTime = 0;
    private DeviceListAdapter adapter;
    /**
     * Keyed by MAC so repeated sightings of a device replace its entry instead of adding a row.
     */
    private HashMap<String, ble.DeviceConnection> devicesByMac;
    /**
     * The list the adapter shows; rebuilt from devicesByMac.values(), so its order follows HashMap
     * iteration rather than discovery order.
     */
    private ArrayList<ble.DeviceConnection> visibleDevices;
    //device list view
    private ListView deviceListView;
    private SwipeRefreshLayout swipeRefresh;
    private Button clearFilterButton;

    private AuthHelper beaconManager = null;
    private String lastFilterText = "";

    /**
     * Incremented by onScanFailed; the pull-to-refresh handler shows a reboot dialog and resets it
     * once it reaches 2.
     */
    private int scanErrorCount = 0;
    /**
     * Set when startScan is blocked on permission, so a granted permission result restarts the
     * scan.
     */
    private boolean waitingForPermission = false;
    /**
     * Raw value from the launching intent; compared to scanned MACs after colons are inserted, and
     * cleared once matched.
     */
    private String targetMac; // this is the request to connect
    /**
     * Set by the first startScan attempt whatever its result, and tells onResume to scan again.
     */
    private boolean scanStarted = false;

    private Button testPrinterButton;
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 is an adapter position; the child index is position minus the first visible
                // position, e.g. position 7 with first visible 5 redraws child 2 in place without
                // a full list refresh.
                case 205:
                    int cardid = msg.arg1;
                    if (deviceListView != null) {
                        View v = deviceListView.getChildAt(cardid - deviceListView.getFirstVisiblePosition());
                        if (v != null) {
                            adapter.getView(cardid, v, deviceListView);
                        }
                    }

                    break;
                case 203:
                    tickScan();
                    // Re-posts itself every 4040 ms, so the loop started in onCreate keeps running
                    // while this handler has it queued.
                    handler.sendEmptyMessageDelayed(203, 4040);
                    break;
                case 204:
                    // Drops any queued copies so a burst of refresh requests causes one
                    // notifyDataSetChanged.
                    handler.removeMessages(204);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    // filter UI controls
    private Button filterInfoButton;
    private Button removeAllFilterButton;
    private Button arrowButton;

    private LinearLayout nameFilterLayout;
    private EditText filterNameEdit;
    private LinearLayout rssiFilterLayout;
    private SeekBar rssiSeekBar;
    private TextView rssiValueText;
    /**
     * Minimum RSSI in dBm taken from the seek bar; -100 corresponds to progress 0 and is left out
     * of the filter label.
     */
    private int rssiFilter;

    private void closeScreen() {
        this.finish();
    }

    private void tickScan() {
        System.currentTimeMillis();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.listview:
                removeAllFilterButton.setVisibility(View.GONE);
            case R.id.btmRemoveFilterName:
                filterNameEdit.setText("");
                break;
            // setProgress(0) fires the seek bar listener when the progress changes, bringing
            // rssiFilter back to -100 before updateFilter compares it with the manager's value.
            case R.id.btnRemoveAllFilter:
                filterInfoButton.setText("");
                rssiSeekBar.setProgress(0);
                filterNameEdit.setText("");
                removeAllFilterButton.setVisibility(View.GONE);
                updateFilter();
                break;
            case R.id.imageButtonArrow:
                toggleFilterPanel();
                break;
            case R.id.btnFilterInfo:
                toggleFilterPanel();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.initActivity(this);

        handler = new UiHandler();
        setContentView(R.layout.main_activity);

        testPrinterButton = (Button) findViewById(R.id.testprinter);
        ActionBar bar = getSupportActionBar();
        if(bar != null)
            bar.setDisplayHomeAsUpEnabled(false);

        this.setTitle(R.string.beacon_list_view);

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
        devicesByMac = new HashMap<String, ble.DeviceConnection>(50);
        visibleDevices = new ArrayList<ble.DeviceConnection>(50);
        beaconManager = AuthHelper.getInstance(this.getApplication());

        // Returning here leaves the views and adapter unset, which is why onStop and onDestroy
        // check bleManager for null.
        bleManager = ble.DeviceManager.getInstance(this);
        if(bleManager == null) {
            Log.e(TAG, "Unable to initialize Bluetooth");
            finish();
            return;
        }
        // Routes onDevicesFound, onScanFailed and onBleStateChanged from the manager to this
        // activity.
        bleManager.scanListener = this;
        bleManager.setScanMode(2);

        deviceListView = (ListView) findViewById(R.id.listview);
        // The activity itself is the DeviceSource, so the adapter reads visibleDevices directly.
        adapter = new DeviceListAdapter(getApplicationContext(),
                DeviceScanActivity.this);

        deviceListView.setAdapter(adapter);
        deviceListView.setOnItemClickListener(this);

        // find the buttons
        filterInfoButton = (Button) findViewById(R.id.btnFilterInfo);
        filterInfoButton.setOnClickListener(this);

        removeAllFilterButton = (Button) findViewById(R.id.btnRemoveAllFilter);
        removeAllFilterButton.setOnClickListener(this);
        removeAllFilterButton.setVisibility(View.GONE);

        arrowButton = (Button) findViewById(R.id.imageButtonArrow);
        arrowButton.setOnClickListener(this);
        // The tag records the panel state: 0 closed, 1 open, updated by toggleFilterPanel.
        arrowButton.setTag(0);

        nameFilterLayout = (LinearLayout) findViewById(R.id.layFilterName);
        nameFilterLayout.setVisibility(View.GONE);

        rssiFilterLayout = (LinearLayout) findViewById(R.id.layRssiFilter);
        rssiFilterLayout.setVisibility(View.GONE);

        findViewById(R.id.btmRemoveFilterName).setOnClickListener(this);

        rssiFilter = -100;
        rssiSeekBar = (SeekBar) findViewById(R.id.seekBarRssiFilter);
        rssiSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to dBm, e.g. progress 30 gives -70; only the label changes here,
                // the filter is applied by updateFilter.
                rssiFilter = progress - 100;
                String info = rssiFilter + getString(R.string.BEACON_RSSI_UINT);
                rssiValueText.setText(info);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rssiValueText = (TextView) findViewById(R.id.txtViewRssiValue);

        filterNameEdit = (EditText) findViewById(R.id.editFilterName);
        filterNameEdit.addTextChangedListener(new FilterTextWatcher());

        clearFilterButton = (Button) findViewById(R.id.btmRemoveFilterName);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Handler handler = new Handler();
                // Waits 500 ms, then clears the list only when more than 15000 ms have passed
                // since lastScanTime; after two or more scan failures it shows the reboot dialog
                // and resets the count instead of clearing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        long current = System.currentTimeMillis();
                        if ((current - lastScanTime) > 15000) {
                            if(scanErrorCount >= 2) {
                                scanErrorCount = 0;
                                new AlertDialog.Builder(DeviceScanActivity.this, R.style.AlertDialogStyle)
                                        .setTitle(R.string.common_error_title)
                                        .setMessage(R.string.bluetooth_error_need_reboot)
                                        .setPositiveButton(R.string.Dialog_OK, null)
                                        .show();
                            } else {
                                clearDevices();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, 500);
            }
        });

        ensureLocationPermission();
        // Starts the self-repeating 203 message loop handled by UiHandler.
        handler.sendEmptyMessageDelayed(203, 4040);

        Toast.makeText(this, "Try", Toast.LENGTH_SHORT).show();


        startScan();
        invalidateOptionsMenu();

        targetMac = this.getIntent().getStringExtra("DEVICE_MAC_ADDRESS");
        if (targetMac == null) {
            String info = "device is not exist";
            showToast(info);
        } else {
            // Only a 12-character value is acted on; others are kept but never match in
            // onDevicesFound.
            if (targetMac.length() == 12) {
                bleManager.stopScan();
                invalidateOptionsMenu();
                String targetMacDemi = targetMac.substring(0, 2) + ":" + targetMac.substring(2, 4)
                        + ":" + targetMac.substring(4, 6) + ":" + targetMac.substring(6, 8)
                        + ":" + targetMac.substring(8, 10) + ":" + targetMac.substring(10, 12);
            }
        }
    }


    /**
     * Returns true only when location permission is already held; otherwise it requests fine and
     * coarse location under request code 23, which onRequestPermissionsResult must match, and
     * returns false while the answer arrives asynchronously.
     */
    private boolean ensureLocationPermission() {
        // Android M Permission check
        if (!PermissionUtils.hasLocationPermission(this)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    23);
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    23);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                showToast( getString(R.string.location_permit_needed_for_ble));
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 23:
                // Only the first grant result is checked; the scan restarts only if startScan had
                // been blocked waiting for it.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast( getString(R.string.location_permit_for_ble_failed));
                } else if (waitingForPermission ) {
                    waitingForPermission = false;
                    startScan();
                    invalidateOptionsMenu();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen; returning false leaves the event unconsumed by this method.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            closeScreen();
        }
        return false;
    }

    // clear all devices
    public void clearDevices() {
        devicesByMac.clear();
        visibleDevices.clear();
        bleManager.clearDevices();
    }

    private void startScan() {
        if (!ensureLocationPermission()) {
            String info = "BLE scanning need location permission";
            showToast(info);
            waitingForPermission = true;
            return;
        }
        // Result 2 and result 1 select the two error messages below; any other value is logged as
        // success.
        int scanResult = bleManager.startScan();
        scanStarted = true;
        if (scanResult == 2) {
            String info = "BLE function is not enable";
            showToast(info);
        } else if (scanResult == 1) {
            String info = "BLE scanning has no location permission";
            showToast(info);
        } else {
            Log.v(TAG, "start scan success");
        }
    }

    @Override
    public void onBleStateChanged(int state) {
        Log.e(TAG,  "centralBleStateChang：" + state);
    }

    @Override
    public void onScanFailed(int error){
        {
            // The toast appears from the third failure on, e.g. failures one and two are only
            // logged and the third shows error time 2, since the count is incremented after the
            // check.
            Log.e(TAG, "Start N scan failed：" + error);
            if(scanErrorCount >= 2) {
                String info = "scan encount error, error time:" + scanErrorCount;
                showToast(info);
            }
            scanErrorCount++;
        }
    }

    @Override
    public void onDevicesFound(ble.DeviceConnection[] devices){
        ArrayList<ble.DeviceConnection> newList = new ArrayList<ble.DeviceConnection>(10);
        boolean addNew = false;
        for (ble.DeviceConnection bd : devices) {
            // A MAC not yet in the map marks the batch as adding a device; put then replaces any
            // older entry for the same MAC.
            if (devicesByMac.get(bd.getMacAddress()) == null) {
                addNew = true;
            }
            devicesByMac.put(bd.getMacAddress(), bd);
            newList.add(bd);
            if (targetMac == null) {
                continue;
            } else {
                if (targetMac.length() == 12) {
                    // Inserts colons every two characters, e.g. "AABBCCDDEEFF" becomes
                    // "AA:BB:CC:DD:EE:FF", then compares with the scanned MAC using case-sensitive
                    // equals.
                    String targetMacDemi = targetMac.substring(0, 2) + ":" + targetMac.substring(2, 4)
                            + ":" + targetMac.substring(4, 6) + ":" + targetMac.substring(6, 8)
                            + ":" + targetMac.substring(8, 10) + ":" + targetMac.substring(10, 12);
                    Toast.makeText(this, "selected " + targetMacDemi + bd.getMacAddress(), Toast.LENGTH_SHORT).show();
                    if (bd.getMacAddress().equals(targetMacDemi)) {
                        Toast.makeText(this, "selected " + bd.getMacAddress(), Toast.LENGTH_SHORT).show();
                        bleManager.stopScan();
                        invalidateOptionsMenu();

                        // Stores the chosen MAC under "keyTA" before opening the device panel.
                        AppUtils.pref(this, "keyTA", bd.getMacAddress(), false);

                        // Clearing targetMac stops further matching; finish and return skip the
                        // rest of the batch and the list update.
                        targetMac = null;
                        Intent intent = new Intent(this, DevicePannelActivity.class);
                        intent.putExtra("DEVICE_MAC_ADDRESS", bd.getMacAddress());
                        startActivity(intent);

                        finish();
                        return;
                    }
                }
            }
        }
        // Any new device rebuilds the whole visible list from the map and refreshes the adapter.
        if (addNew) {
            if (devicesByMac.size() > 0) {
                visibleDevices.clear();
                visibleDevices.addAll(devicesByMac.values());
                adapter.notifyDataSetChanged();
            }
        } else {
            // With no new devices only rows currently on screen are rebound; devices not in the
            // list or scrolled out of view are skipped.
            for (ble.DeviceConnection device : newList) {
                int cardId = visibleDevices.indexOf(device);
                if (cardId == -1)
                    continue;
                int posId = cardId - deviceListView.getFirstVisiblePosition();
                if (posId < 0 || posId >= deviceListView.getChildCount())
                    continue;
                View v = deviceListView.getChildAt(posId);
                if (v != null) {
                    adapter.getView(cardId, v, deviceListView);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ble.DeviceConnection device = visibleDevices.get(position);
        bleManager.stopScan();
        invalidateOptionsMenu();

        ble.DeviceConnection connectedDevice = getDevice(position);
        if (connectedDevice != null) {
            Toast.makeText(this, "selected " + connectedDevice.getMacAddress(), Toast.LENGTH_SHORT).show();

            AppUtils.pref(this, "keyTA", connectedDevice.getMacAddress(), false);

            Intent intent = new Intent(this, DevicePannelActivity.class);
            intent.putExtra("DEVICE_MAC_ADDRESS", connectedDevice.getMacAddress());
            startActivity(intent);
        }
        Log.e(TAG, "click id:" + id);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only resumes scanning after a first start attempt, so returning from another screen
        // continues the scan stopped in onStop.
        if (scanStarted) {
            startScan();
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bleManager != null) {
            bleManager.stopScan();
        }
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bleManager == null) {
            return;
        }
        bleManager.stopScan();
        clearDevices();
        invalidateOptionsMenu();
    }

    /**
     * Opens or closes both filter rows together; the filter is applied only when the panel closes.
     */
    void toggleFilterPanel() {
        if (rssiFilterLayout.getVisibility() == View.GONE) {
            rssiFilterLayout.setVisibility(View.VISIBLE);
            nameFilterLayout.setVisibility(View.VISIBLE);
            arrowButton.setBackground(getResources().getDrawable(R.drawable.uparrow));
            arrowButton.setTag(1);
        } else {
            rssiFilterLayout.setVisibility(View.GONE);
            nameFilterLayout.setVisibility(View.GONE);
            arrowButton.setBackground(getResources().getDrawable(R.drawable.downarrow));
            arrowButton.setTag(0);
            updateFilter();
        }
    }

    /**
     * Only shows the clear-name button while the text is non-empty; the typed name reaches the
     * manager through updateFilter.
     */
    private class FilterTextWatcher implements TextWatcher {

        private final int maxLength = 10;
        private CharSequence previousText;

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            previousText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            if (s.length() > 0) {
                clearFilterButton.setVisibility(View.VISIBLE);
            } else {
                clearFilterButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public void showToast(String info) {
        Toast toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Pushes changed name or RSSI values to the manager and clears the list so it refills under
     * the new filter; the label then reads e.g. "abc;-70" plus the RSSI unit, and the remove-all
     * button is shown only when that label is non-empty.
     */
    private void updateFilter() {
        String nameTaken = filterNameEdit.getText().toString();
        boolean filterChanged = false;
        if (!nameTaken.equals(bleManager.getFilterName())) {
            bleManager.setFilterName(nameTaken, false);
            filterChanged = true;
        }
        if(rssiFilter != bleManager.getRssiFilter()) {
            bleManager.setRssiFilter(rssiFilter);
            filterChanged = true;
        }
        if(filterChanged) {
            clearDevices();
            adapter.notifyDataSetChanged();
        }
        String info = "";
        if (nameTaken.length() > 0) {
            info = nameTaken + ";";
        }
        if (rssiFilter != -100) {
            info += rssiFilter + getString(R.string.BEACON_RSSI_UINT);
        }
        filterInfoButton.setText(info);
        if (info.length() > 0) {
            removeAllFilterButton.setVisibility(View.VISIBLE);
        } else {
            removeAllFilterButton.setVisibility(View.GONE);
        }
    }

    @Override
    public ble.DeviceConnection getDevice(int position) {
        // Backs the adapter through DeviceSource; any change to visibleDevices must be followed by
        // notifyDataSetChanged.
        return this.visibleDevices.get(position);
    }

    @Override
    public int getCount() {
        return this.visibleDevices.size();
    }
}
