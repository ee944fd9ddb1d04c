package com.quavinor.simpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command (README): launches the manifest's launcher activity under Robolectric as a device would, follows
 * the screens it opens, prints the texts of the views on screen and saves a PNG of the window under target/. The app's
 * saved settings are kept in target/device between starts, so the second start finds what the first one saved.
 * -Dstart.taps="Accept,Canada-CAD$" taps the views showing those texts in turn, as a person would (a permission
 * request is allowed), e.g. through the first-run screens to the home screen.
 * Not part of the test run (surefire excludes it); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File prefs = new File(app.getDataDir(), "shared_prefs");
        File saved = new File("target/device/shared_prefs");
        copy(saved, prefs);
        // The stand-in for the shop's server (stubs/shopserver) runs beside the app; a saved domain setting points at it.
        shopserver.ShopServer server = new shopserver.ShopServer(new File("stubs/shopserver/catalog.xml"));
        int port = server.start();
        System.out.println("== shop server stand-in on 127.0.0.1:" + port + " (EnterDomain: domain 127.0.0.1, port " + port + ")");
        if (!AppUtils.pref(app, "keyUrl", "", true).equals(""))
            AppUtils.pref(app, "keyUrl", AppUtils.urlPrefix + "127.0.0.1:" + port + AppUtils.urlSuffix, false);
        startProviders(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String taps = System.getProperty("start.taps", "");
        Activity screen = follow(launch, new ArrayList<>(taps.isEmpty() ? List.of() : Arrays.asList(taps.split(","))));
        System.out.println("== screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "");
        File png = new File("target/start.png");
        save(screen.getWindow().getDecorView(), png);
        System.out.println("== window saved to " + png.getAbsolutePath());
        copy(prefs, saved);
        server.stop();
    }

    /** Creates the manifest's content providers, as the system does when the app's process starts (Robolectric doesn't). */
    static void startProviders(Context app) throws Exception {
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
    }

    /**
     * Starts the intent's activity and each activity it starts in turn, as the system would; where a screen waits for
     * the user, taps the next of the given texts on it. Returns the last screen.
     */
    static Activity follow(Intent intent, List<String> taps) throws Exception {
        Activity screen = null;
        for (int hops = 0; intent != null && hops < 10; hops++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("== started " + type.getSimpleName());
            intent = next(screen);
            if (intent == null && !taps.isEmpty()) {
                tap(screen, taps.remove(0));
                intent = next(screen);
            }
        }
        return screen;
    }

    /** The next app screen started; system screens (the permission dialog, a browser) are passed over. */
    static Intent next(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null)
            intent = shadowOf(screen).getNextStartedActivity();
        return intent;
    }

    /** Taps the list row or view showing the text; a permission request that follows is allowed. */
    static void tap(Activity screen, String text) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        AdapterView<?> list = findList(root, text);
        View view = find(root, text);
        if (list != null) {         // a row, scrolled to if the list is longer than the screen
            int position = 0;
            while (!text.equals(String.valueOf(list.getItemAtPosition(position))))
                position++;
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                    list.getItemIdAtPosition(position));
        } else if (view != null)
            view.performClick();
        else
            throw new IllegalStateException(screen.getClass().getSimpleName() + " shows no \"" + text + "\"");
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request != null) {
            shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
    }

    static AdapterView<?> findList(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null)
            for (int i = 0; i < ((AdapterView<?>) view).getCount(); i++)
                if (text.equals(String.valueOf(((AdapterView<?>) view).getItemAtPosition(i))))
                    return (AdapterView<?>) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = findList(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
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
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    static void save(View root, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void copy(File from, File to) throws Exception {
        File[] files = from.listFiles();
        if (files == null)
            return;
        to.mkdirs();
        for (File f : files)
            Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
