/*
 * Prints a list of text lines and barcode or QR markers on a Bluetooth serial printer. The
 * constructor resolves the device from an address through setup, closes any link left from an
 * earlier print, opens a new one with connect, streams every entry through printLines and, outside
 * VoucherScreen batch mode, flushes with flushOutput. Socket, output stream and the connected flag
 * are static, so all instances share one link, and disconnect resets it for everyone. Barcode and
 * QR entries are drawn as bitmaps and turned into raster bytes by bitmapToRaster. Failures are
 * shown as toasts or a dialog rather than thrown.
 */
package app.printer.drivers;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quavinor.simpay.AppUtils;
import com.quavinor.simpay.LoginScreen;
import com.quavinor.simpay.VoucherScreen;
import com.technoprepay.tapAndGive.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothPrinter {
    public static int pendingCount = 0;

    private static byte[] partialCutCommand = { 0x1B, 0x69 };

    /**
     * Command byte templates. feedCommandFor overwrites the last byte of feedCommand in place, so
     * that array holds whatever length was last requested.
     */
    public static byte[] initCommand = new byte[] { 0x1b, 0x40 };
    public static byte[] lineFeedCommand = new byte[] { 0x0a };
    public static byte[] feedCommand = new byte[] { 0x1b, 0x4a, 0x00 };
    public static byte[] feedLinesCommand = new byte[] { 0x1b, 0x64, 0x00 };
    public static byte[] alignCenterCommand = new byte[] { 0x1f, 0x11, 0x04 };
    public static byte[] fontCommand = new byte[] { 0x1b, 0x42, 0x00, 0x00 };
    public static byte[] fullCutCommand = new byte[] { 0x1d, 0x56, 0x00 };
    public static byte[] cutFeedCommand = new byte[] { 0x1d, 0x56, 0x42, 0x00 };
    public static byte[] cutCommand = new byte[] { 0x1b, 0x69 };
    public static byte[] statusCommand = new byte[] { 0x1b, 0x6d };
    public static byte[] pulseCommand = new byte[] { 0x1b, (byte) 0x20, 0x00 };
    public static byte[] emphasisCommand = new byte[] { 0x1b, 0x21, 0x00 };
    public static byte[] fontSizeCommand = new byte[] { 0x1d, 0x21, 0x00 };
    public static byte[] doubleSizeCommand = new byte[] { 0x1d, 0x42, 0x00 };
    public static byte[] barcodeHeightCommand = new byte[] { 0x1b, 0x56, 0x00 };
    public static byte[] underlineCommand = new byte[] { 0x1b, 0x4d, 0x00 };
    public static byte[] reverseCommand = new byte[] { 0x1b, 0x47, 0x00 };
    public static byte[] boldCommand = new byte[] { 0x1b, 0x45, 0x00 };
    public static byte[] rotateCommand = new byte[] { 0x1b, 0x7b, 0x00 };
    public static byte[] upsideDownCommand = new byte[] { 0x1b, 0x2d, 0x00 };
    public static byte[] chineseOnCommand = new byte[] { 0x1c, 0x2e };
    public static byte[] chineseOffCommand = new byte[] { 0x1c, 0x26 };
    public static byte[] chineseStyleCommand = new byte[] { 0x1c, 0x21, 0x00 };
    public static byte[] chineseUnderlineCommand = new byte[] { 0x1c, 0x2d, 0x00 };
    public static byte[] tabCommand = new byte[] { 0x1c, 0x53, 0x00, 0x00 };
    public static byte[] codePageCommand = new byte[] { 0x1b, 0x74, 0x00 };
    public static byte[] fontSelectCommand = new byte[] { 0x1b, 0x32 };
    public static byte[] lineSpacingCommand = new byte[] { 0x1b, 0x33, 0x00 };
    public static byte[] characterSetCommand = new byte[] { 0x1B, 0x61, 0x00 };
    public static byte[] horizontalPositionCommand = new byte[] { 0x1d, 0x4c, 0x00, 0x00 };
    public static byte[] absolutePositionCommand = new byte[] { 0x1b, 0x24, 0x00, 0x00 };
    public static byte[] printAreaCommand = new byte[] { 0x1b, 0x5c, 0x00, 0x00 };
    public static byte[] moveUnitCommand = new byte[] { 0x1d, 0x57, 0x00, 0x00 };
    public static byte[] statusCommandP = new byte[] { 0x10, 0x04, 0x00 };
    public static byte[] pulseCommandQ = new byte[] { 0x10, 0x14, 0x00, 0x00, 0x00 };
    public static byte[] extendedCommand = new byte[] { 0x1b, 0x46, 0x00, 0x00, 0x00 };
    public static byte[] paperFeedCommand = new byte[] { 0x1d, 0x48, 0x00 };
    public static byte[] qrCommand = new byte[] { 0x1D, 0x68, (byte) 0xA2 };
    public static byte[] barcodeCommand = new byte[] { 0x1D, 0x77, 0x00 };
    public static byte[] printCommand = new byte[] { 0x1D, 0x66, 0x00 };
    public static byte[] pageModeCommand = new byte[] { 0x1D, 0x78, 0 };
    public static byte[] rasterCommand = new byte[] { 0x1D, 0x6B, 0x41, 0x0C };
    public static byte[] ticketCommand = new byte[] { 0x1b, 0x5a, 0x03, 0x03, (byte) 0x08, 0x00, 0x00 };

    /**
     * Connection state kept across instances: each new BluetoothPrinter closes whatever socket is
     * here before reconnecting, and disconnect clears all of it.
     */
    private static BluetoothSocket socket = null;
    private static OutputStream outputStream = null;
    private static InputStream inputStream = null;
    /**
     * Set only by connect once a socket and stream are in place, and cleared by disconnect.
     * connect returns early and flushOutput flushes only while it is true.
     */
    private static boolean connected = false;
    public static String separator = "0"; // the state PrinterManager reads: "0" = ready
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private Context context = null;
    private String address = null;
    private BluetoothAdapter adapter;
    private BluetoothDevice device = null;


    /**
     * a is the printer address, with "0" meaning none is registered, and p holds the entries to
     * print. Nothing is thrown: each failure ends in a dialog or toast, and the instance does
     * nothing more once setup or connect fails.
     */
    public BluetoothPrinter(Context c, String a, String... p) {
        boolean s = setup(c, a);

        // setup has already shown the failure dialog for address "0". A malformed address returns
        // here with no message.
        if (!s) return;

        // A socket left from an earlier print is closed first, and connect runs after a 500 ms
        // pause. With no socket it connects straight away.
        boolean r = socket != null;
        if (r) {
            disconnect();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            r = connect();
        } else {
            r = connect();
        }

        if (!r) {
            showConnectFailDialog();
        } else {
            try {
                printLines(p);

                // In batch mode the bytes are written but not flushed here.
                if (VoucherScreen.batchMode == false) {
                    flushOutput(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context,
                        context.getString(R.string.ID_SENDFAIL) + e.toString(),
                        Toast.LENGTH_SHORT).show();
                disconnect();
            }
        }
    }

    /**
     * printLines writes these bytes after each barcode or QR image.
     */
    public static byte[] initBytes() {
        return imaging.RasterUtils.concat(new byte[][] { initCommand });
    }

    /**
     * Needs the outputStream set by connect; with none, the first write fails with
     * NullPointerException. Each entry first gets the same prefix, then is matched in order. STOP,
     * RAKI, FORCE, PPRT and ISIMAGE! entries send nothing more. UPCG, PQRC, PHQR, PRQR and P128
     * prefixes become images, INMIDDLE and TALLFONT lines get their own commands, and anything
     * else is written as is. Text goes out through String.getBytes in the platform charset. Any
     * IOException propagates; otherwise the result is true.
     */
    public boolean printLines(String[] p) throws IOException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < p.length; i++) {
            byte[] original = ("\u001Ba" + '\0' + "\u001D!" + '\0').getBytes();

            sb.append("\u001Ba" + '\0' + "\u001D!" + '\0');
            outputStream.write(original, 0, original.length);
            // Order decides the branch: a line that exactly matches a marker never reaches the
            // text branches, and a line containing both INMIDDLE and TALLFONT takes the INMIDDLE
            // branch.
            if (p[i].equals("STOP")) {
                // control marker, nothing is sent
            } else if (p[i].equals("RAKI")) {
                // control marker, nothing is sent
            } else if (p[i].equals("FORCE")) {
                boolean demoMode = LoginScreen.demoMode;
            } else if (p[i].equals("PPRT") || p[i].startsWith("ISIMAGE!")) {
                // image markers are not sent
            } else if (p[i].startsWith("UPCG")) {
                // The payload is everything after the four-character prefix, so "UPCG12345"
                // encodes "12345" into a 384 by 50 bitmap. The QR branches ask for 384 by 384 and
                // pass 1 instead of 0 as the last argument.
                Bitmap b = AppUtils.encodeBarcode(state.AppState.context, p[i].substring(4), 384, 50, 0);

                ByteArrayOutputStream bas = new ByteArrayOutputStream();
                try {
                    bas.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null bitmap is skipped here, as in the PQRC/PHQR, PRQR and P128 branches.
                if (b != null) {
                    // Every image branch writes the raster, feed and init bytes in that order. The
                    // bitmap is recycled last because bitmapToRaster reads its pixels.
                    byte[] bs0 = bitmapToRaster(b, 384, 0);
                    outputStream.write(bs0);
                    outputStream.write(feedCommandFor(30));
                    outputStream.write(initBytes());
                    b.recycle();
                }

            } else if (p[i].startsWith("PQRC")  || p[i].startsWith("PHQR")) {
                Bitmap b = AppUtils.encodeBarcode(state.AppState.context, p[i].substring(4), 384, 384, 1);
                Log.d("JCV1", "QRCODE " + p[i].substring(4));

                if (b != null) {
                    byte[] bs0 = bitmapToRaster(b, 384, 0);
                    outputStream.write(bs0);
                    outputStream.write(feedCommandFor(30));
                    outputStream.write(initBytes());
                    b.recycle();
                }
            } else if (p[i].startsWith("PRQR")) {
                Log.d("JCV1", "QRCODE " + p[i].substring(4));
                Bitmap b = AppUtils.encodeBarcode(state.AppState.context, p[i].substring(4), 384, 384, 1);

                ByteArrayOutputStream bas = new ByteArrayOutputStream();
                try {
                    bas.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (b != null) {
                    byte[] bs1 = bitmapToRaster(b, 384, 0);
                    outputStream.write(bs1);
                    outputStream.write(feedCommandFor(30));
                    outputStream.write(initBytes());
                    b.recycle();
                }
            } else if (p[i].startsWith("P128")) {
                Bitmap b = AppUtils.encodeBarcode(state.AppState.context, p[i].substring(4), 384, 50, 0);
                if (b != null) {
                    byte[] im = bitmapToRaster(b, 384, 0);
                    outputStream.write(im);
                    outputStream.write(feedCommandFor(30));
                    outputStream.write(initBytes());
                    b.recycle();
                }
            } else if (p[i].indexOf("INMIDDLE") != -1) {
                // Every INMIDDLE marker is removed, wherever it sits. Splitting on TALLFONT and
                // rejoining drops those markers too: "INMIDDLETOTALTALLFONT" gives m =
                // "TOTALTALLFONT", segs = ["TOTAL"] and sb1 = "TOTAL". Both forms end with a
                // newline.
                String m = p[i].replace("INMIDDLE", "");
                if (m.indexOf("TALLFONT") != -1) {
                    String[] segs = m.split("TALLFONT");
                    StringBuffer sb1 = new StringBuffer();
                    for (int j = 0; j < segs.length; j++)
                        sb1.append(segs[j]);
                    String msg = "\u001Ba" + '\1' + "\u001D!\020" + sb1 + "\n";
                    sb.append("\u001Ba" + '\1' + "\u001D!\020" + sb1 + "\n");
                    outputStream.write(msg.getBytes(), 0, msg.getBytes().length);
                } else {
                    String msg = "\u001Ba" + '\1' + m + "\n";
                    sb.append("\u001Ba" + '\1' + m + "\n");
                    outputStream.write(msg.getBytes(), 0, msg.getBytes().length);
                }
            } else if (p[i].indexOf("TALLFONT") != -1) {
                // Uses the same TALLFONT stripping, without the INMIDDLE prefix. For example,
                // "TALLFONTSUM" splits into ["", "SUM"] and prints "SUM" followed by a newline.
                String m = p[i];
                String[] segs = m.split("TALLFONT");
                StringBuffer sb1 = new StringBuffer();
                for (int j = 0; j < segs.length; j++)
                    sb1.append(segs[j]);
                sb.append("\u001D!\020" + sb1 + "\n");
                String msg = "\u001D!\020" + sb1 + "\n";
                outputStream.write(msg.getBytes(), 0, msg.getBytes().length);
            } else {
                // Plain entries get no newline, so any line break must already be in the string.
                sb.append("\u001Ba" + '\0' + p[i]);
                String msg = "\u001Ba" + '\0' + p[i];
                outputStream.write(msg.getBytes(), 0, msg.getBytes().length);
            }
        }

        // After all entries comes a trailer with three newlines, then the same two bytes as
        // cutCommand.
        sb.append("\u001D!" + '\0' + "\n\n\n");
        String msg = "\u001D!" + '\0' + "\n\n\n";
        outputStream.write(msg.getBytes(), 0, msg.getBytes().length);
        String msg1 = "\u001B\u0069";
        outputStream.write(msg1.getBytes(), 0, msg1.getBytes().length);
        return true;
    }

    /**
     * Accepts 0 to 255 and returns null outside that range; the write calls in printLines would
     * then throw NullPointerException. For 30 the result is {0x1b, 0x4a, 30}, and the shared
     * feedCommand array keeps that last byte.
     */
    public static byte[] feedCommandFor(int lines) {

        if ((lines < 0)|(lines > 255)) {
            return null;
        } else {
            feedCommand[2] = (byte) lines;
        }
        return imaging.RasterUtils.concat(new byte[][] { feedCommand });
    }

    public static byte[] bitmapToRaster(Bitmap bmp, int n, int devDpi) {
        // The width rounds up to a multiple of 8. The height follows the aspect ratio and also
        // rounds up to 8: a 400 by 50 bitmap with n = 384 gives m = (384*50/400 + 7)/8*8 = 55/8*8
        // = 48. A bitmap already n wide is not resized and keeps its own height. A bitmap of zero
        // width throws ArithmeticException.
        n = ((n + 7) / 8) * 8;
        int m = (n * bmp.getHeight() / (bmp.getWidth()) + 7) / 8 * 8;
        if (bmp.getWidth() != n) {
            bmp = imaging.RasterUtils.resize(bmp, n, m);
        }

        // Pixels are read only after conversion, and toRasterBytes receives the rounded width n.
        bmp = imaging.RasterUtils.convertForPrinting(bmp);

        int[] pixels = imaging.RasterUtils.getPixels(bmp);
        return imaging.RasterUtils.toRasterBytes(pixels, n, devDpi);
    }

    public static void disconnect() {
        // Closes the socket, then the stream, then clears every shared field. An IOException from
        // either close skips the resets after it. Because it is static, it ends the link for all
        // instances.
        try {
            if (socket != null) socket.close();
            if (outputStream != null) outputStream.close();
            socket = null;
            outputStream = null;
            inputStream = null;
            connected = false;
            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * countRetrial is 0 on a first call. On an IOException it shows a toast and disconnects. If
     * reconnecting succeeds, it flushes once more with countRetrial 1, so there are at most two
     * attempts, and the first call still returns false whatever the retry does. When not connected
     * it only shows a toast and returns true.
     */
    private boolean flushOutput(int countRetrial) {
        try {
            if (connected) {
                outputStream.flush();
            } else {
                Toast.makeText(context,
                        context.getString(R.string.ID_DEVICENOTCON),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Toast.makeText(context,
                    context.getString(R.string.ID_SENDFAIL) + e.toString(),
                    Toast.LENGTH_SHORT).show();

            disconnect();

            if (countRetrial == 0 && connect()) flushOutput(1);
            return false;
        }
        return true;
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and OK also drops the shared
     * connection before dismissing.
     */
    private void showConnectFailDialog() {
        Dialog d = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.ID_CONNECTFAIL))
                .setMessage(context.getString(R.string.ID_POWERONRECON))
                .setPositiveButton(context.getString(R.string.ID_OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                disconnect();
                                dialog.dismiss();
                            }
                        }).create();
        d.setCancelable(false);
        d.show();
    }

    // handle bluetooth connection
    public boolean connect() {

        if (connected)
            return true;
        else {
            try {
                int connectRetrial = 20;
                // device comes from setup, so setup must have succeeded first. Each call creates a
                // new socket in place of the static one.
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);

                // Calls connect up to 20 times while the socket reports it is not connected. A
                // counter that reaches zero is treated as failure, and connected stays false.
                while (!socket.isConnected() && connectRetrial > 0) {
                    socket.connect();
                    connectRetrial--;
                }

                if (connectRetrial <= 0) return false;

                outputStream = socket.getOutputStream();
                connected = true;
                return true;
            } catch (Exception ex) {
                Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
                return false;
            }
        }
    }

    /**
     * bd must be non-null. The context is also stored in state.AppState.context, which printLines
     * passes to the barcode encoder. A malformed address makes getRemoteDevice throw
     * IllegalArgumentException, and that becomes false.
     */
    public boolean setup(Context context, String bd) {
        this.context = context;
        state.AppState.context = context;
        address = bd;
        adapter = BluetoothAdapter.getDefaultAdapter();

        // no printer address registered
        if (address.equals("0")) {
            showConnectFailDialog();
            return false;
        }

        try {
            device = adapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            return false;
        }

        return true;
    }


}
