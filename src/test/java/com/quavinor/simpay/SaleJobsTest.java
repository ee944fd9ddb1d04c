/*
 * Drives the app's sale screens end to end under Robolectric against a local ShopServer, checking
 * both what the voucher screen shows and what the server recorded. setUp registers a terminal on
 * the server and writes a small catalogue into the app's private product.xml, so product screens
 * read it. Many tests skip the early screens by writing the static fields that later screens read
 * (Confirm.storeCode, ProductScreen.lastCode, Result's amount and code) before building an
 * activity. Server replies arrive off the main thread, so next and waitForSale poll: next idles
 * the main looper until a started intent appears, and waitForSale waits for the server's sale list
 * to fill.
 */
package com.quavinor.simpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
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
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

/** Selling a prepaid product through the shop's server (the stand-in in stubs/shopserver). */
@RunWith(RobolectricTestRunner.class)
public class SaleJobsTest {
	/**
	 * Each product's code attribute picks its entry screen (DV, RQ, VR, VA, GP and L4 are all
	 * exercised below). Product order matters because tests tap by position: E-Vouchers holds VR
	 * at 0, VA at 1 and GP at 2. Top-ups and Lotto each hold one product, so their category opens
	 * that product directly. Voucher templates split lines on | and fill {…} placeholders from the
	 * reply. For Lotto, v1 is the ticket price and each v2 is one pick.
	 */
	static final String CATALOGUE = "<ProductFile><Category name=\"Phone Cards\" x=\"0\" account=\"1\">"
			+ "<Product name=\"Phone Card\" id=\"PHN\" code=\"DV\" lines=\"2\" logo=\"0\" rebate=\"0\" sq=\"\" web=\"\">"
			+ "<Amount v1=\"10\" v2=\"10.00\"/><Amount v1=\"20\" v2=\"20.00\"/>"
			+ "<Voucher>|{c}{d}Phone Card|PIN: {PNUM}|Serial: {SSER}|Amount: {AMNT} {CURR}|</Voucher></Product>"
			+ "<Product name=\"Data Card\" id=\"DAT\" code=\"DV\" lines=\"1\" logo=\"0\" rebate=\"0\" sq=\"\" web=\"\">"
			+ "<Amount v1=\"5\" v2=\"5.00\"/><Voucher>|PIN: {PNUM}|</Voucher></Product>"
			+ "</Category><Category name=\"Top-ups\" x=\"0\" account=\"2\">"
			+ "<Product name=\"Airtime\" id=\"VODPIN\" code=\"RQ\" lines=\"1\" logo=\"0\" rebate=\"0\" sq=\"\" web=\"\">"
			+ "<Amount v1=\"?\" v2=\"Any amount\"/><Voucher>|Airtime|</Voucher></Product>"
			+ "</Category><Category name=\"E-Vouchers\" x=\"0\" account=\"3\">"
			+ "<Product name=\"Redeem Voucher\" id=\"EVR\" code=\"VR\" lines=\"0\" logo=\"0\" rebate=\"0\" sq=\"\" web=\"\">"
			+ "<Voucher>|{c}Voucher redeemed|PIN: {PNUM}|Trans: {TNUM}|</Voucher></Product>"
			+ "<Product name=\"Voucher With Amount\" id=\"EVA\" code=\"VA\" lines=\"0\" logo=\"0\" rebate=\"0\" sq=\"\" web=\"\">"
			+ "<Voucher>|PIN: {PNUM}|</Voucher></Product>"
			+ "<Product name=\"Voucher Stock\" id=\"EGP\" code=\"GP\" lines=\"0\" logo=\"0\" rebate=\"0\" sq=\"\" web=\"\">"
			+ "<Voucher>|</Voucher></Product>"
			+ "</Category><Category name=\"Lotto\" x=\"0\" account=\"4\">"
			+ "<Product name=\"Lotto 4\" id=\"LOT4\" code=\"L4\" lines=\"5\" logo=\"0\" rebate=\"0\" sq=\"\" web=\"\">"
			+ "<Amount v1=\"2000\" v2=\"7\"/><Amount v1=\"2000\" v2=\"12\"/><Amount v1=\"2000\" v2=\"3\"/>"
			+ "<Amount v1=\"2000\" v2=\"40\"/><Amount v1=\"2000\" v2=\"25\"/>"
			+ "<Voucher>|{c}Lotto 4|Ticket: {PNUM}|Amount: {AMNT}|</Voucher></Product>"
			+ "</Category></ProductFile>";

