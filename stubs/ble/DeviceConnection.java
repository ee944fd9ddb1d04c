// Stand-in for the Bluetooth shelf-label (ESL) SDK's tag connection (vendor SDK, not on Maven Central).
// It speaks no tag protocol: it keeps what it is sent (password, data and type, mode) so a test can read
// it back. With no tag to answer, a connect ends as the SDK reports an unanswered one: after the timeout,
// disconnected (state 0) with reason 1.
package ble;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DeviceConnection {

    public interface ConnectionListener {
        /** state 0 disconnected, 1/3 connected; arg 1 timeout, 5 closed, 6 auth failed, 7 auth ok, 8 download done. */
        void onConnectionEvent(DeviceConnection connection, int state, int arg);
    }

    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String name;
    private Integer rssi;
    private int state = 0;
    private int mode;
    private String password;
    private ConnectionListener listener;
    /** Every sendData call: the bytes and their type (0 hex, 4 ascii). */
    public final List<byte[]> sentData = new ArrayList<>();
    public final List<Integer> sentTypes = new ArrayList<>();

    DeviceConnection(BluetoothDevice device) {
        this.device = device;
    }

    void seen(String name, int rssi) {
        this.name = name;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return device.getAddress();
    }

    public Integer getRssi() {
        return rssi;
    }

    /** Read from the tag's advertising data by the SDK: unknown here. */
    public Integer getBattery() {
        return null;
    }

    public Integer getEslType() {
        return null;
    }

    public Integer getPictureId() {
        return null;
    }

    public Integer getTemperature() {
        return null;
    }

    public void sendData(byte[] data, int type) {
        sentData.add(data);
        sentTypes.add(type);
    }

    public void connect(String password, int timeoutMs, ConnectionListener listener) {
        this.password = password;
        this.listener = listener;
        state = 2;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == 2) {
                    state = 0;
                    DeviceConnection.this.listener.onConnectionEvent(DeviceConnection.this, 0, 1);
                }
            }
        }, timeoutMs);
    }

    public int getState() {
        return state;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public String getPassword() {
        return password;
    }

    public ConnectionListener getListener() {
        return listener;
    }
}
