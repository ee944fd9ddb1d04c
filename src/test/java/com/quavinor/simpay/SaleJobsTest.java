package com.quavinor.simpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

/** Selling a prepaid product through the shop's server (the stand-in in stubs/shopserver). */
@RunWith(RobolectricTestRunner.class)
public class SaleJobsTest {
	static final String CATALOGUE = "<ProductFile><Category name=\"Phone Cards\" x=\"0\" account=\"1\">"
			+ "<Product name=\"Phone Card\" id=\"PHN\" code=\"DV\" lines=\"2\" logo=\"0\" rebate=\"0\" sq=\"\" web=\"\">"
			+ "<Amount v1=\"10\" v2=\"10.00\"/><Amount v1=\"20\" v2=\"20.00\"/>"
			+ "<Voucher>|{c}{d}Phone Card|PIN: {PNUM}|Serial: {SSER}|Amount: {AMNT}|</Voucher></Product>"
			+ "<Product name=\"Data Card\" id=\"DAT\" code=\"DV\" lines=\"1\" logo=\"0\" rebate=\"0\" sq=\"\" web=\"\">"
			+ "<Amount v1=\"5\" v2=\"5.00\"/><Voucher>|PIN: {PNUM}|</Voucher></Product>"
			+ "</Category></ProductFile>";

	ShopServer server;
	Context app;

	@Before
	public void setUp() throws Exception {
		server = new ShopServer(new File("stubs/shopserver/catalog.xml"));
		int port = server.start();
		app = RuntimeEnvironment.getApplication();
		MainActivity.sharedIntent = new Intent();
		LoginScreen.demoMode = false;
		Confirm.initDefaultSettings(app);
		AppUtils.pref(app, "keyUrl", "http://127.0.0.1:" + port + "/simpay", false);
		AppUtils.pref(app, "keyTer", "T100", false);
		AppUtils.pref(app, "keyPas", "1234", false);
		AppUtils.pref(app, "keyForceExit", "0", false);
		AppUtils.post(app, "HEALTH"); // the setup registered this terminal
		FileOutputStream out = app.openFileOutput("product.xml", Context.MODE_PRIVATE);
		out.write(CATALOGUE.getBytes(StandardCharsets.UTF_8));
		out.close();
		ProductScreen.products = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pinSaleFromTheSaleTabShowsTheVoucherWithTheServersPin() throws Exception {
		Intent open = new Intent(MainActivity.sharedIntent).putExtra("cate", "Phone Cards");
		ProductScreen products = Robolectric.buildActivity(ProductScreen.class, open).setup().get();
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
		VoucherScreen voucher = next(result, VoucherScreen.class);

		String pin = VoucherScreen.voucherFields[0];
		assertTrue(pin.matches("[0-9]{12}"));
		String shown = String.join("\n", VoucherScreen.voucherLines);
		assertTrue(shown, shown.contains("PIN: " + pin));
		assertTrue(shown, shown.contains("Amount: 10.00"));
		// The sale is recorded on the server with the voucher it issued
		Map<String, String> sale = waitForSale();
		assertEquals("PHN", sale.get("Code"));
		assertTrue(sale.get("Voucher").contains("<Pin>" + pin + "</Pin>"));
		assertNotNull(voucher);
	}

	@Test
	public void refusedSaleShowsTheServersReasonOnResult() throws Exception {
		Confirm.productCode = "PHN";
		Confirm.resultAmount = "5550123";
		Result.setResultCode(24);
		Result.setAmount("0", "PHN");
		Result result = Robolectric.buildActivity(Result.class, MainActivity.sharedIntent).setup().get();
		TextView status = result.findViewById(R.id.textView1);
		for (int i = 0; i < 200 && !status.getText().toString().equals("Invalid amount"); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Invalid amount", status.getText().toString());
		assertNull(shadowOf(result).getNextStartedActivity());
	}

	@Test
	public void voucherFillsTheTemplateFromTheServersReply() {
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
		Confirm.storeCode = "G11";
		EnterBankName step = Robolectric.buildActivity(EnterBankName.class, MainActivity.sharedIntent).setup().get();
		((EditText) step.findViewById(R.id.editText1)).setText("LN-778");
		step.findViewById(R.id.NEXT).performClick();
		Intent next = shadowOf(step).getNextStartedActivity();
		assertEquals(EnterAmount.class.getName(), next.getComponent().getClassName());
		assertEquals("LN-778", next.getStringExtra("loan number"));
	}

	// --- helpers ---
	static void tapItem(Activity a, int gridId, int position) {
		AdapterView<?> grid = a.findViewById(gridId);
		grid.performItemClick(null, position, position);
	}

	/** The screen the activity opened (waiting for the server's reply first), created from its intent. */
	static <T extends Activity> T next(Activity a, Class<T> type) throws Exception {
		Intent intent = null;
		for (int i = 0; i < 400 && intent == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(a).getNextStartedActivity();
			if (intent == null)
				Thread.sleep(25);
		}
		assertNotNull("nothing started from " + a.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	Map<String, String> waitForSale() throws Exception {
		for (int i = 0; i < 200 && server.getSales().isEmpty(); i++)
			Thread.sleep(25);
		assertTrue(!server.getSales().isEmpty());
		return server.getSales().get(0);
	}
}
