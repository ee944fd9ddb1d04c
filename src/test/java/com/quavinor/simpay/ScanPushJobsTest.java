package com.quavinor.simpay;

import static org.junit.Assert.assertEquals;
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
	CryptoServer crypto;
	Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MainActivity.sharedIntent = new Intent();
		Confirm.initDefaultSettings(app);
		crypto = new CryptoServer().start();
		AppUtils.pref(app, "cryptoUrl", crypto.url(), false);
	}

	@After
	public void tearDown() {
		crypto.stop();
	}

	/** Opens TestScanActivity (it starts the ZXing capture screen at once) and hands back the scanned text. */
	private ShadowActivity scan(String text) {
		TestScanActivity a = Robolectric.buildActivity(TestScanActivity.class, MainActivity.sharedIntent).setup().get();
		ShadowActivity sa = shadowOf(a);
		Intent capture = sa.getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		sa.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, text));
		return sa;
	}

	private static void waitForRequests() throws Exception {
		AppUtils.requests.submit(new Runnable() { public void run() { } }).get();
	}

	@Test
	public void scanTabGiftCardGoesToRedeemAmount() {
		Confirm.storeCode = "QY"; // set by the Scan tab (ScanResultFragment)
		ProductScreen.productCode = "QY";
		Intent next = scan("6012345678901234").getNextStartedActivity();
		assertEquals(EnterAmount.class.getName(), next.getComponent().getClassName());
		assertEquals("PG", Confirm.storeCode);
		assertEquals("REDEEM", Confirm.productCode);
		assertEquals("6012345678901234", LoginScreen.scannedValue);
	}

	@Test
	public void scanTabOtherCodeQueriesTheProduct() {
		Confirm.storeCode = "QY";
		ProductScreen.productCode = "QY";
		Intent next = scan("0123456789").getNextStartedActivity();
		assertEquals(Result.class.getName(), next.getComponent().getClassName());
		assertEquals("ECPQRY", Confirm.productCode);
	}

	@Test
	public void usdtAddressScanCreatesInvoiceAndPollTurnsPaid() throws Exception {
		AppUtils.pref(app, "keyBitnob", "bitnob-live-key-0001", false);
		AppUtils.pref(app, "cryptokey", "Bitnob", false);
		ProductScreen.productCode = "WDT";
		Confirm.storeCode = "WDT";
		Confirm.productCode = "USDT";
		Confirm.amount = "25.00";
		Intent next = scan("TMVQGm1qAQYVdetCeGRRkTWYYrLXuHK2HC").getNextStartedActivity();
		assertEquals(VoucherScreen.class.getName(), next.getComponent().getClassName());
		waitForRequests();
		assertEquals(1, crypto.invoices().size());
		CryptoServer.Invoice inv = crypto.invoices().get(0);
		assertEquals("TMVQGm1qAQYVdetCeGRRkTWYYrLXuHK2HC", inv.address);
		assertEquals("25.00", inv.amount);
		assertEquals(inv.id, AppUtils.pref(app, "keySTR", "", true));
		assertEquals(inv.paymentRequest, AppUtils.paymentLink);
		assertTrue(ProductScreen.lastCode.contains("{PRQR}"));
		assertTrue(AppUtils.fillTemplate(app, ProductScreen.lastCode, null, false).contains("PRQR" + inv.paymentRequest));
		assertTrue(crypto.received.get(0).get("API-Sign").length() > 0);

		// VoucherScreen's 5 s poll: unpaid leaves the request shown, paid turns it into the receipt
		assertEquals(1, TestBTCPAY.request(app, "BITNOBPOLLPAY"));
		waitForRequests();
		assertEquals(62, ProductScreen.resultCode);
		crypto.markPaid(inv.id);
		VoucherScreen.refreshPending = 0;
		TestBTCPAY.request(app, "BITNOBPOLLPAY");
		waitForRequests();
		assertEquals(93, ProductScreen.resultCode);
		assertTrue(ProductScreen.lastCode.contains("Payment Received"));
		assertEquals(1, VoucherScreen.refreshPending);
		assertEquals("0", AppUtils.pref(app, "keySTR", "", true));
	}

	@Test
	public void providerRefusesAnEmptyKey() throws Exception {
		AppUtils.pref(app, "keyStrike", " ", false);
		LoginScreen.scannedValue = "lnbc2500n1pexample";
		assertEquals(1, TestBTCPAY.request(app, "STRIKEPAYMENTBTC"));
		waitForRequests();
		assertEquals(3, ProductScreen.resultCode);
		assertTrue(ProductScreen.lastCode.contains("Invalid API key"));
		assertEquals(0, crypto.invoices().size());
	}

	@Test
	public void lightningScanWithoutProviderServerGivesTheCodesMessage() {
		AppUtils.pref(app, "cryptoUrl", "", false);
		assertEquals(0, TestBTCPAY.request(app, "STRIKEPAYMENTBTC"));
	}

	@Test
	public void depositedPushRefreshesVoucherAndPostsNotificationWithImage() throws Exception {
		final AtomicInteger imageHits = new AtomicInteger();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] image = png.toByteArray();
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/img.png", ex -> {
			imageHits.incrementAndGet();
			ex.sendResponseHeaders(200, image.length);
			ex.getResponseBody().write(image);
			ex.close();
		});
		images.start();
		try {
			Bundle b = new Bundle();
			b.putString("from", "/topics/payments");
			b.putString("gcm.n.e", "1");
			b.putString("gcm.n.title", "Payment");
			b.putString("gcm.n.body", "Deposit received");
			b.putString("type", "DEPOSITED");
			b.putString("Amount", "12.50");
			b.putString("Invoice", "INV-77");
			b.putString("Transaction", "http://127.0.0.1:" + images.getAddress().getPort() + "/img.png");
			VoucherScreen.resumed = true; // the payment request is on screen
			VoucherScreen.refreshPending = 0;
			FireMsgService service = Robolectric.buildService(FireMsgService.class).create().get();
			service.onMessageReceived(new RemoteMessage(b));

			assertEquals(93, ProductScreen.resultCode);
			assertTrue(ProductScreen.lastCode.contains("Transaction Approved!"));
			assertEquals("12.50", Confirm.amount);
			assertEquals(1, VoucherScreen.refreshPending);
			assertEquals("Invoice: INV-77\n", AppUtils.pref(app, "RecDetails", "", true));
			assertEquals(1, imageHits.get());
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals(1, shadowOf(nm).getAllNotifications().size());
		} finally {
			VoucherScreen.resumed = false;
			images.stop(0);
		}
	}

	@Test
	public void declinedPushShowsDeclinedReceipt() {
		Bundle b = new Bundle();
		b.putString("from", "/topics/payments");
		b.putString("type", "DECLINED");
		b.putString("Amount", "9.00");
		b.putString("Invoice", "INV-78");
		VoucherScreen.resumed = true;
		try {
			Robolectric.buildService(FireMsgService.class).create().get().onMessageReceived(new RemoteMessage(b));
			assertEquals("TN", ProductScreen.productCode);
			assertEquals(3, ProductScreen.resultCode);
		} finally {
			VoucherScreen.resumed = false;
		}
	}

	@Test
	public void directPayTestSendsRequestAndOpensVoucher() throws Exception {
		AppUtils.pref(app, "cryptokey", "Strike", false);
		AppUtils.pref(app, "keyStrike", "strike-live-key-0002", false);
		TestDirectPay a = Robolectric.buildActivity(TestDirectPay.class, MainActivity.sharedIntent).setup().get();
		((Button) a.findViewById(R.id.Send)).performClick();
		assertEquals(VoucherScreen.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		waitForRequests();
		assertEquals("KRAKENTEST", crypto.received.get(0).get("Request"));
		assertTrue(ProductScreen.lastCode.contains("KRAKENTEST OK"));
	}
}
