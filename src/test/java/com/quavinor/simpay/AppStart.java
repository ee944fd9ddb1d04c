package com.quavinor.simpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import bankapi.BankApiServer;
import com.fenvevo.identity.IdentityJobsTest;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import cryptoserver.CryptoServer;
import oauthserver.OAuthServer;
import pos.PaymentClient;

import com.technoprepay.tapAndGive.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command (README): launches the manifest's launcher activity under Robolectric as a device would, follows
 * the screens it opens, prints the texts of the views on screen and saves a PNG of the window under target/. The app's
 * saved data (settings, downloaded catalogue, databases) and the shop stand-in's are kept in target/device between
 * starts, so the second start finds what the first one saved.
 * -Dstart.taps="Accept,Canada-CAD$" takes its entries in turn, as a person would: a text taps the view, list row, tab,
 * showing dialog's button or menu item showing it (a permission request is allowed); "name=text" types the text into
 * the field whose resource name or hint is name ({port} in it stands for the shop stand-in's port); "scan=text"
 * hands the text to the open code scanner, as the camera would; "sms=number:text" delivers an SMS from that number, as
 * the phone would ("\," keeps a comma in an entry). Where a screen waits for the app's own request to a
 * stand-in, the start waits for the reply (bounded) before it takes the next entry.
 * Not part of the test run (surefire excludes it); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File data = app.getDataDir();
        File saved = new File("target/device/app");
        copy(saved, data);
        // The stand-in for the shop's server (stubs/shopserver) runs beside the app; a saved domain setting points at it.
        shopserver.ShopServer server = new shopserver.ShopServer(new File("stubs/shopserver/catalog.xml"));
        File serverState = new File("target/device/shopserver.state");    // what the server keeps, between starts
        // The state is loaded before start, so the server starts with whatever the last start
        // saved.
        server.load(serverState);
        port = server.start();
        System.out.println("== shop server stand-in on 127.0.0.1:" + port + " (EnterDomain: domain 127.0.0.1, port " + port + ")");
        // The shop URL is rewritten only if a domain was already saved, pointing it at this
        // start's port. On a first start it stays empty, so the screen that asks for the domain
        // appears.
        if (!AppUtils.pref(app, "keyUrl", "", true).equals(""))
            AppUtils.pref(app, "keyUrl", AppUtils.urlPrefix + "127.0.0.1:" + port + AppUtils.urlSuffix, false);
        // The other stand-ins; no screen of the app sets their settings, so the start points them at these.
        CryptoServer crypto = new CryptoServer().start();
        AppUtils.pref(app, "cryptoUrl", crypto.url(), false);
        OAuthServer oauth = new OAuthServer(Map.of("merchant1", "s3cret"), 3600);
        oauth.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(oauth.trustingSocketFactory());
        AppUtils.pref(app, "oauthIssuerUrl", oauth.getIssuer(), false);
        BankApiServer bank = new BankApiServer(new File("stubs/bankapi/bank.json"), oauth::isValidAccessToken);
        AppUtils.pref(app, "bankApiUrl", "http://127.0.0.1:" + bank.start() + "/", false);
        AppUtils.pref(app, "bankId", "acme-bank", false);
        System.out.println("== crypto providers stand-in at " + crypto.url() + " (cryptoUrl)\n== OAuth login stand-in at "
                + oauth.getIssuer() + " (oauthIssuerUrl; user merchant1, password s3cret)\n== bank API stand-in at "
                + AppUtils.pref(app, "bankApiUrl", "", true) + " (bankApiUrl, bankId acme-bank)");
        startProviders(app);
        // The app is installed signed, and the terminal has the Square point-of-sale app and a browser installed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] { new android.content.pm.Signature("3082") };
        PackageInfo square = new PackageInfo();
        square.packageName = PaymentClient.POINT_OF_SALE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(square);
        IdentityJobsTest.installBrowser(app);
        // The launch intent is the launcher activity from the manifest, found the same way a home
        // screen would find it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String taps = System.getProperty("start.taps", "");
        List<String> entries = new ArrayList<>();
        // The split happens only at commas without a backslash before them. For example, "a\,b,c"
        // gives "a\,b" and "c", which become "a,b" and "c". An empty property gives no entries,
        // where splitting "" would give one empty entry.
        for (String entry : taps.isEmpty() ? new String[0] : taps.split("(?<!\\\\),"))
            entries.add(entry.replace("\\,", ","));
        Activity screen = follow(launch, entries);
        System.out.println("== screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "");
        if (ShadowToast.getLatestToast() != null)
            System.out.println("== last toast: " + ShadowToast.getTextOfLatestToast());
        // The last multipart message handed to SmsManager, or null if the app sent none.
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        if (sms != null)
            System.out.println("== SMS handed to the phone for " + sms.getDestinationAddress() + ": " + SmsJobsTest.text(sms));
        // The latest dialog may already be dismissed, so it is printed only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            print(dialog.getWindow().getDecorView(), "");
        }
        File png = new File("target/start.png");
        save(screen.getWindow().getDecorView(), png);
        System.out.println("== window saved to " + png.getAbsolutePath());
        // The data is copied back only after the run finishes, so the next start resumes from this
        // one's settings, catalogue and databases. Files in the saved copy are overwritten but
        // never deleted.
        copy(data, saved);
        server.save(serverState);
        server.stop();
        crypto.stop();
        oauth.stop();
        bank.stop();
    }

    /** Creates the manifest's content providers, as the system does when the app's process starts (Robolectric doesn't). */
    static void startProviders(Context app) throws Exception {
        // GET_PROVIDERS fills in the providers that the manifest declares. Each is created from
        // its class name under its authority, in the order the package manager lists them.
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
    }

    /** The shop stand-in's port, for {port} in typed text. */
    static int port;

    /**
     * Starts the intent's activity and each activity it starts in turn, as the system would; where a screen waits for
     * the user, takes the next of the given entries on it (see above). Returns the last screen.
     */
    static Activity follow(Intent intent, List<String> taps) throws Exception {
        Activity screen = null;
        // The loop allows at most 100 hops and keeps going while a screen is pending or entries
        // remain. Each hop either starts the pending screen or spends one entry on the current
        // one, then waits for the next screen. For example, with no entries, a launcher that opens
        // A, and A opening nothing, there are two hops and A is returned.
        for (int hops = 0; hops < 100 && (intent != null || !taps.isEmpty()); hops++) {
            if (intent != null) {
                // The intent must name an Activity class on the classpath; otherwise forName or
                // asSubclass throws.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, intent).setup().get();
                System.out.println("== started " + type.getSimpleName());
            } else
                act(screen, taps.remove(0));
            // After every start or entry, the screen the app opened next (or null) decides the
            // next hop.
            intent = await(screen);
        }
        return screen;
    }

    /** The next app screen started, waiting (bounded) for the app's own requests and timers. */
    static Intent await(Activity screen) throws Exception {
        for (int i = 0; i < 10; i++) {
            // This waits up to 60 s for an empty task on the executor the app uses for requests.
            // If that executor runs tasks in order, the requests queued before it have finished
            // when it returns.
            AppUtils.requests.submit(new Runnable() { public void run() { } }).get(60, TimeUnit.SECONDS);
            Thread.sleep(50);
            // Idling for 500 ms moves the main looper's clock forward, so delayed callbacks and
            // timers posted by the app run. Ten rounds allow about 5 s of such time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent intent = next(screen);
            if (intent != null)
                return intent;
        }
        // Null after ten rounds with nothing started, which lets follow move on to the next entry
        // or stop.
        return null;
    }

    /** The next app screen started; system screens (the permission dialog, a browser, the camera's scanner) are passed over. */
    static Intent next(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Intents with no component, such as the browser or permission screens, are skipped along
        // with the scanner activity. This keeps follow from trying to build system activities.
        while (intent != null && (intent.getComponent() == null
                || intent.getComponent().getClassName().equals(CaptureActivity.class.getName()))) {
            System.out.println("== system screen: " + (intent.getComponent() == null ? intent.getAction() + " "
                    + intent.getDataString() : "code scanner (scan=text answers it)"));
            if (intent.getComponent() != null)
                scanner = intent;
            intent = shadowOf(screen).getNextStartedActivity();
        }
        return intent;
    }

    /** The open code scanner's intent. */
    static Intent scanner;

    /** Takes one entry on the screen: types into a field, answers the scanner, or taps a text. */
    static void act(Activity screen, String entry) {
        // The looper is idled first, so UI work still pending from the last step finishes before
        // the screen is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Only an '=' after the first character marks a typed or special entry. "amount=12" types
        // 12 into the field named amount, while "Accept" or "=x" are tapped as text.
        int eq = entry.indexOf('=');
        if (eq > 0 && entry.startsWith("scan=")) {
            shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK,
                    new Intent().putExtra(Intents.Scan.RESULT, entry.substring(eq + 1)));
        } else if (eq > 0 && entry.startsWith("sms=")) {
            // The limit of 2 keeps colons in the message, so "sms=100:a:b" sends "a:b" from 100.
            String[] sms = entry.substring(eq + 1).split(":", 2);
            screen.sendBroadcast(SmsJobsTest.incomingSms(sms[0], sms[1]));
        } else if (eq > 0) {
            EditText field = findField(screen.getWindow().getDecorView(), entry.substring(0, eq));
            if (field == null)
                throw new IllegalStateException(screen.getClass().getSimpleName() + " has no field " + entry.substring(0, eq));
            // Any {port} in the typed text is replaced with this start's shop server port, so a
            // host and port can be typed without knowing the port in advance.
            field.setText(entry.substring(eq + 1).replace("{port}", Integer.toString(port)));
        } else
            tap(screen, entry);
    }

    /**
     * Taps the showing dialog's button, the home screen's tab, the list row or grid tile, the view (or the clickable view
     * holding it) or the menu item showing the text; a permission request that follows is allowed.
     */
    static void tap(Activity screen, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is searched only when it is showing and contains the text; otherwise the
        // activity's window is used, even while a dialog is open.
        View root = dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null
                ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        TabHost tabs = root.findViewById(R.id.tab);
        List<View> labels = new ArrayList<>();
        if (tabs != null)
            tabLabels(tabs, labels);
        for (int i = 0; i < labels.size(); i++)
            if (text.contentEquals(((TextView) labels.get(i)).getText())) {   // a tab, by its label
                tabs.setCurrentTab(i);
                return;
            }
        // A matching list is tried before a plain view, because findList matches the adapter's
        // items, including rows not currently laid out.
        AdapterView<?> list = findList(root, text);
        View view = find(root, text);
        if (list != null) {         // a row, scrolled to if the list is longer than the screen
            int position = 0;
            // findList only returns a list with an item that matches, so this search from position
            // 0 always stops at a match.
            while (!shows(list.getItemAtPosition(position), text))
                position++;
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                    list.getItemIdAtPosition(position));
        } else if (view != null) {
            // The tap climbs to the nearest clickable ancestor. It stops at the root, whose parent
            // is not a View, and clicks that even if it isn't clickable.
            while (!view.isClickable() && view.getParent() instanceof View)
                view = (View) view.getParent();
            view.performClick();
        } else if (!tapMenu(screen, text))
            throw new IllegalStateException(screen.getClass().getSimpleName() + " shows no \"" + text + "\"");
        // A permission request made during the tap is granted straight away. The new int array is
        // all zeros, which is PERMISSION_GRANTED for each permission.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request != null) {
            shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
    }

    /** The options menu's item of that title, as the menu key shows it. */
    static boolean tapMenu(Activity screen, String text) {
        RoboMenu menu = new RoboMenu(screen);
        // Only onCreateOptionsMenu runs on a new menu, so the titles matched are the ones it adds;
        // the first item with an equal title is chosen.
        screen.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++)
            if (text.contentEquals(menu.getItem(i).getTitle())) {
                screen.onOptionsItemSelected(menu.getItem(i));
                return true;
            }
        return false;
    }

    /** The tab host's tab labels, in the tabs' order. */
    static void tabLabels(View view, List<View> labels) {
        // The walk is depth-first and does not go below a tabText view, so labels are collected in
        // the tabs' order.
        if (view.getId() == R.id.tabText)
            labels.add(view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                tabLabels(((ViewGroup) view).getChildAt(i), labels);
    }

    static EditText findField(View view, String name) {
        // A visible EditText matches by its hint or by its id's resource entry name. Views without
        // an id are not looked up by name, because that lookup would throw for NO_ID.
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE && (name.contentEquals(String.valueOf(((EditText) view).getHint()))
                || view.getId() != View.NO_ID && name.equals(view.getResources().getResourceEntryName(view.getId()))))
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findField(((ViewGroup) view).getChildAt(i), name);
                if (found != null)
                    return found;
            }
        return null;
    }

    static AdapterView<?> findList(View view, String text) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        // Every adapter item is checked, not just the rows currently on screen; a list without an
        // adapter is searched only through its children.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null)
            for (int i = 0; i < ((AdapterView<?>) view).getCount(); i++)
                if (shows(((AdapterView<?>) view).getItemAtPosition(i), text))
                    return (AdapterView<?>) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = findList(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** A list row or grid tile (a map of the tile's texts) showing the text. */
    static boolean shows(Object item, String text) {
        // A Map item is a row of the tile's texts. {"name":"Tea","price":"2"} matches "Tea" or
        // "2", while any other item is compared by its String.valueOf.
        return item instanceof Map ? ((Map<?, ?>) item).containsValue(text) : text.equals(String.valueOf(item));
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        // The first visible TextView whose text equals the given text wins, in depth-first order.
        // Buttons are TextViews, so they match by their label.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Only non-empty texts are printed, indented two spaces per level of nesting; invisible
        // subtrees are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    static void save(View root, File png) throws Exception {
        // Both sizes are at least 1, because createBitmap throws for a zero size, for example when
        // the window was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Parent directories are created first so the stream can open on the first run.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void copy(File from, File to) throws Exception {
        // listFiles gives null when the source doesn't exist, as on a first start with nothing
        // saved, and then nothing is copied.
        File[] files = from.listFiles();
        if (files == null)
            return;
        to.mkdirs();
        for (File f : files)
            if (f.isDirectory())
                copy(f, new File(to, f.getName()));
            else
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
