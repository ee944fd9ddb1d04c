package com.quavinor.simpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Sunmi.Printer.MySunmiPrinter;
import com.V1.Printer.MyV1Printer;
import com.melvilia.kesl.DeviceScanActivity;
import com.technoprepay.tapAndGive.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.PrinterConnection;
import sunmi.SunmiPrinterHelper;

/** The Settings tab: parameters, receipt header, printer choice and test print, card reader, Tap device, version. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MainActivity.sharedIntent = new Intent();
		Confirm.initDefaultSettings(app); // MainActivity does this at start
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** The home screen opened on the Settings tab; the user taps a menu row. */
	<T extends Activity> T fromSettings(int row, Class<T> type) {
		MainActivity.sharedIntent.putExtra("where", (short) 3);
		NewMainScreen home = Robolectric.buildActivity(NewMainScreen.class, MainActivity.sharedIntent).setup().get();
		ListView menu = home.findViewById(R.id.myList);
		menu.performItemClick(null, row, row);
		return next(home, type);
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent i;
		while ((i = shadowOf(from).getNextStartedActivity()) != null)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()))
				return Robolectric.buildActivity(type, i).setup().get();
		throw new AssertionError(type.getSimpleName() + " not started");
	}

	static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** Discovery reports one device, which the user then picks from the list. */
	void found(Activity screen, String address) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ListView) screen.findViewById(R.id.listView1)).getAdapter().getCount());
	}

	static void pick(Activity screen) {
		((ListView) screen.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
	}

	Printer choosePrinter(int position) {
		Printer printer = fromSettings(3, Printer.class);
		Spinner types = printer.findViewById(R.id.printerPickUp);
		types.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return printer;
	}

	@Test
	public void donationAmountIsSavedAsTypedAndTheKioskOffersIt() {
		SetUpParameters params = fromSettings(0, SetUpParameters.class);
		((EditText) params.findViewById(R.id.editText2)).setText("7");
		assertEquals("7", AppUtils.pref(app, "SingleAmt", "", true));
		params.findViewById(R.id.Plus).performClick();
		next(params, NewMainScreen.class);

		AmountForSQ kiosk = Robolectric.buildActivity(AmountForSQ.class, MainActivity.sharedIntent).setup().get();
		assertEquals(" $ 7 ", kiosk.oneAmountButton.getText().toString());
	}

	@Test
	public void multipleAmountsTickedShowTheFourAmountButtons() {
		SetUpParameters params = fromSettings(0, SetUpParameters.class);
		params.findViewById(R.id.checkbox_multiple).performClick();
		((EditText) params.findViewById(R.id.Amnt2)).setText("15");
		assertEquals("0", AppUtils.pref(app, "UseSingleAmt", "", true));

		AmountForSQ kiosk = Robolectric.buildActivity(AmountForSQ.class, MainActivity.sharedIntent).setup().get();
		Button second = kiosk.findViewById(R.id.Amnt2);
		assertEquals(View.VISIBLE, second.getVisibility());
		assertEquals("$15", second.getText().toString());
	}

	@Test
	public void receiptHeaderAndFooterShowOnTheDemoReceipt() {
		SetUpReceipt receipt = fromSettings(4, SetUpReceipt.class);
		((EditText) receipt.findViewById(R.id.tv1)).setText("Corner Shop\n12 Main St");
		((EditText) receipt.findViewById(R.id.tv2)).setText("Thank you!");
		receipt.findViewById(R.id.Save).performClick();

		next(receipt, VoucherScreen.class);
		String shown = String.join("\n", VoucherScreen.voucherLines);
		assertTrue(shown, shown.contains("Corner Shop\n12 Main St"));
		assertTrue(shown, shown.contains("Thank you!"));
		assertTrue(shown, shown.contains("CND 10"));
		assertEquals("Corner Shop\n12 Main St", AppUtils.pref(app, "RecHeader", "", true));
	}

	@Test
	public void sunmiChosenTestPrintReachesTheSunmiPrinter() {
		List<String> printed = SunmiPrinterHelper.getInstance().printed;
		printed.clear();
		Printer printer = choosePrinter(2);
		assertEquals("8", AppUtils.pref(app, "keyPT", "", true));
		printer.findViewById(R.id.testprinter).performClick();

		next(printer, MySunmiPrinter.class);
		assertTrue(printed.toString(), printed.contains("LEFT 25: Test Sunmi"));
	}

	@Test
	public void wiseasyChosenTestPrintReachesTheV1Printer() throws Exception {
		PrinterConnection.printed.clear();
		Printer printer = choosePrinter(1);
		assertEquals("7", AppUtils.pref(app, "keyPT", "", true));
		printer.findViewById(R.id.testprinter).performClick();

		next(printer, MyV1Printer.class);
		waitFor(() -> PrinterConnection.printed.toString().contains(": Test"));
	}

	@Test
	public void printerOffHidesTestPrint() {
		AppUtils.pref(app, "keyPT", "8", false);
		Printer printer = choosePrinter(0);
		assertEquals("0", AppUtils.pref(app, "keyPT", "", true));
		assertEquals(View.INVISIBLE, printer.findViewById(R.id.testprinter).getVisibility());
		assertEquals(View.INVISIBLE, printer.findViewById(R.id.search).getVisibility());
	}

	@Test
	public void bluetoothPrinterFoundByDiscoveryIsSaved() {
		Printer printer = choosePrinter(3);
		assertEquals("6", AppUtils.pref(app, "keyPT", "", true));
		printer.findViewById(R.id.search).performClick();
		found(printer, "00:11:22:33:AA:BB");
		pick(printer);
		assertEquals("00:11:22:33:AA:BB", AppUtils.pref(app, "keyPA", "", true));
	}

	@Test
	public void readerOnAndPickedDeviceIsSavedAndShowsItsFirmware() throws Exception {
		SetUpReader setup = Robolectric.buildActivity(SetUpReader.class, MainActivity.sharedIntent).setup().get();
		Button onOff = setup.findViewById(R.id.readeronoff);
		assertEquals("Reader:OFF", onOff.getText().toString());
		onOff.performClick();
		assertEquals("ON", AppUtils.pref(app, "keySaveReader", "", true));

		setup.findViewById(R.id.Search).performClick();
		found(setup, "00:11:22:33:44:55");
		pick(setup);
		assertEquals("00:11:22:33:44:55", AppUtils.pref(app, "keyRA", "", true));
		TextView message = setup.findViewById(R.id.message);
		waitFor(() -> message.getText().toString().contains("Firmware: 16786441"));
	}

	@Test
	public void readerThatCannotBeReachedShowsTheError() throws Exception {
		AppUtils.pref(app, "keySaveReader", "ON", false);
		SetUpReader setup = Robolectric.buildActivity(SetUpReader.class, MainActivity.sharedIntent).setup().get();
		setup.findViewById(R.id.Search).performClick();
		found(setup, "00:11:22:33:44:55");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false); // Bluetooth went off: the reader is out of reach
		pick(setup);
		TextView message = setup.findViewById(R.id.message);
		waitFor(() -> message.getText().toString().contains("GENERAL_ERROR"));
		assertTrue(!message.getText().toString().contains("Firmware"));
	}

	@Test
	public void tapOnThenSearchOpensTheShelfLabelScanForTheSavedAddress() {
		AppUtils.pref(app, "keyTA", "A1B2C3D4E5F6", false);
		MainActivity.sharedIntent.putExtra("result", "");
		Tapdisplay tap = Robolectric.buildActivity(Tapdisplay.class, MainActivity.sharedIntent).setup().get();
		Button onOff = tap.findViewById(R.id.printeronoff);
		onOff.performClick();
		assertEquals("Tap: ON", onOff.getText().toString());
		assertEquals("ON", AppUtils.pref(app, "keySaveTAP", "", true));

		tap.findViewById(R.id.search).performClick();
		Intent scan = shadowOf(tap).getNextStartedActivity();
		assertEquals(DeviceScanActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals("A1B2C3D4E5F6", scan.getStringExtra("DEVICE_MAC_ADDRESS"));
	}

	@Test
	public void versionShowsTheRegistrationStatus() {
		AppUtils.pref(app, "Subscribed", "0", false);
		Result version = fromSettings(5, Result.class);
		String shown = ((TextView) version.findViewById(R.id.textView1)).getText().toString();
		assertTrue(shown, shown.contains("App Status: Not Registered"));
	}
}
