// Stand-in for the card-reader SDK's table of reader quirks (transport.DeviceSupport).
package transport;

import android.bluetooth.BluetoothAdapter;

public final class DeviceSupport {
    private DeviceSupport() {
    }

    /** Readers reached by a Bluetooth address need the adapter set up after device info. */
    public static boolean needsAdapterSetUp(String name) {
        return name != null && BluetoothAdapter.checkBluetoothAddress(name);
    }
}
