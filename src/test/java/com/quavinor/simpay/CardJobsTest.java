/*
 * Drives the card-payment and donation kiosk screens under Robolectric against a local shop
 * server, checking both the charge intents the app sends and the sale lines the server records.
 * Each test sets static fields and preferences, builds a screen from MainActivity.sharedIntent and
 * clicks its buttons. It then plays back the payment app's answer with receiveResult and follows
 * the next activity the screen started. The app posts sales on another thread, so firstSale and
 * sales poll the server before asserting. savedCard writes a catalogue and a QR-code image and
 * installs ReportBatchJobsTest.Gallery as the media store, so the saved gift-card screens can find
 * the card.
 */
package com.quavinor.simpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpPayment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.technoprepay.tapAndGive.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pos.PaymentClient;
import shopserver.ShopServer;

/** Card payments handed to Square Point of Sale and SumUp (stand-ins in stubs/), and the donation kiosk loop. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
	/**
	 * Server the app posts to; its getSales list fills from the app's background sender, so tests
	 * read it only through the polling helpers or after a sleep.
	 */
	ShopServer server;
	Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Registers terminal T100 with the server against the shared catalogue and stores its
		// address in the app's preferences, so every screen below talks to this server.
		server = SaleJobsTest.registeredTerminal(app, new File("stubs/shopserver/catalog.xml"), "T100", "1234");
		AppUtils.pref(app, "CurrencyCode", "USD", false);
		// Single-amount mode is the default here; tests that need preset buttons switch it to 0
		// before building their screen.
		AppUtils.pref(app, "UseSingleAmt", "1", false);
		// Logging out makes each SumUp screen begin with a login request, which the SumUp tests
		// expect as the first activity started for a result.
		SumUpAPI.logout();
	}

	@After
	public void tearDown() {
		server.stop();
		// Confirm's fields are static and outlive the test, so the donation flag and tip are
		// reset; otherwise DONATE and TIPPED lines would leak into later sale lists.
		Confirm.donationEnabled = false;
		Confirm.tipAmount = "0";
	}

	/** The Square Point of Sale app is on the terminal. */
	void installSquare() {
		PackageInfo square = new PackageInfo();
		square.packageName = PaymentClient.POINT_OF_SALE_PACKAGE;
		// A PackageInfo with only the package name is enough for the screens' package lookup;
		// without it AmountForSQ shows the install message and starts no charge.
		shadowOf(app.getPackageManager()).installPackage(square);
	}

	/** AmountScreen's "K" line opens the kiosk with the single amount 5; the donor steps it to 6 and taps it. */
	AmountForSQ chargeSixDollarsOnTheSquareKiosk() {
		installSquare();
		ProductScreen.productCode = "SQ";
		// With UseSingleAmt 1 from setUp, the kiosk shows one amount of 5; plus, plus, minus steps
		// it 5 to 6 to 7 and back to 6.
		AppUtils.pref(app, "SingleAmt", "5", false);
		AmountForSQ kiosk = Robolectric.buildActivity(AmountForSQ.class, MainActivity.sharedIntent).setup().get();
		kiosk.plusButton.performClick();
		kiosk.plusButton.performClick();
		kiosk.minusButton.performClick();
		// The label pads the dollar amount with spaces on both sides, so the exact string is
		// compared.
		assertEquals(" $ 6 ", kiosk.oneAmountButton.getText().toString());
		kiosk.oneAmountButton.performClick();
		return kiosk;
	}

	/**
	 * Takes the next activity started for a result and checks that it is the charge action
	 * addressed to the point-of-sale package; fails if the screen started nothing. Returns it so
	 * the caller can read its extras and answer it.
	 */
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
		// The point-of-sale intent carries the total in cents: the 6 dollars shown become 600.
		assertEquals(600, sent.intent.getIntExtra(PaymentClient.EXTRA_TOTAL_AMOUNT, 0));
		assertEquals("USD", sent.intent.getStringExtra(PaymentClient.EXTRA_CURRENCY_CODE));

		shadowOf(kiosk).receiveResult(sent.intent, Activity.RESULT_OK,
				new Intent().putExtra(PaymentClient.EXTRA_TRANSACTION_ID, "SQ-TX-1"));
		// Thread.interrupted clears the interrupt flag the screen sets; left set, the next sleep
		// or join on this test thread would throw InterruptedException.
		Thread.interrupted(); // the screen interrupts the thread it runs on

		// Robolectric does not launch started activities, so Thankyou is built here from the
		// intent the kiosk started.
		Thankyou thanks = Robolectric.buildActivity(Thankyou.class, started(kiosk, Thankyou.class)).setup().get();
		assertEquals("Scan QR code for receipt", ((TextView) thanks.findViewById(R.id.textView2)).getText().toString());
		assertEquals("SQ-TX-1", EnterPhone.phoneNumber);
		Map<String, String> sale = firstSale();
		assertEquals("SQUPAY", sale.get("Code"));
		// The recorded sale keeps whole dollars ("6"), not the 600 cents sent in the charge.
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
		// dialogMessage is a static on AmountForSQ, so it can be read after the screen has moved
		// on to NewMainScreen.
		assertEquals("Transaction has been cancelled by user", AmountForSQ.dialogMessage);
		// Gives the background sender time to post anything before checking that nothing was
		// recorded.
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
		// installSquare is not called, so the point-of-sale package is absent.
		AmountForSQ kiosk = Robolectric.buildActivity(AmountForSQ.class, MainActivity.sharedIntent).setup().get();
		kiosk.oneAmountButton.performClick();
		assertEquals(null, shadowOf(kiosk).getNextStartedActivityForResult());
		assertEquals(app.getString(R.string.install_point_of_sale_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void sumUpKioskLogsInFirstThenChargesTheAmount() throws Exception {
		// SingleDonate is in cents: 250 shows as 2.50.
		AppUtils.pref(app, "SingleDonate", "250", false);
		Confirm.productCode = "DON";
		AmountForSumup kiosk = Robolectric.buildActivity(AmountForSumup.class, MainActivity.sharedIntent).setup().get();

		ShadowActivity.IntentForResult login = shadowOf(kiosk).getNextStartedActivityForResult();
		assertEquals(SumUpAPI.ACTION_LOGIN, login.intent.getAction());
		// The login runs with request code 1 and the checkout with 2; the screen tells the two
		// answers apart by these codes.
		assertEquals(1, login.requestCode);
		shadowOf(kiosk).receiveResult(login.intent, Activity.RESULT_OK, SumUpAPI.completeLogin("MC42", SumUpPayment.Currency.USD));

		kiosk.plusButton.performClick(); // 2.50 -> 2.60
		assertEquals("2.60 USD", kiosk.oneAmountButton.getText().toString());
		kiosk.oneAmountButton.performClick();
		ShadowActivity.IntentForResult checkout = shadowOf(kiosk).getNextStartedActivityForResult();
		assertEquals(SumUpAPI.ACTION_CHECKOUT, checkout.intent.getAction());
		assertEquals(2, checkout.requestCode);
		// SumUp gets the total as a decimal string in dollars, unlike the point-of-sale intent's
		// cents.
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

		// Result code 2 is not SUCCESSFUL, so the checkout counts as failed.
		shadowOf(kiosk).receiveResult(checkout.intent, Activity.RESULT_OK, new Intent()
				.putExtra(SumUpAPI.Response.RESULT_CODE, 2).putExtra(SumUpAPI.Response.MESSAGE, "Card declined"));
		assertEquals(app.getString(R.string.ID_FAILED), ((TextView) kiosk.findViewById(R.id.textView2)).getText().toString());
		// The main looper clock is paused; advancing it 4 seconds runs the screen's delayed retry,
		// which starts a new checkout.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertEquals(SumUpAPI.ACTION_CHECKOUT, shadowOf(kiosk).getNextStartedActivityForResult().intent.getAction());
		assertTrue(server.getSales().isEmpty());
	}

	@Test
	public void serialTerminalCardPromptStartsASquareCharge() throws Exception {
		installSquare();
		// A launcher activity for the point-of-sale package is registered so the screen's launch
		// intent resolves; the busy case below expects exactly this component.
		ComponentName square = new ComponentName(PaymentClient.POINT_OF_SALE_PACKAGE, "pos.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(square);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(square, launcher);
		UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
		UsbAccessory terminal = new UsbAccessory("Bridge", "UART", "serial", "1", null, "1");
		shadowOf(usb).setAttachedUsbAccessory(terminal);
		// The accessory is attached with permission already granted, so IddleVideo can open it
		// during setup and start its serial poll.
		shadowOf(usb).grantPermission(terminal);
		ActivityController<IddleVideo> screen = Robolectric.buildActivity(IddleVideo.class, MainActivity.sharedIntent).setup();
		IddleVideo idle = screen.get();
		// posPending is already true straight after setup, before any serial data arrives.
		assertTrue(idle.posPending);

		// Robolectric reads the opened accessory's data from this file in its temp directory, so
		// appending to it feeds the terminal's serial line.
		File line = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").toFile(), "usb-accessory-file");
		feed(line, "Credit/Debit\r\n");
		// The card prompt line alone starts nothing; only the following "Processing..." line
		// starts the charge.
		assertEquals(null, shadowOf(idle).getNextStartedActivityForResult());
		feed(line, "Processing...\r\n");
		ShadowActivity.IntentForResult sent = chargeSentToSquare(idle);
		// 200 cents, a 2-dollar charge.
		assertEquals(200, sent.intent.getIntExtra(PaymentClient.EXTRA_TOTAL_AMOUNT, 0));

		// Square busy with another sale: OK opens Square
		shadowOf(idle).receiveResult(sent.intent, Activity.RESULT_CANCELED,
				new Intent().putExtra(PaymentClient.EXTRA_ERROR_CODE, "TRANSACTION_ALREADY_IN_PROGRESS"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog button posted before reading the started activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(square, shadowOf(idle).getNextStartedActivity().getComponent());

		// the terminal's lines joined and split differently across reads
		feed(line, "Credit/Debit\r\nProc");
		feed(line, "essing...\r\n");
		chargeSentToSquare(idle);

		// The reader thread is taken before destroy so the test can still join it afterwards.
		Thread reader = idle.readerThread;
		screen.destroy();
		reader.join(2000);
		assertFalse(reader.isAlive()); // the screen's serial poll ends with it
	}

	@Test
	public void scanAndDonateShowsTheAmountsOfItsModeAndChargesAPreset() {
		installSquare();
		ProductScreen.productCode = "SP";
		ScanForSQ scan = Robolectric.buildActivity(ScanForSQ.class, MainActivity.sharedIntent).setup().get();
		// UseSingleAmt is 1 from setUp, so the single amount with its +/- buttons is shown.
		assertEquals(View.VISIBLE, scan.findViewById(R.id.OneAmount).getVisibility()); // single amount: Scan with +/-
		assertEquals(View.VISIBLE, scan.findViewById(R.id.Plus).getVisibility());

		AppUtils.pref(app, "UseSingleAmt", "0", false);
		// Preferences are read when the screen is built, so a new screen is needed after switching
		// to preset mode.
		scan = Robolectric.buildActivity(ScanForSQ.class, MainActivity.sharedIntent).setup().get();
		assertEquals(View.VISIBLE, scan.findViewById(R.id.Amnt2).getVisibility());
		scan.findViewById(R.id.Amnt2).performClick();
		// Preset Amnt2 charges 10 dollars, sent as 1000 cents.
		assertEquals(1000, chargeSentToSquare(scan).intent.getIntExtra(PaymentClient.EXTRA_TOTAL_AMOUNT, 0));
	}

	/** The terminal sends a line; the screen's 200 ms poll hands it to onSerialData. */
	static void feed(File port, String text) throws Exception {
		// Opening in append mode adds the text after what earlier calls wrote instead of replacing
		// the file's contents.
		FileOutputStream out = new FileOutputStream(port, true);
		out.write(text.getBytes(StandardCharsets.US_ASCII));
		out.close();
		// Twenty 50 ms sleeps span about 1 second, several of the screen's 200 ms polls, and
		// idling the main looper after each runs whatever UI work the poll posted.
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
		// onKeyDown is called directly because Robolectric dispatches no hardware keys; back leads
		// to LoginScreen, not to the survey.
		idle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		started(idle, LoginScreen.class);
	}

	@Test
	public void kioskAmountStepsAndHoldsWithin2To100() {
		installSquare();
		ProductScreen.productCode = "SQ";
		AppUtils.pref(app, "SingleAmt", "3", false);
		// Starting at 3, two minus clicks give 2 and then stay at 2, the lower limit.
		AmountForSQ kiosk = Robolectric.buildActivity(AmountForSQ.class, MainActivity.sharedIntent).setup().get();
		kiosk.minusButton.performClick();
		kiosk.minusButton.performClick();
		assertEquals(" $ 2 ", kiosk.oneAmountButton.getText().toString());

		kiosk.plusButton.performLongClick(); // held: one dollar every 25 ms, stopping at 100
		// Going from 2 to 100 at one dollar per 25 ms takes 98 steps, about 2.45 s, well within
		// the 5 s of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(" $ 100 ", kiosk.oneAmountButton.getText().toString());
		kiosk.plusButton.performClick(); // released
		// After the release click the amount stays at the upper limit of 100.
		assertEquals(" $ 100 ", kiosk.oneAmountButton.getText().toString());

		kiosk.minusButton.performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(" $ 2 ", kiosk.oneAmountButton.getText().toString());
	}

	@Test
	public void kioskPresetChargesItsAmount() {
		installSquare();
		ProductScreen.productCode = "SQ";
		AppUtils.pref(app, "UseSingleAmt", "0", false);
		// no preset saved: the button shows its default amount and charges it
		AmountForSQ kiosk = Robolectric.buildActivity(AmountForSQ.class, MainActivity.sharedIntent).setup().get();
		Button preset = kiosk.findViewById(R.id.Amnt3);
		// With no preset saved, Amnt3 shows its default of $20 and charges 2000 cents.
		assertEquals("$20", preset.getText().toString());
		// In preset mode the single-amount button is hidden.
		assertEquals(View.INVISIBLE, kiosk.oneAmountButton.getVisibility());
		preset.performClick();
		assertEquals(2000, chargeSentToSquare(kiosk).intent.getIntExtra(PaymentClient.EXTRA_TOTAL_AMOUNT, 0));
	}

	@Test
	public void sumUpKioskHoldStepsCentsUpTo1AndDimesDownTo20Cents() {
		// 95 cents; one second of holding plus reaches 1.00 and stops there, and holding minus
		// comes down to 0.20, which one more click does not go below.
		AppUtils.pref(app, "SingleDonate", "95", false);
		AmountForSumup kiosk = Robolectric.buildActivity(AmountForSumup.class, MainActivity.sharedIntent).setup().get();
		kiosk.plusButton.performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("1.00 USD", kiosk.oneAmountButton.getText().toString());
		kiosk.minusButton.performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0.20 USD", kiosk.oneAmountButton.getText().toString());
		kiosk.minusButton.performClick();
		assertEquals("0.20 USD", kiosk.oneAmountButton.getText().toString());
	}

	@Test
	public void squareCrashShowsItAndLeavesNoSale() throws Exception {
		AmountForSQ kiosk = chargeSixDollarsOnTheSquareKiosk();
		// A canceled result with no data intent is read as the point-of-sale app having gone away.
		shadowOf(kiosk).receiveResult(chargeSentToSquare(kiosk).intent, Activity.RESULT_CANCELED, null);
		Thread.interrupted();
		assertEquals("Square Point of Sale was uninstalled or crashed",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Thread.sleep(300);
		assertTrue(server.getSales().isEmpty());
	}

	@Test
	public void squareOtherErrorShowsSquaresCodeAndDescription() {
		AmountForSQ kiosk = chargeSixDollarsOnTheSquareKiosk();
		shadowOf(kiosk).receiveResult(chargeSentToSquare(kiosk).intent, Activity.RESULT_CANCELED, new Intent()
				.putExtra(PaymentClient.EXTRA_ERROR_CODE, "READER_UNPLUGGED")
				.putExtra(PaymentClient.EXTRA_ERROR_DESCRIPTION, "No card reader")
				.putExtra(PaymentClient.EXTRA_ERROR_DETAIL, "plug it in"));
		Thread.interrupted();
		assertEquals("UNEXPECTED", AmountForSQ.dialogTitle);
		// The description and the detail are joined with one space to form the message.
		assertEquals("No card reader plug it in", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void squareChargeInProgressKeepsReopeningSquareRefresh() throws Exception {
		// canStartTask is static, so a charge loop left running by an earlier test could otherwise
		// keep this test from starting its own.
		AmountForSQ.canStartTask = true; // no earlier charge's loop is still running
		AmountForSQ kiosk = chargeSixDollarsOnTheSquareKiosk();
		ShadowActivity.IntentForResult sent = chargeSentToSquare(kiosk);
		Thread.sleep(200); // the loop's first turn runs on its own thread
		shadowOf(kiosk).receiveResult(sent.intent, Activity.RESULT_CANCELED,
				new Intent().putExtra(PaymentClient.EXTRA_ERROR_CODE, "TRANSACTION_ALREADY_IN_PROGRESS"));
		Thread.interrupted();
		assertEquals("Please complete the current transaction in Square App.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After 31 seconds of looper time the waiting loop opens SquareRefresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(SquareRefresh.class.getName(), shadowOf(kiosk).getNextStartedActivity().getComponent().getClassName());
	}

	/** VariableForSumup charging the amount the screen before set: the merchant logs in to SumUp, which then answers the checkout. */
	VariableForSumup variableSumUpCharge(String amount, Intent answer) {
		// The amount is read from Confirm's static, as the previous screen would have set it;
		// VAR01 becomes the code of the main sale line.
		Confirm.amount = amount;
		Confirm.productCode = "VAR01";
		ProductScreen.productCode = "VAR";
		VariableForSumup pay = Robolectric.buildActivity(VariableForSumup.class, MainActivity.sharedIntent).setup().get();
		ShadowActivity.IntentForResult login = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(SumUpAPI.ACTION_LOGIN, login.intent.getAction());
		shadowOf(pay).receiveResult(login.intent, Activity.RESULT_OK, SumUpAPI.completeLogin("MC42", SumUpPayment.Currency.USD));
		ShadowActivity.IntentForResult checkout = shadowOf(pay).getNextStartedActivityForResult();
		// The checkout total is the same string passed in, e.g. "200.00".
		assertEquals(amount, checkout.intent.getStringExtra(SumUpAPI.EXTRA_TOTAL));
		shadowOf(pay).receiveResult(checkout.intent, Activity.RESULT_OK, answer);
		return pay;
	}

	/**
	 * A successful SumUp checkout answer with transaction code TX7, shared by the tests that
	 * expect a paid sale.
	 */
	static final Intent SUMUP_PAID = new Intent().putExtra(SumUpAPI.Response.RESULT_CODE, SumUpAPI.Response.ResultCode.SUCCESSFUL)
			.putExtra(SumUpAPI.Response.TX_CODE, "TX7");

	@Test
	public void variableSumUpSaleIsRecordedWithTheCustomersFeeTheDonationAndTheTip() throws Exception {
		Confirm.storeCode = "VS";
		Confirm.donationEnabled = true;
		Confirm.tipAmount = "1.50";
		// The donation comes from SingleAmt in cents: 250 becomes the DONATE line of 2.50.
		AppUtils.pref(app, "SingleAmt", "250", false); // cents
		AppUtils.pref(app, "chargetogle", "1", false); // the customer pays the fee
		AppUtils.pref(app, "keyEb", "10.00", false);
		// Four lines are expected: the sale, the customer's fee (chargetogle 1), the donation and
		// the 1.50 tip, all under the same voucher number.
		VariableForSumup pay = variableSumUpCharge("200.00", SUMUP_PAID);
		started(pay, VoucherScreen.class);
		assertTrue(ProductScreen.lastCode.contains("Payment Received"));

		List<Map<String, String>> lines = sales(4);
		assertEquals("VAR01 200.00|USRFEE 1.00|DONATE 2.50|TIPPED 1.50", lines(lines));
		for (Map<String, String> line : lines)
			assertEquals(AppUtils.voucherNumber, line.get("Voucher"));
		// The collected donations grow by this sale's donation: 10.00 + 2.50 = 12.50.
		assertEquals("12.50", AppUtils.pref(app, "keyEb", "", true)); // the donations collected
	}

	@Test
	public void variableSumUpSaleBooksTheStoreRateFeeToTheMerchant() throws Exception {
		Confirm.storeCode = "UR";
		// With chargetogle 0, store code UR books a COMFEE line at 3 percent: 3% of 50.00 = 1.50.
		AppUtils.pref(app, "myStoreFee", "3", false); // percent
		AppUtils.pref(app, "chargetogle", "0", false);
		variableSumUpCharge("50.00", SUMUP_PAID);
		sales(2);
		// Waits a little longer after two lines arrive so that any third line would be caught.
		Thread.sleep(300);
		assertEquals("VAR01 50.00|COMFEE 1.50", lines(server.getSales()));
	}

	@Test
	public void variableSumUpFailureShowsTheCancelledVoucherWithoutASale() throws Exception {
		Confirm.storeCode = "VS";
		VariableForSumup pay = variableSumUpCharge("20.00", new Intent()
				.putExtra(SumUpAPI.Response.RESULT_CODE, 2).putExtra(SumUpAPI.Response.MESSAGE, "Card declined"));
		started(pay, VoucherScreen.class);
		assertTrue(ProductScreen.lastCode.contains("Transaction Cancelled!"));
		// SumUp's failure message is kept in the RecDetails preference.
		assertEquals("Card declined", AppUtils.pref(app, "RecDetails", "", true));
		Thread.sleep(300);
		assertTrue(server.getSales().isEmpty());
	}

	/**
	 * A catalogue with one Gift Cards category: a 25-dollar card with no sq code, a 50-dollar card
	 * whose sq code is GCX77, and "My Gift Cards", which has no amounts and opens the saved cards.
	 */
	static final String GIFT_CARDS = "<ProductFile><Category name=\"Gift Cards\" x=\"0\" account=\"1\">"
			+ "<Product name=\"Bitcoin Gift Card\" id=\"GBTC25\" code=\"GC\" lines=\"1\" logo=\"0\" rebate=\"0\" sq=\"\" web=\"\">"
			+ "<Amount v1=\"25\" v2=\"$25.00\"/><Voucher>|{c}{d}Gift Card|</Voucher></Product>"
			+ "<Product name=\"Square Gift Card\" id=\"GSQ050\" code=\"GC\" lines=\"1\" logo=\"0\" rebate=\"0\" sq=\"GCX77\" web=\"shop.example\">"
			+ "<Amount v1=\"50\" v2=\"$50.00\"/><Voucher>|{c}{d}Gift Card|</Voucher></Product>"
			+ "<Product name=\"My Gift Cards\" id=\"MYGC\" code=\"MG\" lines=\"0\" logo=\"0\" rebate=\"0\" sq=\"\" web=\"\">"
			+ "<Voucher>||</Voucher></Product></Category></ProductFile>";

	/**
	 * A gift card VoucherScreen saved in the gallery (folder BitexPOS; file: date, product id, amount),
	 * its QR code holding the given text, and the catalogue it was sold from.
	 */
	File savedCard(String fileName, String code) throws Exception {
		// Clearing ProductScreen.products makes the screens reload the catalogue from the
		// product.xml written below.
		LoginScreen.demoMode = false;
		ProductScreen.products = null;
		AppUtils.pref(app, "keyForceExit", "0", false);
		FileOutputStream catalogue = app.openFileOutput("product.xml", Context.MODE_PRIVATE);
		catalogue.write(GIFT_CARDS.getBytes(StandardCharsets.UTF_8));
		catalogue.close();
		File dir = new File(app.getExternalFilesDir(null), "BitexPOS");
		dir.mkdirs();
		ReportBatchJobsTest.Gallery.image = new File(dir, fileName);
		// Encodes the text as a 240 x 240 QR matrix and copies it pixel by pixel into a bitmap,
		// black for set modules.
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap image = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 240; x++)
			for (int y = 0; y < 240; y++)
				image.setPixel(x, y, qr.get(x, y) ? Color.BLACK : Color.WHITE);
		try (FileOutputStream out = new FileOutputStream(ReportBatchJobsTest.Gallery.image)) {
			// JPEG at quality 100 keeps compression loss small, because the test reads the code
			// back from the image's pixels.
			image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// Registers Gallery under the media store authority, so the screens' image queries return
		// this one file.
		Robolectric.setupContentProvider(ReportBatchJobsTest.Gallery.class, MediaStore.AUTHORITY);
		// Gallery.insert returns id 1, so writes to that image uri during sharing go to this
		// in-memory stream.
		shadowOf(app.getContentResolver()).registerOutputStream(
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), new ByteArrayOutputStream());
		return ReportBatchJobsTest.Gallery.image;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the code is read from the image's pixels
	@Config(shadows = ScanPushJobsTest.DeviceToast.class) // the toast view the screen styles
	public void savedGiftCardOnTheSaleTabShowsItsCodeSharesAndDeletes() throws Exception {
		File card = savedCard("010125120000GBTC25$25.00.JPG", "GIFT-4242-7777");
		NewMainScreen home = Robolectric.buildActivity(NewMainScreen.class, MainActivity.sharedIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> saved = home.findViewById(R.id.gridViewSaved);
		// The grid label joins the product name taken from the catalogue with the amount taken
		// from the file name.
		assertEquals("Bitcoin Gift Card\n $25.00", ((Map<?, ?>) saved.getItemAtPosition(0)).get("itemTextShow"));
		saved.performItemClick(null, 0, 0);
		ShowLast20Square shown = SaleJobsTest.next(home, ShowLast20Square.class);

		shown.findViewById(R.id.Balance).performClick();
		// For a card with no sq code, Balance shows the code read from the QR image in a toast.
		assertEquals("GIFT-4242-7777", ShadowToast.getTextOfLatestToast());

		shown.findViewById(R.id.SEND).performClick();
		// Sharing starts a chooser whose EXTRA_INTENT holds the ACTION_SEND with the image stream.
		Intent share = shadowOf(shown).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

		shown.findViewById(R.id.Delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		started(shown, NewMainScreen.class);
		// Gallery.delete leaves files alone, so the file's removal is done by the screen itself.
		assertFalse(card.exists());
	}

	@Test
	public void myGiftCardsOpensTheTappedSquareCardsBalancePage() throws Exception {
		savedCard("010125120000GSQ050$50.00.JPG", "GCX77");
		ProductScreen products = Robolectric.buildActivity(ProductScreen.class,
				new Intent(MainActivity.sharedIntent).putExtra("cate", "Gift Cards")).setup().get();
		// Position 2 is "My Gift Cards", which opens SavedSquare.
		SaleJobsTest.tapItem(products, R.id.gridView1, 2);
		SavedSquare wallet = SaleJobsTest.next(products, SavedSquare.class);
		SaleJobsTest.tapItem(wallet, R.id.gridView1, 0);
		ShowLast20Square shown = SaleJobsTest.next(wallet, ShowLast20Square.class);
		shown.findViewById(R.id.Balance).performClick();
		WebView page = (WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		// For a card with an sq code, Balance loads that card's balance page, built from GCX77,
		// into a WebView that becomes the first child of the content view.
		assertEquals("https://squareup.com/gift/GCX77/check-balance?", shadowOf(page).getLastLoadedUrl());
	}

	/** The first n sale lines the server recorded. */
	List<Map<String, String>> sales(int n) throws Exception {
		// Polls up to 200 times at 25 ms, about 5 s, then requires exactly n lines, so a late
		// extra line fails the check.
		for (int i = 0; i < 200 && server.getSales().size() < n; i++)
			Thread.sleep(25);
		assertEquals(n, server.getSales().size());
		return server.getSales();
	}

	/**
	 * Joins each line as "Code Amount" with "|" between lines, e.g. "VAR01 50.00|COMFEE 1.50".
	 */
	static String lines(List<Map<String, String>> sales) {
		StringBuilder s = new StringBuilder();
		for (Map<String, String> line : sales)
			s.append(s.length() > 0 ? "|" : "").append(line.get("Code")).append(' ').append(line.get("Amount"));
		return s.toString();
	}

	/** The screen the activity opened. */
	static Intent started(Activity a, Class<? extends Activity> type) {
		// Idling first runs any startActivity the screen posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started from " + a.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The first sale line the server recorded (the app sends it in the background). */
	Map<String, String> firstSale() throws Exception {
		// Same 5-second poll as sales, stopping at the first line recorded.
		for (int i = 0; i < 200 && server.getSales().isEmpty(); i++)
			Thread.sleep(25);
		assertTrue(!server.getSales().isEmpty());
		return server.getSales().get(0);
	}
}
