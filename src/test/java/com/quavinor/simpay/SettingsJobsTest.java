package com.quavinor.simpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Sunmi.Printer.MySunmiPrinter;
import com.V1.Printer.MyV1Printer;
import com.melvilia.kesl.DevicePannelActivity;
import com.melvilia.kesl.DeviceScanActivity;
import com.technoprepay.tapAndGive.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import app.catalog.PrinterManager;
import app.printer.drivers.BluetoothPrinter;
import ble.DeviceConnection;
import ble.DeviceManager;

import device.PrinterConnection;
import shopserver.ShopServer;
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
		PrinterConnection.status = 0;
		LoginScreen.demoMode = false;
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

	/** The shop's server, with this terminal registered and its catalogue downloaded, as the setup leaves them. */
	ShopServer startShop() throws Exception {
		ShopServer server = new ShopServer(new File("stubs/shopserver/catalog.xml"));
		AppUtils.pref(app, "keyUrl", "http://127.0.0.1:" + server.start() + "/simpay", false);
		AppUtils.pref(app, "keyTer", "T100", false);
		AppUtils.pref(app, "keyPas", "1234", false);
		AppUtils.pref(app, "keyForceExit", "0", false);
		LoginScreen.demoMode = false;
		AppUtils.post(app, "HEALTH");
		FileOutputStream out = app.openFileOutput("product.xml", Context.MODE_PRIVATE);
		out.write(AppUtils.post(app, "CATALOG").getBytes(StandardCharsets.UTF_8));
		out.close();
		ProductScreen.products = null;
		return server;
	}

	/**
	 * What reaches the Bluetooth printer's socket. Robolectric's socket writes into a 1024-byte pipe,
	 * so a thread drains it while the app prints.
	 */
	static ByteArrayOutputStream socketBytes(String address) throws Exception {
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		Thread reader = new Thread(() -> {
			byte[] buf = new byte[4096];
			try {
				for (int n; (n = sink.read(buf)) != -1;)
					synchronized (got) {
						got.write(buf, 0, n);
					}
			} catch (java.io.IOException e) {
				// the printer hung up
			}
		});
		reader.setDaemon(true);
		reader.start();
		return got;
	}

	static String text(ByteArrayOutputStream bytes) {
		synchronized (bytes) {
			return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
		}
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
	public void newReceiptHeaderIsOnTheNextSalesVoucherAndOnItsSunmiPrint() throws Exception {
		ShopServer server = startShop();
		try {
			SetUpReceipt receipt = fromSettings(4, SetUpReceipt.class);
			((EditText) receipt.findViewById(R.id.tv1)).setText("Corner Shop");
			receipt.findViewById(R.id.Save).performClick();
			next(receipt, VoucherScreen.class); // the demo receipt
			AppUtils.pref(app, "keyPT", "8", false); // Sunmi, chosen on the Printer screen

			Intent open = new Intent(MainActivity.sharedIntent).putExtra("cate", "Top-ups");
			ProductScreen products = Robolectric.buildActivity(ProductScreen.class, open).setup().get();
			SaleJobsTest.tapItem(products, R.id.gridView1, 1); // Long Distance
			AmountScreen amounts = SaleJobsTest.next(products, AmountScreen.class);
			SaleJobsTest.tapItem(amounts, R.id.myList, 0);
			Confirm confirm = SaleJobsTest.next(amounts, Confirm.class);
			confirm.findViewById(R.id.NEXT).performClick();
			Result result = SaleJobsTest.next(confirm, Result.class);
			VoucherScreen voucher = SaleJobsTest.next(result, VoucherScreen.class);
			String shown = String.join("\n", VoucherScreen.voucherLines);
			assertTrue(shown, shown.startsWith("\nCorner Shop\n"));
			assertTrue(shown, shown.contains("PIN: " + VoucherScreen.voucherFields[0]));

			List<String> printed = SunmiPrinterHelper.getInstance().printed;
			printed.clear();
			voucher.findViewById(R.id.Print).performClick();
			next(voucher, MySunmiPrinter.class);
			assertEquals("LEFT 25: Corner Shop", printed.get(0));
			assertTrue(printed.toString(), printed.contains("CENTER 30 bold: Long Distance"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void sunmiPrinterTurnsTheMarkersIntoCodesAndCentredTallText() {
		SunmiPrinterHelper sunmi = SunmiPrinterHelper.getInstance();
		sunmi.printed.clear();
		MySunmiPrinter.printLines(new String[] { "INMIDDLETotalTALLFONT\nINMIDDLEThanks", "TALLFONTBig", "PQRCpay:42",
				"P128123456", "ISIMAGE!", "plain" }, sunmi);
		assertEquals(java.util.Arrays.asList("CENTER 30 bold: Total", "CENTER 25: Thanks", "LEFT 30 bold: Big",
				"QR 300: pay:42", "BARCODE 50: 123456", "LEFT 25: plain", "FEED 3"), sunmi.printed);
	}

	@Test
	@org.robolectric.annotation.Config(shadows = ScanPushJobsTest.DeviceToast.class) // the toast view the V1 screen styles
	public void v1PrintsTheVoucherWithItsMarkersAndOutOfPaperStopsTheNextPrint() throws Exception {
		AppUtils.pref(app, "keyPT", "7", false); // V1, chosen on the Printer screen
		ProductScreen.productCode = "DV";
		Confirm.storeCode = "DV";
		Confirm.amount = "20.00";
		AppUtils.paymentLink = null; // no payment request: the QR holds the PIN
		ProductScreen.lastCode = "|{c}{d}Phone Card|{c}Thank you|{d}PIN: {PNUM}|P128{SSER}|{PRQR}|Trans: {TNUM}|";
		VoucherScreen.loadVoucherFields(app, "<Response><StatusCode>0</StatusCode><Pin>123456789012</Pin>"
				+ "<TransNo>100009</TransNo><PinSerial>S42</PinSerial></Response>", false, null);
		VoucherScreen voucher = Robolectric.buildActivity(VoucherScreen.class, MainActivity.sharedIntent).setup().get();
		PrinterConnection.printed.clear();
		voucher.findViewById(R.id.Print).performClick();
		next(voucher, MyV1Printer.class);
		waitFor(() -> PrinterConnection.printed.contains("FEED 60") && !MyV1Printer.printing);
		assertEquals(java.util.Arrays.asList("CENTER 30 bold: Phone Card", "CENTER 25: Thank you",
				"LEFT 30 bold: PIN: 123456789012", "BARCODE CODE_128: S42", "QR 300: 123456789012",
				"LEFT 25: Trans: 100009", "FEED 60"), PrinterConnection.printed);

		PrinterConnection.status = 138; // the printer reports: out of paper
		PrinterConnection.printed.clear();
		voucher.findViewById(R.id.Print).performClick();
		next(voucher, MyV1Printer.class);
		waitFor(() -> "Out of Paper".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(PrinterConnection.printed.toString(), PrinterConnection.printed.isEmpty());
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
	public void bluetoothPrinterFoundByDiscoveryIsSavedAndTestPrintReachesItsSocket() throws Exception {
		Printer printer = choosePrinter(3);
		assertEquals("6", AppUtils.pref(app, "keyPT", "", true));
		printer.findViewById(R.id.search).performClick();
		found(printer, "00:11:22:33:AA:BB");
		pick(printer);
		assertEquals("00:11:22:33:AA:BB", AppUtils.pref(app, "keyPA", "", true));

		ByteArrayOutputStream sent = socketBytes("00:11:22:33:AA:BB");
		printer.findViewById(R.id.testprinter).performClick();
		waitFor(() -> text(sent).endsWith("\u001Bi"));
		assertTrue(text(sent), text(sent).contains("\u001Ba\u0000Test\n\n\n"));
		assertTrue(PrinterManager.isPrinterReady(app, "")); // the Bluetooth printer reports ready
		BluetoothPrinter.disconnect();
	}

	@Test
	public void printerSearchAsksItsPermissionsAtOnceListensOnceAndNeedsAnAdapter() {
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		ActivityController<Printer> screen = Robolectric.buildActivity(Printer.class, MainActivity.sharedIntent).setup();
		Printer printer = screen.get();
		printer.findViewById(R.id.search).performClick();
		assertTrue(Arrays.asList(shadowOf(printer).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.BLUETOOTH_CONNECT));
		printer.findViewById(R.id.search).performClick();
		assertEquals(1, shadowOf(app).getReceiversForIntent(found).size());
		screen.destroy();
		assertEquals(0, shadowOf(app).getReceiversForIntent(found).size());

		ShadowBluetoothAdapter.setIsBluetoothSupported(false); // a terminal without Bluetooth
		printer = Robolectric.buildActivity(Printer.class, MainActivity.sharedIntent).setup().get();
		printer.findViewById(R.id.search).performClick();
		assertEquals(0, shadowOf(app).getReceiversForIntent(found).size());
	}

	@Test
	public void bluetoothPrinterSendsCentredTallTextAndCodesAsEscPos() throws Exception {
		ByteArrayOutputStream sent = socketBytes("00:11:22:33:AA:BB");
		new BluetoothPrinter(app, "00:11:22:33:AA:BB", "INMIDDLETotalTALLFONT", "INMIDDLEThanks", "TALLFONTBig",
				"PQRCpay:42", "P128123456");
		waitFor(() -> text(sent).endsWith("\u001Bi"));
		String bytes = text(sent);
		assertTrue(bytes.contains("\u001Ba\u0001\u001D!\u0010Total\n")); // centred, double height
		assertTrue(bytes.contains("\u001Ba\u0001Thanks\n"));
		assertTrue(bytes.contains("\u001D!\u0010Big\n"));
		assertTrue(bytes.contains("\u001Dv0\u00000\u0000\u0080\u0001")); // QR: raster 384 x 384 dots
		assertTrue(bytes.contains("\u001Dv0\u00000\u00002\u0000")); // Code128: raster 384 x 50 dots
		BluetoothPrinter.disconnect();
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
	public void tapScanPickATagConnectWithItsPasswordAndSendTheImages() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		AppUtils.pref(app, "keySaveTAP", "ON", false);
		MainActivity.sharedIntent.putExtra("result", "");
		Tapdisplay tap = Robolectric.buildActivity(Tapdisplay.class, MainActivity.sharedIntent).setup().get();
		tap.findViewById(R.id.search).performClick();
		DeviceScanActivity scan = next(tap, DeviceScanActivity.class);

		// a tag advertises: the scanner reports it to the callback the scan registered
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice tag = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
		shadowOf(tag).setName("ESL-042");
		ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
		callback.onScanResult(1, new ScanResult(tag, null, -60, 0));
		shadowOf(Looper.getMainLooper()).idle();
		ListView tags = scan.findViewById(R.id.listview);
		assertEquals(1, tags.getAdapter().getCount());
		tags.performItemClick(null, 0, 0);
		assertEquals("AA:BB:CC:DD:EE:FF", AppUtils.pref(app, "keyTA", "", true));
		DevicePannelActivity panel = next(scan, DevicePannelActivity.class);

		panel.findViewById(R.id.ProgramData).performClick();
		DeviceConnection connection = DeviceManager.getInstance(app).getDevice("AA:BB:CC:DD:EE:FF");
		// the first image, with the tag's own address (bytes reversed) in place of the file's
		assertEquals("[-1, -18, -35, -52, -69, -86, 17]", java.util.Arrays.toString(connection.sentData.get(0)));
		connection.getListener().onConnectionEvent(connection, 0, 6); // the tag refuses: no password yet

		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText password = (EditText) shadowOf(dialog).getView();
		password.setText("1234");
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(app.getString(R.string.connect_error_auth_format), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		password.setText("12345678");
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("12345678", connection.getPassword());

		tagStoresTheImage(connection);

		// with the password saved, the eight images go out one connection each
		panel.findViewById(R.id.ProgramData).performClick();
		for (int i = 0; i < 8; i++)
			tagStoresTheImage(connection);
		assertEquals("12345678", connection.getPassword());
		assertEquals(9, connection.sentData.size());
		assertEquals(0x12, connection.sentData.get(2)[6]); // r2132
		assertEquals(0x10, connection.sentData.get(8)[6]); // r2130, the last
		String log = ((TextView) panel.findViewById(R.id.eslDeviceLog)).getText().toString();
		assertTrue(log, log.contains("download data complete"));
	}

	/** The tag's answers to a connect: password accepted, image stored, connection closed. */
	static void tagStoresTheImage(DeviceConnection connection) {
		connection.getListener().onConnectionEvent(connection, 1, 7);
		connection.getListener().onConnectionEvent(connection, 3, 8);
		connection.getListener().onConnectionEvent(connection, 0, 5);
	}

	@Test
	public void versionShowsTheRegistrationStatus() {
		AppUtils.pref(app, "Subscribed", "0", false);
		Result version = fromSettings(5, Result.class);
		String shown = ((TextView) version.findViewById(R.id.textView1)).getText().toString();
		assertTrue(shown, shown.contains("App Status: Not Registered"));
	}
}
