/*
 * Runs PinPlusDevice over a TransportManager with a Robolectric Bluetooth adapter and records each
 * listener callback in a queue, so tests check order by taking events one at a time. Commands are
 * queued on the device and run one after another. A command that gets no answer times out with a
 * transport error, and what was queued behind it is dropped.
 */
package reader.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import protocol.Message;
import protocol.ReaderConfig;
import protocol.TransportType;
import transport.TransportManager;

@RunWith(RobolectricTestRunner.class)
public class ReaderDeviceTest {
    /**
     * Filled from the callback thread and read by the test, hence a blocking queue.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private String next() throws InterruptedException {
        // Waits up to five seconds and gives null when no event arrives, which then fails the
        // comparison.
        return events.poll(5, TimeUnit.SECONDS);
    }

    /** A paired reader, started; its callbacks are recorded by name (errors with their code, replies with their count). */
    private PinPlusDevice startedDevice() {
        // The adapter is enabled before the device is built and started.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PinPlusDevice device = new PinPlusDevice(new TransportManager(RuntimeEnvironment.getApplication()),
                ReaderDevice.DeviceId.ID_SUMUP, new ReaderConfig("00:11:22:33:44:55", TransportType.BLUETOOTH_SMART));
        // createAdapter runs before start2, which returns true when the device starts.
        device.createAdapter();
        ReaderDevice.DeviceListener listener = (ReaderDevice.DeviceListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ReaderDevice.DeviceListener.class},
                (proxy, method, args) -> {
                    // onError is recorded with its third argument (the error code), and
                    // onProcessedMessage with the size of its reply list, so "onProcessedMessage
                    // 3" means three replies.
                    events.add(method.getName() + (method.getName().equals("onError") ? " " + args[2]
                            : method.getName().equals("onProcessedMessage") ? " " + ((List<?>) args[1]).size() : ""));
                    return null;
                });
        assertTrue(device.start2(listener));
        return device;
    }

    @Test
    public void queuedCommandsRunInOrderAndAFailedLoadIsReported() throws Exception {
        PinPlusDevice device = startedDevice();
        byte[] file = "emv.cfg".getBytes();
        device.requestDeviceInfo();
        device.prepareFileLoad(file);
        device.loadFile(file, false);
        device.prepareFileLoad(file);
        device.loadFile(file, false);

        // Every start reports onStarted and then onReady before any queued command answers.
        assertEquals("onStarted", next());
        assertEquals("onReady", next());
        assertEquals("onDeviceInfoReceived", next());
        // The firmware version is read from the device data after the info reply.
        assertEquals(Integer.valueOf(0x01002409), device.getDeviceData().getFirmwareVersion());
        assertEquals("onPrepareFileLoadResult", next());
        assertEquals("onLoadFileResult", next());
        assertEquals("onPrepareFileLoadResult", next());
        // the file is there and may not be replaced: the command thread's error notifier reports it
        assertEquals("onError GENERAL_ERROR", next());
        device.stop();
    }

    @Test
    public void aReaderThatDoesNotAnswerTimesOutAndWhatWasQueuedBehindIsDropped() throws Exception {
        PinPlusDevice device = startedDevice();
        assertEquals("onStarted", next());
        assertEquals("onReady", next());
        device.waitForCard(); // no card comes
        device.requestDeviceInfo(); // waits behind it
        // Nothing arrives in 300 ms while waitForCard waits, and the info request behind it waits
        // too.
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));

        // Moving the system clock on by 15 seconds lets the reader's time-out pass without real
        // waiting.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15)); // the reader's time-out passes
        assertEquals("onError TRANSPORT_ERROR", next());
        device.requestDeviceInfo(); // the queue goes on with the next command
        assertEquals("onDeviceInfoReceived", next());
        // A single info reply arrives, for the request made after the time-out, and the one
        // dropped earlier never answers.
        assertNull(events.poll(300, TimeUnit.MILLISECONDS)); // the dropped request is never answered
        device.stop();
    }

    @Test
    public void aBatchOfMessagesIsAnsweredOnceWithEveryReply() throws Exception {
        PinPlusDevice device = startedDevice();
        assertEquals("onStarted", next());
        assertEquals("onReady", next());
        assertTrue(device.sendMessages(Arrays.asList(new Message("AMOUNT 10.00", 5000), new Message("ENTER PIN", 5000),
                new Message("PLEASE WAIT", 5000))));
        // The three messages get one callback holding three replies, and nothing follows in the
        // next 300 ms.
        assertEquals("onProcessedMessage 3", next());
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        device.stop();
    }
}
