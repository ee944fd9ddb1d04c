package com.quavinor.simpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.catalog.CardItemAdapter;
import app.catalog.Receipt;
import com.technoprepay.tapAndGive.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class ProductScreen extends Activity implements SearchView.OnQueryTextListener {
    private static String categoryName;
    private static String currentScreen = "home";
    private static String pendingText = "";
    private static GridView productGrid;
    private static boolean isLoaded;
    public static String productCode = "";
    public static String separator = " ";
    public static String lastCode = "";
    public static List<Receipt> products;
    public static String accountNumber = "";
    private SearchView searchView;
    private TextView textView;
    public Button button;
    Bundle extras = null;
    SimpleAdapter adapter;
    List<HashMap<String, Object>> gridItems;

    public void launchAppOrStore(Context context,
                                 String ProductName,
                                 String packageName) {
        // The flag is cleared before leaving for the other app or the store, so that when this
        // screen is recreated or restarted on return it does not relaunch the whole application.
        AppUtils.pref(context, "keyForceExit", "0", false);
        Log.d("JCV", "FORCE EXIT SET");

        Intent intent = null;
        try {
            // A failed lookup is treated the same as a package that is not installed. Either way,
            // intent stays null and the store page is opened.
            intent = getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception han) {
        }
        if (intent == null) {   // Not installed: open its store page instead
            final String urlAddress = "https://play.google.com/store/apps/details?id=" + packageName;
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlAddress));
                // The store page is started through the caller's context, while the failure toast
                // uses this activity.
                context.startActivity(intent);
            } catch (Exception e2) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                // The toast is shown, then the exception is passed on to the caller, so the launch
                // does not end silently.
                throw new RuntimeException(e2);
            }
        } else {
            // NEW_TASK is needed because the context passed in may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 115) {
            Log.v("VOLLEY2", "Back OK! ");
        }
        if (resultCode == RESULT_OK) {
            Log.v("VOLLEY2", "RESULT_OK! ");
        }
        Log.v("VOLLEY2", "return> " + resultCode + data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TestBTCPAY.busy = false;

        // If the stored flag reads "1", the app's own launch intent is started with NEW_TASK and
        // CLEAR_TOP. This activity then finishes before any layout or view is set up. The flag is
        // reset to "0" first so the relaunch does not loop.
        String value = AppUtils.pref(this, "keyForceExit", "1", true);
        if(value.equals("1")) { // Need to force an exit? Re-Open from zero!

            AppUtils.pref(this, "keyForceExit", "0", false);
            Log.d("JCV", "FORCE EXIT [ON CREATE $$$$$$$$$$$$$*********");
            final PackageManager pm = getBaseContext().getPackageManager();
            String packageName = getBaseContext().getPackageName();
            Intent i = pm.getLaunchIntentForPackage(packageName);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return;
        } else {
            Log.d("JCV", "FORCE EXIT NOT SET");
        }

        AppUtils.initActivity(this);
        // The landscape layout wins over the text-size choice. The large layout is only used in
        // portrait when LoginScreen.textSizeMode is not "0".
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.productscreenlandscape);
        } else {
            if (LoginScreen.textSizeMode.equals("0")) {
                setContentView(R.layout.productscreen);
            } else {
                setContentView(R.layout.productscreen_big);
            }
        }

        extras = getIntent().getExtras();
        textView = (TextView) findViewById(R.id.textView2);
        textView.setBackgroundColor(Color.rgb(211, 46, 18));
        textView.setTextColor(Color.rgb(255, 255, 255));
        // "cate" must be present in the launching intent's extras, since extras is dereferenced
        // here and again below.
        textView.setText(extras.getString("cate"));
        button = (Button) findViewById(R.id.Plus);

        // The requested orientation follows the login setting, whatever the current orientation
        // that picked the layout above.
        if (LoginScreen.portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        EnterAmount.productFlag = false;
        EnterAmount.referenceRequired = false;

        productGrid = (GridView) findViewById(R.id.gridView1);
        pendingText = AppUtils.readProductFile(this, true, null);
        int offset = pendingText.indexOf("</ProductFile>");
        // "</ProductFile>" is 14 characters long, so adding 14 to its index keeps the closing tag
        // inside the cut. For example, a tag found at index 500 gives substring(0, 514).
        String cat = pendingText.substring(0, offset + 14);
        // products holds every parsed entry. The search reset in onQueryTextChange filters it by
        // categoryName again.
        products = parseProducts(cat);

        gridItems = loadCategory(cat, extras.getString("cate"));
        categoryName = extras.getString("cate");
        // currentScreen decides where the back button returns to. A value of "ShowLast20Square"
        // sends the user back to that screen instead of the main one.
        currentScreen = extras.getString("returnto");
        adapter = new CardItemAdapter(
                this, gridItems, R.layout.mttestgrid,
                new String[]{"itemText", "image", "backGround"},
                new int[]{R.id.itemText, R.id.itembutton});

        button.setVisibility(View.VISIBLE);
        // Back button: returns to the previous screen, "where" picks the main screen's tab
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                if ((currentScreen != null) && (currentScreen != "") && (currentScreen.equals("ShowLast20Square"))) {
                    currentScreen = "home";
                    // The stored extras are switched to "home" so that a later back press from
                    // this instance goes to the main screen.
                    extras.putString("returnto", "home");
                    // The shared intent from MainActivity is reused, so its class and extras are
                    // changed in place for every screen that uses it.
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(ProductScreen.this, ShowLast20Square.class);
                    startActivity(i);
                    finish();
                    return;
                }
                // These product codes always return to the main screen with tab 0, whatever the
                // category.
                if (productCode.equals("WP") ||
                        productCode.equals("XX") ||
                        productCode.equals("TS") ||
                        productCode.equals("A5") ||
                        productCode.equals("PW") ||
                        productCode.equals("BS") ||
                        productCode.equals("TQ") ||
                        productCode.equals("OX") ||
                        productCode.equals("TS") ||
                        productCode.equals("YY") ||
                        productCode.equals("SS") ||
                        productCode.equals("DP") ||
                        productCode.equals("NP") ||
                        productCode.equals("PB") ||
                        productCode.equals("C7") ||
                        productCode.equals("T8") ||
                        productCode.equals("T9") ||
                        productCode.equals("T10") ||
                        productCode.equals("LO") ||
                        productCode.equals("CL") ||
                        productCode.equals("PT") ||
                        productCode.equals("LS") ||
                        productCode.equals("R2") ||
                        productCode.equals("LG") ||
                        productCode.equals("QX") ||
                        productCode.equals("LD") ||
                        productCode.equals("TU") ||
                        productCode.equals("TI") ||
                        productCode.equals("BB") ||
                        productCode.equals("FC") ||
                        productCode.equals("C11") ||
                        productCode.equals("C12") ||
                        productCode.equals("T0") ||
                        productCode.equals("UL") ||
                        productCode.equals("F1") ||
                        productCode.equals("F2") ||
                        productCode.equals("OP") ||
                        productCode.equals("AR") ||
                        productCode.equals("LY") ||
                        productCode.equals("SY") ||
                        productCode.equals("C10")) {

                    b.putShort("where", (short) 0);

                } else {
                    // For other codes, setup, wallet, funding and account style categories (and
                    // the codes "ST" and "OA") return to tab 2. Everything else returns to tab 0.
                    if (!categoryName.contains("Setup") &&
                            !categoryName.contains("Register")
                            && !productCode.equals("ST") &&
                            !categoryName.equals("Wallets") &&
                            !categoryName.equals("Configurar Chivo") &&
                            !categoryName.equals("Configurar Otras") &&
                            !categoryName.equals("Load Funds") &&
                            !categoryName.equals("Agregar Fondos") &&
                            !categoryName.equals("eTransfer") &&
                            !categoryName.equals("DirectPay") &&
                            !categoryName.equals("Buy Parts") &&
                            !categoryName.equals("Other Apps") &&
                            !productCode.equals("OA") &&
                            !categoryName.equals("Gift Cards") &&
                            !categoryName.equals("My Card") &&
                            !categoryName.equals("Donaciones") &&
                            !categoryName.equals("Invite") &&
                            !categoryName.equals("Enlace") &&
                            !categoryName.equals("Account") &&
                            !categoryName.equals("Credit/Debit") &&
                            !categoryName.equals("Bitex") &&
                            !categoryName.equals("Wompi Setup") &&
                            !categoryName.equals("Register") &&
                            !categoryName.equals("Register") &&
                            !categoryName.equals("Sumup") &&
                            !categoryName.equals("Loans")) {
                        b.putShort("where", (short) 0);
                    } else {
                        b.putShort("where", (short) 2);
                    }
                }

                Intent i = MainActivity.sharedIntent;
                i.setClass(ProductScreen.this, NewMainScreen.class);
                i.putExtras(b);
                startActivity(i);
                finish();
            }

        });

        productGrid.setAdapter(adapter);

        productGrid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int p, long id) {
                        HashMap<String, Object> item = (HashMap<String, Object>) a.
                                getItemAtPosition(p);
                        // The category of this screen is passed along so the opened product knows
                        // where it came from.
                        openProduct(item, extras.getString("cate"), ProductScreen.this);
                    }
                });

        // With exactly one product in the category, that product opens straight away.
        // AmountScreen.goToMain then makes it return to the main screen instead of this list of
        // one.
        if (gridItems.size() == 1) {
            AmountScreen.goToMain = true;
            openProduct(gridItems.get(0), extras.getString("cate"), this);
        } else {
            AmountScreen.goToMain = false;
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // A non-empty query is handled by filterProducts. An empty one rebuilds the grid from the
        // full product list.
        if (!TextUtils.isEmpty(newText)) {
            filterProducts(newText);
        } else {
            gridItems.clear();
            List<String> names = new ArrayList<String>();
            List<Receipt> nprods = new ArrayList<Receipt>();
            for (Receipt r : products) {
                // Only unsigned receipts whose card mask matches the current category are shown,
                // the same set the screen starts with.
                if (!r.isSigned()) {
                    if (r.getCardMask()
                            .equals(categoryName)) {
                        names.add(r.getTitle());
                        nprods.add(r);
                    }
                }
            }

            // A new adapter is built over the new list. gridItems has been cleared, but the old
            // adapter is not reused.
            List<HashMap<String, Object>> gridItems2 = buildGridItems(nprods, null, null);
            adapter = new CardItemAdapter(
                    this, gridItems2, R.layout.mttestgrid,
                    new String[]{"itemText", "image", "backGround"},
                    new int[]{R.id.itemText, R.id.itembutton});
            productGrid.setAdapter(adapter);
        }
        // Returning false leaves the SearchView's default handling of the text change in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Submitting only hides the keyboard and drops focus. Filtering has already happened as
        // the text changed.
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        searchView.clearFocus();
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is read on every restart, for example when returning from an app opened by
        // launchAppOrStore.
        String value = AppUtils.pref(this, "keyForceExit", "1", true);

        Log.d("JCV", " Is Empty?" + productCode);
        if (isLoaded == true) {
            Log.d("JCV", " Back from browser!" + productCode);
            isLoaded = false;
        }
        if (value.equals("1")) { // Need to force an exit? Re-Open the application!
            AppUtils.pref(this, "keyForceExit", "0", false);
            final PackageManager pm = getBaseContext().getPackageManager();
            String packageName = getBaseContext().getPackageName();
            Intent i = pm.getLaunchIntentForPackage(packageName);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            // After relaunching the app, the back button's handler also runs so that this screen
            // navigates away and finishes.
            button.performClick();
            return;
        }
        // With no product code selected, returning to this screen goes straight back through the
        // back button.
        if (productCode.isEmpty()) {
            Bundle b = new Bundle();
            b.putShort("where", (short) 0);
            button.performClick();
            return;
        }

        // After returning from any of these products, the screen also leaves through the back
        // button. For other codes it stays open.
        if (productCode.equals("DO") ||
                productCode.equals("GL") ||
                productCode.equals("TS") ||
                productCode.equals("PW") ||
                productCode.equals("A5") ||
                productCode.equals("XX") ||
                productCode.equals("TQ") ||
                productCode.equals("EN") ||
                productCode.equals("YY") ||
                productCode.equals("WU") ||
                productCode.equals("WC") ||
                productCode.equals("MG") ||
                productCode.equals("NP") ||
                productCode.equals("SS") ||
                productCode.equals("MA") ||
                productCode.equals("C10") ||
                productCode.equals("R2") ||
                productCode.equals("C12") ||
                productCode.equals("BS") ||
                productCode.equals("R5") ||
                productCode.equals("T8") ||
                productCode.equals("T9") ||
                productCode.equals("T10") ||
                productCode.equals("DP") ||
                productCode.equals("C7") ||
                productCode.equals("CL") ||
                productCode.equals("LS") ||
                productCode.equals("K1") ||
                productCode.equals("SY") ||
                productCode.equals("FC") ||
                productCode.equals("C11") ||
                productCode.equals("LO") ||
                productCode.equals("LG") ||
                productCode.equals("QX") ||
                productCode.equals("LD") ||
                productCode.equals("TU") ||
                productCode.equals("TI") ||
                productCode.equals("OF") ||
                productCode.equals("BB") ||
                productCode.equals("T0") ||
                productCode.equals("ZP") ||
                productCode.equals("DU") ||
                productCode.equals("UL") ||
                productCode.equals("F1") ||
                productCode.equals("F2") ||
                productCode.equals("OP") ||
                productCode.equals("AR") ||
                productCode.equals("LY") ||
                productCode.equals("SB") ||
                productCode.equals("DQ")) {
            Bundle b = new Bundle();
            b.putShort("where", (short) 0);
            button.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("JCV", "Product Screen onResume [**********************");
        // isLoaded is only ever reset here and in onRestart. When it is set, this resume keeps the
        // screen open once.
        if (isLoaded == true) {
            Bundle b = new Bundle();
            b.putShort("where", (short) 0);
            Log.d("JCV", " Back from browser B! " + productCode);
            isLoaded = false;
        } else {
            Log.d("JCV", " Is Empty 43?" + productCode);
            // An empty product code on resume sends the user back, so on a first open it leaves at
            // once unless a product was chosen, which the single-item auto-open in onCreate can
            // do.
            if (productCode.isEmpty()) {
                Log.d("JCV", " Is Empty! 43? return!");
                Bundle b = new Bundle();
                b.putShort("where", (short) 0);
                button.performClick();
            }
        }
    }

    public void showToast(final Integer duration, final String text) {
        // Posting to the UI thread lets showToast be called from background work.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
                ViewGroup toastLayout = (ViewGroup) toast.getView();
                // The first child of the toast's default view is taken to be its message text. It
                // is enlarged and coloured red on a white background.
                TextView messageTextView = (TextView) toastLayout.getChildAt(0);
                messageTextView.setTextSize(30);
                toast.getView().setBackgroundResource(R.color.white);
                messageTextView.setTextColor(Color.rgb(200, 0, 0));
                toast.show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed through the same button handler, so both paths choose the same
        // destination screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                button.performClick();
                break;
            default:
                break;
        }
        // Returning true consumes every key, including ones that are not handled, so the system
        // default back behaviour never runs here.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
