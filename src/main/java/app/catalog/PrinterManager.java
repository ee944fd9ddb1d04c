/*
 * Selects a receipt printer driver from the "keyPT" preference and exposes its status through
 * static fields. The constructor opens a session for type "6" or "5" and copies that driver's
 * static status values into printerMode and printerState. isPrinterReady maps the same type to a
 * ready flag, taking "0" as the ready status.
 */
package app.catalog;

import android.content.Context;

import com.Sunmi.Printer.MySunmiPrinter;
import com.V1.Printer.MyV1Printer;
import com.quavinor.simpay.AppUtils;

import app.printer.drivers.BluetoothPrinter;
import app.printer.drivers.FivePrinterSession;

public class PrinterManager {

    private static FivePrinterSession fivePrinterSession;
    private static BluetoothPrinter sixPrinterSession;
    public static int printerMode;
    public static String printerState;
    private static String printerType;

    public PrinterManager(Context context, String activeScreen, String... receiptType) {

        // The static printerType is overwritten here and again in isPrinterReady; a null
        // preference matches no type.
        printerType  = AppUtils.pref(context, "keyPT", null, true);
        // Runs before any session is created here, so the status it reads comes from the drivers'
        // static fields as they stood beforehand.
        isPrinterReady(context, activeScreen);

        if("6".equals(printerType)) {
            sixPrinterSession = new BluetoothPrinter(context, activeScreen, receiptType);
            // printerMode and printerState are static, so each new PrinterManager overwrites the
            // values copied by an earlier one.
            printerMode = BluetoothPrinter.pendingCount;
            printerState = BluetoothPrinter.separator;
        }
        else if ("5".equals(printerType)){
            fivePrinterSession = new FivePrinterSession(context, activeScreen,receiptType);
            printerMode = FivePrinterSession.mode;
            printerState = FivePrinterSession.state;
        }
        else if ("7".equals(printerType)){
            final MyV1Printer myPrinterService = new MyV1Printer();

        }
        else if ("8".equals(printerType)){
            final MySunmiPrinter mySunmiPrinter = new MySunmiPrinter();
        }
    }

    public static boolean isPrinterReady(Context context,  String navScr) {

        printerType  = AppUtils.pref(context, "keyPT", null, true);

        if("6".equals(printerType)) {
            return BluetoothPrinter.separator.equals("0") ? true : false;
        } else if("7".equals(printerType)  || "8".equals(printerType) ) {
            return true;
        }else if ("5".equals(printerType)){
            return FivePrinterSession.state.equals("0") ? true : false;
        }else
            return false;
    }
}
