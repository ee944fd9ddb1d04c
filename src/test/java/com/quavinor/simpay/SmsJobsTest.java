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
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
			ArrayList<String> parts = new ArrayList<String>();
			for (int i = 0; i < text.length(); i += 160)
				parts.add(text.substring(i, Math.min(text.length(), i + 160)));
			return parts;
		}
	}

	static final String BANK = "5550199";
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
		AppUtils.pref(app, "keyTer", "T0000100", false);
		AppUtils.pref(app, "keyPas", "4321", false);
		AppUtils.pref(app, "keyENSeq", "5", false);
		AppUtils.pref(app, "keySaveUPK", "0123456789ABCDEF", false);
		AppUtils.pref(app, "keySaveUTK", "00112233445566778899AABBCCDDEEFF0011223344556677", false);
		AppUtils.post(app, "HEALTH"); // the setup registered this terminal
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		LoginScreen.extraText = BANK;
		Confirm.productName = "TRF";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void transferBetweenOwnAccountsSendsTheEncryptedSmsToTheBank() throws Exception {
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
		assertTrue(asked, asked.startsWith("Transfer $25.00 from Current to Saving Account"));
		confirm.findViewById(R.id.NEXT).performClick();
		EnterPinSMS pin = SaleJobsTest.next(confirm, EnterPinSMS.class);
		assertEquals("4321", ((EditText) pin.findViewById(R.id.editText1)).getText().toString());
		pin.findViewById(R.id.NEXT).performClick();
		ProcessingSMS processing = SaleJobsTest.next(pin, ProcessingSMS.class);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(BANK, sms.getDestinationAddress());
		// terminal and sequence in hex, then the triple-DES blocks: nothing of "TRF;1;2;2500;" in clear
		assertTrue(sms.getText(), sms.getText().matches("[0-9A-F]{48,}"));
		assertTrue(sms.getText().startsWith(AppUtils.bytesToHex("T000010000000005".getBytes())));
		assertFalse(sms.getText().contains("2500"));
		assertEquals("6", AppUtils.pref(app, "keyENSeq", "", true));

		// The SMS stack reports the send through the PendingIntent the screen handed over
		sms.getSentIntent().send(processing, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Success", ((TextView) processing.findViewById(R.id.textView1)).getText().toString());
		assertEquals(NewMainScreen.class.getName(), shadowOf(processing).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedSendIsShownAndTheUserStays() throws Exception {
		Confirm.storeCode = "G4";
		Confirm.lastTransNo = "ABCDEF";
		ProcessingSMS processing = Robolectric.buildActivity(ProcessingSMS.class, MainActivity.sharedIntent.putExtra("AmountSMS", "1")).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
				.send(processing, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No service", ((TextView) processing.findViewById(R.id.textView1)).getText().toString());
		assertNull(shadowOf(processing).getNextStartedActivity());
	}

	@Test
	public void passwordUnderFourDigitsIsRefused() {
		Confirm.storeCode = "G4";
		EnterPinSMS pin = Robolectric.buildActivity(EnterPinSMS.class, MainActivity.sharedIntent.putExtra("AmountSMS", "2500")).setup().get();
		((EditText) pin.findViewById(R.id.editText1)).setText("12");
		pin.findViewById(R.id.NEXT).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pin length can not less than 4!", shadowOf(dialog).getTitle().toString());
		assertNull(shadowOf(pin).getNextStartedActivity());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void incomingPaymentSmsIsRecordedAsASale() throws Exception {
		Confirm.storeCode = "SMS";
		SmsReceiver.listener = null;
		String text = "Transaction paid successfully";
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { deliverPdu("15555550100", text) }).putExtra("format", "3gpp");
		new SmsReceiver().onReceive(app, sms);

		assertEquals(text, AppUtils.pref(app, "RecDetails", "", true));
		assertEquals(1, VoucherScreen.refreshPending);
		for (int i = 0; i < 200 && server.getSales().isEmpty(); i++)
			Thread.sleep(25);
		Map<String, String> sale = server.getSales().get(0);
		assertEquals("10.00", sale.get("Amount"));
		assertEquals("123", sale.get("Voucher"));
	}

	/** A GSM SMS-DELIVER PDU from an international number, text in the 7-bit default alphabet (ASCII letters). */
	static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(from.length());
		pdu.write(0x91);
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2)
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		pdu.write(0x00); // PID
		pdu.write(0x00); // DCS: 7-bit
		for (int i = 0; i < 7; i++)
			pdu.write(0x00); // time stamp
		pdu.write(text.length());
		int bits = 0, acc = 0;
		for (char c : text.toCharArray()) {
			acc |= (c & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(acc & 0xff);
				acc >>= 8;
				bits -= 8;
			}
		}
		if (bits > 0)
			pdu.write(acc & 0xff);
		return pdu.toByteArray();
	}
}
