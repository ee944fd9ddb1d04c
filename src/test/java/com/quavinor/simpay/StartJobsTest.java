/*
 * Starts the app through its manifest launch intent, using AppStart.follow to tap given texts on
 * screens that wait for the user. It checks where each start lands under different stored
 * preferences: consent and currency choice on the first run, the home screen with its five tabs
 * later, orientation and text size, and the demo versus the downloaded catalogue. It also
 * recreates the home screen with no shared intent.
 */
package com.quavinor.simpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.catalog.ReportsFragment;
import app.catalog.ScanResultFragment;

import com.technoprepay.tapAndGive.R;

/** The start: launcher, consent and first-run screens, the home screen's tabs, and the settings the launcher loads. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the app from the manifest's launcher, tapping the given texts on the screens that wait for the user. */
    private Activity start(String... taps) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The texts are handed over as a list, in the order they are to be tapped.
        return AppStart.follow(launch, new ArrayList<>(Arrays.asList(taps)));
    }

    @Test
    public void firstStartAsksConsentThenModeSelThenLaterStartsOpenTheFiveTabs() throws Exception {
        // With no preferences set, the start stops on the consent screen, which offers "Accept".
        Activity consent = start();
        assertTrue(consent instanceof Permissions);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppStart.find(consent.getWindow().getDecorView(), "Accept"));

        Activity home = start("Accept", "Canada-CAD$");     // consent, allow permissions, choose currency
        assertTrue(home instanceof NewMainScreen);
        // Choosing "Canada-CAD$" stores the country as "Canada".
        assertEquals("Canada", AppUtils.pref(app, "keyCountry", "", true));

        home = start();                                       // a later start goes straight home
        assertTrue(home instanceof NewMainScreen);
        Class<?>[] tabs = {SaleFragment.class, ReportsFragment.class, AccountFragment.class, SettingsFragment.class,
                ScanResultFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // Tab i is found by the tag "tab" + (i + 1), so tab 0 is "tab1".
            NewMainScreen.tabHost.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = ((NewMainScreen) home).getSupportFragmentManager().findFragmentByTag("tab" + (i + 1));
            assertTrue(tabs[i].isInstance(tab));
            assertNotNull(tab.getView());
            if (i < 4)      // with the catalogue loaded no tab sends the user back to the launcher
                assertNull(shadowOf(home).getNextStartedActivity());
        }
        // the Scan tab hands over to the scanner screen at once
        assertEquals(TestScanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orientationSettingTurnsTheScreens() throws Exception {
        // With "first" set to "0" the start skips consent and reaches a screen whose orientation
        // follows keyOT: 1 gives landscape, 0 portrait.
        AppUtils.pref(app, "first", "0", false);
        AppUtils.pref(app, "keyOT", "1", false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, start().getRequestedOrientation());
        AppUtils.pref(app, "keyOT", "0", false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, start().getRequestedOrientation());
    }

    @Test
    public void textSizeSettingEnlargesTheListRows() throws Exception {
        float normal = consentRowTextSize();
        // keySaveUIS "1" makes the consent list's rows use a larger text.
        AppUtils.pref(app, "keySaveUIS", "1", false);
        assertTrue(consentRowTextSize() > normal);
    }

    private float consentRowTextSize() throws Exception {
        // With "first" unset the start stops on the consent screen, whose first row reads
        // "Accept".
        ListView options = start().findViewById(R.id.myList);
        TextView row = options.getAdapter().getView(0, null, options).findViewById(R.id.row_text);
        assertEquals("Accept", row.getText().toString());
        return row.getTextSize();
    }

    @Test
    public void withoutAShopServerTheSaleTabShowsTheDemoCatalogue() throws Exception {
        AppUtils.pref(app, "first", "0", false);
        try (FileOutputStream out = app.openFileOutput("product.xml", Context.MODE_PRIVATE)) {
            // A catalogue holding only the "Shop Vouchers" category.
            out.write("<ProductFile><Category name=\"Shop Vouchers\" type=\"SV\" account=\"0\"/></ProductFile>".getBytes());
        }
        // Without a keyUrl the start turns demo mode on and shows the demo categories instead of
        // the stored file's.
        List<String> demo = categoriesShown(start());
        assertTrue(LoginScreen.demoMode);
        assertTrue(demo.contains("Demo Top-ups"));
        assertTrue(!demo.contains("Shop Vouchers"));

        // Once a server address is stored, the grid shows exactly the stored catalogue and demo
        // mode is off.
        AppUtils.pref(app, "keyUrl", "http://127.0.0.1:8444/simpay", false);   // set up: the downloaded catalogue
        assertEquals(Arrays.asList("Shop Vouchers"), categoriesShown(start()));
        assertTrue(!LoginScreen.demoMode);
    }

    @Test
    public void homeScreenRecreatedWithoutTheSharedIntentShowsTheSaleTab() {
        MainActivity.sharedIntent = null;   // a restarted process: MainActivity never ran
        Activity home = Robolectric.buildActivity(NewMainScreen.class).setup().get();
        assertNotNull(home.findViewById(R.id.gridView1));
        // The home screen builds a new shared intent itself when none exists.
        assertNotNull(MainActivity.sharedIntent);
    }

    @SuppressWarnings("unchecked")
    private List<String> categoriesShown(Activity home) {
        Adapter grid = ((GridView) home.findViewById(R.id.gridView1)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++)
            titles.add((String) ((HashMap<String, Object>) grid.getItem(i)).get("itemTextShow"));
        return titles;
    }
}
