/*
 * Drives the app's scanning, crypto payment request, push message and diagnostics paths under
 * Robolectric and checks the static fields they leave behind. Each test seeds static state on
 * Confirm, ProductScreen, LoginScreen and VoucherScreen. It then acts in one of three ways: it
 * feeds a result to TestScanActivity through scan, it calls TestBTCPAY.request directly, or it
 * hands a Bundle to FireMsgService. The app's crypto HTTP calls go to a CryptoServer started for
 * each test, and some tests also start a ShopServer of their own. waitForRequests blocks until
 * AppUtils.requests has drained, and only then are the recorded requests read. Most of this state
 * is static and outlives a test, so each test sets the fields it reads before acting.
 */
package com.quavinor.simpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;

import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.sun.net.httpserver.HttpServer;
import com.technoprepay.tapAndGive.R;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cryptoserver.CryptoServer;

/** Scanning codes, crypto payment requests against the provider stand-in, push payment status, diagnostics. */
@RunWith(RobolectricTestRunner.class)
public class ScanPushJobsTest {
	/**
	 * Started in setUp and stopped in tearDown, so its invoices() and received lists hold only
	 * what the app sent during the current test.
	 */
	CryptoServer crypto;
	Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// sharedIntent is static, so replacing it gives every activity built in this test an empty
		// starting Intent rather than one left by an earlier test.
		MainActivity.sharedIntent = new Intent();
		Confirm.initDefaultSettings(app);
		crypto = new CryptoServer().start();
		// Calls with false store a value and calls with true read one back, as the assertions
		// below use it, so every crypto request of this test is aimed at the server just started.
		AppUtils.pref(app, "cryptoUrl", crypto.url(), false);
	}

	@After
	public void tearDown() {
		// Runs after every test, failing or not, so each test's server is shut down.
		crypto.stop();
	}

	/** Opens TestScanActivity (it starts the ZXing capture screen at once) and hands back the scanned text. */
	private ShadowActivity scan(String text) {
		// setup drives the activity through create, start and resume, which is when it launches
		// the scanner, so the first for-result intent must be ZXing's CaptureActivity.
		TestScanActivity a = Robolectric.buildActivity(TestScanActivity.class, MainActivity.sharedIntent).setup().get();
		ShadowActivity sa = shadowOf(a);
		Intent capture = sa.getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		// receiveResult delivers RESULT_OK with the text under Intents.Scan.RESULT, the same shape
		// ZXing returns; callers then read what the activity started next from the returned
		// shadow.
		sa.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, text));
		return sa;
	}

	/** Waits until the app's queued requests to the stand-ins have been answered. */
	static void waitForRequests() throws Exception {
		// Submitting an empty task and waiting on its Future returns only after every task queued
		// before it has run, which relies on AppUtils.requests running tasks one at a time in
		// submission order.
		AppUtils.requests.submit(new Runnable() { public void run() { } }).get();
	}

	@Test
	public void scanTabGiftCardGoesToRedeemAmount() {
		Confirm.storeCode = "QY"; // set by the Scan tab (ScanResultFragment)
		ProductScreen.productCode = "QY";
		// A sixteen-digit number on the Scan tab is handled as a card to redeem: storeCode becomes
		// PG, productCode REDEEM, the number goes to LoginScreen.scannedValue and EnterAmount
		// opens.
		Intent next = scan("6012345678901234").getNextStartedActivity();
		assertEquals(EnterAmount.class.getName(), next.getComponent().getClassName());
		assertEquals("PG", Confirm.storeCode);
		assertEquals("REDEEM", Confirm.productCode);
		assertEquals("6012345678901234", LoginScreen.scannedValue);
	}

	@Test
	public void scanTabProductCodeShowsTheServersAnswer() throws Exception {
		// registeredTerminal starts a ShopServer from the catalog file and registers terminal
		// T0000100 with 4321; the finally block stops it even when an assertion fails.
		shopserver.ShopServer shop = SaleJobsTest.registeredTerminal(app, new java.io.File("stubs/shopserver/catalog.xml"), "T0000100", "4321");
		try {
			// demoMode is static and may be left set by another test, so it is cleared before the
			// product lookup.
			LoginScreen.demoMode = false;
			Confirm.storeCode = "QY";
			ProductScreen.productCode = "QY";
			ShadowActivity scanned = scan("GIFT25");
			Intent next = scanned.getNextStartedActivity();
			scanned.clearNextStartedActivities(); // the capture screen
			// A code that is not a card number becomes a product query with productCode ECPQRY.
			assertEquals("ECPQRY", Confirm.productCode);
			// Result runs the query and opens Confirm, whose first text view must show the
			// catalog's line for GIFT25 with both of its prices.
			Result result = Robolectric.buildActivity(Result.class, next).setup().get();
			Confirm answer = SaleJobsTest.next(result, Confirm.class);
			String shown = ((android.widget.TextView) answer.findViewById(R.id.textView1)).getText().toString();
			assertTrue(shown, shown.contains("Store Gift Card: $25.00 $50.00"));
		} finally {
			shop.stop();
		}
	}

	@Test
	public void usdtAddressScanCreatesInvoiceAndPollTurnsPaid() throws Exception {
		AppUtils.pref(app, "keyBitnob", "bitnob-live-key-0001", false);
		AppUtils.pref(app, "cryptokey", "Bitnob", false);
		// WDT as both product and store code, with productCode USDT, makes a scanned address start
		// an invoice for Confirm.amount.
		ProductScreen.productCode = "WDT";
		Confirm.storeCode = "WDT";
		Confirm.productCode = "USDT";
		Confirm.amount = "25.00";
		// VoucherScreen opens at once while the invoice request waits on AppUtils.requests, which
		// is why the server is read only after waitForRequests.
		Intent next = scan("TMVQGm1qAQYVdetCeGRRkTWYYrLXuHK2HC").getNextStartedActivity();
		assertEquals(VoucherScreen.class.getName(), next.getComponent().getClassName());
		waitForRequests();
		assertEquals(1, crypto.invoices().size());
		CryptoServer.Invoice inv = crypto.invoices().get(0);
		assertEquals("TMVQGm1qAQYVdetCeGRRkTWYYrLXuHK2HC", inv.address);
		assertEquals("25.00", inv.amount);
		assertEquals(inv.id, AppUtils.pref(app, "keySTR", "", true));
		assertEquals(inv.paymentRequest, AppUtils.paymentLink);
		// The stored voucher template keeps a {PRQR} placeholder; fillTemplate replaces it so the
		// output holds PRQR followed by the invoice's payment request.
		assertTrue(ProductScreen.lastCode.contains("{PRQR}"));
		assertTrue(AppUtils.fillTemplate(app, ProductScreen.lastCode, null, false).contains("PRQR" + inv.paymentRequest));
		assertTrue(crypto.received.get(0).get("API-Sign").length() > 0);

		// VoucherScreen's 5 s poll: unpaid leaves the request shown, paid turns it into the receipt
		assertEquals(1, TestBTCPAY.request(app, "BITNOBPOLLPAY"));
		// The poll queued above returned 1; while the invoice is unpaid it leaves resultCode at
		// 62.
		waitForRequests();
		assertEquals(62, ProductScreen.resultCode);
		crypto.markPaid(inv.id);
		// refreshPending is static and counts redraws asked of VoucherScreen; zeroing it makes the
		// later check of 1 refer to the paid poll alone.
		VoucherScreen.refreshPending = 0;
		TestBTCPAY.request(app, "BITNOBPOLLPAY");
		waitForRequests();
		// After markPaid the same poll gives resultCode 93, a receipt with Payment Received, one
		// pending refresh and keySTR reset.
		assertEquals(93, ProductScreen.resultCode);
		assertTrue(ProductScreen.lastCode.contains("Payment Received"));
		assertEquals(1, VoucherScreen.refreshPending);
		assertEquals("0", AppUtils.pref(app, "keySTR", "", true));
	}

	@Test
	public void providerRefusesAnEmptyKey() throws Exception {
		// A key of a single space is expected to go out, since request returns 1, and be refused:
		// resultCode 3, the error text in lastCode and no invoice on the server.
		AppUtils.pref(app, "keyStrike", " ", false);
		// scannedValue supplies the invoice that the STRIKEPAYMENTBTC request carries.
		LoginScreen.scannedValue = "lnbc2500n1pexample";
		assertEquals(1, TestBTCPAY.request(app, "STRIKEPAYMENTBTC"));
		waitForRequests();
		assertEquals(3, ProductScreen.resultCode);
		assertTrue(ProductScreen.lastCode.contains("Invalid API key"));
		assertEquals(0, crypto.invoices().size());
	}

	@Test
	public void lightningScanWithoutProviderServerGivesTheCodesMessage() {
		// With cryptoUrl empty, request returns 0 and queues nothing, so there is nothing to wait
		// for.
		AppUtils.pref(app, "cryptoUrl", "", false);
		assertEquals(0, TestBTCPAY.request(app, "STRIKEPAYMENTBTC"));
	}

	@Test
	public void depositedPushRefreshesVoucherAndPostsNotificationWithImage() throws Exception {
		// Counts fetches of the notification image so the test can require exactly one download.
		final AtomicInteger imageHits = new AtomicInteger();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8x8 bitmap compressed to PNG gives real image bytes for the service to download and
		// decode.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] image = png.toByteArray();
		// Port 0 lets the system choose a free port; the URL below reads the actual port back from
		// getAddress.
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/img.png", ex -> {
			imageHits.incrementAndGet();
			// Passing the exact byte count makes a fixed-length response that matches the body
			// written next.
			ex.sendResponseHeaders(200, image.length);
			ex.getResponseBody().write(image);
			ex.close();
		});
		images.start();
		try {
			Bundle b = new Bundle();
			b.putString("from", "/topics/payments");
			// The gcm.n keys give the RemoteMessage a notification part with this title and body;
			// without them the message carries data only.
			b.putString("gcm.n.e", "1");
			b.putString("gcm.n.title", "Payment");
			b.putString("gcm.n.body", "Deposit received");
			b.putString("type", "DEPOSITED");
			b.putString("Amount", "12.50");
			b.putString("Invoice", "INV-77");
			// Transaction carries the image URL, aimed at the local server started above.
			b.putString("Transaction", "http://127.0.0.1:" + images.getAddress().getPort() + "/img.png");
			VoucherScreen.resumed = true; // the payment request is on screen
			VoucherScreen.refreshPending = 0;
			// create runs the service's onCreate, and onMessageReceived is then called directly on
			// the test thread, so the assertions follow it with no waiting.
			FireMsgService service = Robolectric.buildService(FireMsgService.class).create().get();
			service.onMessageReceived(new RemoteMessage(b));

			assertEquals(93, ProductScreen.resultCode);
			assertTrue(ProductScreen.lastCode.contains("Transaction Approved!"));
			assertEquals("12.50", Confirm.amount);
			assertEquals(1, VoucherScreen.refreshPending);
			// RecDetails holds one line per detail, each ending in a newline, here just the
			// invoice.
			assertEquals("Invoice: INV-77\n", AppUtils.pref(app, "RecDetails", "", true));
			assertEquals(1, imageHits.get());
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals(1, shadowOf(nm).getAllNotifications().size());
		} finally {
			// resumed is static; resetting it keeps later tests from taking the voucher screen as
			// open.
			VoucherScreen.resumed = false;
			images.stop(0);
		}
	}

	@Test
	public void declinedPushShowsDeclinedReceipt() {
		// No gcm.n keys, so this is a data-only message.
		Bundle b = new Bundle();
		b.putString("from", "/topics/payments");
		b.putString("type", "DECLINED");
		b.putString("Amount", "9.00");
		b.putString("Invoice", "INV-78");
		VoucherScreen.resumed = true;
		try {
			Robolectric.buildService(FireMsgService.class).create().get().onMessageReceived(new RemoteMessage(b));
			// DECLINED gives productCode TN and resultCode 3, the same as the failure types in
			// pushStatusTypesSetTheirReceipt.
			assertEquals("TN", ProductScreen.productCode);
			assertEquals(3, ProductScreen.resultCode);
		} finally {
			VoucherScreen.resumed = false;
		}
	}

	@Test
	public void directPayTestSendsRequestAndOpensVoucher() throws Exception {
		// cryptokey and keyStrike choose the provider and key that the Send request uses.
		AppUtils.pref(app, "cryptokey", "Strike", false);
		AppUtils.pref(app, "keyStrike", "strike-live-key-0002", false);
		TestDirectPay a = Robolectric.buildActivity(TestDirectPay.class, MainActivity.sharedIntent).setup().get();
		((Button) a.findViewById(R.id.Send)).performClick();
		// Send opens VoucherScreen at once, while the request itself runs on AppUtils.requests, so
		// the server is read only after waitForRequests.
		assertEquals(VoucherScreen.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		waitForRequests();
		// The server records the Request value KRAKENTEST, and its reply text ends up in lastCode.
		assertEquals("KRAKENTEST", crypto.received.get(0).get("Request"));
		assertTrue(ProductScreen.lastCode.contains("KRAKENTEST OK"));
	}

	// ===================== push payment status, diagnostics, SMS gateway =====================

	/** Robolectric's Toast with the default view (a layout whose first child is the text) that a device gives apps targeting SDK 29. */
	@org.robolectric.annotation.Implements(android.widget.Toast.class)
	public static class DeviceToast extends org.robolectric.shadows.ShadowToast {
		@org.robolectric.annotation.Implementation
		protected static android.widget.Toast makeText(Context context, CharSequence text, int duration) {
			// Building on ShadowToast.makeText keeps the toast known to Robolectric, so
			// getTextOfLatestToast still reports it.
			android.widget.Toast toast = org.robolectric.shadows.ShadowToast.makeText(context, text, duration);
			android.widget.LinearLayout view = new android.widget.LinearLayout(context);
			android.widget.TextView message = new android.widget.TextView(context);
			message.setText(text);
			view.addView(message);
			toast.setView(view);
			return toast;
		}
	}

	/** Delivers a push to a freshly started FireMsgService: data pairs, plus a notification part when title is set. */
	private void push(String title, String... data) {
		Bundle b = new Bundle();
		b.putString("from", "/topics/payments");
		// A non-null title adds the notification keys, using the title as both title and body;
		// null sends a data-only message.
		if (title != null) {
			b.putString("gcm.n.e", "1");
			b.putString("gcm.n.title", title);
			b.putString("gcm.n.body", title);
		}
		// data is read as key and value pairs, so an odd count makes data[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < data.length; i += 2)
			b.putString(data[i], data[i + 1]);
		Robolectric.buildService(FireMsgService.class).create().get().onMessageReceived(new RemoteMessage(b));
		// Runs what the service posted to the main looper before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private int notifications() {
		// Counts every notification posted so far; Robolectric gives each test a fresh manager, so
		// the count covers only this test.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
	}

	/** Waits until the printer stand-in's list holds a line containing text. */
	private static String printedLine(java.util.List<String> printed, String text) throws Exception {
		// Polls up to 200 times at 25 ms, about five seconds, because the printer may add lines
		// after the activity is built.
		for (int i = 0; i < 200; i++) {
			// Copies the list while holding its lock, so an add made while the lines are scanned
			// cannot break the loop; this needs the writers to lock the same list.
			synchronized (printed) {
				for (String line : new java.util.ArrayList<String>(printed))
					if (line.contains(text))
						return line;
			}
			Thread.sleep(25);
		}
		// The message includes the whole list to show what was printed instead.
		throw new AssertionError("not printed: " + text + " in " + printed);
	}

	@Test
	@org.robolectric.annotation.Config(shadows = DeviceToast.class)
	public void depositedPushAwayFromVoucherScreenPrintsOnV1ToastsAndNotifies() throws Exception {
		// With keyPT 7 the service starts MyV1Printer; the next test uses 8 and gets the other
		// printer class.
		AppUtils.pref(app, "keyPT", "7", false);
		// printed is static; clearing it stops lines from an earlier test from satisfying
		// printedLine.
		device.PrinterConnection.printed.clear();
		// With the voucher screen not showing, the service toasts, posts a notification and prints
		// the receipt.
		VoucherScreen.resumed = false;
		push("Payment", "type", "DEPOSITED", "Amount", "12.50", "Invoice", "INV-90");

		assertEquals(1, notifications());
		assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("Received $ 12.50"));
		// The printer is started from the application context, so its intent is read from the
		// application's shadow rather than from an activity's.
		Intent printer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.V1.Printer.MyV1Printer.class.getName(), printer.getComponent().getClassName());
		// Only building the activity makes it print; the started intent alone runs nothing under
		// Robolectric.
		Robolectric.buildActivity(com.V1.Printer.MyV1Printer.class, printer).setup();
		printedLine(device.PrinterConnection.printed, "Transaction Approved!");
		printedLine(device.PrinterConnection.printed, "$12.50");
		printedLine(device.PrinterConnection.printed, "Invoice: INV-90");
	}

	@Test
	@org.robolectric.annotation.Config(shadows = DeviceToast.class)
	public void depositedPushPrintsOnSunmiWhenThatPrinterIsChosen() throws Exception {
		// keyPT 8 sends the same receipt to the printer class checked below, whose lines collect
		// in the helper's static printed list.
		AppUtils.pref(app, "keyPT", "8", false);
		sunmi.SunmiPrinterHelper.getInstance().printed.clear();
		VoucherScreen.resumed = false;
		// A data-only message with a null title still prints the receipt.
		push(null, "type", "DEPOSITED", "Amount", "7.00", "Invoice", "INV-91");

		Intent printer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.Sunmi.Printer.MySunmiPrinter.class.getName(), printer.getComponent().getClassName());
		Robolectric.buildActivity(com.Sunmi.Printer.MySunmiPrinter.class, printer).setup();
		printedLine(sunmi.SunmiPrinterHelper.getInstance().printed, "Transaction Approved!");
		printedLine(sunmi.SunmiPrinterHelper.getInstance().printed, "$7.00");
	}

	@Test
	@org.robolectric.annotation.Config(shadows = DeviceToast.class)
	public void declinedPushAwayFromVoucherScreenToastsTheFailureAndPrintsNothing() {
		AppUtils.pref(app, "keyPT", "7", false);
		VoucherScreen.resumed = false;
		// LIMIT_EXCEEDED is treated as a failure: the toast quotes the raw type after "Transaction
		// Failed:".
		push(null, "type", "LIMIT_EXCEEDED", "Amount", "900.00", "Invoice", "INV-92");

		assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("Transaction Failed:LIMIT_EXCEEDED"));
		// null means no printer activity was started for the failure.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(3, ProductScreen.resultCode);
	}

	@Test
	public void pushWithoutTypeOnlyPostsItsNotification() {
		// Seeded values that a message without a type must leave untouched.
		ProductScreen.productCode = "SL";
		ProductScreen.lastCode = "|previous receipt|";
		VoucherScreen.refreshPending = 0;
		// Without a type key only the notification is posted; productCode, lastCode and
		// refreshPending keep their seeded values.
		push("News", "Amount", "5.00");

		assertEquals(1, notifications());
		assertEquals("SL", ProductScreen.productCode);
		assertEquals("|previous receipt|", ProductScreen.lastCode);
		assertEquals(0, VoucherScreen.refreshPending);
	}

	@Test
	public void pushStatusTypesSetTheirReceipt() {
		// type -> ProductScreen.productCode, resultCode, whether the payment address is kept
		Object[][] cases = {
				{ "InvoiceCreated", "DK", 7, true }, { "InvoiceReceivedPayment", "DK", 0, false },
				{ "InvoiceSettled", "TY", 93, false }, { "InvoiceInvalid", "TN", 3, false },
				{ "InvoiceExpired", "TN", 3, false }, { "DUPLICATE", "TN", 3, false },
				{ "COMPLIANCE_REJECT", "TN", 3, false }, { "InteracRFM", "DK", 7, true },
				{ "AVAILABLE", "DK", 62, true }, { "INITIATED", "DK", 62, true },
				{ "InvoiceProcessing", "DK", 0, false } };
		// resumed true puts every case on the voucher screen path, where each push asks for one
		// refresh.
		VoucherScreen.resumed = true;
		try {
			for (Object[] c : cases) {
				// direcpayadr is cleared for each case, so the check below shows whether this type
				// stored PaymentURL; true in the table means it did.
				AppUtils.pref(app, "direcpayadr", "", false);
				VoucherScreen.refreshPending = 0;
				// Invoice and PaymentURL carry the type, so a value left by an earlier case cannot
				// match.
				push(null, "type", (String) c[0], "Amount", "4.00", "Invoice", "INV-" + c[0], "PaymentURL", "https://pay.example/" + c[0]);
				assertEquals((String) c[0], c[1], ProductScreen.productCode);
				assertEquals((String) c[0], c[2], ProductScreen.resultCode);
				assertEquals((String) c[0], (Boolean) c[3] ? "https://pay.example/" + c[0] : "", AppUtils.pref(app, "direcpayadr", "", true));
				assertEquals("4.00", Confirm.amount);
				// Every listed type, success or failure, copies Amount to Confirm.amount and asks
				// for exactly one refresh.
				assertEquals(1, VoucherScreen.refreshPending);
			}
			// A type missing from the table gives productCode FIRECO and a receipt containing "Why
			// here?".
			push(null, "type", "SOMETHING_ELSE", "Amount", "4.00");
			assertEquals("FIRECO", Confirm.productCode);
			assertTrue(ProductScreen.lastCode.contains("Why here?"));
		} finally {
			VoucherScreen.resumed = false;
		}
	}

	@Test
	public void voucherPushFetchesTheVoucherAndRecordsTheSale() throws Exception {
		// Started directly rather than through registeredTerminal; the port is whatever start
		// returns.
		shopserver.ShopServer shop = new shopserver.ShopServer(new java.io.File("stubs/shopserver/catalog.xml"));
		int port = shop.start();
		try {
			AppUtils.pref(app, "keyUrl", "http://127.0.0.1:" + port + "/simpay", false);
			AppUtils.pref(app, "keyTer", "T0000100", false);
			AppUtils.pref(app, "keyPas", "4321", false);
			AppUtils.post(app, "HEALTH"); // the setup registered this terminal
			// VOUCHER gives productCode RT and resultCode 11 and saves GAN under myGANkey, and the
			// sale is then recorded on the shop server.
			push(null, "type", "VOUCHER", "Amount", "$20.00", "Value", "$20.00", "Invoice", "INV-93",
					"GAN", "6012000011112222", "Productname", "Gift Card", "ProdCode", "GIFT20");
			assertEquals("RT", ProductScreen.productCode);
			assertEquals(11, ProductScreen.resultCode);
			assertEquals("6012000011112222", AppUtils.pref(app, "myGANkey", "", true));
			waitForRequests();
			// The sale can arrive after the queue drains, so getSales is polled for about five
			// seconds; if it stays empty, get(0) throws.
			for (int i = 0; i < 200 && shop.getSales().isEmpty(); i++)
				Thread.sleep(25);
			java.util.Map<String, String> sale = shop.getSales().get(0);
			// The leading $ is dropped, so $20.00 is recorded as 20.00, and Invoice is sent as the
			// Voucher field.
			assertEquals("20.00", sale.get("Amount"));
			assertEquals("INV-93", sale.get("Voucher"));
		} finally {
			shop.stop();
		}
	}

	@Test
	public void pistoNetConfigShowsTheSavedTokenDrawsTheCardAndSendsItsTestRequest() throws Exception {
		AppUtils.pref(app, "token", "fcm-token-from-direct-pay", false); // saved by a diagnostics token fetch
		// resultCode is static, so it is reset before the screen starts.
		ProductScreen.resultCode = 0;
		PistoNetConfig a = Robolectric.buildActivity(PistoNetConfig.class, MainActivity.sharedIntent).setup().get();

		android.widget.TextView token = a.findViewById(R.id.textView1);
		assertEquals("fcm-token-from-direct-pay", token.getText().toString());
		assertEquals(android.view.View.VISIBLE, token.getVisibility());
		// The image view must show the same bitmap as SaleFragment.cachedBitmap.
		assertEquals(SaleFragment.cachedBitmap, ((android.graphics.drawable.BitmapDrawable)
				((android.widget.ImageView) a.findViewById(R.id.fixed_image)).getDrawable()).getBitmap());
		// Starting the screen alone queues a TP request that carries the saved token; no button is
		// pressed.
		waitForRequests();
		assertEquals("TP", crypto.received.get(0).get("Request"));
		assertEquals("fcm-token-from-direct-pay", crypto.received.get(0).get("Token"));
	}

	@Test
	public void directPayTokenButtonSurvivesTheFailedTokenFetch() throws Exception {
		// the manifest's FirebaseInitProvider makes the default app from the placeholder project settings; with no
		// Google services here the token fetch fails through its Task, which the screen logs
		AppStart.startProviders(app);
		// The finally block deletes the default FirebaseApp that startProviders created, so it
		// does not outlive this test.
		try {
			TestDirectPay a = Robolectric.buildActivity(TestDirectPay.class, MainActivity.sharedIntent).setup().get();
			((Button) a.findViewById(R.id.Token)).performClick();
			// The token Task fails asynchronously, so waitFor polls the VOLLEY log until the
			// failure message appears.
			ReportBatchJobsTest.waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("VOLLEY").stream()
					.anyMatch(item -> item.msg.equals("Fetching FCM registration token failed")));
			// The failed fetch is only logged; the screen stays open.
			assertFalse(a.isFinishing());
		} finally {
			com.google.firebase.FirebaseApp.getInstance().delete();
		}
	}

	@Test
	public void smsGatewayScreenListensAndLogsTheRetrievedSms() {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new android.content.pm.Signature[] { new android.content.pm.Signature("3082") };
		Confirm.storeCode = "SM"; // ProductScreen's SMS gateway product
		// The controller is kept so the screen can be destroyed later in the test.
		org.robolectric.android.controller.ActivityController<SMStoeCash> screen =
				Robolectric.buildActivity(SMStoeCash.class, MainActivity.sharedIntent).setup();
		SMStoeCash a = screen.get();
		android.widget.TextView log = a.findViewById(R.id.eslDeviceLog);
		// setup alone makes the screen start listening and write that to its log.
		assertTrue(log.getText().toString().contains("Start connect to SMS"));

		// Play services sends the retrieved SMS holding the SMS Retriever's send permission
		shadowOf((android.app.Application) app).grantPermissions(com.google.android.gms.auth.api.phone.SmsRetriever.SEND_PERMISSION);
		app.sendBroadcast(new Intent(com.google.android.gms.auth.api.phone.SmsRetriever.SMS_RETRIEVED_ACTION)
				.putExtra(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_SMS_MESSAGE, "Transaction paid successfully 10.00"));
		// The receiver runs on the main looper, so idling it delivers the broadcast before the log
		// is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(log.getText().toString().contains("SMS Received:  Transaction paid successfully 10.00"));
		// After handling one message the screen's static smsReceiver is cleared.
		assertEquals(null, SMStoeCash.smsReceiver);
		screen.destroy(); // leaving the screen stops it listening
		// Destroying the screen also clears SmsReceiver.listener.
		assertEquals(null, SmsReceiver.listener);
	}

	// ===== scanning, crypto payment requests, provider keys, licence, TestBTCPAY amounts =====

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the QR is read from the voucher's pixels
	public void lightningInvoiceScanShowsPaymentRequestQrAndTurnsPaid() throws Exception {
		AppUtils.pref(app, "cryptokey", "Strike", false);
		AppUtils.pref(app, "keyStrike", "strike-live-key-0002", false);
		ProductScreen.productCode = "VW"; // set by ProductScreen for the Lightning product
		Confirm.storeCode = "VW";
		Confirm.amount = "12.00";
		// For VW the scanned invoice is sent as a STRIKEPAYMENTBTC request with the invoice as its
		// address.
		String invoice = "lnbc120u1pexampleinvoice";
		Intent next = scan(invoice).getNextStartedActivity();
		assertEquals(VoucherScreen.class.getName(), next.getComponent().getClassName());
		waitForRequests();
		CryptoServer.Invoice inv = crypto.invoices().get(0);
		assertEquals("STRIKEPAYMENTBTC", inv.type);
		assertEquals(invoice, inv.address);

		// Building VoucherScreen from the same intent draws the payment request; the QR in
		// realVoucher must decode to lightning: followed by the invoice.
		VoucherScreen voucher = Robolectric.buildActivity(VoucherScreen.class, next).setup().get();
		assertTrue(String.join("\n", VoucherScreen.voucherLines).contains("Payment Request"));
		android.graphics.drawable.BitmapDrawable shown = (android.graphics.drawable.BitmapDrawable)
				((android.widget.ImageView) voucher.findViewById(R.id.realVoucher)).getDrawable();
		assertEquals("lightning:" + invoice, decodeQr(shown.getBitmap()));

		// the payer pays: the status poll answers paid and the voucher screen redraws as the receipt
		crypto.markPaid(inv.id);
		// The poll gets the voucher activity as its context rather than the application.
		TestBTCPAY.request(voucher, "STRIKEPOLLPAY");
		waitForRequests();
		// The redraw runs on the main looper; idling one simulated second runs whatever was posted
		// up to then before voucherLines is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(String.join("\n", VoucherScreen.voucherLines).contains("Payment Received"));
	}

	/**
	 * Three products in one Crypto category; their order fixes the grid positions 0, 1 and 2
	 * tapped below, and only the licence product's template has a {DETAILS} placeholder.
	 */
	static final String PROVIDERS = "<ProductFile><Category name=\"Crypto\" x=\"0\" account=\"1\">"
			+ "<Product name=\"Provider Key\" id=\"KEYS\" code=\"WN\" lines=\"0\" logo=\"0\" rebate=\"0\" sq=\"\" web=\"\"><Voucher>||</Voucher></Product>"
			+ "<Product name=\"Wompi Keys\" id=\"WOMPI\" code=\"WK\" lines=\"0\" logo=\"0\" rebate=\"0\" sq=\"\" web=\"\"><Voucher>||</Voucher></Product>"
			+ "<Product name=\"Driver Licence\" id=\"DLIC\" code=\"CL\" lines=\"0\" logo=\"0\" rebate=\"0\" sq=\"\" web=\"\">"
			+ "<Voucher>|{c}{d}Driver Licence|{DETAILS}|</Voucher></Product></Category></ProductFile>";

	/** The Sale tab's "Crypto" category of a catalogue holding the provider-key and licence products. */
	private ProductScreen providers() throws Exception {
		LoginScreen.demoMode = false;
		AppUtils.pref(app, "keyForceExit", "0", false);
		// products is a static cache; clearing it makes ProductScreen read the product.xml written
		// below instead of an earlier test's catalog.
		ProductScreen.products = null;
		try (java.io.FileOutputStream out = app.openFileOutput("product.xml", Context.MODE_PRIVATE)) {
			out.write(PROVIDERS.getBytes("UTF-8"));
		}
		// The cate extra picks the Crypto category, and a copy of sharedIntent is used so the
		// shared Intent gains no extra.
		return Robolectric.buildActivity(ProductScreen.class, new Intent(MainActivity.sharedIntent).putExtra("cate", "Crypto")).setup().get();
	}

	@Test
	public void strikeKeyIsSavedFromTheProviderKeyScreen() throws Exception {
		AppUtils.pref(app, "cryptokey", "Strike", false); // chosen in Settings > Configuration
		ProductScreen products = providers();
		// Position 0 is Provider Key, which with cryptokey Strike opens EnterKeysOnly.
		SaleJobsTest.tapItem(products, R.id.gridView1, 0);
		EnterKeysOnly keys = SaleJobsTest.next(products, EnterKeysOnly.class);
		((android.widget.EditText) keys.findViewById(R.id.editWebhook)).setText("strike-live-key-0003");
		// NEXT saves the field under keyStrike, sets CryptoActivated to "1" and returns to
		// NewMainScreen.
		keys.findViewById(R.id.NEXT).performClick();
		assertEquals("strike-live-key-0003", AppUtils.pref(app, "keyStrike", "", true));
		assertEquals("1", AppUtils.pref(app, "CryptoActivated", "", true));
		assertEquals(NewMainScreen.class.getName(), shadowOf(keys).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wompiIdAndKeyAreSavedFromTheWompiScreen() throws Exception {
		ProductScreen products = providers();
		// Position 1 opens EnterWompiOnly, which takes both an id and a key.
		SaleJobsTest.tapItem(products, R.id.gridView1, 1);
		EnterWompiOnly wompi = SaleJobsTest.next(products, EnterWompiOnly.class);
		((android.widget.EditText) wompi.findViewById(R.id.editWompiID)).setText("wompi-app-id-000000000042");
		((android.widget.EditText) wompi.findViewById(R.id.editWebhook)).setText("wompi-secret-key-0042");
		// Both fields are saved and CryptoActivated is set, but unlike the key screen this one
		// goes on to VoucherScreen.
		wompi.findViewById(R.id.NEXT).performClick();
		assertEquals("wompi-app-id-000000000042", AppUtils.pref(app, "keyWompyId", "", true));
		assertEquals("wompi-secret-key-0042", AppUtils.pref(app, "keyWompyKey", "", true));
		assertEquals("1", AppUtils.pref(app, "CryptoActivated", "", true));
		assertEquals(VoucherScreen.class.getName(), shadowOf(wompi).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void driverLicenceScanShowsNameAndDateOfBirth() throws Exception {
		ProductScreen products = providers();
		// Position 2 is the licence, whose tap opens TestScanActivity with the scanner limited to
		// PDF_417.
		SaleJobsTest.tapItem(products, R.id.gridView1, 2);
		Intent open = shadowOf(products).getNextStartedActivity();
		assertEquals(TestScanActivity.class.getName(), open.getComponent().getClassName());
		TestScanActivity a = Robolectric.buildActivity(TestScanActivity.class, open).setup().get();
		Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("PDF_417", capture.getStringExtra(Intents.Scan.FORMATS));
		// A licence payload holding name and birth date elements; the voucher must show the first
		// name, then the last name, then DBB's date rewritten with dashes, 19850412 becoming
		// 1985-04-12.
		String pdf417 = "@\n\u001e\rANSI 636014080102DL00410288ZC03290015DLDAQD1234562\nDCSSAMPLE\nDACJANE\nDBD20200101\nDBB19850412\n";
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, pdf417));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VoucherScreen.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(VoucherScreen.class, next).setup();
		assertTrue(String.join("\n", VoucherScreen.voucherLines).contains("JANE SAMPLE 1985-04-12"));
	}

	@Test
	public void wifiQrJoinsTheScannedNetworkWithItsKey() {
		Confirm.storeCode = "QY";
		ProductScreen.productCode = "QY";
		// A WIFI: code adds a network whose SSID and key are wrapped in double quotes, and toasts
		// Configured WIFI OK.
		scan("WIFI:S:Guest;T:WPA;P:secret;;");
		android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		assertEquals("\"Guest\"", wifi.getConfiguredNetworks().get(0).SSID);
		assertEquals("\"secret\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
		assertEquals("Configured WIFI OK", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nodleAddressScanOpensTheVoucherWithTheAddressCopied() {
		ProductScreen.productCode = "VO";
		Confirm.storeCode = "VO";
		// For VO the address is the part between the prefix and the last colon, stored in
		// EnterPhone.phoneNumber.
		Intent next = scan("substrate:4jbtsgNhpGJzrUsLH4dtLiR1jXV2:Nodle").getNextStartedActivity();
		assertEquals(VoucherScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("4jbtsgNhpGJzrUsLH4dtLiR1jXV2", EnterPhone.phoneNumber);
		// The link form takes the pk query value, here 4kGxqPLtwE7pq2, and the clipboard then
		// holds it as well.
		scan("https://wallet.example/receive?net=nodle&pk=4kGxqPLtwE7pq2");
		assertEquals("4kGxqPLtwE7pq2", EnterPhone.phoneNumber);
		android.content.ClipboardManager clip = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("4kGxqPLtwE7pq2", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(VoucherScreen.addressScanned);
	}

	@Test
	public void refusedOrUnreadableScansGiveTheCodesMessage() throws Exception {
		ProductScreen.productCode = "WUC"; // USDC (TRC20) wants a TRON address
		Confirm.storeCode = "WUC";
		// The 0x address is refused for WUC: a toast quotes it and the scanner starts again
		// instead of an invoice screen.
		ShadowActivity sa = scan("0x52908400098527886E0F7030069857D2E4169EE7");
		assertEquals("Invalid Bitcoin Lightning Address (0x52908400098527886E0F7030069857D2E4169EE7)",
				org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(CaptureActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, sa.getNextStartedActivity()); // only the scanner was started: no invoice screen
		Confirm.storeCode = "QY";
		ProductScreen.productCode = "QY";
		// An empty scan toasts Scan failed!, and neither scan sends anything to the crypto server.
		scan("");
		assertEquals("Scan failed!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		waitForRequests();
		assertEquals(0, crypto.received.size());
	}

	@Test
	public void onChainBitcoinPaymentSendsTheWholeAddressToTheShopServer() throws Exception {
		shopserver.ShopServer shop = SaleJobsTest.registeredTerminal(app, new java.io.File("stubs/shopserver/catalog.xml"), "T0000100", "4321");
		LoginScreen.demoMode = false;
		ProductScreen.productCode = "BL"; // as the Bitcoin product sets them (ProductScreen)
		Confirm.storeCode = "BL";
		// Result's code is set to 70 before the flow starts.
		Result.setResultCode(70);
		String address = "bc1qxy2kgdygjrsqtzq2n0yrf2493p83kkfjhx0wlh";
		// The bitcoin: prefix is dropped, and the whole address must appear in Confirm's text and
		// in the shop server's answer.
		ShadowActivity scanned = scan("bitcoin:" + address);
		EnterAmount amount = Robolectric.buildActivity(EnterAmount.class, scanned.getNextStartedActivity()).setup().get();
		((android.widget.EditText) amount.findViewById(R.id.editText2)).setText("25.5");
		amount.findViewById(R.id.NEXT).performClick();
		Confirm confirm = SaleJobsTest.next(amount, Confirm.class);
		String asked = ((android.widget.TextView) confirm.findViewById(R.id.textView1)).getText().toString();
		assertTrue(asked, asked.contains(address));
		confirm.findViewById(R.id.NEXT).performClick();
		Result result = SaleJobsTest.next(confirm, Result.class);
		waitForRequests();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shop.stop();
		// The amount comes back with two decimals, so 25.5 as entered is shown as 25.50.
		assertEquals("Bitcoin payment of 25.50 to " + address,
				((android.widget.TextView) result.findViewById(R.id.textView1)).getText().toString());
		ProductScreen.productCode = "VWB"; // the Lightning product also takes an on-chain address
		Confirm.storeCode = "VWB";
		assertEquals(EnterAmount.class.getName(),
				scan("bitcoin:bc1qar0srrr7xfkvy5l643lydnw9re59gtzzwf5mdq").getNextStartedActivity().getComponent().getClassName());
		// For VWB the address goes into Confirm.resultAmount and EnterAmount opens; no crypto
		// request is made.
		assertEquals("bc1qar0srrr7xfkvy5l643lydnw9re59gtzzwf5mdq", Confirm.resultAmount);
		waitForRequests();
		assertEquals(0, crypto.received.size());
	}

	@Test
	public void voucherQrOnTheScanTabStartsADepositOfItsCode() {
		Confirm.storeCode = "QY";
		ProductScreen.productCode = "QY";
		// A VCH record with four fields: the last one, the code, is passed as the bill merchant
		// extra, and the scan switches to store G20, product GTCDEP, with EnterAmount in deposit
		// mode.
		Intent next = scan("VCH;www.voucher-site.example;25.00;4000123412341234").getNextStartedActivity();
		assertEquals(EnterAmount.class.getName(), next.getComponent().getClassName());
		assertEquals("G20", Confirm.storeCode);
		assertEquals("GTCDEP", Confirm.productCode);
		assertTrue(EnterAmount.depositMode);
		assertEquals("4000123412341234", next.getStringExtra("bill merchant"));
	}

	@Test
	public void twelveCharacterTapCodeOpensTheTapSettings() {
		Confirm.storeCode = "QY";
		ProductScreen.productCode = "QY";
		// A twelve-character code opens Tapdisplay and passes the code as the result extra.
		Intent next = scan("A1B2C3D4E5F6").getNextStartedActivity();
		assertEquals(Tapdisplay.class.getName(), next.getComponent().getClassName());
		assertEquals("A1B2C3D4E5F6", next.getStringExtra("result"));
	}

	@Test
	public void webLinkOpensTheBrowser() {
		Confirm.storeCode = "QY";
		ProductScreen.productCode = "QY";
		// An https link goes to the system as ACTION_VIEW with the link as its data.
		Intent next = scan("https://shop.example/item/42").getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("https://shop.example/item/42", next.getDataString());
	}

	@Test
	public void storeFeeIsHalfAPercentOrTheShopsOwnPercent() {
		Confirm.storeCode = "WDT";
		// For WDT with the default settings the fee is half a percent, so 200 gives 1.0; after
		// myStoreFee 2 for VW, 200 gives 4.0.
		assertEquals(1.0, TestBTCPAY.calculateStoreFee(app, 200), 1e-9);
		Confirm.storeCode = "VW";
		AppUtils.pref(app, "myStoreFee", "2", false);
		assertEquals(4.0, TestBTCPAY.calculateStoreFee(app, 200), 1e-9);
	}

	@Test
	public void amountFormattersPlaceTheDecimalPointOfEachUnit() {
		// formatMoney reads cents, so 1234 gives 12.34 and 5 gives 0.05; formatBtcAmount scales
		// 150000000000 to 1.50, so 150000000 is 0.0015 and shows as 0.00 at two places.
		assertEquals("12.34", TestBTCPAY.formatMoney("1234"));
		assertEquals("0.05", TestBTCPAY.formatMoney("5"));
		assertEquals("1.50", TestBTCPAY.formatBtcAmount("150000000000", 0));
		assertEquals("0.00", TestBTCPAY.formatBtcAmount("150000000", 0));
		// 123450000000 gives 1.2345 with four places; 5 gives 0.000005, six places down; 1234567
		// gives 1.23 for both the USD display and the token formatter.
		assertEquals("1.2345", TestBTCPAY.formatUsdAmount("123450000000"));
		assertEquals("0.000005", TestBTCPAY.formatFiatAmount("5"));
		assertEquals("1.23", TestBTCPAY.formatDisplayAmount("1234567", "USD"));
		assertEquals("1.23", TestBTCPAY.formatTokenAmount("1234567"));
		// The large formatter moves the point eighteen places, so 1500000000000000000 gives 1.50.
		assertEquals("1.50", TestBTCPAY.formatLargeAmount("1500000000000000000", 0));
	}

	/**
	 * Reads the bitmap's ARGB pixels, turns them into luminance, binarizes them with
	 * HybridBinarizer and decodes with QRCodeReader using TRY_HARDER; if no code is found, decode
	 * throws and the test fails.
	 */
	private static String decodeQr(Bitmap bmp) throws Exception {
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		// The stride equals the width, so rows are packed back to back in px.
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		com.google.zxing.BinaryBitmap bin = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
				new com.google.zxing.RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)));
		return new com.google.zxing.qrcode.QRCodeReader().decode(bin,
				java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
	}
}
