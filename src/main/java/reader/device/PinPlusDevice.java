/*
 * Turns each reader request into a ReaderCommand that is queued on a CommandThread, which executes
 * it through the PinPlusAdapter. Each command's ResultCallback first releases the thread's latch
 * so the next command can run, then hands a typed result to the DeviceListener. Adapter and
 * callback errors go through handleTransportError. Before start it fails detection and stops;
 * after start it flushes the queue and notifies the listener. createAdapter must run before
 * start2, because startReader starts a thread only while the adapter reports a connection. sendPin
 * and leaveProtectedMode each chain into requestDeviceInfo, which may set up the adapter.
 */
package reader.device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import commands.DataCommand;
import commands.LoadFileCommand;
import commands.MessageCommand;
import commands.ReaderCommand;
import encoding.HexUtils;
import info.DeviceInfo;
import info.DeviceInfoException;
import info.Request;
import logging.Logger;
import pinplus.BaseAdapter;
import pinplus.PinPlusAdapter;
import pinplus.ResultCallback;
import protocol.CommandType;
import protocol.DeviceData;
import protocol.Message;
import protocol.Packet;
import protocol.ReaderConfig;
import protocol.ReaderError;
import protocol.TransportType;
import status.StatusCodes;
import transport.DeviceSupport;
import transport.TransportManager;

/**
 * Provides the PIN+ specific communication protocol to the reader on top of the
 * specific transport used. One such reader device
 * instance holds a connection to one specific PIN+ reader.
 */
public class PinPlusDevice extends ReaderDevice implements BaseAdapter.ConnectionListener {

    public ReaderConfig config;

    /**
     * Null until createAdapter and again after stopTransport. isConnected and isStarted treat null
     * as not connected and not started.
     */
    private PinPlusAdapter adapter;
    /**
     * Set only by the device info callback through setDeviceInfo, and kept unchanged when parsing
     * fails.
     */
    private DeviceInfo deviceInfo;
    /**
     * Null until startReader and again after stopTransport. Result callbacks reach it through
     * getReaderThread to release its latch.
     */
    private CommandThread readerThread = null;
    /**
     * Changed only through setProtectedMode; enterProtectedMode and leaveProtectedMode do not
     * update it.
     */
    private boolean protectedMode;

    public PinPlusDevice(TransportManager connection, DeviceId
            deviceId, ReaderConfig config) {
        super(connection, deviceId);
        this.config = config;
    }

    /**
     * Shared error path for the adapter's onTransportError and for callback onError handlers;
     * responses is null except when sendMessages passes the packets collected so far.
     */
    private void handleTransportError(ReaderError errorResponse, List<Packet> dataResponses) {
        Logger.error("onTransportError() " + errorResponse);

        // During detection, before start2 succeeds, the device is stopped and removed from the
        // transport, so a failing reader is not kept as detected.
        if (!isStarted()) {
            Logger.info("Device not ready, failing detection");
            stop();
            getTransport().setDevice(null);
        } else {
            // Copied into a local so a concurrent stopTransport setting the field to null cannot
            // break the check-then-use. flush drops pending commands and opens the latch, so the
            // loop is not left waiting for a response that will not arrive.
            CommandThread thread = readerThread;
            if (thread != null) {
                thread.flush();
                thread.notifyError(this, errorResponse, dataResponses);
            } else {
                Logger.warn("reader thread is already dead, ignoring");
            }
        }
    }

