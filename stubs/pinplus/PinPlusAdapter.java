// Stand-in for the card-reader SDK's PIN+ reader adapter (pinplus.PinPlusAdapter). No reader hardware is
// reached: it connects when Bluetooth is on and the configured name is a Bluetooth address, and a simulated
// reader answers each command on the adapter's own thread, keeping its own state (protected mode, the file
// prepared and the files loaded, no card inserted). A reply the reader never gives ends in TRANSPORT_ERROR
// after the time-out.
package pinplus;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import info.Request;
import protocol.ReaderConfig;
import protocol.ReaderError;
import protocol.TransportType;
import status.StatusCodes;

public class PinPlusAdapter extends BaseAdapter {
    public static final int FIRMWARE_VERSION = 0x01002409;
    private static final int HARDWARE_VERSION = 3;
    private static final int DEFAULT_TIMEOUT = 15000;

    private final HandlerThread thread = new HandlerThread("PinPlusAdapter");
    private final Handler reader;
    private final List<Request> requests = new ArrayList<>();
    private final Set<String> files = new HashSet<>();
    private boolean connected;
    private boolean setUp;
    private boolean protectedMode;
    private String preparedFile;

    public PinPlusAdapter(Context context, ReaderConfig config, ConnectionListener listener) {
        thread.setDaemon(true);
        thread.start();
        reader = new Handler(thread.getLooper());
        BluetoothManager manager = context.getSystemService(BluetoothManager.class);
        BluetoothAdapter bluetooth = manager == null ? null : manager.getAdapter();
        connected = bluetooth != null && bluetooth.isEnabled()
                && config.getTransportType() == TransportType.BLUETOOTH_SMART
                && BluetoothAdapter.checkBluetoothAddress(config.getName());
        if (connected) {
            listener.onConnected();
        } else {
            listener.onTransportError(ReaderError.TRANSPORT_ERROR);
        }
    }

    private static byte[] ok(byte... data) {
        byte[] reply = new byte[data.length + 2];
        System.arraycopy(data, 0, reply, 0, data.length);
        reply[data.length] = StatusCodes.SUCCESS[0];
        reply[data.length + 1] = StatusCodes.SUCCESS[1];
        return reply;
    }

    /** The simulated reader works out its reply on the adapter thread; null means it gives none. */
    private void exchange(ResultCallback cb, int timeout, Callable<byte[]> readerReply) {
        if (!connected) {
            cb.onError(ReaderError.TRANSPORT_ERROR);
            return;
        }
        reader.post(() -> {
            byte[] reply;
            try {
                reply = readerReply.call();
            } catch (Exception e) {
                cb.onError(ReaderError.GENERAL_ERROR);
                return;
            }
            if (reply != null) {
                cb.onResult(reply);
            } else {
                reader.postDelayed(() -> cb.onError(ReaderError.TRANSPORT_ERROR), timeout);
            }
        });
    }

    public void setUp() {
        setUp = true;
    }

    public void init(ResultCallback cb) {
        exchange(cb, DEFAULT_TIMEOUT, () -> ok());
    }

    /** Shows the text (for example a PIN prompt) and answers once it is confirmed on the reader. */
    public void sendMessage(String data, ResultCallback cb, int timeout) {
        exchange(cb, timeout, () -> ok());
    }

    /** No card is ever inserted in the simulated reader, so the wait runs into the time-out. */
    public void waitFor(ResultCallback cb) {
        exchange(cb, DEFAULT_TIMEOUT, () -> null);
    }

    public void cardCommand(ResultCallback cb) {
        exchange(cb, DEFAULT_TIMEOUT, () -> ok((byte) 0));
    }

    /** Device info: hardware version, firmware version (big-endian), status. */
    public void get(ResultCallback cb) {
        int fw = FIRMWARE_VERSION;
        exchange(cb, DEFAULT_TIMEOUT, () -> ok((byte) HARDWARE_VERSION,
                (byte) (fw >>> 24), (byte) (fw >>> 16), (byte) (fw >>> 8), (byte) fw));
    }

    /** Cancels what the reader shows and shows "please wait". */
    public void cancel(ResultCallback cb) {
        exchange(cb, DEFAULT_TIMEOUT, () -> ok());
    }

    public void prepareFileLoad(byte[] request, ResultCallback cb) {
        exchange(cb, DEFAULT_TIMEOUT, () -> {
            if (request == null || request.length == 0) {
                return StatusCodes.WRONG_DATA;
            }
            preparedFile = new String(request, "UTF-8");
            return ok();
        });
    }

    public void loadFile(byte[] data, boolean replaceIfExisting, ResultCallback cb) {
        exchange(cb, DEFAULT_TIMEOUT, () -> {
            if (preparedFile == null) {
                return StatusCodes.NOT_PREPARED;
            }
            if (files.contains(preparedFile) && !replaceIfExisting) {
                return StatusCodes.FILE_EXISTS;
            }
            files.add(preparedFile);
            preparedFile = null;
            return ok();
        });
    }

    public void write(byte[] data, int mode, ResultCallback cb) {
        exchange(cb, DEFAULT_TIMEOUT, () -> ok());
    }

    /** Leaves protected mode. */
    public void reset(ResultCallback cb) {
        exchange(cb, DEFAULT_TIMEOUT, () -> {
            protectedMode = false;
            return ok();
        });
    }

    /** Enters protected mode; the reply carries 1 once the reader is in it. */
    public void writeProtected(ResultCallback cb) {
        exchange(cb, DEFAULT_TIMEOUT, () -> {
            protectedMode = true;
            return ok((byte) 1);
        });
    }

    /** Sends the queued raw requests; the reader acknowledges them all at once. */
    public void sendCommand(ResultCallback cb) {
        exchange(cb, DEFAULT_TIMEOUT, () -> {
            synchronized (requests) {
                requests.clear();
            }
            return ok();
        });
    }

    public void queueRequests(List<Request> requestList) {
        synchronized (requests) {
            requests.addAll(requestList);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void close() {
        connected = false;
        thread.quit();
    }

    public void release() {
        close();
    }
}
