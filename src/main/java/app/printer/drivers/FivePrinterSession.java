/*
 * Constructing it hands the address and lines straight to a new BluetoothPrinter; the object
 * itself keeps nothing.
 */
package app.printer.drivers;

import android.content.Context;

/**
 * The printer type "5" (Bluebamboo): an ESC/POS printer on the Bluetooth serial port profile, like
 * type "6", so the lines go out through BluetoothPrinter. PrinterManager reads mode and state
 * ("0" = ready).
 */
public class FivePrinterSession {
    /**
     * These are static and mutable, so every reader sees the same mode and state.
     */
    public static int mode = 0;
    public static String state = "0";

    public FivePrinterSession(Context context, String address, String... lines) {
        new BluetoothPrinter(context, address, lines);
    }
}
