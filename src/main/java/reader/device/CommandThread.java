/*
 * Runs reader commands one at a time on its own thread. enqueue puts a ReaderCommand on a queue,
 * and run takes it and passes it to the matching PinPlusAdapter call. run then blocks on
 * responseLatch until a result callback calls releaseLatch or an error path calls flush. That
 * latch is the only handshake between the adapter's callbacks and this loop, so every result path
 * must open it or the loop stays blocked. markFinished ends the loop between commands, and errors
 * reach the DeviceListener through the inherited notifyError unless the thread is already
 * finished.
 */
package reader.device;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import commands.DataCommand;
import commands.LoadFileCommand;
import commands.MessageCommand;
import commands.ReaderCommand;
import commands.WriteCommand;
import info.DeviceInfoException;
import logging.Logger;
import pinplus.PinPlusAdapter;
import pinplus.ResultCallback;
import protocol.Message;
import protocol.ReaderError;
import protocol.TransportType;
import reader.device.ReaderDevice.DeviceListener;

public class CommandThread extends ErrorNotifierThread {
    private final PinPlusDevice device;
    private final PinPlusAdapter adapter;
    /**
     * Volatile because this thread replaces it while callback threads and flush count it down. A
     * count of one means a single release lets the loop move on.
     */
    private volatile CountDownLatch responseLatch;
    /**
     * The queue is unbounded, so put never waits for space, and commands run in the order they
     * were queued.
     */
    private LinkedBlockingQueue<ReaderCommand> commandQueue = new LinkedBlockingQueue<>();
    /**
     * Volatile so that a markFinished call from another thread is seen at the loop's next check.
     */
    private volatile boolean stopRequested;

    public CommandThread(PinPlusDevice sumupDevice, PinPlusAdapter adapter, DeviceListener listener) {
        super(listener);
        this.device = sumupDevice;
        this.adapter = adapter;
        // The latch starts armed; each command then gets a fresh one, because CountDownLatch
        // cannot be reset.
        responseLatch = new CountDownLatch(1);
    }

    /**
     * Returns the stop flag and logs a warning when it is set. Both the loop condition and
     * reportReaderError depend on it.
     */
    private boolean isFinished() {
        if (stopRequested) {
            Logger.warn("this reader thread has finished");
        }
        return stopRequested;
    }

    /**
     * Drops every queued command and opens the current latch. A loop waiting for a response that
     * will not come then moves on and blocks in take until new work arrives.
     */
    public void flush() {
        commandQueue.clear();
        releaseLatch();
    }

    /**
     * Errors raised after markFinished are dropped, so a stopped device reports nothing more to
     * its listener.
     */
    public void reportReaderError(ReaderDevice readerDevice, ReaderError transportError) {
        if (isFinished()) {
            return;
        }
        notifyError(readerDevice, transportError, null);
    }

