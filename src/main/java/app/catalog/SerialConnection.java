/*
 * Finds the first attached USB accessory and either asks for permission or opens it. It wraps the
 * accessory's file descriptor in an input stream and an output stream, which read and write then
 * use. The port and streams are static, so every SerialConnection shares one open link, and
 * getState returns 2 at once after any instance has opened it. configure sends the port settings
 * over that same output stream. setActive(false) closes the link, so the next getState starts
 * over.
 */
package app.catalog;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The serial (UART) link to the kiosk's payment terminal, through the USB-to-serial bridge that
 * is attached as a USB accessory. The link is shared by every screen that makes a
 * SerialConnection, so it stays open while setActive(true) keeps it.
 */
public class SerialConnection {
	private static final String ACTION_USB_PERMISSION = "com.technoprepay.tapAndGive.USB_PERMISSION";

	private static ParcelFileDescriptor port;
	private static FileInputStream input;
	private static FileOutputStream output;

	private final Context context;
	private final SharedPreferences prefs;
	private final UsbManager usbManager;

	public SerialConnection(Context context, SharedPreferences prefs) {
		this.context = context;
		this.prefs = prefs;
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
	}

	/**
	 * Opens the link when it isn't open. Returns 2 when it was open already or the settings saved
	 * in prefs ("configed") were sent again, 0 when it was just opened and still needs
	 * configure(), 1 when no terminal is attached or permission was asked for.
	 */
	public int getState() {
		if (port != null) {
			return 2;
		}
		UsbAccessory[] accessories = usbManager.getAccessoryList();
		if (accessories == null || accessories.length == 0) {
			return 1;
		}
		// Only the first accessory in the list is ever used. Without permission a broadcast
		// request is made and 1 returned, so the caller must call getState again once permission
		// is granted.
		if (!usbManager.hasPermission(accessories[0])) {
			usbManager.requestPermission(accessories[0], PendingIntent.getBroadcast(context, 0,
					new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE));
			return 1;
		}
		port = usbManager.openAccessory(accessories[0]);
		if (port == null) {
			return 1;
		}
		input = new FileInputStream(port.getFileDescriptor());
		output = new FileOutputStream(port.getFileDescriptor());
		// Any "configed" value that contains TRUE counts as configured.
		if (!prefs.getString("configed", "").contains("TRUE")) {
			return 0;
		}
		// Missing settings fall back to 9600 baud, 8 data bits, 1 stop bit, parity 0 and flow
		// control 0, with each int narrowed to a byte.
		configure(prefs.getInt("baudRate", 9600), (byte) prefs.getInt("dataBit", 8), (byte) prefs.getInt("stopBit", 1),
				(byte) prefs.getInt("parity", 0), (byte) prefs.getInt("flowControl", 0));
		return 2;
	}

	/**
	 * Sends the port settings to the bridge as one 8-byte record: baud rate (4 bytes, low byte
	 * first), data bits, stop bits, parity, flow control.
	 */
	public void configure(int baudRate, byte dataBits, byte stopBits, byte parity, byte flowControl) {
		// Example: 9600 is 0x2580, so the first four bytes are 0x80, 0x25, 0x00, 0x00.
		byte[] settings = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
				dataBits, stopBits, parity, flowControl};
		write(settings.length, settings);
	}

	/**
	 * Waits for data and puts up to max bytes at the start of buffer, their number in count[0].
	 * Returns 0, or 1 when the link isn't open or fails.
	 */
	public byte read(int max, byte[] buffer, int[] count) {
		count[0] = 0;
		if (input == null) {
			return 1;
		}
		try {
			// A read at end of stream returns -1, which is reported as 0 bytes with status 0.
			count[0] = Math.max(0, input.read(buffer, 0, max));
			return 0;
		} catch (IOException e) {
			return 1;
		}
	}

	/**
	 * Sends the first length bytes of buffer. Returns 0, or 1 when the link isn't open or fails.
	 */
	public byte write(int length, byte[] buffer) {
		if (output == null) {
			return 1;
		}
		try {
			output.write(buffer, 0, length);
			return 0;
		} catch (IOException e) {
			return 1;
		}
	}

	/**
	 * true keeps the link open (and configured) for the next screen; false closes it.
	 */
	public void setActive(boolean active) {
		// Nulling the statics after the close is what makes the next getState search for and open
		// the accessory again. A failed close is only printed, and the link is still dropped.
		if (active || port == null) {
			return;
		}
		try {
			port.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		port = null;
		input = null;
		output = null;
	}
}
