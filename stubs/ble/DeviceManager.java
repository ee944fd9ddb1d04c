// Stand-in for the Bluetooth shelf-label (ESL) SDK's device manager (vendor SDK, not on Maven Central).
// It scans through Android's own BLE scanner (android.bluetooth.le), applies the name and RSSI filters and
// reports every tag seen as a DeviceConnection. It decodes none of the tag's advertising data.
// The SDK's older package name `device.` is pointed at this class (DevicePannelActivity).
package ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class DeviceManager {

    public interface ScanListener {
        void onBleStateChanged(int state);
        void onScanFailed(int error);
        void onDevicesFound(DeviceConnection[] devices);
    }

    private static DeviceManager instance;

    public ScanListener scanListener;

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Map<String, DeviceConnection> devices = new HashMap<>();
    private int scanMode = ScanSettings.SCAN_MODE_LOW_POWER;
    private String filterName = "";
    private int rssiFilter = -100;
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            found(result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            scanning = false;
            if (scanListener != null) {
                scanListener.onScanFailed(errorCode);
            }
        }
    };

    private DeviceManager(Context context, BluetoothAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    /** null when the device has no Bluetooth. */
    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            BluetoothManager manager = (BluetoothManager) context.getApplicationContext()
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
            if (adapter == null) {
                return null;
            }
            instance = new DeviceManager(context.getApplicationContext(), adapter);
        }
        return instance;
    }

    /** One of ScanSettings.SCAN_MODE_* (2 = low latency). */
    public void setScanMode(int mode) {
        scanMode = mode;
    }

    /** 0 started, 1 no location permission, 2 Bluetooth off. */
    public int startScan() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        BluetoothLeScanner scanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            return 2;
        }
        if (!scanning) {
            scanner.startScan(null, new ScanSettings.Builder().setScanMode(scanMode).build(), scanCallback);
            scanning = true;
        }
        return 0;
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    public void clearDevices() {
        devices.clear();
    }

    public String getFilterName() {
        return filterName;
    }

    /** The stand-in matches the name as a substring; the SDK's flag argument is not used. */
    public void setFilterName(String name, boolean flag) {
        filterName = name == null ? "" : name;
    }

    public int getRssiFilter() {
        return rssiFilter;
    }

    /** -100 = no RSSI filter. */
    public void setRssiFilter(int rssi) {
        rssiFilter = rssi;
    }

    /** The tag seen with this MAC ("AA:BB:CC:DD:EE:FF"), or null. */
    public DeviceConnection getDevice(String mac) {
        return mac == null ? null : devices.get(mac);
    }

    private void found(ScanResult result) {
        String name = result.getDevice().getName();
        if (filterName.length() > 0 && (name == null || !name.contains(filterName))) {
            return;
        }
        if (rssiFilter != -100 && result.getRssi() < rssiFilter) {
            return;
        }
        String mac = result.getDevice().getAddress();
        DeviceConnection device = devices.get(mac);
        if (device == null) {
            device = new DeviceConnection(result.getDevice());
            devices.put(mac, device);
        }
        device.seen(name, result.getRssi());
        if (scanListener != null) {
            scanListener.onDevicesFound(new DeviceConnection[]{device});
        }
    }
}
