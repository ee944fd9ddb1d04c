package reader.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import protocol.ReaderConfig;
import protocol.TransportType;
import transport.TransportManager;

@RunWith(RobolectricTestRunner.class)
public class ReaderDeviceTest {
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void queuedCommandsRunInOrderAndAFailedLoadIsReported() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PinPlusDevice device = new PinPlusDevice(new TransportManager(RuntimeEnvironment.getApplication()),
                ReaderDevice.DeviceId.ID_SUMUP, new ReaderConfig("00:11:22:33:44:55", TransportType.BLUETOOTH_SMART));
        device.createAdapter();
        ReaderDevice.DeviceListener listener = (ReaderDevice.DeviceListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ReaderDevice.DeviceListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName() + (method.getName().equals("onError") ? " " + args[2] : ""));
                    return null;
                });
        assertTrue(device.start2(listener));

        byte[] file = "emv.cfg".getBytes();
        device.requestDeviceInfo();
        device.prepareFileLoad(file);
        device.loadFile(file, false);
        device.prepareFileLoad(file);
        device.loadFile(file, false);

        assertEquals("onStarted", next());
        assertEquals("onReady", next());
        assertEquals("onDeviceInfoReceived", next());
        assertEquals(Integer.valueOf(0x01002409), device.getDeviceData().getFirmwareVersion());
        assertEquals("onPrepareFileLoadResult", next());
        assertEquals("onLoadFileResult", next());
        assertEquals("onPrepareFileLoadResult", next());
        // the file is there and may not be replaced: the command thread's error notifier reports it
        assertEquals("onError GENERAL_ERROR", next());
        device.stop();
    }
}
