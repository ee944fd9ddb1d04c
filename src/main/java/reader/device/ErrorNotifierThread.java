/*
 * A base thread that holds the DeviceListener and forwards reader errors to it, doing nothing when
 * no listener was given.
 */
package reader.device;

import java.util.List;

import protocol.ReaderError;
import protocol.Packet;
import reader.device.ReaderDevice.DeviceListener;

public class ErrorNotifierThread extends Thread {
    public final DeviceListener listener;

    public ErrorNotifierThread(DeviceListener deviceListener) {
        listener = deviceListener;
    }

    /**
     * The packet list may be null; callers pass any responses received so far.
     */
    public void notifyError(ReaderDevice readerDevice, ReaderError transportError,
                               List<Packet> recvdResponses) {
        if (listener != null) {
            listener.onError(readerDevice, recvdResponses, transportError);
        }
    }
}
