/*
 * Drives the report, reprint, saved-voucher, gift-card batch order and physical order screens
 * through the app under Robolectric against a local shop server. Each step takes the activity the
 * previous screen started and builds it from that intent with next, because Robolectric does not
 * launch it. Many screens start the next one only after a server reply on another thread, so
 * started and waitFor poll with sleep-and-idle for up to about 10 seconds. setUp registers a
 * terminal and writes the shared catalogue as the downloaded product.xml. Gallery is installed as
 * the media store when a test needs a saved image, and CardJobsTest uses it too.
 */
package com.quavinor.simpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.technoprepay.tapAndGive.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.catalog.ProductListActivity;
import shopserver.ShopServer;

/** Reports, reprints and saved vouchers; gift-card batch orders and physical orders (shop server stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ReportBatchJobsTest {
	ShopServer server;
	Context app;

	@Before
	public void setUp() throws Exception {
		File catalog = new File("stubs/shopserver/catalog.xml");
		app = RuntimeEnvironment.getApplication();
		// Demo mode off, so the screens send their requests to the registered server.
		LoginScreen.demoMode = false;
		server = SaleJobsTest.registeredTerminal(app, catalog, "T000000100", "1234");
		try (FileOutputStream out = app.openFileOutput("product.xml", Context.MODE_PRIVATE)) {
			out.write(Files.readAllBytes(catalog.toPath())); // the downloaded catalogue
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void endOfDayReportOnTheReportsTabShowsBothSalesWithTheirTotal() throws Exception {
		// Two sale lines, each given as an amount followed by a product code.
		sales("10.00", "TOP01", "20.00", "GIFT25");
		tap(reportsTab(), 0);
		Result result = next(null, Result.class);
		// Row 0 of the reports list sets Result.resultCode to 16 before opening Result.
		assertEquals(16, Result.resultCode);
		next(result, VoucherScreen.class);
		String shown = String.join("\n", VoucherScreen.voucherLines);
		assertTrue(shown, shown.contains("SALES TODAY"));
		assertTrue(shown, shown.contains("TOP01  10.00") && shown.contains("GIFT25  20.00"));
		assertTrue(shown, shown.contains("Count: 2\nTotal: 30.00"));
	}

	@Test
	public void salesReportInvoiceRowsOpenTheirResult() throws Exception {
		SalesReport report = Robolectric.buildActivity(SalesReport.class, MainActivity.sharedIntent).setup().get();
		((ListView) report.findViewById(R.id.myList)).performItemClick(null, 5, 5); // the last invoice
		next(report, Result.class);
		// The last invoice row sets result code 19.
		assertEquals(19, Result.resultCode);
	}

	@Test
	public void summaryOverTheRangePickedInEnterTimeShowsWhatFallsInIt() throws Exception {
		sales("10.00", "TOP01", "5.00", "TOP01");
		tap(reportsTab(), 1);
		EnterTime time = next(null, EnterTime.class);
		time.findViewById(R.id.NEXT).performClick(); // today, 00:00 to 23:59
		String shown = status(next(time, Result.class));
		assertTrue(shown, shown.contains("SALES SUMMARY") && shown.contains("TOP01: 2 x  15.00"));

		// Result.resultCode is static and picks which report Result runs; EnterTime is built
		// directly below, so the code is set by hand.
		Result.setResultCode(15);
		time = Robolectric.buildActivity(EnterTime.class, MainActivity.sharedIntent).setup().get();
		// DatePicker months start at 0, so month 2 is the third month; the two picked days become
		// the start and end of the range.
		pickDate(time, R.id.editText1, 2024, 2, 5);
		pickDate(time, R.id.editText3, 2024, 2, 6);
		time.findViewById(R.id.NEXT).performClick();
		// The range is the start then the end, each as yyMMddHHmmss, running from 000000 on the
		// first day to 235900 on the second.
		assertEquals("240305000000240306235900", EnterTime.selectedRange);
		shown = status(next(time, Result.class));
		// Nothing was sold in that range, so the summary shows count 0 and total 0.00.
		assertTrue(shown, shown.contains("From: 2024-03-05 00:00:00") && shown.contains("Count: 0\nTotal: 0.00"));
	}

	@Test
	public void feesReportCountsOnlyTheFees() throws Exception {
		sales("10.00", "TOP01", "1.50", "USRFEE");
		tap(reportsTab(), 3);
		EnterTime time = next(null, EnterTime.class);
		time.findViewById(R.id.NEXT).performClick();
		String shown = status(next(time, Result.class));
		// Row 3 opens the fees report, code 73, which lists USRFEE but not the TOP01 sale.
		assertEquals(73, Result.resultCode);
		assertTrue(shown, shown.contains("FEES") && shown.contains("USRFEE: 1 x  1.50") && shown.contains("Total: 1.50"));
		assertFalse(shown, shown.contains("TOP01"));
	}

	@Test
	public void reprintShowsTheLastVoucherAgain() throws Exception {
		// A voucher template whose {PNUM} and {SSER} placeholders loadVoucherFields fills from the
		// Pin and PinSerial of the response.
		ProductScreen.lastCode = "|{c}{d}Long Distance|PIN: {PNUM}|Serial: {SSER}|";
		VoucherScreen.loadVoucherFields(app, "<Response><StatusCode>0</StatusCode><Pin>123456789012</Pin>"
				+ "<PinSerial>S77</PinSerial></Response>", false, null); // the last sale's voucher
		tap(reportsTab(), 4);
		next(null, VoucherScreen.class);
		String shown = String.join("\n", VoucherScreen.voucherLines);
		assertTrue(shown, shown.contains("PIN: 123456789012\nSerial: S77"));
	}

	@Test
	public void savedVoucherIsOpenedSharedAndDeleted() throws Exception {
		File dir = new File(app.getExternalFilesDir(null), "BitexPOS");
		dir.mkdirs();
		Gallery.image = new File(dir, "141226120000GIFT25_25.0.JPG");
		try (FileOutputStream out = new FileOutputStream(Gallery.image)) {
			// Only a small placeholder image is needed; the file name gives the date, product and
			// amount the list shows.
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		shadowOf(app.getContentResolver()).registerOutputStream(
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), new ByteArrayOutputStream());
		ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, MainActivity.sharedIntent).setup().get();
		AdapterView<?> grid = list.findViewById(R.id.gridView1);
		// Gallery.query returns exactly one row while the image file exists, so the grid has one
		// item.
		assertEquals(1, grid.getCount());
		grid.performItemClick(null, 0, 0);
		ShowLast20Vouchers voucher = next(list, ShowLast20Vouchers.class);
		assertNotNull(ShowLast20Vouchers.currentBitmap);

		voucher.findViewById(R.id.SEND).performClick();
		Intent share = shadowOf(voucher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

		voucher.findViewById(R.id.Delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(Gallery.image.exists());
		// After deleting, the voucher screen returns to NewMainScreen.
		next(voucher, NewMainScreen.class);
	}

	@Test
	public void giftCardBatchOrderAfterTheFirstRunEndsWithTheCompletedReportAndTheCardsInBatchDb() throws Exception {
		ModeSel countries = Robolectric.buildActivity(ModeSel.class, MainActivity.sharedIntent).setup().get();
		// Row 5 is France-EUR; picking it saves keyCountry and goes home.
		SaleJobsTest.tapItem(countries, R.id.myList, 5); // France-EUR
		assertEquals("France", AppUtils.pref(app, "keyCountry", "", true));
		assertEquals(NewMainScreen.class.getName(), started(countries).getComponent().getClassName());
		BatchScreen batch = Robolectric.buildActivity(BatchScreen.class, MainActivity.sharedIntent).setup().get();
		batch.findViewById(R.id.NEXT).performClick(); // nothing ordered yet: the empty-order message
		((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One entry per list row, with "" for header rows: row 1 gets 3 and row 4 gets 2.
		quantities(batch, "", "3", "", "", "2"); // 3 x Store Gift Card 25, 2 x Music Gift Card 15
		batch.findViewById(R.id.NEXT).performClick();
		ConfirmForBatch confirm = next(batch, ConfirmForBatch.class);
		// SEND holds one <P> block per ordered product, with its code, amount and quantity.
		assertEquals("<P><P>GIFT25</P><A>25</A><Q>3</Q></P><P><P>GIFT15</P><A>15</A><Q>2</Q></P>",
				confirm.getIntent().getStringExtra("SEND"));
		assertEquals(3, confirm.getIntent().getStringArrayListExtra("batchResult").size()); // two lines, one total
		confirm.findViewById(R.id.NEXT).performClick();
		Result result = next(confirm, Result.class);
		final BatchResultScreen done = next(result, BatchResultScreen.class);
		final TextView report = done.findViewById(R.id.textView1);
		waitFor(() -> report.getText().toString().startsWith("ORDER COMPLETE REPORT"));
		String shown = report.getText().toString();
		assertTrue(shown, shown.contains("Order Number: " + AppUtils.pref(app, "KeyOrd", "", true)));
		// 3 + 2 = 5 cards in total.
		assertTrue(shown, shown.contains("Total: 5"));
		// keySaveSFB goes back to "0" once the cards are in; an interrupted download leaves "1".
		assertEquals("0", AppUtils.pref(app, "keySaveSFB", "", true));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("batch.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// batch.db's SoldPin table holds one row per card received, counted here by product and
		// amount.
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "SoldPin", "productName=? and amount=?", new String[] {"GIFT25", "25"}));
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "SoldPin", "productName=? and amount=?", new String[] {"GIFT15", "15"}));
		db.close();
	}

	@Test
	public void downloadCutOffByTheServerResumesFromTheAccountTabAndCompletes() throws Exception {
		BatchScreen batch = Robolectric.buildActivity(BatchScreen.class, MainActivity.sharedIntent).setup().get();
		quantities(batch, "", "3"); // 3 x Store Gift Card 25
		batch.findViewById(R.id.NEXT).performClick();
		ConfirmForBatch confirm = next(batch, ConfirmForBatch.class);
		confirm.findViewById(R.id.NEXT).performClick();
		Intent download = started(next(confirm, Result.class));
		server.stop(); // the server goes away before the cards come
		Robolectric.buildActivity(BatchResultScreen.class, download).setup();
		// The download task ends on its own after the server is stopped, leaving the order marked
		// as pending.
		waitFor(() -> !AppUtils.taskRunning);
		assertEquals("1", AppUtils.pref(app, "keySaveSFB", "", true));

		MainActivity.sharedIntent = new Intent(); // the app started again; the user opens the eCash tab
		NewMainScreen home = Robolectric.buildActivity(NewMainScreen.class, MainActivity.sharedIntent).setup().get();
		NewMainScreen.tabHost.setCurrentTab(2);
		idle();
		// The new server gets a new port, so keyUrl is rewritten before the app posts to it again.
		server = new ShopServer(new File("stubs/shopserver/catalog.xml")); // back, knowing nothing of the order
		AppUtils.pref(app, "keyUrl", "http://127.0.0.1:" + server.start() + "/simpay", false);
		AppUtils.post(app, "HEALTH");
		AlertDialog pending = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.ID_DOWNLOADPENDING), shadowOf(pending).getTitle().toString());
		// The negative button of the pending-download dialog resumes the download, which opens
		// BatchResultScreen from the home screen.
		pending.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		BatchResultScreen done = next(home, BatchResultScreen.class);
		final TextView report = done.findViewById(R.id.textView1);
		waitFor(() -> report.getText().toString().startsWith("ORDER COMPLETE REPORT"));
		assertTrue(report.getText().toString(), report.getText().toString().contains("Total: 3"));
		assertEquals("0", AppUtils.pref(app, "keySaveSFB", "", true));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("batch.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "SoldPin", "productName=? and amount=?", new String[] {"GIFT25", "25"}));
		db.close();
	}

	@Test
	public void orderOverTheLimitIsRefusedWithTheWarning() throws Exception {
		BatchScreen batch = Robolectric.buildActivity(BatchScreen.class, MainActivity.sharedIntent).setup().get();
		// Quantities 200 and 51 go over the order limit, so NEXT warns and opens nothing.
		quantities(batch, "", "200", "51", "", "");
		batch.findViewById(R.id.NEXT).performClick();
		assertWarned(batch);

		AppUtils.pref(app, "keyCountry", "Nicaragua", false); // this country may order 20 at most
		batch = Robolectric.buildActivity(BatchScreen.class, MainActivity.sharedIntent).setup().get();
		// 21 is one more than that country's limit of 20.
		quantities(batch, "", "", "", "", "21");
		batch.findViewById(R.id.NEXT).performClick();
		assertWarned(batch);
	}

	@Test
	public void physicalOrderWithUserIdAndPasswordReachesTheResult() throws Exception {
		PhysicalScreen order = Robolectric.buildActivity(PhysicalScreen.class, MainActivity.sharedIntent).setup().get();
		ListView rows = order.findViewById(R.id.myList);
		assertEquals(2, rows.getCount()); // the physical product and its price row
		rows.getAdapter().getView(0, null, rows);
		((EditText) rows.getAdapter().getView(1, null, rows).findViewById(R.id.entervalue)).setText("2");
		order.findViewById(R.id.NEXT).performClick();
		ConfirmForBatch confirm = next(order, ConfirmForBatch.class);
		confirm.findViewById(R.id.NEXT).performClick();
		PhysicalFinalScreen login = next(confirm, PhysicalFinalScreen.class);
		((EditText) login.findViewById(R.id.editText1)).setText("shop1");
		((EditText) login.findViewById(R.id.editText2)).setText("secret");
		login.findViewById(R.id.NEXT).performClick();
		Result result = next(login, Result.class);
		final TextView status = result.findViewById(R.id.textView1);
		waitFor(() -> status.getText().toString().contains("placed for shop1"));
		// Two items for 24.00 means 12.00 each.
		assertTrue(status.getText().toString().contains("placed for shop1: 2 items, total 24.00"));
	}

	// --- helpers ---
	/** Records sale lines as the sale screens do (amount, code, ...) and waits until the server has them. */
	void sales(String... amountAndCode) throws Exception {
		// Each pair is saved with voucher "V" plus the pair's start index: V0, V2 and so on.
		for (int i = 0; i < amountAndCode.length; i += 2)
			AppUtils.saveRecord(app, amountAndCode[i], amountAndCode[i + 1], "V" + i);
		// The server gets the lines on another thread, so the test waits until the count equals
		// the number of pairs.
		waitFor(() -> server.getSales().size() == amountAndCode.length / 2);
	}

	/** The home screen on its Reports tab. */
	Activity reportsTab() throws Exception {
		NewMainScreen home = Robolectric.buildActivity(NewMainScreen.class, MainActivity.sharedIntent).setup().get();
		NewMainScreen.tabHost.setCurrentTab(1); // from the Sale tab the app opens on
		idle();
		return home;
	}

	/**
	 * Home screen of the last tap, used by next when it is given null.
	 */
	Activity lastHome;

	void tap(Activity home, int row) {
		lastHome = home;
		// The Reports tab's fragment has the tag "tab2", though it sits at tab index 1.
		Fragment reports = ((NewMainScreen) home).getSupportFragmentManager().findFragmentByTag("tab2");
		ListView list = reports.getView().findViewById(R.id.myList);
		list.performItemClick(null, row, row);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		boolean ok = done.getAsBoolean();
		// Up to 400 tries at 25 ms, about 10 s, idling the main looper each time so posted UI work
		// and server replies can land.
		for (int i = 0; i < 400 && !ok; i++) {
			Thread.sleep(25);
			idle();
			ok = done.getAsBoolean();
		}
		assertTrue("timed out", ok);
	}

	/** The screen the activity (null: the last home screen) opened, after the server's reply, created from its intent. */
	<T extends Activity> T next(Activity a, Class<T> type) throws Exception {
		// With a null activity the screen opened from the last tapped home screen is taken.
		Intent started = started(a == null ? lastHome : a);
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	static Intent started(Activity from) throws Exception {
		// A one-element array lets the lambda store the intent it found for the caller.
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	static String status(Result result) {
		return ((TextView) result.findViewById(R.id.textView1)).getText().toString();
	}

	static void pickDate(Activity time, int field, int year, int month, int day) {
		// Clicking the field opens a date dialog; its picker is set and confirmed with the
		// positive button.
		time.findViewById(field).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Types the quantities into the order rows (headers get ""). */
	static void quantities(Activity batch, String... perRow) {
		ListView rows = batch.findViewById(R.id.myList);
		Adapter adapter = rows.getAdapter();
		for (int i = 0; i < perRow.length; i++) {
			EditText quantity = adapter.getView(i, null, rows).findViewById(R.id.entervalue);
			// Header rows have no entervalue field, so their entries are skipped.
			if (quantity != null)
				quantity.setText(perRow[i]);
		}
	}

	static void assertWarned(Activity batch) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The warning is read from the dialog's message view, and no activity may have been
		// started.
		assertEquals(batch.getString(R.string.ID_WARN), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertNull(shadowOf(batch).getNextStartedActivity());
		// Dismissed so that a later check finds a new dialog rather than this one.
		dialog.dismiss();
	}

	/** The device's media store, holding one saved voucher image (and taking the images shared). */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so a test can set the file before Robolectric creates the provider; tests and
		 * queries share it.
		 */
		static File image;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The row's four values are path, name, folder and id, in that order, so the caller's
			// projection must list four columns to match.
			MatrixCursor c = new MatrixCursor(columns);
			if (image.exists())
				c.addRow(new Object[] {image.getPath(), image.getName(), "BitexPOS", "1"});
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Always id 1, matching the uri the tests register an output stream for, so inserted
			// images are written there.
			return ContentUris.withAppendedId(uri, 1);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Reports one row changed without changing anything.
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Reports one row deleted but removes no file.
			return 1;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}
}
