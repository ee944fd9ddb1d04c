/*
 * Walks the app's first-setup screens under Robolectric against a local ShopServer that each test
 * starts in setUp and stops in tearDown. A test moves between screens by reading the intent the
 * current activity started and building the expected activity with that same intent. Health check
 * and catalogue download finish on another thread, so the tests poll static flags on CheckHealth
 * and DownLoadProdAndProm and drain the main looper between polls. Static settings on LoginScreen,
 * MainActivity and Confirm are reset before each test because the screens read them.
 */
package com.quavinor.simpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.catalog.Category;

import com.technoprepay.tapAndGive.R;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

/** First setup against the shop's server (the stand-in in stubs/shopserver), demo mode and the UI settings. */
@RunWith(RobolectricTestRunner.class)
public class SetupJobsTest {
	/**
	 * Replaced by emptyCatalogueIsAnError; tearDown stops whichever server is current at the end.
	 */
	ShopServer server;
	int port;
	Context app;

	@Before
	public void setUp() throws Exception {
		server = new ShopServer(new File("stubs/shopserver/catalog.xml"));
		// The port returned by start() is what every test's URL is built from.
		port = server.start();
		app = RuntimeEnvironment.getApplication();
		MainActivity.sharedIntent = new Intent();
		// These are the values orientationAndTextSizeAreSavedAndLoadedAtStart expects before its
		// changes, so earlier static values cannot leak in.
		LoginScreen.textSizeMode = "0";
		LoginScreen.portrait = true;
		LoginScreen.demoMode = false;
		// Writes the default preferences the screens read, before any screen is built.
		Confirm.initDefaultSettings(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void initChainRegistersDownloadsAndShowsTheCategories() throws Exception {
		CountrySel countrySel = Robolectric.buildActivity(CountrySel.class).setup().get();
		clickRow(countrySel, 1); // "Initialize"
		ServerSel serverSel = next(countrySel, ServerSel.class);
		clickRow(serverSel, 0); // server domain
		EnterDomain domain = next(serverSel, EnterDomain.class);
		type(domain, R.id.editText1, "127.0.0.1");
		type(domain, R.id.editText2, Integer.toString(port));
		click(domain, R.id.NEXT);
		assertEquals("http://127.0.0.1:" + port + "/simpay", AppUtils.pref(app, "keyUrl", "", true));

		EnterNameAndEmail nameAndEmail = next(domain, EnterNameAndEmail.class);
		type(nameAndEmail, R.id.editName, "Ana Lima");
		type(nameAndEmail, R.id.editCompany, "Corner Shop");
		type(nameAndEmail, R.id.editEmail, "ana@shop.example");
		click(nameAndEmail, R.id.NEXT);
		assertEquals("Corner Shop", AppUtils.pref(app, "keyCom", "", true));

		TestWebConnection connection = next(nameAndEmail, TestWebConnection.class);
		// Runs what the connection test posted to the UI thread before NEXT is pressed.
		idle();
		click(connection, R.id.NEXT);
		EnterTerminal terminal = next(connection, EnterTerminal.class);
		type(terminal, R.id.editText1, "T100");
		type(terminal, R.id.editText2, "4321");
		click(terminal, R.id.NEXT);

		final CheckHealth health = next(terminal, CheckHealth.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CheckHealth.checkFinished;
			}
		});
		// The failure text is shown as the assertion message, so a failed check says why.
		assertFalse(AppUtils.statusMessage, CheckHealth.checkFailed);
		// Advances the looper clock three seconds so delayed posts run; the next() call below
		// depends on DownLoadProdAndProm having been started by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		DownLoadProdAndProm download = next(health, DownLoadProdAndProm.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DownLoadProdAndProm.downloadComplete;
			}
		});
		assertFalse(DownLoadProdAndProm.downloadFailed);
		assertEquals(app.getString(R.string.hub_download_done), text(download, R.id.textView1));
		click(download, R.id.NEXT);

		next(download, NewMainScreen.class);
		// Titles in the order the stub catalogue lists its categories.
		assertEquals(Arrays.asList("Top-ups", "Gift Certificates", "Bill Payments", "SMS Banking", "Gift Card Orders", "Merchant",
				"Square Setup", "Crypto", "Other Apps"), titles(SaleFragment.categories));
	}

	@Test
	public void demoModeShowsTheDemoCatalogue() throws Exception {
		CountrySel countrySel = Robolectric.buildActivity(CountrySel.class).setup().get();
		clickRow(countrySel, 0); // "Demo"
		assertTrue(LoginScreen.demoMode);
		next(countrySel, NewMainScreen.class);
		assertEquals(Arrays.asList("Demo Top-ups", "Demo Vouchers", "Register"), titles(SaleFragment.categories));
		// the eCash tab's first row opens the "Register" category, whose product leads into the first setup
		// (CountrySel: Demo or Init)
		ProductScreen.products = null;
		AppUtils.pref(app, "keyForceExit", "0", false); // past ProductScreen's one restart of the app
		Intent open = new Intent(MainActivity.sharedIntent).putExtra("cate", "Register");
		ProductScreen products = Robolectric.buildActivity(ProductScreen.class, open).setup().get();
		SaleJobsTest.tapItem(products, R.id.gridView1, 0);
		next(products, CountrySel.class);
	}

	@Test
	public void unreachableServerShowsTheErrorAndStays() throws Exception {
		int closed;
		// Port 0 asks the system for a free port; once it is closed nothing listens there, so the
		// health request is refused.
		ServerSocket s = new ServerSocket(0);
		closed = s.getLocalPort();
		s.close();
		setUpTerminal("http://127.0.0.1:" + closed + "/simpay", "T100", "4321");
		CheckHealth health = health();
		assertTrue(CheckHealth.checkFailed);
		assertTrue(text(health, R.id.textView1), text(health, R.id.textView1).startsWith(app.getString(R.string.ID_ERROR)));
		// No activity started: the screen stays on the error.
		assertNull(shadowOf(health).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordIsRefusedByTheHealthCheck() throws Exception {
		// The first check with this terminal and password succeeds, so the later failure comes
		// only from the changed password.
		setUpTerminal("http://127.0.0.1:" + port + "/simpay", "T7", "1111");
		health();
		assertFalse(CheckHealth.checkFailed);
		AppUtils.pref(app, "keyPas", "2222", false);
		CheckHealth again = health();
		assertTrue(CheckHealth.checkFailed);
		assertEquals(app.getString(R.string.ID_ERROR) + "Wrong password", text(again, R.id.textView1));
	}

	@Test
	public void emptyCatalogueIsAnError() throws Exception {
		File empty = File.createTempFile("catalog", ".xml");
		Files.write(empty.toPath(), "<ProductFile></ProductFile>".getBytes("UTF-8"));
		// The setUp server is stopped before being replaced; tearDown then stops the new one.
		server.stop();
		server = new ShopServer(empty);
		port = server.start();
		setUpTerminal("http://127.0.0.1:" + port + "/simpay", "T100", "4321");
		// The health check runs first, as in the setup chain, before the download is tried.
		health();
		DownLoadProdAndProm download = Robolectric.buildActivity(DownLoadProdAndProm.class, MainActivity.sharedIntent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DownLoadProdAndProm.downloadComplete;
			}
		});
		assertTrue(DownLoadProdAndProm.downloadFailed);
		assertEquals(app.getString(R.string.ID_ERROR) + app.getString(R.string.hub_empty_catalogue), text(download, R.id.textView1));
	}

	@Test
	public void emptyTerminalIdIsRefused() {
		EnterTerminal terminal = Robolectric.buildActivity(EnterTerminal.class, MainActivity.sharedIntent).setup().get();
		type(terminal, R.id.editText2, "4321");
		// The terminal id was left empty, so NEXT must raise the ID_WTIPCE alert instead of moving
		// on.
		click(terminal, R.id.NEXT);
		assertEquals(app.getString(R.string.ID_WTIPCE), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(terminal).getNextStartedActivity());
	}

	@Test
	public void orientationAndTextSizeAreSavedAndLoadedAtStart() {
		SetupCustom custom = Robolectric.buildActivity(SetupCustom.class, MainActivity.sharedIntent).setup().get();
		// One click on each control flips its saved key from the default to "1".
		click(custom, R.id.mySpin);
		click(custom, R.id.myUIsize);
		assertEquals("1", AppUtils.pref(app, "keyOT", null, true));
		assertEquals("1", AppUtils.pref(app, "keySaveUIS", null, true));

		LoginScreen.portrait = true;
		LoginScreen.textSizeMode = "0";
		// Starting MainActivity must load both saved keys into the LoginScreen statics, which were
		// just reset so the change proves the load.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(LoginScreen.portrait);
		assertEquals("1", LoginScreen.textSizeMode);
	}

	// --- helpers ---
	void setUpTerminal(String url, String id, String password) {
		// Writes the preferences CheckHealth and DownLoadProdAndProm read for the server address
		// and login.
		AppUtils.pref(app, "keyUrl", url, false);
		AppUtils.pref(app, "keyTer", id, false);
		AppUtils.pref(app, "keyPas", password, false);
	}

	/**
	 * Builds CheckHealth, which starts its check, and returns once checkFinished is set, whether
	 * the check passed or failed.
	 */
	CheckHealth health() throws Exception {
		CheckHealth health = Robolectric.buildActivity(CheckHealth.class, MainActivity.sharedIntent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CheckHealth.checkFinished;
			}
		});
		return health;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the request thread, running what it posts to the UI thread. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 500 polls of 20 ms, about ten seconds, draining the main looper after each sleep.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			idle();
		}
		// One more pause and drain after the flag is set, so UI updates posted just after it also
		// run before the caller asserts.
		Thread.sleep(50);
		idle();
		assertTrue("timed out", done.call());
	}

	/** The screen the activity started, opened with the intent it was started with. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Takes the oldest started intent not yet read, so calls must follow the order in which
		// screens were started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static void clickRow(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.myList);
		// A real row view is passed so the item-click listener gets the row as it would on a tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		((Button) a.findViewById(id)).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Keeps the categories' order, so comparisons also check ordering.
	 */
	static List<String> titles(List<Category> categories) {
		List<String> t = new ArrayList<String>();
		for (Category c : categories)
			t.add(c.getTitle());
		return t;
	}
}
