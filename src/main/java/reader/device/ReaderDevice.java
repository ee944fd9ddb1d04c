/*
 * Base for reader devices. It holds the transport, the device id, the listener and a lifecycle
 * state. start2 and stop set the listener and then call the subclass hooks startReader and
 * stopTransport. The state moves to STARTED or STOPPED only when that hook returns true.
 * Subclasses decide what connected and started mean.
 */
package reader.device;

import android.content.Context;

import java.util.List;

import info.DeviceInfoException;
import logging.Logger;
import protocol.DeviceData;
import protocol.ReaderError;
import protocol.Packet;
import protocol.TransportType;
import transport.TransportManager;

public abstract class ReaderDevice {
    /**
     * Public and read by subclass callbacks, which check it for null before each use.
     */
    public DeviceListener listener;

    private DeviceId deviceId;
    private TransportManager connection;

    /**
     * Begins as STATE_READY, becomes STATE_STARTED after a successful start2, and becomes
     * STATE_STOPPED after a successful stop.
     */
    public DeviceState state = DeviceState.STATE_READY;

    private String sessionId;

    private int deviceVersion;

    public ReaderDevice(TransportManager connection, DeviceId deviceId) {
        this.connection = connection;
        this.deviceId = deviceId;
    }

    /**
     * Sends the error to the listener with no packets, and only logs when there is no listener.
     */
    public final void reportError(ReaderError error) {
        Logger.error("onError(): " + error);
        if (listener != null) {
            Logger.error("onError(): " + error);
            listener.onError(this, null, error);
        }
    }

    /**
     * The listener is set before startReader, because the reader thread takes it from this field
     * when it is created.
     */
    public boolean start2(DeviceListener listener) {
        this.listener = listener;
        boolean result = startReader();
        if (result) {
            state = DeviceState.STATE_STARTED;
        }

        return result;
    }

    /**
     * The listener is cleared first, so later callbacks that read this field see null. A
     * CommandThread keeps its own reference.
     */
    public boolean stop() {
        listener = null;
        boolean result = stopTransport();
        if (result) {
            state = DeviceState.STATE_STOPPED;
        }

        return result;
    }

    public abstract void release();

    public int getDeviceVersion() {
        return deviceVersion;
    }

    public Context getContext() {
        return connection.getContext();
    }

    public final DeviceId getDeviceId() {
        return this.deviceId;
    }


    public abstract DeviceData getDeviceData();

    public TransportManager getTransport() {
        return connection;
    }

    public abstract boolean isConnected();

    public abstract boolean isStarted();


    public abstract boolean stopTransport();

    public abstract boolean startReader();

    public enum DeviceType {
        TYPE_UNKNOWN,
        TYPE_SUMUP,
    }

    public enum DeviceModel {
        MODEL_UNKNOWN,
        MODEL_SUMUP,
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    /**
     * toString gives, for example, "Device: Type=TYPE_SUMUP, Model=MODEL_SUMUP".
     */
    public static enum DeviceId {

        ID_UNKNOWN(DeviceType.TYPE_UNKNOWN, DeviceModel.MODEL_UNKNOWN),
        ID_SUMUP(DeviceType.TYPE_SUMUP, DeviceModel.MODEL_SUMUP),
        ;

        public DeviceType type;
        public DeviceModel model;

        DeviceId(DeviceType type, DeviceModel model) {
            this.type = type;
            this.model = model;
        }

        public DeviceType getType() {
            return type;
        }


        @Override public String toString() {
            return String.format("Device: Type=%s, Model=%s", type.toString(),
                    model.toString());
        }
    }

    public enum DeviceState {
        STATE_READY,
        STATE_STARTED,
        STATE_STOPPED
    }

    /**
     * Receives reader events. The start, ready and stopped callbacks arrive on the command thread;
     * the rest come from adapter result callbacks or error paths.
     */
    public interface DeviceListener {

        /**
         * The packet list is null except when responses were collected before the error.
         */
        void onError(ReaderDevice device, List<Packet> resp, ReaderError transportError);

        void onEnteredProtectedMode(ReaderDevice device, Packet recvdPacket);

        void onWaitingForCardResultPinPlus(ReaderDevice device, Packet recvdPacket);

        void onDisplayTextPleaseWait(ReaderDevice sumupDevice);

        void onReady(ReaderDevice readerDevice);

        void onPrepareFileLoadResult(ReaderDevice device);

        void onStopped(ReaderDevice device);

        void onStarted(ReaderDevice device);

        /**
         * Callback received for the commands exchanged with the connected device
         *
         * @param readerDevice
         * @param replies      the list of responses received for all commands sent to the connected
         *                     device
         */
        void onProcessedMessage(ReaderDevice readerDevice, List<Packet> replies);

        /**
         * Callback used for reporting the status code of the connected card
         *
         * @param readerDevice
         * @param packet
         */
        void onCardStatusResult(ReaderDevice readerDevice, Packet packet);


        void onLoadFileResult(ReaderDevice device);

        void onDeviceInfoReceived(ReaderDevice readerDevice);

        void onDeviceInfoError(DeviceInfoException e, TransportType transportType);
    }
}
