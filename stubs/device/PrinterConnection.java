// Stand-in for the built-in printer service of the V1/Wiseasy POS terminal (vendor SDK, not on Maven
// Central). It drives no hardware: what it is sent is kept, one line per call, in `printed`, and the
// status it reports is `status` (0 ready).
package device;

import android.content.Context;
import android.os.RemoteException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PrinterConnection {

    public enum BarcodeType { CODE_128 }

    public enum FontSize { LARGE }

    public enum FontType { DEFAULT }

    public enum Alignment { LEFT, CENTER }

    /** What the printer was sent, e.g. "CENTER 30 bold: Total", "QR 300: data", "FEED 60". */
    public static final List<String> printed = new ArrayList<>();

    /** The status code the device reports through getStatus (0 ready). */
    public static int status = 0;

    public PrinterConnection(Context context) {
    }

    public void open(Context context, String name) throws IOException, RemoteException {
    }

    public void reset() throws RemoteException {
    }

    public void startPrint() throws RemoteException {
    }

    public void finishPrint() throws RemoteException {
    }

    public void feedPaper(int dots) throws RemoteException {
        printed.add("FEED " + dots);
    }

    public void printText(String text, int x, int y, int lineSpace, FontType type, int size,
            Alignment alignment, boolean bold, boolean italic, boolean underline) throws RemoteException {
        printed.add(alignment + " " + size + (bold ? " bold" : "") + ": " + text);
    }

    public void printQrCode(String data, int size) throws RemoteException {
        printed.add("QR " + size + ": " + data);
    }

    public void printBarcode(String data, BarcodeType type, FontSize textSize, int height, int width)
            throws RemoteException {
        printed.add("BARCODE " + type + ": " + data);
    }

    /** Puts the status in out[0]; returns 0 (the query itself succeeded). */
    public int getStatus(int[] out) throws RemoteException {
        out[0] = status;
        return 0;
    }
}