    @Override
    public void run() {
        // onStarted, onReady and onStopped are all delivered on this thread, before and after the
        // command loop.
        if (listener != null) {
            listener.onStarted(device);
        }
        // If the adapter is not connected when the thread starts, it reports TRANSPORT_ERROR and
        // ends without running any command.
        if (device.isConnected()) {
            if (listener != null) {
                listener.onReady(device);
            }
            // The stop flag is read only between commands, so a loop blocked in take or await
            // keeps waiting until that call returns.
            while (!isFinished()) {
                try {
                    ReaderCommand nextCommand = commandQueue.take();
                    // Arm a fresh latch for this command so a flush made while idle cannot open it.
                    responseLatch = new CountDownLatch(1);
                    nextCommand.getType().toString();
                    // Each case casts to the command subclass that carries its payload. If a
                    // command's type and class do not match, the cast throws ClassCastException,
                    // which the handler below reports as a general error.
                    switch (nextCommand.getType()) {
                        case SendMessage:
                            MessageCommand cmd = (MessageCommand) nextCommand;
                            dispatchSend(cmd.getMessage(), cmd.getCallback());
                            break;
                        case CardStatus:
                            dispatchCardCommand(nextCommand.getCallback());
                            break;
                        case InitTransaction:
                            dispatchInit(nextCommand.getCallback());
                            break;
                        case WaitForCard:
                            dispatchWait(nextCommand.getCallback());
                            break;
                        case LeaveProtectedModeUnencrypted:
                            dispatchReset(nextCommand.getCallback());
                            break;
                        case EnterProtectedMode:
                            dispatchWriteProtected(nextCommand.getCallback());
                            break;
                        case DeviceInfo:
                            dispatchGet(nextCommand.getCallback());
                            break;
                        case DisplayTextPleaseWait:
                            dispatchCancel(nextCommand.getCallback());
                            break;
                        case LoadFile:
                            LoadFileCommand sendCmd = (LoadFileCommand) nextCommand;
                            dispatchSendEncrypted(sendCmd.getData(), sendCmd.isReplaceIfExisting(), sendCmd.getCallback());
                            break;
                        case PrepareFileLoad:
                            DataCommand storeCmd = (DataCommand) nextCommand;
                            dispatchStore(storeCmd.getData(), storeCmd.getCallback());
                            break;
                        case Write:
                            WriteCommand writeCmd = (WriteCommand) nextCommand;
                            dispatchWrite(writeCmd.getData(), writeCmd.getMode(), writeCmd.getCallback());
                            break;
                        default:
                            Logger.error("Unknown reader command received ");
                            // The handler below catches this exception too, so an unknown type is
                            // reported as GENERAL_ERROR and the loop goes on to the next command.
                            throw new RuntimeException("Unknown reader command received " + nextCommand.getType());
                    }
                    // Waits for this command's response before the next take, so the adapter never
                    // handles two queued commands at once.
                    responseLatch.await();
                } catch (Exception e) {
                    reportReaderError(device, ReaderError.GENERAL_ERROR);
                }
            }
        } else {
            reportReaderError(device, ReaderError.TRANSPORT_ERROR);
        }
        if (listener != null) {
            listener.onStopped(device);
        }
    }

    private void dispatchCardCommand(ResultCallback response) {
        adapter.cardCommand(response);
    }

    private void dispatchSend(Message command, ResultCallback response) {
        adapter.sendMessage(command.getData(), response, command.getTimeout());
    }

    private void dispatchCancel(ResultCallback response) {
        adapter.cancel(response);
    }

    private void dispatchGet(ResultCallback response) {
        adapter.get(response);
    }

    private void dispatchWrite(byte[] fileNameBytes, int replaceFile,
                               ResultCallback responseListener) {
        adapter.write(fileNameBytes, replaceFile, responseListener);
    }

    private void dispatchInit(ResultCallback response) {
        adapter.init(response);
    }

    private void dispatchReset(ResultCallback response) {
        adapter.reset(response);
    }

    private void dispatchWriteProtected(ResultCallback response) {
        adapter.writeProtected(response);
    }

    private void dispatchSendEncrypted(byte[] data, boolean isHeaderEncrypted,
                                       ResultCallback response) {
        adapter.loadFile(data, isHeaderEncrypted, response);
    }

    private void dispatchStore(byte[] sumupDevice, ResultCallback response) {
        adapter.prepareFileLoad(sumupDevice, response);
    }

    private void dispatchWait(ResultCallback response) {
        adapter.waitFor(response);
    }

    /**
     * Only sets the flag; the loop exits after its current take or await returns.
     */
    public void markFinished() {
        stopRequested = true;
    }

    public void releaseLatch() {
        responseLatch.countDown();
    }

    /**
     * Called from PinPlusDevice.submitCommand. The only checked failure is an interruption of the
     * calling thread.
     */
    public void enqueue(ReaderCommand reqCommand) throws InterruptedException {
        commandQueue.put(reqCommand);
    }

    /**
     * Forwards a device info parse failure along with the transport type it came from. The device
     * info callback calls this before it reports GENERAL_ERROR.
     */
    public void notifyDeviceInfoError(DeviceInfoException error, TransportType communicationType) {
        listener.onDeviceInfoError(error, communicationType);
    }
}