    /**
     * Returns false only when queuing is interrupted. When the device is not started,
     * GENERAL_ERROR goes to the listener, nothing is queued, and the result is still true.
     */
    private boolean submitCommand(ReaderCommand command) {
        try {
            if (isStarted()) {
                Objects.toString(command);
                readerThread.enqueue(command);
            } else {
                reportError(ReaderError.GENERAL_ERROR);
            }
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Throws IllegalStateException when no adapter exists; otherwise runs the adapter's setUp.
     */
    private void initAdapter() {
        if (adapter == null) {
            throw new IllegalStateException("PinPlusAdapter is null");
        } else {
            adapter.setUp();
        }
    }

    /**
     * All messages share one callback and one response list. The listener fires once, when the
     * list size equals the number of messages: for three messages, after the third result, with
     * three packets in send order. If queuing is interrupted, the loop stops, messages already
     * queued stay queued, and the method returns false.
     */
    public boolean sendMessages(final List<Message> commands) {
        boolean result = true;
        ResultCallback resultCallback = new ResultCallback() {
            private final List<Packet> responses = new ArrayList<>();

            @Override
            public void onResult(byte[] result) {
                HexUtils.toHex(result, false);
                getReaderThread(PinPlusDevice.this).releaseLatch();
                Packet response = new Packet(result);
                responses.add(response);
                if (responses.size() == commands.size()) {
                    responses.size();
                    if (PinPlusDevice.this.listener != null) {
                        PinPlusDevice.this.listener.onProcessedMessage
                                (PinPlusDevice.this, responses);
                    }
                }
            }

            @Override
            public void onError(ReaderError error) {
                // Passes the responses gathered so far, so the listener sees partial results with
                // the error.
                forwardTransportError(PinPlusDevice.this, error, responses);
            }
        };

        for (Message command : commands) {
            if (!submitCommand(new MessageCommand(resultCallback, command))) {
                result = false;
                Logger.error("Error queueing commands");
                break;
            }
        }

        return result;
    }


    @Override public int getDeviceVersion() {
        // Falls back to the base class value until device info has been parsed.
        return getDeviceInfo() != null ? getDeviceInfo().getVersion() : super.getDeviceVersion();
    }

    @Override
    public DeviceData getDeviceData() {
        // Returns null until a DeviceInfo response has been parsed, then builds the data from that
        // info and this device's config.
        DeviceInfo deviceInfo2 = this.deviceInfo;
        if (deviceInfo2 == null) {
            return null;
        }
        return deviceInfo2.toDeviceData(this.config);
    }

    @Override public boolean startReader() {
        boolean result = false;
        // A new thread is created only when none exists or the previous one has ended, and only
        // while the adapter is connected. Otherwise false is returned and start2 leaves the state
        // unchanged.
        if (readerThread == null || !readerThread.isAlive()) {
            if (isConnected()) {
                // Takes the listener that start2 set just before calling this method.
                readerThread = new CommandThread(this, adapter, listener);
                readerThread.start();
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true only if a thread existed. The adapter is closed and dropped in either case, so
     * isConnected and isStarted report false afterwards.
     */
    @Override public boolean stopTransport() {
        boolean result = false;
        CommandThread thread = readerThread;
        if (thread != null) {
            thread.markFinished();
            readerThread = null;
            result = true;
        }

        if (adapter != null) {
            adapter.close();
            adapter = null;
        }

        return result;
    }

    /**
     * Throws IllegalStateException without an adapter; otherwise the list goes straight to the
     * adapter instead of the command queue.
     */
    public void queueRequests(List<Request> requestList) {
        if (adapter == null) {
            throw new IllegalStateException("PinPlusAdapter is null");
        } else {
            adapter.queueRequests(requestList);
        }
    }

    /**
     * Static accessors let the anonymous callbacks reach private state of the device that created
     * them.
     */
    public static CommandThread getReaderThread(PinPlusDevice pinPlusDevice) {
        return pinPlusDevice.readerThread;
    }

    public static DeviceInfo getDeviceInfoOf(PinPlusDevice pinPlusDevice) {
        return pinPlusDevice.deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public boolean isProtectedMode() {
        return this.protectedMode;
    }

    public static DeviceInfo setDeviceInfo(PinPlusDevice pinPlusDevice, DeviceInfo deviceInfo2) {
        pinPlusDevice.deviceInfo = deviceInfo2;
        return deviceInfo2;
    }

    public static void initAdapterFromInfo(PinPlusDevice pinPlusDevice) {
        pinPlusDevice.initAdapter();
    }

    public static void forwardTransportError(PinPlusDevice pinPlusDevice, ReaderError errorResponse, List list) {
        pinPlusDevice.handleTransportError(errorResponse, list);
    }

    /**
     * Queues EnterProtectedMode. The response packet goes to onEnteredProtectedMode after the
     * latch is released.
     */
    public boolean enterProtectedMode() {
        // The listener is checked before use, so a result after stop is not delivered.
        return submitCommand(new ReaderCommand(CommandType.EnterProtectedMode, new ResultCallback() {
            @Override
            public void onResult(byte[] result) {
                HexUtils.toHex(result, false);
                getReaderThread(PinPlusDevice.this).releaseLatch();
                if (PinPlusDevice.this.listener != null) {
                    PinPlusDevice.this.listener.onEnteredProtectedMode(PinPlusDevice.this, new Packet(result));
                }
            }

            @Override
            public void onError(ReaderError error) {
                onTransportError(error);
            }
        }));
    }

    public void setProtectedMode(boolean protectedMode) {
        this.protectedMode = protectedMode;
    }

    /**
     * Queues CardStatus and passes the raw response packet to onCardStatusResult.
     */
    public boolean requestCardStatus() {
        return submitCommand(new ReaderCommand(CommandType.CardStatus, new ResultCallback() {
            @Override
            public void onResult(byte[] result) {
                getReaderThread(PinPlusDevice.this).releaseLatch();
                if (listener != null) {
                    listener.onCardStatusResult(PinPlusDevice.this, new Packet(result));
                }
            }

            @Override
            public void onError(ReaderError error) {
                onTransportError(error);
            }
        }));
    }

    /**
     * Reports the InitTransaction response through onProcessedMessage as a list of one packet.
     */
    public boolean initTransaction() {
        return submitCommand(new ReaderCommand(CommandType.InitTransaction, new ResultCallback() {
            @Override
            public void onResult(byte[] result) {
                getReaderThread(PinPlusDevice.this).releaseLatch();
                if (listener != null) {
                    listener.onProcessedMessage(PinPlusDevice.this,
                            Collections.singletonList(new Packet(result)));
                }
            }

            @Override
            public void onError(ReaderError error) {
                onTransportError(error);
            }
        }));
    }

    /**
     * Sends the PIN as a message with a timeout of 5000. On success it queues a DeviceInfo request
     * instead of notifying the listener, so the listener next hears from onDeviceInfoReceived.
     */
    public boolean sendPin(String pin) {
        return submitCommand(new MessageCommand(new ResultCallback() {
            @Override
            public void onResult(byte[] result) {
                HexUtils.toHex(result, false);
                getReaderThread(PinPlusDevice.this).releaseLatch();
                requestDeviceInfo();
            }

            @Override
            public void onError(ReaderError error) {
                onTransportError(error);
            }
        }, new Message(pin, 5000)));
    }

    /**
     * Like sendPin, a successful result is followed by a queued DeviceInfo request.
     */
    public boolean leaveProtectedMode() {
        return submitCommand(new ReaderCommand(CommandType.LeaveProtectedModeUnencrypted, new ResultCallback() {
            @Override
            public void onResult(byte[] result) {
                HexUtils.toHex(result, false);
                getReaderThread(PinPlusDevice.this).releaseLatch();
                requestDeviceInfo();
            }

            @Override
            public void onError(ReaderError error) {
                onTransportError(error);
            }
        }));
    }

    /**
     * The latch is released before parsing, so a parse failure cannot hold up the command loop.
     */
    public boolean requestDeviceInfo() {
        return submitCommand(new ReaderCommand(CommandType.DeviceInfo, new ResultCallback() {
            @Override
            public void onResult(byte[] result) {
                HexUtils.toHex(result, false);
                getReaderThread(PinPlusDevice.this).releaseLatch();

                try {
                    PinPlusDevice.setDeviceInfo(PinPlusDevice.this, new DeviceInfo(new Packet(result)));
                } catch (DeviceInfoException e) {
                    Logger.error("Error parsing PIN+ device info");
                    // In debug mode the parse exception is rethrown from the callback. Otherwise
                    // the failure goes to the listener's onDeviceInfoError, and then onError
                    // flushes the queue and reports GENERAL_ERROR.
                    if (TransportManager.getInstance().isDebug()) {
                        throw e;
                    }
                    getReaderThread(PinPlusDevice.this)
                            .notifyDeviceInfoError(e, config.getTransportType());
                    onError(ReaderError.GENERAL_ERROR);
                    return;
                }
                Objects.toString(getDeviceInfoOf(PinPlusDevice.this));

                // getDeviceData is non-null here because deviceInfo was set just above. The
                // adapter is set up only when the config name needs it, the transport is Bluetooth
                // Smart, and the firmware version is at least 16786440.
                if (DeviceSupport.needsAdapterSetUp(config.getName()) && config.getTransportType() == TransportType.BLUETOOTH_SMART &&
                        getDeviceData().getFirmwareVersion().intValue() >= 16786440) {
                    // Only for Bluetooth Smart readers from this firmware version on
                    PinPlusDevice.initAdapterFromInfo(PinPlusDevice.this);
                }
                if (listener != null) {
                    listener.onDeviceInfoReceived(PinPlusDevice.this);
                }
            }

            @Override
            public void onError(ReaderError error) {
                onTransportError(error);
            }
        }));
    }

    /**
     * A response that StatusCodes counts as success goes to onLoadFileResult. Any other response
     * is reported as GENERAL_ERROR through the thread, which drops it once the thread is finished
     * and does not flush the queue.
     */
    public boolean loadFile(final byte[] fileNameBytes, boolean replaceIfExisting) {
        return submitCommand(new LoadFileCommand(fileNameBytes, replaceIfExisting, new ResultCallback() {
            @Override
            public void onError(ReaderError error) {
                Logger.error("Exception: " + error);
                PinPlusDevice.this.onTransportError(error);
            }

            @Override
            public void onResult(byte[] result) {
                HexUtils.toHex(result, false);
                getReaderThread(PinPlusDevice.this).releaseLatch();
                if (StatusCodes.isSuccess(result)) {
                    if (listener != null) {
                        listener.onLoadFileResult(PinPlusDevice.this);
                    }
                    return;
                }
                Logger.error("Load file failed: " + HexUtils.toHex(result, false));
                getReaderThread(PinPlusDevice.this).reportReaderError(PinPlusDevice.this, ReaderError.GENERAL_ERROR);
            }
        }));
    }

    /**
     * On a failed status, the listener gets onError directly, with the response as a single packet
     * and GENERAL_ERROR. Unlike loadFile, this does not check whether the thread is finished.
     */
    public boolean prepareFileLoad(byte[] request) {
        return submitCommand(new DataCommand(CommandType.PrepareFileLoad, request, new ResultCallback() {
            @Override
            public void onError(ReaderError error) {
                Logger.error("Error: " + error);
                PinPlusDevice.this.onTransportError(error);
            }

            @Override
            public void onResult(byte[] result) {
                HexUtils.toHex(result, false);
                getReaderThread(PinPlusDevice.this).releaseLatch();
                if (StatusCodes.isSuccess(result)) {
                    if (listener != null) {
                        listener.onPrepareFileLoadResult(PinPlusDevice.this);
                    }
                    return;
                }
                Logger.error("Prepare file load failed: " + HexUtils.toHex(result, false));
                if (listener != null) {
                    listener.onError(PinPlusDevice.this, Collections.singletonList(new Packet(result)),
                            ReaderError.GENERAL_ERROR);
                }
            }
        }));
    }

    /**
     * Queues WaitForCard and passes the response packet to onWaitingForCardResultPinPlus.
     */
    public boolean waitForCard() {
        return submitCommand(new ReaderCommand(CommandType.WaitForCard, new ResultCallback() {
            @Override
            public void onResult(byte[] result) {
                HexUtils.toHex(result, false);
                getReaderThread(PinPlusDevice.this).releaseLatch();
                if (listener != null) {
                    listener.onWaitingForCardResultPinPlus(PinPlusDevice.this,
                            new Packet(result));
                }
            }

            @Override
            public void onError(ReaderError error) {
                onTransportError(error);
            }
        }));
    }

    /**
     * Calls the adapter directly, outside the command queue and latch, so it can run while a
     * queued command is still waiting for its response. It needs a non-null adapter.
     */
    public void sendCommand(ResultCallback resultListener) {
        adapter.sendCommand(resultListener);

    }


    /**
     * Queues the DisplayTextPleaseWait command, which the thread runs through the adapter's cancel
     * call.
     */
    public boolean requestPleaseWait() {
        return submitCommand(new ReaderCommand(CommandType.DisplayTextPleaseWait, new ResultCallback() {
            @Override
            public void onResult(byte[] result) {
                HexUtils.toHex(result, false);
                getReaderThread(PinPlusDevice.this).releaseLatch();
                if (listener != null) {
                    listener.onDisplayTextPleaseWait(PinPlusDevice.this);
                }
            }

            @Override
            public void onError(ReaderError error) {
                onTransportError(error);
            }
        }));
    }

    @Override
    public void onConnected() {
        // Called by the adapter as its ConnectionListener, this registers the device with the
        // transport.
        getTransport().setDevice(this);
    }

    @Override
    public void onTransportError(ReaderError errorResponse) {
        handleTransportError(errorResponse, null);
    }

    @Override public void release() {
        adapter.release();
    }

    @Override public boolean isConnected() {
        return adapter != null && adapter.isConnected();
    }

    @Override public boolean isStarted() {
        // Both a live adapter and the STARTED state are needed, so after stopTransport this is
        // false even though the state is not reset.
        return adapter != null && state == DeviceState.STATE_STARTED;
    }

    public void createAdapter() {
        // Passes this device as the adapter's ConnectionListener, so connection and transport
        // errors come back through onConnected and onTransportError.
        adapter = new PinPlusAdapter(getContext(), config, this);

    }
}
