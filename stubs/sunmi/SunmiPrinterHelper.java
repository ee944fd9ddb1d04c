// Stand-in for the Sunmi built-in printer service helper (vendor SDK, not on Maven Central). It drives
// no hardware: what it is sent is kept, one line per call, in `printed`.
package sunmi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SunmiPrinterHelper {

    private static final SunmiPrinterHelper instance = new SunmiPrinterHelper();

    /** What the printer was sent, e.g. "CENTER 30 bold: Total", "QR 300: data", "FEED 3". */
    public final List<String> printed = new ArrayList<>();

    public static SunmiPrinterHelper getInstance() {
        return instance;
    }

    /** Binds the printer service; the stand-in has none to bind. */
    public void initPrinter(Context context) {
    }

    /** align 0 is left, 1 centre. */
    public void printText(String text, int align, int size, boolean bold) {
        printed.add((align == 1 ? "CENTER" : "LEFT") + " " + size + (bold ? " bold" : "") + ": " + text);
    }

    public void printQr(String data, int size) {
        printed.add("QR " + size + ": " + data);
    }

    public void printBarCode(String data, int height) {
        printed.add("BARCODE " + height + ": " + data);
    }

    public void feedPaper(int lines) {
        printed.add("FEED " + lines);
    }
}
