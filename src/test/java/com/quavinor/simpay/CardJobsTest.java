package com.quavinor.simpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpPayment;
import com.technoprepay.tapAndGive.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import pos.PaymentClient;
import shopserver.ShopServer;

/** Card payments handed to Square Point of Sale and SumUp (stand-ins in stubs/), and the donation kiosk loop. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
	ShopServer server;
	Context app;

	@Before
	public void setUp() throws Exception {
		server = new ShopServer(new File("stubs/shopserver/catalog.xml"));
		int port = server.start();
		app = RuntimeEnvironment.getApplication();
		MainActivity.sharedIntent = new Intent();
		Confirm.initDefaultSettings(app);
		AppUtils.pref(app, "keyUrl", "http://127.0.0.1:" + port + "/simpay", false);
		AppUtils.pref(app, "keyTer", "T100", false);
		AppUtils.pref(app, "keyPas", "1234", false);
		AppUtils.post(app, "HEALTH"); // the setup registered this terminal
		AppUtils.pref(app, "CurrencyCode", "USD", false);
		AppUtils.pref(app, "UseSingleAmt", "1", false);
		SumUpAPI.logout();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The Square Point of Sale app is on the terminal. */
	void installSquare() {
		PackageInfo square = new PackageInfo();
		square.packageName = PaymentClient.POINT_OF_SALE_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(square);
	}

	/** AmountScreen's "K" line opens the kiosk with the single amount 5; the donor steps it to 6 and taps it. */
	AmountForSQ chargeSixDollarsOnTheSquareKiosk() {
		installSquare();
		ProductScreen.productCode = "SQ";
		AppUtils.pref(app, "SingleAmt", "5", false);
		AmountForSQ kiosk = Robolectric.buildActivity(AmountForSQ.class, MainActivity.sharedIntent).setup().get();
		kiosk.plusButton.performClick();
		kiosk.plusButton.performClick();
		kiosk.minusButton.performClick();
		assertEquals(" $ 6 ", kiosk.oneAmountButton.getText().toString());
		kiosk.oneAmountButton.performClick();
		return kiosk;
	}

	static ShadowActivity.IntentForResult chargeSentToSquare(Activity a) {
		ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull(sent);
		assertEquals(PaymentClient.ACTION_CHARGE, sent.intent.getAction());
		assertEquals(PaymentClient.POINT_OF_SALE_PACKAGE, sent.intent.getPackage());
		return sent;
	}

	@Test
	public void squareKioskChargeIsRecordedAndTheDonorThanked() throws Exception {
		AmountForSQ kiosk = chargeSixDollarsOnTheSquareKiosk();
		ShadowActivity.IntentForResult sent = chargeSentToSquare(kiosk);
		assertEquals(600, sent.intent.getIntExtra(PaymentClient.EXTRA_TOTAL_AMOUNT, 0));
		assertEquals("USD", sent.intent.getStringExtra(PaymentClient.EXTRA_CURRENCY_CODE));

		shadowOf(kiosk).receiveResult(sent.intent, Activity.RESULT_OK,
				new Intent().putExtra(PaymentClient.EXTRA_TRANSACTION_ID, "SQ-TX-1"));
		Thread.interrupted(); // the screen interrupts the thread it runs on

		Thankyou thanks = Robolectric.buildActivity(Thankyou.class, started(kiosk, Thankyou.class)).setup().get();
		assertEquals("Scan QR code for receipt", ((TextView) thanks.findViewById(R.id.textView2)).getText().toString());
		assertEquals("SQ-TX-1", EnterPhone.phoneNumber);
		Map<String, String> sale = firstSale();
		assertEquals("SQUPAY", sale.get("Code"));
		assertEquals("6", sale.get("Amount"));
	}

	@Test
	public void squareCancelReturnsHomeWithoutASale() throws Exception {
		AmountForSQ kiosk = chargeSixDollarsOnTheSquareKiosk();
		ShadowActivity.IntentForResult sent = chargeSentToSquare(kiosk);
		shadowOf(kiosk).receiveResult(sent.intent, Activity.RESULT_CANCELED,
				new Intent().putExtra(PaymentClient.EXTRA_ERROR_CODE, "TRANSACTION_CANCELED"));
		Thread.interrupted();

		started(kiosk, NewMainScreen.class);
		assertEquals("Transaction has been cancelled by user", AmountForSQ.dialogMessage);
		Thread.sleep(300);
		assertTrue(server.getSales().isEmpty());
	}

	@Test
	public void squareNotLoggedInShowsSquaresMessage() {
		AmountForSQ kiosk = chargeSixDollarsOnTheSquareKiosk();
		ShadowActivity.IntentForResult sent = chargeSentToSquare(kiosk);
		shadowOf(kiosk).receiveResult(sent.intent, Activity.RESULT_CANCELED,
				new Intent().putExtra(PaymentClient.EXTRA_ERROR_CODE, "USER_NOT_LOGGED_IN"));
		Thread.interrupted();

		assertEquals("Open Square App and login with your merchant account and try again",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void squareMissingOffersTheSquareSignUp() {
		ProductScreen.productCode = "SQ";
		AmountForSQ kiosk = Robolectric.buildActivity(AmountForSQ.class, MainActivity.sharedIntent).setup().get();
		kiosk.oneAmountButton.performClick();
		assertEquals(null, shadowOf(kiosk).getNextStartedActivityForResult());
		assertEquals(app.getString(R.string.install_point_of_sale_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void sumUpKioskLogsInFirstThenChargesTheAmount() throws Exception {
		AppUtils.pref(app, "SingleDonate", "250", false);
		Confirm.productCode = "DON";
		AmountForSumup kiosk = Robolectric.buildActivity(AmountForSumup.class, MainActivity.sharedIntent).setup().get();

		ShadowActivity.IntentForResult login = shadowOf(kiosk).getNextStartedActivityForResult();
		assertEquals(SumUpAPI.ACTION_LOGIN, login.intent.getAction());
		assertEquals(1, login.requestCode);
		shadowOf(kiosk).receiveResult(login.intent, Activity.RESULT_OK, SumUpAPI.completeLogin("MC42", SumUpPayment.Currency.USD));

		kiosk.plusButton.performClick(); // 2.50 -> 2.60
		assertEquals("2.60 USD", kiosk.oneAmountButton.getText().toString());
		kiosk.oneAmountButton.performClick();
		ShadowActivity.IntentForResult checkout = shadowOf(kiosk).getNextStartedActivityForResult();
		assertEquals(SumUpAPI.ACTION_CHECKOUT, checkout.intent.getAction());
		assertEquals(2, checkout.requestCode);
		assertEquals("2.60", checkout.intent.getStringExtra(SumUpAPI.EXTRA_TOTAL));
		assertEquals("USD", checkout.intent.getStringExtra(SumUpAPI.EXTRA_CURRENCY));

		shadowOf(kiosk).receiveResult(checkout.intent, Activity.RESULT_OK, new Intent()
				.putExtra(SumUpAPI.Response.RESULT_CODE, SumUpAPI.Response.ResultCode.SUCCESSFUL)
				.putExtra(SumUpAPI.Response.TX_CODE, "TX9"));
		started(kiosk, Thankyou.class);
		Map<String, String> sale = firstSale();
		assertEquals("DON", sale.get("Code"));
		assertEquals("2.60", sale.get("Amount"));
	}

	@Test
	public void sumUpFailedCheckoutTriesAgainWithoutASale() throws Exception {
		AmountForSumup kiosk = Robolectric.buildActivity(AmountForSumup.class, MainActivity.sharedIntent).setup().get();
		ShadowActivity.IntentForResult login = shadowOf(kiosk).getNextStartedActivityForResult();
		shadowOf(kiosk).receiveResult(login.intent, Activity.RESULT_OK, SumUpAPI.completeLogin("MC42", SumUpPayment.Currency.USD));
		kiosk.oneAmountButton.performClick();
		ShadowActivity.IntentForResult checkout = shadowOf(kiosk).getNextStartedActivityForResult();

		shadowOf(kiosk).receiveResult(checkout.intent, Activity.RESULT_OK, new Intent()
				.putExtra(SumUpAPI.Response.RESULT_CODE, 2).putExtra(SumUpAPI.Response.MESSAGE, "Card declined"));
		assertEquals(app.getString(R.string.ID_FAILED), ((TextView) kiosk.findViewById(R.id.textView2)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertEquals(SumUpAPI.ACTION_CHECKOUT, shadowOf(kiosk).getNextStartedActivityForResult().intent.getAction());
		assertTrue(server.getSales().isEmpty());
	}

	@Test
	public void serialTerminalCardPromptStartsASquareCharge() throws Exception {
		installSquare();
		UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
		UsbAccessory terminal = new UsbAccessory("Bridge", "UART", "serial", "1", null, "1");
		shadowOf(usb).setAttachedUsbAccessory(terminal);
		shadowOf(usb).grantPermission(terminal);
		IddleVideo idle = Robolectric.buildActivity(IddleVideo.class, MainActivity.sharedIntent).setup().get();
		assertTrue(idle.posPending);

		File line = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").toFile(), "usb-accessory-file");
		feed(line, "Credit/Debit\r\n");
		assertEquals(null, shadowOf(idle).getNextStartedActivityForResult());
		feed(line, "Processing...\r\n");
		ShadowActivity.IntentForResult sent = chargeSentToSquare(idle);
		assertEquals(200, sent.intent.getIntExtra(PaymentClient.EXTRA_TOTAL_AMOUNT, 0));
	}

	/** The terminal sends a line; the screen's 200 ms poll hands it to onSerialData. */
	static void feed(File port, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(port, true);
		out.write(text.getBytes(StandardCharsets.US_ASCII));
		out.close();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void surveyAnswerGoesToTheIdleVideoWhoseBackReturnsToLogin() throws Exception {
		survey s = Robolectric.buildActivity(survey.class, MainActivity.sharedIntent).setup().get();
		((Button) s.findViewById(R.id.Amnt3)).performClick();
		IddleVideo idle = Robolectric.buildActivity(IddleVideo.class, started(s, IddleVideo.class)).setup().get();
		idle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		started(idle, LoginScreen.class);
	}

	/** The screen the activity opened. */
	static Intent started(Activity a, Class<? extends Activity> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started from " + a.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The first sale line the server recorded (the app sends it in the background). */
	Map<String, String> firstSale() throws Exception {
		for (int i = 0; i < 200 && server.getSales().isEmpty(); i++)
			Thread.sleep(25);
		assertTrue(!server.getSales().isEmpty());
		return server.getSales().get(0);
	}
}
