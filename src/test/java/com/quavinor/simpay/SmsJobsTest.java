/*
 * Drives the SMS-banking screens under Robolectric, from choosing accounts, amount and
 * confirmation through the password screen to ProcessingSMS. It then checks what reaches the
 * shadowed SmsManager: the number, and the hex text compared with DesKeyCipher's own encryption of
 * the expected fields. It also checks how the screen reacts when the test fires the sent
 * PendingIntent with a result. setUp registers a terminal against a stub ShopServer and runs
 * CheckHealth so the terminal's keys land in preferences, then resets the static screen state the
 * flows read; tearDown stops that server. Incoming payment SMS are built as raw GSM PDUs and
 * handed straight to SmsReceiver.
 */
package com.quavinor.simpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.catalog.DesKeyCipher;
import com.google.zxing.client.android.Intents;

import com.technoprepay.tapAndGive.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import shopserver.ShopServer;

/** SMS banking: DES-encrypted transactions sent by SMS to the bank's number, and payment SMS coming in. */
@RunWith(RobolectricTestRunner.class)

public class SmsJobsTest {
	/** Robolectric's SmsManager, on a phone whose telephony service splits long texts (the host has none). */
	@Implements(SmsManager.class)
	public static class PhoneSmsManager extends ShadowSmsManager {
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			// Cuts the text into 160-character pieces, so a 340-character text gives parts of 160,
			// 160 and 20; an empty text gives an empty list because the loop never runs.
			ArrayList<String> parts = new ArrayList<String>();
			for (int i = 0; i < text.length(); i += 160)
				parts.add(text.substring(i, Math.min(text.length(), i + 160)));
			return parts;
		}
	}

	/**
	 * setUp puts this number in LoginScreen.extraText, and the send tests expect every outgoing
	 * SMS to go to it.
	 */
	static final String BANK = "5550199";
	ShopServer server;
	Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		LoginScreen.demoMode = false;
		// Terminal "T0000100" with password "4321": the password screens later come up prefilled
		// with 4321, and the expected payloads are encrypted with it.
		server = SaleJobsTest.registeredTerminal(app, new File("stubs/shopserver/catalog.xml"), "T0000100", "4321");
		// the setup's health check (CheckHealth) takes the terminal's own keys from the server's reply
		CheckHealth health = Robolectric.buildActivity(CheckHealth.class, MainActivity.sharedIntent).setup().get();
		// The health check's server calls must finish, then its delayed steps need up to three
		// seconds of main-looper time before it moves on to DownLoadProdAndProm.
		ScanPushJobsTest.waitForRequests();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(DownLoadProdAndProm.class.getName(), shadowOf(health).getNextStartedActivity().getComponent().getClassName());
		shadowOf(health).clearNextStartedActivities(); // a check that ends before its first poll navigates twice
		// 48 hex digits are 24 key bytes; without a stored key no SMS payload can be built (see
		// failedSendIsShownAndTheUserStays).
		assertTrue(AppUtils.pref(app, "keySaveUTK", "", true).matches("[0-9A-F]{48}"));
		// Cleared so that a null "last sent" later means this test sent nothing.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		// Static fields survive from one test to the next, so each is set to a known value before
		// the screens read it.
		LoginScreen.extraText = BANK;
		Confirm.productName = "TRF";
		ProcessingSMS.goToPin = false;
		ProcessingSMS.pinSavePending = false;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void transferBetweenOwnAccountsSendsTheEncryptedSmsToTheBank() throws Exception {
		// Store code G4 gives the own-accounts flow: source account, destination account, then
		// amount.
		Confirm.storeCode = "G4";
		SelectSourceAccountSMS source = Robolectric.buildActivity(SelectSourceAccountSMS.class, MainActivity.sharedIntent).setup().get();
		SaleJobsTest.tapItem(source, R.id.balasms, 0); // Current
		SelectDestAccountSMS dest = SaleJobsTest.next(source, SelectDestAccountSMS.class);
		SaleJobsTest.tapItem(dest, R.id.balasms, 1); // Savings
		EnterAmount amount = SaleJobsTest.next(dest, EnterAmount.class);
		((EditText) amount.findViewById(R.id.editText2)).setText("2500");
		amount.findViewById(R.id.NEXT).performClick();
		ConfirmSMS confirm = SaleJobsTest.next(amount, ConfirmSMS.class);
		String asked = ((TextView) confirm.findViewById(R.id.textView1)).getText().toString();
		// The amount is typed in cents: 2500 is shown as $25.00.
		assertTrue(asked, asked.startsWith("Transfer $25.00 from Current to Saving Account"));
		confirm.findViewById(R.id.NEXT).performClick();
		EnterPinSMS pin = SaleJobsTest.next(confirm, EnterPinSMS.class);
		// The password field is filled from the password saved at registration.
		assertEquals("4321", ((EditText) pin.findViewById(R.id.editText1)).getText().toString());
		pin.findViewById(R.id.NEXT).performClick();
		ProcessingSMS processing = SaleJobsTest.next(pin, ProcessingSMS.class);

		// The SMS goes out after a delay, so five seconds of looper time are run before looking
		// for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals(BANK, sms.getDestinationAddress());
		// terminal and sequence in hex, then the triple-DES blocks: nothing of "TRF;1;2;2500;" in clear
		assertTrue(text(sms), text(sms).matches("[0-9A-F]{48,}"));
		// The header is the 8-character terminal id and the 8-digit sequence "00000001", as ASCII
		// in hex: 16 bytes, 32 hex digits.
		assertTrue(text(sms).startsWith(AppUtils.bytesToHex("T000010000000001".getBytes())));
		assertFalse(text(sms).contains("2500"));
		// After this send the stored sequence is 1.
		assertEquals("1", AppUtils.pref(app, "keyENSeq", "", true));

		// The SMS stack reports the send through the PendingIntent the screen handed over
		sentIntent(sms).send(processing, Activity.RESULT_OK, null);
		// Lets the screen handle the result the PendingIntent delivered.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Success", ((TextView) processing.findViewById(R.id.textView1)).getText().toString());
		// On success the flow returns to the home screen.
		assertEquals(NewMainScreen.class.getName(), shadowOf(processing).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedSendIsShownAndTheUserStays() throws Exception {
		Confirm.storeCode = "G4";
		Confirm.lastTransNo = "ABCDEF";
		// Started directly, ProcessingSMS sends whatever text Confirm.lastTransNo holds, so no
		// earlier screen is needed.
		ProcessingSMS processing = Robolectric.buildActivity(ProcessingSMS.class, MainActivity.sharedIntent.putExtra("AmountSMS", "1")).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Reporting RESULT_ERROR_NO_SERVICE shows "No service" and starts no other screen.
		sentIntent(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams())
				.send(processing, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No service", ((TextView) processing.findViewById(R.id.textView1)).getText().toString());
		assertNull(shadowOf(processing).getNextStartedActivity());

		// without the terminal's keys no payload can be made: nothing goes to the bank
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		// Writes an empty keySaveUTK, so the password screen has no key to encrypt with.
		AppUtils.pref(app, "keySaveUTK", "", false);
		EnterPinSMS pin = Robolectric.buildActivity(EnterPinSMS.class, MainActivity.sharedIntent.putExtra("AmountSMS", "2500")).setup().get();
		pin.findViewById(R.id.NEXT).performClick();
		processing = SaleJobsTest.next(pin, ProcessingSMS.class);
		// Nothing was handed to the SMS manager, yet the processing screen opens and reports
		// "Generic failure".
		assertNull(sentSms());
		assertEquals("Generic failure", ((TextView) processing.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void passwordUnderFourDigitsIsRefused() {
		Confirm.storeCode = "G4";
		EnterPinSMS pin = Robolectric.buildActivity(EnterPinSMS.class, MainActivity.sharedIntent.putExtra("AmountSMS", "2500")).setup().get();
		((EditText) pin.findViewById(R.id.editText1)).setText("12");
		pin.findViewById(R.id.NEXT).performClick();
		// A two-digit password is refused with a dialog; no screen opens and no SMS is sent.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pin length can not less than 4!", shadowOf(dialog).getTitle().toString());
		assertNull(shadowOf(pin).getNextStartedActivity());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
	}

	@Test
	public void incomingPaymentSmsIsRecordedAsASale() throws Exception {
		Confirm.storeCode = "SMS";
		// Cleared so that no listener set by another test is called.
		SmsReceiver.listener = null;
		String text = "Transaction paid successfully, numero de telemovel 841234567 levantou 250.50 MZN as 10:15";
		// Zeroed so the counts below refer only to this test's messages.
		VoucherScreen.refreshPending = 0;
		// A balance message carries no payment, so nothing is counted or recorded.
		new SmsReceiver().onReceive(app, incomingSms("15555550100", "Your balance is 900.00 MZN"));
		assertEquals(0, VoucherScreen.refreshPending); // no payment, none confirmed
		new SmsReceiver().onReceive(app, incomingSms("15555550100", text));

		// The whole payment text is kept under RecDetails.
		assertEquals(text, AppUtils.pref(app, "RecDetails", "", true));
		assertEquals(1, VoucherScreen.refreshPending);
		// The sale upload is a request to the stub server, so it must complete before the server's
		// sales are read.
		ScanPushJobsTest.waitForRequests();
		Map<String, String> sale = server.getSales().get(0);
		// Amount and phone number are taken from the text: 250.50 and 841234567, which becomes the
		// sale's Voucher.
		assertEquals("250.50", sale.get("Amount"));
		assertEquals("841234567", sale.get("Voucher"));
		for (Map<String, String> line : server.getSales()) // the payment and its fee; the balance SMS records nothing
			assertEquals("841234567", line.get("Voucher"));
	}

	/**
	 * Builds the SMS_RECEIVED broadcast the platform would send: one PDU in "pdus" and the "3gpp"
	 * format for decoding it.
	 */
	static Intent incomingSms(String from, String text) {
		return new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { deliverPdu(from, text) }).putExtra("format", "3gpp");
	}

	@Test
	public void transferFromTheSaleTabSendsTheFieldsToTheBank() throws Exception {
		// encryptPayload uses the next sequence number without storing it (desPayloadRules gets
		// the same text from two calls), so an expectation computed first matches what the screen
		// sends.
		String expected = DesKeyCipher.encryptPayload(app, "TRF23;0011223344;1;2500;", "4321");
		// A G23 product opens the source-account screen, then an account number screen, before the
		// amount.
		ProductScreen products = saleTab("G23", "TRF23");
		SelectSourceAccountSMS source = SaleJobsTest.next(products, SelectSourceAccountSMS.class);
		SaleJobsTest.tapItem(source, R.id.balasms, 0); // Current
		EnterBankName account = SaleJobsTest.next(source, EnterBankName.class);
		((EditText) account.findViewById(R.id.editText1)).setText("0011223344");
		account.findViewById(R.id.NEXT).performClick();
		EnterAmount amount = SaleJobsTest.next(account, EnterAmount.class);
		((EditText) amount.findViewById(R.id.editText2)).setText("2500");
		amount.findViewById(R.id.NEXT).performClick();
		ConfirmSMS confirm = SaleJobsTest.next(amount, ConfirmSMS.class);
		// The destination name line is empty; the typed account number follows on its own line.
		assertEquals("Transfer $25.00\nFrom Current\nTo \n0011223344\nProceed?",
				((TextView) confirm.findViewById(R.id.textView1)).getText().toString());
		confirm.findViewById(R.id.NEXT).performClick();
		EnterPinSMS pin = SaleJobsTest.next(confirm, EnterPinSMS.class);
		pin.findViewById(R.id.NEXT).performClick();
		ProcessingSMS processing = SaleJobsTest.next(pin, ProcessingSMS.class);

		ShadowSmsManager.TextMultipartParams sms = sentSms();
		assertEquals(BANK, sms.getDestinationAddress());
		assertEquals(expected, text(sms));
		sentIntent(sms).send(processing, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NewMainScreen.class.getName(), shadowOf(processing).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chequeBookOrderFromTheSaleTabSendsTheOrder() throws Exception {
		// Fields in order: count 2, type 50 leaves, branch 205, as the confirm text below shows.
		String expected = DesKeyCipher.encryptPayload(app, "REQCHQ;2;50;205;", "4321");
		ProductScreen products = saleTab("G30", "CHQBK");
		Enter3Info order = SaleJobsTest.next(products, Enter3Info.class);
		((Spinner) order.findViewById(R.id.editText1)).setSelection(1); // 50 Leaves
		((Spinner) order.findViewById(R.id.editPickUp)).setSelection(4); // 205_MAKENI
		// Runs the spinners' pending selection callbacks before the form is read.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) order.findViewById(R.id.editText2)).setText("2");
		order.findViewById(R.id.NEXT).performClick();
		ConfirmSMS confirm = SaleJobsTest.next(order, ConfirmSMS.class);
		assertEquals("Type: 50\n Number: 2\nBranch: 205\nProceed?", ((TextView) confirm.findViewById(R.id.textView1)).getText().toString());
		ShadowSmsManager.TextMultipartParams sms = confirmWithTheSavedPassword(confirm);
		assertEquals(BANK, sms.getDestinationAddress());
		assertEquals(expected, text(sms));
	}

	@Test
	public void merchantPaymentFromTheSaleTabScansTheMerchantAndSendsThePayment() throws Exception {
		String expected = DesKeyCipher.encryptPayload(app, "PAYM;MER0042;3;1250;", "4321");
		ProductScreen products = saleTab("G35", "PAYM");
		TestScanActivity scan = SaleJobsTest.next(products, TestScanActivity.class);
		// The scan screen starts the capture activity for a result; the test answers it with the
		// code "MER0042" as the scan result.
		Intent capture = shadowOf(scan).getNextStartedActivityForResult().intent;
		shadowOf(scan).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "MER0042"));
		EnterAmount amount = SaleJobsTest.next(scan, EnterAmount.class);
		((EditText) amount.findViewById(R.id.editText2)).setText("1250");
		amount.findViewById(R.id.NEXT).performClick();
		ConfirmSMS confirm = SaleJobsTest.next(amount, ConfirmSMS.class);
		// 1250 cents appear as $12.50.
		assertEquals("Pay $12.50\n to Merchant\nMER0042\n Proceed?", ((TextView) confirm.findViewById(R.id.textView1)).getText().toString());
		assertEquals(expected, text(confirmWithTheSavedPassword(confirm)));
	}

	@Test
	public void voucherDepositSendsTheVoucherReferenceToTheChosenAccount() throws Exception {
		// MoneyGram-style deposit (MD): the product id travels as "pro" from ProductScreen's bundle
		Confirm.storeCode = "MD";
		String expected = DesKeyCipher.encryptPayload(app, "MGDEP;MG7788;2;4000;", "4321");
		// The flow starts at the reference screen; the product id arrives in the "pro" extra.
		EnterBankName ref = Robolectric.buildActivity(EnterBankName.class, MainActivity.sharedIntent.putExtra("pro", "MGDEP")).setup().get();
		((EditText) ref.findViewById(R.id.editText1)).setText("MG7788");
		ref.findViewById(R.id.NEXT).performClick();
		EnterAmount amount = SaleJobsTest.next(ref, EnterAmount.class);
		((EditText) amount.findViewById(R.id.editText2)).setText("4000");
		amount.findViewById(R.id.NEXT).performClick();
		SelectDestAccountSMS dest = SaleJobsTest.next(amount, SelectDestAccountSMS.class);
		SaleJobsTest.tapItem(dest, R.id.balasms, 1); // Savings
		ConfirmSMS confirm = SaleJobsTest.next(dest, ConfirmSMS.class);
		String asked = ((TextView) confirm.findViewById(R.id.textView1)).getText().toString();
		// 4000 cents are shown as $40.00, with the typed reference as the source.
		assertTrue(asked, asked.startsWith("Deposit: $40.00\nFrom:MG7788\nTo:Saving Account"));
		ShadowSmsManager.TextMultipartParams sms = confirmWithTheSavedPassword(confirm);
		assertEquals(BANK, sms.getDestinationAddress());
		assertEquals(expected, text(sms));
	}

	@Test
	public void cardChargeSendsTheChargeThenTheOtp() throws Exception {
		// ConfirmSMS gets source account, amount and card account from the screens before it
		Confirm.storeCode = "G24";
		// The card charge uses encryptPayloadAlt, which takes no password.
		String charge = DesKeyCipher.encryptPayloadAlt(app, "PAYDBC;4111111111111111;1;4000;");
		// These extras stand where the earlier screens would have put the source type, amount and
		// card number.
		MainActivity.sharedIntent.putExtra("SourceAccount type", "1").putExtra("AmountSMS", "4000").putExtra("accountNo", "4111111111111111");
		ConfirmSMS confirm = Robolectric.buildActivity(ConfirmSMS.class, MainActivity.sharedIntent).setup().get();
		assertEquals("Transfer $40.00\nFrom Current\nTo \n4111111111111111\nProceed?",
				((TextView) confirm.findViewById(R.id.textView1)).getText().toString());
		confirm.findViewById(R.id.NEXT).performClick();
		EnterPinSMS pin = SaleJobsTest.next(confirm, EnterPinSMS.class);
		// For this code the password screen asks for the merchant password.
		assertEquals("Enter Merchant Password", ((TextView) pin.findViewById(R.id.textView2)).getText().toString());
		pin.findViewById(R.id.NEXT).performClick();
		ProcessingSMS processing = SaleJobsTest.next(pin, ProcessingSMS.class);
		ShadowSmsManager.TextMultipartParams sms = sentSms();
		assertEquals(charge, text(sms));

		// Once the charge is out, the customer's OTP is asked and sent as its own SMS
		sentIntent(sms).send(processing, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		// A successful charge send opens the password screen again, now for the customer's OTP.
		EnterPinSMS otp = SaleJobsTest.next(processing, EnterPinSMS.class);
		// The OTP payload is encrypted with the OTP itself as the password, and takes sequence 2.
		String otpSms = DesKeyCipher.encryptPayload(app, "OTPPIN;987654;", "987654"); // keyENSeq is 1 now
		((EditText) otp.findViewById(R.id.editText1)).setText("987654");
		otp.findViewById(R.id.NEXT).performClick();
		ProcessingSMS second = SaleJobsTest.next(otp, ProcessingSMS.class);
		sms = sentSms();
		assertEquals(otpSms, text(sms));
		sentIntent(sms).send(second, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NewMainScreen.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newPasswordIsTakenIntoUseAfterTheNextSms() throws Exception {
		ChangePass change = Robolectric.buildActivity(ChangePass.class, MainActivity.sharedIntent).setup().get();
		((EditText) change.findViewById(R.id.enterOldPass)).setText("1111"); // not the current password
		((EditText) change.findViewById(R.id.editText1)).setText("8765");
		((EditText) change.findViewById(R.id.editText2)).setText("8765");
		change.findViewById(R.id.NEXT).performClick();
		// A wrong old password opens nothing and leaves no password change waiting.
		assertNull(shadowOf(change).getNextStartedActivity());
		assertFalse(ProcessingSMS.pinSavePending);
		((EditText) change.findViewById(R.id.enterOldPass)).setText("4321");
		change.findViewById(R.id.NEXT).performClick();
		// The correct old password opens the result screen, but the saved password stays 4321 for
		// now.
		assertEquals(Result.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		assertEquals("4321", AppUtils.pref(app, "keyPas", "", true));

		Confirm.storeCode = "G4";
		Confirm.lastTransNo = "ABCDEF";
		// A copy of the shared intent, so "AmountSMS" is not left on the intent other tests use.
		ProcessingSMS processing = Robolectric.buildActivity(ProcessingSMS.class, new Intent(MainActivity.sharedIntent).putExtra("AmountSMS", "1")).setup().get();
		sentIntent(sentSms()).send(processing, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Only after the next SMS is reported sent does the new password 8765 replace the saved
		// one.
		assertEquals("8765", AppUtils.pref(app, "keyPas", "", true));
	}

	@Test
	public void chosenBankReachesTheNextScreen() {
		SelectBank bank = Robolectric.buildActivity(SelectBank.class, MainActivity.sharedIntent).setup().get();
		// Position 2 is chosen; the "Plus" button then passes the selected entry on as "bankID".
		Spinner banks = bank.findViewById(R.id.editPickUp4);
		banks.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		bank.findViewById(R.id.Plus).performClick();
		assertEquals(banks.getSelectedItem(), shadowOf(bank).getNextStartedActivity().getStringExtra("bankID"));
	}

	@Test
	public void missingAmountGivesTheCodesMessage() {
		Confirm.storeCode = "G4";
		EnterAmount amount = Robolectric.buildActivity(EnterAmount.class, MainActivity.sharedIntent.putExtra("SourceAccount type", "1")).setup().get();
		amount.findViewById(R.id.NEXT).performClick();
		// Without an amount the dialog shows the ID_WACBE string and the user stays.
		assertEquals(app.getString(R.string.ID_WACBE), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(amount).getNextStartedActivity());
	}

	@Test
	public void passwordScreenPutsEachCodesFieldsInThePayload() {
		String[][] cases = { // code, extra key, extra value, plain text the code sends
				{ "G9", "extra message", "", "TRF;BILL9;2;700;" },
				{ "G9", "extra message", "INV-5", "TRF;BILL9;2;INV-5;700;" },
				{ "G28", "startChe", "100", "STPCHQ;100;120;" } };
		for (String[] c : cases) {
			Confirm.storeCode = c[0];
			Intent in = new Intent().putExtra("bill payaccount", "BILL9").putExtra("SourceAccount type", "2")
					.putExtra("AmountSMS", "700").putExtra("stopChe", "120").putExtra(c[1], c[2]);
			EnterPinSMS pin = Robolectric.buildActivity(EnterPinSMS.class, in).setup().get();
			pin.findViewById(R.id.NEXT).performClick();
			// EnterPinSMS leaves the encrypted payload in Confirm.lastTransNo: G9 adds the extra
			// message before the amount only when it is non-empty, and G28 sends the start and
			// stop cheque numbers 100 and 120.
			assertEquals(c[0] + " " + c[2], DesKeyCipher.encryptPayload(app, c[3], "4321"), Confirm.lastTransNo);
		}
	}

	@Test
	public void desPayloadRules() {
		String hexTerminal = AppUtils.bytesToHex("T0000100".getBytes());
		// the sequence goes out as 8 digits; "0" counts as the first one
		AppUtils.pref(app, "keyENSeq", "0", false);
		String first = DesKeyCipher.encryptPayload(app, "REQCHQ;2;50;205;", "4321");
		assertTrue(first.startsWith(hexTerminal + AppUtils.bytesToHex("00000001".getBytes())));
		// the fields are split by 0x1C, and the password is part of what is encrypted
		assertEquals(first, DesKeyCipher.encryptPayload(app, "REQCHQ\u001c2\u001c50\u001c205\u001c", "4321"));
		// A different password gives a different cipher text.
		assertFalse(first.equals(DesKeyCipher.encryptPayload(app, "REQCHQ;2;50;205;", "4322")));
		// 17 bytes + password block, cut to whole 8-byte blocks: twice 32 bytes of cipher text after the header
		assertEquals(32 + 2 * 64, first.length());
		// demo mode encrypts for the demo terminal
		LoginScreen.demoMode = true;
		// In demo mode the header uses the demo terminal id "A0000001" with sequence "00000001".
		assertTrue(DesKeyCipher.encryptPayloadAlt(app, "PAYDBC;1;1;1;").startsWith(AppUtils.bytesToHex("A000000100000001".getBytes())));
		// Reset so the flag does not carry into later tests.
		LoginScreen.demoMode = false;
	}

	/** Opens the Sale tab's category holding one SMS-banking product (a category of one opens its product at once). */
	ProductScreen saleTab(String code, String id) throws Exception {
		// Writes a catalogue of one category with one product of the given code and id; the Amount
		// range 0 to "*" and the "|" voucher are what the product entry carries.
		FileOutputStream out = app.openFileOutput("product.xml", Context.MODE_PRIVATE);
		out.write(("<ProductFile><Category name=\"SMS Banking\" x=\"0\" account=\"1\"><Product name=\"Bank " + code + "\" id=\"" + id
				+ "\" code=\"" + code + "\" lines=\"1\" logo=\"0\" rebate=\"0\" sq=\"\" web=\"\"><Amount v1=\"0\" v2=\"*\"/>"
				+ "<Voucher>|</Voucher></Product></Category></ProductFile>").getBytes(StandardCharsets.UTF_8));
		out.close();
		// Cleared so no product list loaded by an earlier test is reused.
		ProductScreen.products = null;
		AppUtils.pref(app, "keyForceExit", "0", false);
		return Robolectric.buildActivity(ProductScreen.class, new Intent(MainActivity.sharedIntent).putExtra("cate", "SMS Banking")).setup().get();
	}

	/** The SMS the screen handed to the SMS manager (it sends after a short delay). */
	/** Proceed on ConfirmSMS, then on the password screen (filled in from the saved password): the SMS it sends. */
	static ShadowSmsManager.TextMultipartParams confirmWithTheSavedPassword(ConfirmSMS confirm) throws Exception {
		// Relies on the password screen being prefilled from the saved password, so NEXT is
		// pressed without typing.
		confirm.findViewById(R.id.NEXT).performClick();
		EnterPinSMS pin = SaleJobsTest.next(confirm, EnterPinSMS.class);
		pin.findViewById(R.id.NEXT).performClick();
		SaleJobsTest.next(pin, ProcessingSMS.class);
		return sentSms();
	}

	/**
	 * Runs five seconds of looper time to cover the send delay; returns null if nothing was sent
	 * since the last clear.
	 */
	static ShadowSmsManager.TextMultipartParams sentSms() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
	}

	/** The whole text of a sent SMS, its parts joined. */
	static String text(ShadowSmsManager.TextMultipartParams sms) {
		// With the shadow's 160-character split, a 200-character text has two parts that join back
		// into the full text.
		return String.join("", sms.getParts());
	}

	/** The sent intent, which only the last part carries. */
	static android.app.PendingIntent sentIntent(ShadowSmsManager.TextMultipartParams sms) {
		// Takes the last of the sent intents.
		return sms.getSentIntents().get(sms.getSentIntents().size() - 1);
	}

	/** A GSM SMS-DELIVER PDU from an international number, text in the 7-bit default alphabet (ASCII letters). */
	static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The SMSC part is empty (length 0), so the PDU starts directly with the SMS-DELIVER
		// header.
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes: 11 for "15555550100".
		pdu.write(from.length());
		pdu.write(0x91);
		// Semi-octets need an even count, so an odd number gets an "F" filler: "15555550100"
		// becomes "15555550100F".
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2)
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		pdu.write(0x00); // PID
		pdu.write(0x00); // DCS: 7-bit
		for (int i = 0; i < 7; i++)
			pdu.write(0x00); // time stamp
		// For 7-bit text the length is the number of characters (septets), not of bytes.
		pdu.write(text.length());
		int bits = 0, acc = 0;
		for (char c : text.toCharArray()) {
			// Each character adds 7 bits above those already held; whole bytes are written out as
			// soon as 8 bits are ready, so 8 characters fill exactly 7 bytes and 160 fill 140.
			acc |= (c & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(acc & 0xff);
				acc >>= 8;
				bits -= 8;
			}
		}
		// The leftover bits of the last character are written as a final, partly filled byte.
		if (bits > 0)
			pdu.write(acc & 0xff);
		return pdu.toByteArray();
	}
}