	/**
	 * A new server is created in setUp and stopped in tearDown, so each test starts with an empty
	 * sales list and waitForSale can read index 0.
	 */
	ShopServer server;
	Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Cleared before the terminal is registered so the screens take their non-demo path.
		LoginScreen.demoMode = false;
		server = registeredTerminal(app, new File("stubs/shopserver/catalog.xml"), "T100", "1234");
		AppUtils.pref(app, "keyForceExit", "0", false);
		// The catalogue must be on disk before any ProductScreen is built. products is static, so
		// nulling it stops a list loaded by an earlier test from being reused instead of reading
		// this file.
		FileOutputStream out = app.openFileOutput("product.xml", Context.MODE_PRIVATE);
		out.write(CATALOGUE.getBytes(StandardCharsets.UTF_8));
		out.close();
		ProductScreen.products = null;
	}

	@After
	public void tearDown() {
		// Stopping the server frees its port for the next test's server.
		server.stop();
	}

	@Test
	public void pinSaleFromTheSaleTabShowsTheVoucherWithTheServersPin() throws Exception {
		// The "cate" extra must match a Category name attribute in product.xml; the copy keeps
		// MainActivity.sharedIntent itself free of the extra.
		Intent open = new Intent(MainActivity.sharedIntent).putExtra("cate", "Phone Cards");
		ProductScreen products = Robolectric.buildActivity(ProductScreen.class, open).setup().get();
		// Position 0 is Phone Card, and position 0 on the amount list is its 10 / 10.00 entry,
		// which the Amount check below relies on.
		tapItem(products, R.id.gridView1, 0);
		AmountScreen amounts = next(products, AmountScreen.class);
		tapItem(amounts, R.id.myList, 0);
		EnterPhone phone = next(amounts, EnterPhone.class);
		((EditText) phone.findViewById(R.id.editText1)).setText("5550123");
		phone.findViewById(R.id.NEXT).performClick();
		Confirm confirm = next(phone, Confirm.class);
		assertTrue(((TextView) confirm.findViewById(R.id.textView1)).getText().toString().contains("5550123"));
		confirm.findViewById(R.id.NEXT).performClick();
		Result result = next(confirm, Result.class);
		// Result forwards to VoucherScreen only after the server's reply, which next waits for.
		VoucherScreen voucher = next(result, VoucherScreen.class);

		// voucherFields[0] holds the PIN the server issued, so it can be compared both with the
		// shown voucher and with the server's record.
		String pin = VoucherScreen.voucherFields[0];
		assertTrue(pin.matches("[0-9]{12}"));
		// Joining with newlines lets a single contains check span several voucher lines.
		String shown = String.join("\n", VoucherScreen.voucherLines);
		assertTrue(shown, shown.contains("PIN: " + pin));
		assertTrue(shown, shown.contains("Amount: 10.00") && !shown.contains("PHN")); // no product code as the currency
		// The sale is recorded on the server with the voucher it issued
		Map<String, String> sale = waitForSale();
		assertEquals("PHN", sale.get("Code"));
		assertTrue(sale.get("Voucher").contains("<Pin>" + pin + "</Pin>"));
		assertNotNull(voucher);
	}

	@Test
	public void currencyStaysAsChosenAfterTheFirstSale() throws Exception {
		// The country is chosen before the first sale, and the assertions check that it is still
		// Canada afterwards.
		AppUtils.pref(app, "keyCountry", "Canada", false);
		Confirm.productCode = "PHN";
		Confirm.resultAmount = "5550123";
		// The same result code as the refusal test below, so Result can be built for a sale
		// without going through Confirm.
		Result.setResultCode(24);
		Result.setAmount("10", "PHN");
		next(Robolectric.buildActivity(Result.class, MainActivity.sharedIntent).setup().get(), VoucherScreen.class);
		// Updates > Currency opens ModeSel again
		ModeSel countries = Robolectric.buildActivity(ModeSel.class, MainActivity.sharedIntent).setup().get();
		// After a sale, picking another entry from the list must not change keyCountry; instead
		// the screen leaves a "Currency already" notice in ProductScreen.lastCode.
		tapItem(countries, R.id.myList, 5);
		next(countries, VoucherScreen.class);
		assertTrue(ProductScreen.lastCode.contains("Currency already"));
		assertEquals("Canada", AppUtils.pref(app, "keyCountry", "", true));
	}

	@Test
	public void refusedSaleShowsTheServersReasonOnResult() throws Exception {
		Confirm.productCode = "PHN";
		Confirm.resultAmount = "5550123";
		Result.setResultCode(24);
		// An amount of 0 makes the server refuse the sale. The loop polls for up to 200 × 25 ms =
		// 5 s and idles the main looper so that the reply's text update runs.
		Result.setAmount("0", "PHN");
		Result result = Robolectric.buildActivity(Result.class, MainActivity.sharedIntent).setup().get();
		TextView status = result.findViewById(R.id.textView1);
		for (int i = 0; i < 200 && !status.getText().toString().equals("Invalid amount"); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Invalid amount", status.getText().toString());
		// A refused sale must stay on Result and never open the voucher.
		assertNull(shadowOf(result).getNextStartedActivity());
	}

	@Test
	public void voucherFillsTheTemplateFromTheServersReply() {
		// The reply is fed straight into loadVoucherFields instead of walking the screens.
		// Building VoucherScreen then renders lastCode: {c}{d} produces the INMIDDLE…TALLFONT
		// markers, {AMNT} takes Confirm.amount "20.00", and {RECP=4} pads keyRec "7" to "0007".
		ProductScreen.productCode = "DV";
		Confirm.storeCode = "DV";
		Confirm.amount = "20.00";
		ProductScreen.lastCode = "|{c}{d}Phone Card|PIN: {PNUM}|Serial: {SSER}|Trans: {TNUM}|Amount: {AMNT}|Rec. #: {RECP=4}|";
		AppUtils.pref(app, "keyRec", "7", false);
		VoucherScreen.loadVoucherFields(app, "<Response><StatusCode>0</StatusCode><Pin>123456789012</Pin>"
				+ "<TransNo>100009</TransNo><PinSerial>S42</PinSerial></Response>", false, null);
		Robolectric.buildActivity(VoucherScreen.class, MainActivity.sharedIntent).setup();
		String shown = String.join("\n", VoucherScreen.voucherLines);
		assertTrue(shown, shown.contains("INMIDDLEPhone CardTALLFONT"));
		assertTrue(shown, shown.contains("PIN: 123456789012\nSerial: S42\nTrans: 100009\nAmount: 20.00\nRec. #: 0007"));
	}

	@Test
	public void emptyPhoneNumberIsRefusedWithTheCodesMessage() {
		// With the DV store code and nothing typed, NEXT shows ID_WPNCBE in a dialog and starts no
		// screen.
		Confirm.storeCode = "DV";
		ProductScreen.productCode = "DV";
		EnterPhone phone = Robolectric.buildActivity(EnterPhone.class, MainActivity.sharedIntent).setup().get();
		phone.findViewById(R.id.NEXT).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.ID_WPNCBE), shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(phone).getNextStartedActivity());
	}

	@Test
	public void bankNameStepKeepsTheEntryUnderTheKeyTheConfirmStepReads() {
		// Store code G11 routes EnterBankName to EnterAmount. The typed entry must travel in the
		// "loan number" extra, because that is where the confirm step reads it.
		Confirm.storeCode = "G11";
		EnterBankName step = Robolectric.buildActivity(EnterBankName.class, MainActivity.sharedIntent).setup().get();
		((EditText) step.findViewById(R.id.editText1)).setText("LN-778");
		step.findViewById(R.id.NEXT).performClick();
		Intent next = shadowOf(step).getNextStartedActivity();
		assertEquals(EnterAmount.class.getName(), next.getComponent().getClassName());
		assertEquals("LN-778", next.getStringExtra("loan number"));
	}


	@Test
	public void voucherIsSharedWithThePaymentLinkAndSavedAsAJpeg() throws Exception {
		ProductScreen.productCode = "DV";
		Confirm.storeCode = "DV";
		Confirm.productCode = "PHN";
		Result.amount = "10";
		ProductScreen.lastCode = "|Phone Card|PIN: {PNUM}|";
		VoucherScreen.loadVoucherFields(app, "<Response><StatusCode>0</StatusCode><Pin>123456789012</Pin></Response>", false, null);
		VoucherScreen voucher = Robolectric.buildActivity(VoucherScreen.class, MainActivity.sharedIntent).setup().get();
		// The link is set after the voucher is built and before SEND is clicked, so the screen
		// must read it at click time.
		AppUtils.paymentLink = "https://pay.example/i/42";
		// the device's media store takes the shared image
		ByteArrayOutputStream sharedImage = new ByteArrayOutputStream();
		// The first MediaStore insert gets id 1. Streams are registered for ids 1 to 3 so any
		// insert finds one, but only the one for id 1 is checked for the JPEG bytes.
		shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(1);
		for (int id = 1; id <= 3; id++)
			shadowOf(app.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), id == 1 ? sharedImage : new ByteArrayOutputStream());
		voucher.findViewById(R.id.SEND).performClick();
		// The chooser is started through the application rather than the activity, so it is read
		// from the application's shadow.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://pay.example/i/42", share.getStringExtra(Intent.EXTRA_TEXT));
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(sharedImage.size() > 0);

		voucher.findViewById(R.id.Save).performClick();
		// Save writes one file into a folder under external storage. Its name ends in product code
		// plus amount: "PHN" and "10" give "PHN10.JPG".
		File[] saved = new File(Environment.getExternalStorageDirectory(), "BitexPOS").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName(), saved[0].getName().endsWith("PHN10.JPG"));
		byte[] head = new byte[2];
		new FileInputStream(saved[0]).read(head);
		// JPEG data starts with the bytes FF D8; masking with 0xff compares them as unsigned
		// values.
		assertTrue((head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8);
		// After saving, the voucher returns to NewMainScreen.
		assertEquals(NewMainScreen.class.getName(), shadowOf(voucher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pinlessTopUpSendsTheDirectProductAndShowsTheTopUpReceipt() throws Exception {
		Intent open = new Intent(MainActivity.sharedIntent).putExtra("cate", "Top-ups");
		// the category's one product opens by itself
		ProductScreen products = Robolectric.buildActivity(ProductScreen.class, open).setup().get();
		// The single Airtime product's "?" amount entry leads to EnterAmount, where any value can
		// be typed.
		AmountScreen amounts = next(products, AmountScreen.class);
		tapItem(amounts, R.id.myList, 0);
		EnterAmount amount = next(amounts, EnterAmount.class);
		((EditText) amount.findViewById(R.id.editText2)).setText("15");
		amount.findViewById(R.id.NEXT).performClick();
		EnterPhone phone = next(amount, EnterPhone.class);
		((EditText) phone.findViewById(R.id.editText1)).setText("5550188");
		phone.findViewById(R.id.NEXT).performClick();
		Confirm confirm = next(phone, Confirm.class);
		confirm.findViewById(R.id.NEXT).performClick();
		Result result = next(confirm, Result.class);
		next(result, VoucherScreen.class);

		String shown = String.join("\n", VoucherScreen.voucherLines);
		assertTrue(shown, shown.contains("RECARGA") && shown.contains("15 MZN") && shown.contains("Recarga Enviada"));
		// The top-up receipt puts two spaces after "Trans:", and voucherFields[1] holds the
		// transaction number.
		assertTrue(shown, shown.contains("Trans:  " + VoucherScreen.voucherFields[1]));
		Map<String, String> sale = waitForSale();
		// The server records VODDIR, not the catalogue id VODPIN, so the pinless top-up sends a
		// different product code from the one in product.xml.
		assertEquals("VODDIR", sale.get("Code"));
		assertEquals("15", sale.get("Amount"));
	}

	@Test
	public void meterSaleLooksUpTheMeterThenShowsTheToken() throws Exception {
		// The test catalogue has no Bill Payments category, so product.xml is replaced with the
		// server's own catalogue for this test.
		FileOutputStream out = app.openFileOutput("product.xml", Context.MODE_PRIVATE);
		out.write(java.nio.file.Files.readAllBytes(new File("stubs/shopserver/catalog.xml").toPath()));
		out.close();
		Intent open = new Intent(MainActivity.sharedIntent).putExtra("cate", "Bill Payments");
		// the category's one product opens by itself
		ProductScreen products = Robolectric.buildActivity(ProductScreen.class, open).setup().get();
		EnterPhone meter = next(products, EnterPhone.class);
		((EditText) meter.findViewById(R.id.editText1)).setText("04123456789");
		meter.findViewById(R.id.NEXT).performClick();
		// The first Result is the meter lookup. Its reply fills the account name and meter shown
		// on EnterAmount before the sale itself.
		Result lookup = next(meter, Result.class);
		EnterAmount amount = next(lookup, EnterAmount.class);
		assertTrue(((TextView) amount.findViewById(R.id.textShowName)).getText().toString().endsWith("Account 04123456789"));
		assertTrue(((TextView) amount.findViewById(R.id.textShowMeter)).getText().toString().endsWith("04123456789"));
		((EditText) amount.findViewById(R.id.editText2)).setText("60");
		amount.findViewById(R.id.NEXT).performClick();
		Confirm confirm = next(amount, Confirm.class);
		confirm.findViewById(R.id.NEXT).performClick();
		Result sale = next(confirm, Result.class);
		next(sale, VoucherScreen.class);

		String token = VoucherScreen.voucherFields[1];
		String shown = String.join("\n", VoucherScreen.voucherLines);
		assertTrue(shown, shown.contains("Token: " + token));
		assertEquals("60", waitForSale().get("Amount"));
	}

	@Test
	public void meterAmountUnderTheMinimumIsRefusedWithTheCodesMessage() {
		// For store code EL, 40 is refused with the ID_MINIORDER50 title while 60.50 passes, so
		// amounts with decimals are accepted.
		Confirm.storeCode = "EL";
		EnterAmount amount = Robolectric.buildActivity(EnterAmount.class, MainActivity.sharedIntent).setup().get();
		((EditText) amount.findViewById(R.id.editText2)).setText("40");
		amount.findViewById(R.id.NEXT).performClick();
		assertEquals(app.getString(R.string.ID_MINIORDER50), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(amount).getNextStartedActivity());
		((EditText) amount.findViewById(R.id.editText2)).setText("60.50");
		amount.findViewById(R.id.NEXT).performClick();
		assertEquals(Confirm.class.getName(), shadowOf(amount).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eVoucherPinIsRedeemedOnTheServerAndShownOnTheVoucher() throws Exception {
		Intent open = new Intent(MainActivity.sharedIntent).putExtra("cate", "E-Vouchers");
		ProductScreen products = Robolectric.buildActivity(ProductScreen.class, open).setup().get();
		tapItem(products, R.id.gridView1, 0);
		EnterPin pin = next(products, EnterPin.class);
		// The amount field stays hidden for a VR product and is shown only for VA, as the routing
		// test below checks.
		assertEquals(View.INVISIBLE, pin.findViewById(R.id.editText2).getVisibility());
		((EditText) pin.findViewById(R.id.editText1)).setText("1234567890123456");
		pin.findViewById(R.id.NEXT).performClick();
		ConfirmForeVoucher confirm = next(pin, ConfirmForeVoucher.class);
		assertTrue(((TextView) confirm.findViewById(R.id.textView1)).getText().toString().endsWith("1234567890123456"));
		confirm.findViewById(R.id.NEXT).performClick();
		Result result = next(confirm, Result.class);
		next(result, VoucherScreen.class);

		String shown = String.join("\n", VoucherScreen.voucherLines);
		assertTrue(shown, shown.contains("PIN: 1234567890123456\nTrans: " + VoucherScreen.voucherFields[1]));
	}

	@Test
	public void lottoTicketWithFourPicksIsSoldAndShown() throws Exception {
		Intent open = new Intent(MainActivity.sharedIntent).putExtra("cate", "Lotto");
		// the category's one product opens by itself
		ProductScreen products = Robolectric.buildActivity(ProductScreen.class, open).setup().get();
		EnterLotto lotto = next(products, EnterLotto.class);
		// Tapping rows 0 to 3 picks 7, 12, 3 and 40 in catalogue order, which Confirm shows as "7
		// - 12 - 3 - 40". The fifth pick, 25, is left out.
		for (int i = 0; i < 4; i++)
			tapItem(lotto, R.id.myList, i);
		lotto.findViewById(R.id.Next).performClick();
		Confirm confirm = next(lotto, Confirm.class);
		String text = ((TextView) confirm.findViewById(R.id.textView1)).getText().toString();
		assertTrue(text, text.contains("7 - 12 - 3 - 40") && text.contains("2000"));
		confirm.findViewById(R.id.NEXT).performClick();
		Result result = next(confirm, Result.class);
		next(result, VoucherScreen.class);

		String shown = String.join("\n", VoucherScreen.voucherLines);
		assertTrue(shown, shown.contains("Ticket: " + VoucherScreen.voucherFields[0]));
		Map<String, String> sale = waitForSale();
		assertEquals("LOT4", sale.get("Code"));
		assertEquals("2000", sale.get("Amount"));
	}

	@Test
	public void eCashTransferToAMerchantIsSentAndRecorded() throws Exception {
		// A static flag, set before the screen is built, puts ETransfer into its e-cash mode.
		ETransfer.ecashMode = true;
		ETransfer transfer = Robolectric.buildActivity(ETransfer.class, MainActivity.sharedIntent).setup().get();
		((EditText) transfer.findViewById(R.id.editText1)).setText("M2041");
		((EditText) transfer.findViewById(R.id.editText2)).setText("50");
		transfer.findViewById(R.id.NEXT).performClick();
		Result result = next(transfer, Result.class);
		TextView detail = result.findViewById(R.id.textView2);
		for (int i = 0; i < 200 && !detail.getText().toString().equals(app.getString(R.string.ID_COMPLETED)); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(app.getString(R.string.ID_COMPLETED), detail.getText().toString());
		assertTrue(((TextView) result.findViewById(R.id.textView1)).getText().toString().contains("<Reference>M2041</Reference>"));
		// The typed 50 reaches the server as "50.00", and the merchant id is kept in keySaveMer
		// for later use.
		assertEquals("50.00", waitForSale().get("Amount"));
		assertTrue(AppUtils.pref(app, "keySaveMer", "", true).contains("M2041"));
	}

	@Test
	public void changedPasswordWaitsAsTheNewPasswordWhileResultSendsTheChange() {
		ChangePass change = Robolectric.buildActivity(ChangePass.class, MainActivity.sharedIntent).setup().get();
		((EditText) change.findViewById(R.id.enterOldPass)).setText("1234");
		((EditText) change.findViewById(R.id.editText1)).setText("9876");
		((EditText) change.findViewById(R.id.editText2)).setText("9876");
		change.findViewById(R.id.NEXT).performClick();
		assertEquals(Result.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		// The password change sets result code 4 for Result to send. Until then, keyNewPas holds
		// the new password and keyPas keeps the old one.
		assertEquals(4, Result.resultCode);
		assertEquals("9876", AppUtils.pref(app, "keyNewPas", "", true));
		assertEquals("1234", AppUtils.pref(app, "keyPas", "", true));
	}

	@Test
	public void productCodesRouteToTheirEntryScreens() throws Exception {
		Intent open = new Intent(MainActivity.sharedIntent).putExtra("cate", "E-Vouchers");
		ProductScreen products = Robolectric.buildActivity(ProductScreen.class, open).setup().get();
		tapItem(products, R.id.gridView1, 2); // GP only records the product
		assertNull(shadowOf(products).getNextStartedActivity());
		assertEquals("GP", Confirm.storeCode);
		tapItem(products, R.id.gridView1, 1); // VA asks for the PIN and its amount
		EnterPin pin = next(products, EnterPin.class);
		assertEquals(View.VISIBLE, pin.findViewById(R.id.editText2).getVisibility());
		((EditText) pin.findViewById(R.id.editText1)).setText("9999888877776666");
		((EditText) pin.findViewById(R.id.editText2)).setText("25");
		pin.findViewById(R.id.NEXT).performClick();
		ConfirmForeVoucher confirm = next(pin, ConfirmForeVoucher.class);
		assertTrue(((TextView) confirm.findViewById(R.id.textView1)).getText().toString().endsWith("25"));
	}

	// --- helpers ---
	/** Starts the shop server stand-in with a terminal registered on it, as the first setup leaves the app. */
	static ShopServer registeredTerminal(Context app, File catalog, String terminal, String password) throws Exception {
		ShopServer server = new ShopServer(catalog);
		// start returns the port the server listens on, which becomes part of keyUrl below.
		int port = server.start();
		// A fresh shared intent keeps extras from an earlier test out of the screens built here.
		MainActivity.sharedIntent = new Intent();
		// Defaults are written first so that the URL, terminal and password set next overwrite
		// them.
		Confirm.initDefaultSettings(app);
		AppUtils.pref(app, "keyUrl", "http://127.0.0.1:" + port + "/simpay", false);
		AppUtils.pref(app, "keyTer", terminal, false);
		AppUtils.pref(app, "keyPas", password, false);
		// Posted only after the URL and credentials are stored, so the request goes to this server
		// as the registered terminal.
		AppUtils.post(app, "HEALTH");
		return server;
	}

	/**
	 * Passes a null view and reuses the position as the id, so this works only for listeners that
	 * read just the position.
	 */
	static void tapItem(Activity a, int gridId, int position) {
		AdapterView<?> grid = a.findViewById(gridId);
		grid.performItemClick(null, position, position);
	}

	/** The screen the activity opened (waiting for the server's reply first), created from its intent. */
	static <T extends Activity> T next(Activity a, Class<T> type) throws Exception {
		Intent intent = null;
		// Polls for up to 400 × 25 ms = 10 s. Idling the looper on each pass lets a reply handler
		// that starts the next screen run.
		for (int i = 0; i < 400 && intent == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(a).getNextStartedActivity();
			if (intent == null)
				Thread.sleep(25);
		}
		assertNotNull("nothing started from " + a.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The next screen is built from the started intent itself, so its extras carry over as
		// they would on a device.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Waits up to 200 × 25 ms = 5 s for the first recorded sale and returns only that one, so each
	 * test that calls it must make a single sale.
	 */
	Map<String, String> waitForSale() throws Exception {
		for (int i = 0; i < 200 && server.getSales().isEmpty(); i++)
			Thread.sleep(25);
		assertTrue(!server.getSales().isEmpty());
		return server.getSales().get(0);
	}
}
