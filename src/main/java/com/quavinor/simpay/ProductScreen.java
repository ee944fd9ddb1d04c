/*
 * Shows one category of the product catalog as a grid, and sends a tapped product to the screen or
 * action that its service code selects. The catalog text is read through AppUtils, cut at its
 * closing ProductFile tag and parsed by CatalogXmlHandler into the static products list. The
 * finders, the grid builders and openProduct all index that list, and other screens receive it by
 * reference. onCreate filters the list to the category named in the "cate" extra, turns each entry
 * into a map for CardItemAdapter, and wires the grid and the back button. A tap goes to
 * openProduct, which copies the product's fields into static fields of Confirm, Result,
 * EnterAmount, SaleFragment and others, then starts the next activity through the shared
 * MainActivity.sharedIntent. The static productCode and isLoaded fields and the keyForceExit
 * preference carry state into onResume and onRestart, which decide whether coming back should
 * return the user to the main screen or relaunch the app.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import app.catalog.CardItemAdapter;
import app.catalog.CatalogXmlHandler;
import app.catalog.DeviceCheck;
import app.catalog.Receipt;
import app.catalog.SessionHelper;
import app.catalog.VoucherState;
import com.cytara.activity.OpbActivity;
import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpLogin;
import com.technoprepay.tapAndGive.R;
import config.AppConfig;

import java.io.StringReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Covers the cast of each grid cell from Object back to HashMap<String, Object> in the item click
 * handler, a cast the compiler cannot check.
 */
@SuppressWarnings("unchecked")
public class ProductScreen extends Activity implements SearchView.OnQueryTextListener{

	/**
	 * Cell maps for the category being shown. Each map holds image, itemText and itemTextShow, and
	 * text-only cells also hold backGround. onCreate fills it from loadCategory, filterProducts
	 * and onQueryTextChange clear it, and the single-item shortcut in onCreate reads its first
	 * entry.
	 */
	List<HashMap<String, Object>> gridItems;

	private SearchView searchView;

	/**
	 * Parsed catalog, shared by reference with AmountScreen, EnterLotto, AmountForSQ and
	 * VariableForSQ. onCreate replaces it on every creation. The two finders parse it only while
	 * it is still null, so they work even before this screen has been created.
	 */
	public static List<Receipt> products;
	/**
	 * Static so that the search callbacks and filterProducts can swap its adapter. It holds the
	 * grid of the most recently created instance.
	 */
	private static GridView productGrid;
	/**
	 * Set by the branches that show a web page inside this activity or send the user to the
	 * browser. onResume and onRestart clear it on the next return, and while it is set onResume
	 * skips its empty-code check.
	 */
	private static boolean isLoaded;
	/**
	 * Category being shown, taken from the "cate" extra. The back button compares it against a
	 * list of names to choose the "where" value, and an empty search rebuilds the grid from the
	 * products of this category.
	 */
	private static String categoryName;
	/**
	 * Copied from the "returnto" extra. When it equals "ShowLast20Square", the back button returns
	 * to that screen and resets this field to "home".
	 */
	private static String currentScreen = "home";
	/**
	 * Service code of the last product opened, read from the product's getDate value in
	 * openProduct. It selects the branch there, and the back button and onRestart test it against
	 * fixed lists. Because it is static it outlives this screen, and an empty value makes onResume
	 * and onRestart run the back handler.
	 */
	public static String productCode = "";
	/**
	 * Overwritten with the stored keyOwner value by the YS branch of openProduct.
	 */
	public static String separator = " ";
	/**
	 * Category of the most recent selection, copied from the tmpVal argument of openProduct.
	 */
	public static String accountNumber = "";
	public Button button;
	private TextView textView;
	SimpleAdapter adapter;
	Bundle savedBundle = null;
    /**
     * Launch extras of this activity, set in onCreate. openProduct also writes the "logo" and
     * "pro" keys into this bundle, so it must be non-null before any product is opened.
     */
    Bundle extras = null;
    public Button actionButton;
    private TextView titleView;
	/**
	 * Raw product file text as last read. The finders and onCreate cut it at the closing tag
	 * before parsing it.
	 */
	private static String pendingText = "";
	/**
	 * Returns the getCopies value of the first product whose getCardMask equals categoryName and
	 * whose getTitle equals className, or 0 when nothing matches. openProduct uses the result as
	 * an index into products, so a miss selects the first entry. Example: for a product titled
	 * "Gift 10" in category "Cards" whose getCopies is 4, findProductId("Gift 10", "Cards", ctx)
	 * returns 4.
	 */
	private static int findProductId(String className, String categoryName, final Context context) {
		// Parses the catalog on demand when no screen has built it yet, so this static helper also
		// works before onCreate has run.
		if (ProductScreen.products == null) {
			boolean demoMode = LoginScreen.demoMode;
			pendingText = AppUtils.readProductFile(context, true, null);
			// indexOf returns -1 when the closing tag is absent. The substring then ends at 13, so
			// it keeps only the first 13 characters, and it throws when the text is shorter than
			// that.
			final int indexOfEnd = pendingText.indexOf("</ProductFile>");
			// 14 is the length of the closing tag
			ProductScreen.products = parseProducts(pendingText.substring(0, indexOfEnd + 14));
		}
		// Linear scan in catalog order, so when titles repeat within a category the earliest entry
		// wins.
		for (int i = 0; i < ProductScreen.products.size(); i++) {

			if (categoryName.equals(ProductScreen.products.get(i).getCardMask())
					&& className.equals(ProductScreen.products.get(i).getTitle())) {
				return ProductScreen.products.get(i).getCopies();
			}
		}
		return 0;
	}

	/**
	 * Same lookup as findProductId, but keyed on getReceiptNumber alone. Callers can resolve a
	 * product by its code without knowing its category, and an unknown code gives 0.
	 */
	public static int findProductIdByKey(String code, final Context context) {
		if (ProductScreen.products == null) {
			boolean demoMode = LoginScreen.demoMode;
			pendingText = AppUtils.readProductFile(context, true, null);
			final int indexOfEnd = pendingText.indexOf("</ProductFile>");
			// 14 is the length of the closing tag
			ProductScreen.products = parseProducts(pendingText.substring(0, indexOfEnd + 14));
		}
		for (int i = 0; i < ProductScreen.products.size(); i++) {

			// The match is exact and case-sensitive. A null code throws NullPointerException here
			// instead of returning 0.
			if (code.equals(ProductScreen.products.get(i).getReceiptNumber())) {
				return ProductScreen.products.get(i).getCopies();
			}
		}
		return 0;
	}

	/**
	 * Opens a chat with number, prefilled with message, through the messaging app's web send link,
	 * restricted to that app's package. When the app is missing, or when any step throws, the user
	 * sees a large toast from showToast instead.
	 */
	private void shareViaWhatsapp(final String number, final String message) {
		try {
			final PackageManager packageManager = getPackageManager();
			final Intent intent = new Intent("android.intent.action.VIEW");
			// The message is URL-encoded as UTF-8 so that spaces, parentheses and other reserved
			// characters survive in the query string. The number is appended exactly as given, so
			// it must already be in the form the link expects.
			final String url = "https://api.whatsapp.com/send?phone=" + number + "&text=" + URLEncoder.encode(message, "UTF-8");
			intent.setPackage("com.whatsapp");
			intent.setData(Uri.parse(url));
			// resolveActivity returns null when no installed activity in that package can handle
			// the link, which is the case when the app is not installed.
			if (intent.resolveActivity(packageManager) != null) {
				startActivity(intent);
			} else {
				showToast(1, "No Whatsapp");
			}
		} catch (Exception e) {
			// Encoding errors and a failing startActivity end up here alike, and both produce the
			// same toast.
			Log.e("ERROR WHATSAPP", e.toString());
			showToast(1, "No Whatsapp");
		}
	}
	/**
	 * Parses catalog XML into Receipt objects with a SAX parser whose CatalogXmlHandler appends to
	 * the list. It returns null only when the parser or its reader cannot be created. A parse
	 * error after that returns the entries read up to that point, so a caller can get a shorter
	 * list with no signal beyond the printed stack trace.
	 */
	private static List<Receipt> parseProducts(final String xml) {
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// Turns off resolution of external general and external parameter entities. A parser
			// that rejects either feature is used with its default settings.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
			// parser does not support these features
		}
		SAXParser parser;
		List<Receipt> myProducts = null;
		try {
			parser = factory.newSAXParser();
			final XMLReader reader = parser.getXMLReader();
			// The list is created before parsing starts, so a failure midway still returns the
			// products already handed to the handler.
			myProducts = new ArrayList<Receipt>();
			final CatalogXmlHandler handler = new CatalogXmlHandler(myProducts);
			reader.setContentHandler(handler);
			// The parser reads the string through a StringReader, so it sees exactly the text the
			// callers cut at the closing tag.
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return myProducts;
	}




	/**
	 * Title of the last product opened. openProduct sets it, and many of its branches copy it into
	 * Confirm.productName.
	 */
	public static String selectedItem = "";

	/**
	 * Replaces the grid contents with the products whose title contains query, ignoring case. It
	 * searches the whole catalog, not just the current category, and it leaves out products for
	 * which isSigned is true.
	 */
	private void filterProducts(final String query) {
		gridItems.clear();
		final List<Receipt> filterItems = new ArrayList<Receipt>();
		final List<String> filterNames = new ArrayList<String>();
		for (final Receipt product : ProductScreen.products) {
			if (!product.isSigned()) {
				// Both sides are lower-cased with the default locale, so the query "card" matches
				// the title "Gift Card 25".
				if (product.getTitle().toLowerCase().contains(query.toLowerCase())) {
					filterNames.add(product.getTitle());
					filterItems.add(product);
				}
			}
		}
		buildGridItems(filterItems, null, null);
		// Reattaches the adapter built in onCreate so that the grid redraws.
		productGrid.setAdapter(adapter);
	}


	/**
	 * Text handed on to later screens. openProduct first sets it from the product's getNotes
	 * value, then several branches replace it with a receipt template or a report string for
	 * VoucherScreen.
	 */
	public static String lastCode = "";
	/**
	 * Number handed on to later screens. openProduct first sets it to a logo index, and later
	 * branches override it, for example with 3 after a failed request, or with 20, 38, 70 or 93.
	 */
	public static int resultCode;
	/**
	 * Collects the products with isSigned false whose getCardMask equals code, and builds their
	 * grid cells. When nothing matches, it shows a notice the user must dismiss and returns an
	 * empty list, so onCreate receives an empty grid rather than null.
	 */
	private List<HashMap<String, Object>> loadCategory(final String categoryName, final String code) {
		final String actualCategory = code;
		final List<String> products = new ArrayList<String>();
		final List<Receipt> items = new ArrayList<Receipt>();
		String categoryCode = null;

		for (final Receipt product : ProductScreen.products) {
			// Assigned for every product visited, matched or not, so after the loop it holds the
			// title of the last catalog entry.
			categoryCode = product.getTitle();
			if (!product.isSigned()) {
				if (product.getCardMask().equals(actualCategory)) {
					products.add(product.getTitle());
					items.add(product);
					// Written on every match, so after the loop SaleFragment holds the time,
					// amount and merchant reference of the last matching product in the category.
					SaleFragment.selectedWeb = product.getTime();
					SaleFragment.selectedSquareCode = product.getAmount();
					SaleFragment.selectedCardNumber = product.getMerchantReference();
				}
			}
		}

		// An empty category raises a dialog that only its OK button closes.
		if (products.isEmpty()) {

			final Dialog dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.ID_EMPTYPRODUCTS))
					.setMessage(getString(R.string.ID_PHYSEEN))
					.setPositiveButton(getString(R.string.ID_OK),
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int which) {
									dialog.dismiss();
								}
							}).create();

			// Not cancelable, so the back key cannot close the dialog; only the OK button does.
			dialog.setCancelable(false);
			dialog.show();
		} else {
			return buildGridItems(items, categoryCode, null);
		}
		// Reached only through the dialog path. Returning an empty list keeps the grid adapter and
		// the size check in onCreate working.
		return new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * Turns each product into a map for CardItemAdapter, using the getFooter value to choose
	 * between a bundled image and a text tile. A footer of "0", or an index past the end of
	 * AppUtils.productImages, gives a text tile with image -1 and a blue background. Any other
	 * number selects that image. A footer that is not a number throws NumberFormatException.
	 * Example: with 12 bundled images, footer "4" shows image 4 and footer "12" shows a text tile.
	 */
	private List<HashMap<String, Object>> buildGridItems(final List<Receipt> products, final String categoryCode, final String subCategoryCode) {
		final List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

		for (final Receipt product : products) {
			final String productId = product.getTitle();
			final String productTextId = product.getFooter();
			final HashMap<String, Object> item = new HashMap<String, Object>();
			if (productTextId.equals("0")) {
				// -1 marks a cell with no image resource; itemText then carries the title, which
				// is drawn as text.
				item.put("image", -1);
				final String textDecoration = productId;
				item.put("itemText", textDecoration);
				item.put("itemTextShow", productId);
				item.put("backGround", "blue");
			} else if (Integer.parseInt(productTextId) > AppUtils.productImages.length - 1){
				// no bundled image for this index, show text instead
				item.put("image", -1);
				final String textDecoration = productId;
				item.put("itemText", textDecoration);
				item.put("itemTextShow", productId);
				item.put("backGround", "blue");
			} else {
				// With an image, the itemText key is null so that only the picture is bound.
				// itemTextShow still holds the title, which openProduct uses to find the product.
				item.put("image", AppUtils.productImages[Integer.parseInt(productTextId)]);
				item.put("itemText", null);
				item.put("itemTextShow", productId);
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * Adds a WPA network with a fixed name and key, drops the current connection and asks the
	 * system to join the new network. It returns true once these calls have been made.
	 */
	public boolean connectWifi(Context context, String wifinetwork){
		String ssid = "TELUS1271";
		String key = "YOUR_WIFI_PASSWORD";

		WifiConfiguration wifiConfig = new WifiConfiguration();
		// WifiConfiguration expects a plain-text SSID and pre-shared key wrapped in double quotes,
		// which is why both values are formatted with quotes.
		wifiConfig.SSID = String.format("\"%s\"", ssid);
		wifiConfig.preSharedKey = String.format("\"%s\"", key);

		WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
		// addNetwork returns the id the system assigned to the new configuration, and
		// enableNetwork needs that id.
		int netId = wifiManager.addNetwork(wifiConfig);
		// Disconnect, then enable with other networks disabled, then reconnect: this order moves
		// the device off its current network and onto the added one.
		wifiManager.disconnect();
		wifiManager.enableNetwork(netId, true);
		wifiManager.reconnect();

		return true;
	}

	/**
	 * Builds four labeled lines from the stored name, keyCom, email and keyTer preferences. Each
	 * value is empty when unset, and the text ends with a newline.
	 */
	String buildMerchantInfo(Context context){
		return "Socio: " + AppUtils.pref(context,"name", "", true) + "\n" +
				"Negocio: " + AppUtils.pref(context,"keyCom", "", true) + "\n" +
				"Email: " + AppUtils.pref(context,"email", "", true) + "\n" +
				"POS: " + AppUtils.pref(context,"keyTer", "", true)+ "\n";
	}

	/**
	 * Notice for the G25 branch when the network type is 0. Its OK button sets "where" to 0 in the
	 * given bundle, points the shared intent at NewMainScreen with that bundle, and closes the
	 * dialog.
	 */
	private void showNoNetworkDialog(final Activity activity, final Bundle extras) {
		final Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("no net work!")
				.setMessage(
						"This option requires data communication to the Bank, Connect and try again")
				.setNegativeButton(getString(R.string.ID_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								// "where" 0 is the same value the back button sends to
								// NewMainScreen for most product codes.
								extras.putShort("where", (short) 0);
								final Intent mainActivityIntent = MainActivity.sharedIntent;
								mainActivityIntent.setClass(activity
										.getApplicationContext(), NewMainScreen.class);
								mainActivityIntent.putExtras(extras);
								dialog.dismiss();
							}
						}).create();
		// Not cancelable, so only the button dismisses it.
		dialog.setCancelable(false);
		dialog.show();
	}


    // Routes the selected product to the screen or action for its service code
    public void openProduct(HashMap<String, Object> hashItem, String tmpVal, Activity activity) {
        // itemTextShow holds the product title written by buildGridItems. Together with the
        // category in tmpVal, it finds the product's position, and every later products.get call
        // in this method uses that position.
        String selection = (String) hashItem.get("itemTextShow");
        int galleryItemPosition = findProductId(selection, tmpVal, activity.getApplicationContext());
        // AmountScreen and EnterLotto receive both the position and the full list, so they read
        // the chosen product from the same catalog.
        AmountScreen.setSelectedIndex(galleryItemPosition);
        AmountScreen.setItems(products);
        EnterLotto.setSelectedIndex(galleryItemPosition);
        EnterLotto.setLottoGroups(products);
        // selectedItem is static, so this assignment through this changes the value for every
        // instance.
        this.selectedItem = selection;
        accountNumber = tmpVal;

        // The product's getNotes value becomes lastCode and its getDate value becomes the service
        // code. Every branch below is selected by productCode.
        lastCode = products.get(galleryItemPosition).getNotes();
        productCode = products.get(galleryItemPosition).getDate();

        // Overwrites what loadCategory left in SaleFragment with the values of the product that
        // was actually tapped.
        SaleFragment.selectedWeb = products.get(galleryItemPosition).getTime();
        SaleFragment.selectedSquareCode = products.get(galleryItemPosition).getAmount();
        SaleFragment.selectedCardNumber = products.get(galleryItemPosition).getMerchantReference();


        String  pro = products.get(galleryItemPosition).getFooter();
        // Picks the logo index. A footer of "0" gives 0. Otherwise the footer number is used,
        // replaced by 93 for code TY and by 3 for code TN, as long as it is a valid index into
        // AppUtils.logos; if it is not, 0 is used. Example: footer "7" with 40 logos gives 7,
        // footer "55" gives 0, and TY gives 93 only when there are at least 94 logos.
        if(pro.compareTo("0")!=0) {
            int logo0 = Integer.parseInt(pro);

            if (productCode.equals("TY")) logo0 = 93;
            else if (productCode.equals("TN")) logo0 = 3;

            if (logo0 <= (AppUtils.logos.length - 1))
                resultCode = logo0;
            else
                resultCode = 0;
        }
        else
            resultCode = 0;


        String pro1 = products.get(galleryItemPosition).getReceiptNumber();

        String pro2 = products.get(galleryItemPosition).getTitle();
        products.get(galleryItemPosition).getAccountId();
        products.get(galleryItemPosition).getServerUrl();


        // Confirm receives getTotal as discountPercent and the receipt number as productCode. Many
        // branches below overwrite productCode and productName again.
        Confirm.discountPercent = products.get(galleryItemPosition).getTotal();

        Confirm.productCode = products.get(galleryItemPosition).getReceiptNumber();
        // bundle carries "pro" and "logo" to the next screen, and the same two keys are also
        // written into this activity's own extras.
        Bundle bundle = new Bundle();

        Confirm.productTitle = products.get(galleryItemPosition).getTitle();
        extras.putString("logo", pro);
        extras.putString("pro", pro1);

        bundle.putString("pro", pro1);
        bundle.putString("logo", pro);


        // TZ replaces the logo index computed above with 6. No branch below tests for TZ, so it
        // reaches the final AmountScreen route.
        if (productCode.equals("TZ")) resultCode = 6;

        // Codes in this group, and an empty code, open AmountScreen with a phone number required.
        // Every navigation below reuses MainActivity.sharedIntent: setClass retargets it, and
        // putExtras adds to the extras it already holds, so keys from earlier navigations stay on
        // it.
        if (productCode == null || productCode.equals("RQ") || productCode.equals("RT") || productCode.equals("EP") || productCode.equals("DC") || productCode.equals("ED") || productCode.equals("GC")
                || productCode.equals("GA") || productCode.equals("EK") || productCode.equals("QZ") || productCode.equals("FT") || productCode.equals("FV") || productCode.equals("EV")
                || productCode.equals("DV") || productCode.equals("SG") || productCode.equals("PV") || productCode.equals("")) {

            Confirm.productName = selectedItem;
            Confirm.storeCode = productCode;
            EnterAmount.phoneRequired = true;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), AmountScreen.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            // finish removes this grid from the back stack, so pressing back on the next screen
            // does not return here.
            activity.finish();

        }else if (productCode.equals("TF")) {
            Confirm.productName = selectedItem;
            Confirm.storeCode = productCode;
            // TF takes the same route to AmountScreen, but sets AmountScreen.outOfStock instead of
            // requiring a phone number.
            AmountScreen.outOfStock = true;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), AmountScreen.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("TE")) {
            // The first productName assignment is replaced two lines later by selectedItem. The
            // net effect is the title, the selected item and the code in Confirm, plus
            // "SourceAccount type" 1 in the bundle, on the way to EnterAmount.
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.productName = selectedItem;
            Confirm.storeCode = productCode;
            bundle.putString("SourceAccount type", "1");
            Confirm.storeCode = productCode;
            EnterAmount.phoneRequired = true;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("TV")) {
            // Same setup as TE, with phoneRequired also assigned at the start.
            EnterAmount.phoneRequired = true;
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.productName = selectedItem;
            Confirm.storeCode = productCode;
            bundle.putString("SourceAccount type", "1");
            Confirm.storeCode = productCode;
            EnterAmount.phoneRequired = true;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }else if (productCode.equals("PQ")) {
            // Same fields as TE and TV, but the destination is AmountScreen instead of
            // EnterAmount.
            EnterAmount.phoneRequired = true;
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.productName = selectedItem;
            Confirm.storeCode = productCode;
            bundle.putString("SourceAccount type", "1");
            Confirm.storeCode = productCode;
            EnterAmount.phoneRequired = true;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), AmountScreen.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }else if ((productCode.equals("CS"))||(productCode.equals("CS"))) {

            // Shows a fixed receipt on VoucherScreen: resultCode 70, and in lastCode a template of
            // pipe-separated lines with brace tokens such as {PDTM} and {RECP=9}. This branch
            // navigates with this instead of the activity argument and returns at once.
            resultCode = 70;
            lastCode =  "|{HEADER}|{LOGO}|{c}{d}{t}Coming soon|{c}{d}{t}Muy Pronto||"+
                                            "Date: {PDTM}|Term: {SSER}|Rec. #: {RECP=9}|{c}Powered by pos-vendor.example||{FOOTER}|";

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);


            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            return;
        }else if (productCode.equals("GP")) {
            // GP only records the product in Confirm. No screen is started, so the grid stays in
            // front.
            Confirm.productName = selectedItem;
            Confirm.storeCode = productCode;

        }else if (productCode.equals("VR")) {
            // The voucher flows build a fresh bundle holding eVoucherType and an empty pin instead
            // of the pro/logo bundle, then open EnterPin.
            Bundle voucherBundle = new Bundle();
            voucherBundle.putString("eVoucherType", "VR");
            voucherBundle.putString("pin", "");
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent intent2 = MainActivity.sharedIntent;
            intent2.setClass(activity.getApplicationContext(), EnterPin.class);
            intent2.putExtras(voucherBundle);
            activity.startActivity(intent2);
            activity.finish();
        }else if (productCode.equals("VA")) {
            Bundle voucherBundle = new Bundle();
            voucherBundle.putString("eVoucherType", "VA");
            voucherBundle.putString("pin", "");
            // VA also sends an empty amount key, which VR does not.
            voucherBundle.putString("amount", "");
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent intent3 = MainActivity.sharedIntent;
            intent3.setClass(activity.getApplicationContext(), EnterPin.class);
            intent3.putExtras(voucherBundle);
            activity.startActivity(intent3);
            activity.finish();
        }else if (productCode.equals("VP")) {

            // The receipt number, title and code go to Confirm before EnterAmount opens with a
            // phone number required.
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            EnterAmount.phoneRequired = true;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }else if (productCode.equals("DO") || productCode.equals("EN")) {
            // Result code 44. Here productCode is set to the receipt number and productName to the
            // title, the reverse of the branches that take productName from pro1. resultAmount is
            // cleared before EnterAmount opens.
            Result.setResultCode(44);
            Confirm.productCode = pro1;
            Confirm.productName = pro2;
            Confirm.storeCode = productCode;
            EnterAmount.phoneRequired = true;
            Confirm.resultAmount = null;

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }
        else if (productCode.equals("OD")) {
            // Same as the DO branch except that the Result code is 61.
            Result.setResultCode(61);
            Confirm.productCode = pro1;
            Confirm.productName = pro2;
            Confirm.storeCode = productCode;
            EnterAmount.phoneRequired = true;
            Confirm.resultAmount = null;

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }else if (productCode.equals("CD")) {
            // Same fields and destination as OD.
            Result.setResultCode(61);
            Confirm.productCode = pro1;
            Confirm.productName = pro2;
            Confirm.storeCode = productCode;
            EnterAmount.phoneRequired = true;
            Confirm.resultAmount = null;

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }else if (productCode.equals("L4")) {
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;
            // EnterLotto is told to lock its selection, using the position and the groups handed
            // to it at the top of this method.
            EnterLotto.selectionLocked = true;

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterLotto.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }else if (productCode.equals("BB") || productCode.equals("FC") || productCode.equals("RG") || productCode.equals("PG")) {
            // Scan products: phone required, Result.amount "0", Result code 70 and "SourceAccount
            // type" 3, then TestScanActivity.
            EnterAmount.phoneRequired = true;
            Result.amount = "0";
            Result.setResultCode(70);
            Confirm.productCode = pro1;
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), TestScanActivity.class);
            bundle.putString("SourceAccount type", "3");
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }else if (productCode.equals("G21") || productCode.equals("GE")) {
            // Same state as the scan group, but the destination is EnterAmount.
            Result.setResultCode(70);
            EnterAmount.phoneRequired = true;
            Result.amount = "0";
            Confirm.productCode = pro1;
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);
            bundle.putString("SourceAccount type", "3");
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("G22")) {

            // Records the receipt number, title and code, then opens EnterPinSMS.
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;


            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterPinSMS.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("G23")) {

            // G23 and G24 set the same fields, including productCode from the receipt number, and
            // both open SelectSourceAccountSMS.
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.productCode = pro1;
            Confirm.storeCode = productCode;


            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), SelectSourceAccountSMS.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("G24")) {

            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.productCode = pro1;
            Confirm.storeCode = productCode;


            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), SelectSourceAccountSMS.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("N24") || productCode.equals("A24") || productCode.equals("A25")) {
            // "SourceAccount type" 1 and EnterAmount, without setting the phone requirement.
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            bundle.putString("SourceAccount type", "1");
            Confirm.storeCode = productCode;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }else if (productCode.equals("G25")) {
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            // A network type of 0 shows showNoNetworkDialog and no screen opens. Any other value
            // opens EnterBankName.
            switch (DeviceCheck.getNetworkType(this)) {
                case 0: {
                    this.showNoNetworkDialog(activity, bundle);
                }
                break;

                default: {
                    Intent intent = MainActivity.sharedIntent;
                    intent.setClass(activity.getApplicationContext(), EnterBankName.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }
        else if (productCode.equals("G27")) {

            // G27, G28 and G29 share this setup and open EnterInfo.
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;


            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterInfo.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        } else if (productCode.equals("G28")) {

            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;


            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterInfo.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("G29")) {

            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;


            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterInfo.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("G30")) {

            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;


            Intent intent = MainActivity.sharedIntent;
            // G30 differs from the three codes above only in its destination, Enter3Info.
            intent.setClass(activity.getApplicationContext(), Enter3Info.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }
        else if(productCode.equals("G35") || productCode.equals("G37") ||  productCode.equals("G38") || productCode.equals("G39") || productCode.equals("G40")) {
            // These five codes open TestScanActivity without the Result and amount state that the
            // other scan group sets.
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), TestScanActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("G32")) {
            // G32 goes straight to Confirm with the selection and the receipt number already
            // recorded.
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;


            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), Confirm.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }else if (productCode.equals("G41")) {

            // Result code 22, with resultAmount cleared, then the Result screen.
            Result.setResultCode(22);

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), Result.class);
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("LK")) {
            // Shows a web page inside this activity: setContentView replaces the grid with a new
            // WebView, and isLoaded records that a page is up, so the next onResume only clears
            // the flag. A fixed digit string is placed on the clipboard before the page loads.
            isLoaded = true;

            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", "1234567890123456");
            clipboard.setPrimaryClip(clip);
            webView.loadUrl("https://squareup.com/gift/MERCHANT_ID/check-balance?");


        }else if (productCode.equals("LV")) {


            try {
                // The browser branches share one pattern: an ACTION_VIEW intent for a fixed
                // address. When no activity can take it, startActivity throws. The catch queues a
                // toast and rethrows the exception wrapped in RuntimeException, so it propagates
                // out of openProduct and the click handler.
                String launchURL = "https://squareup.com/loyalty/LOYALTY_ID";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("SS")) {
            // launchAppOrStore opens the named package, or its store listing when it is not
            // installed, and stores keyForceExit 0 first.
            launchAppOrStore(this,"Square","com.squareup");
        }else if (productCode.equals("ST")) {
            launchAppOrStore(this,"my eCash","ca.paymentsource.myecash");
        }else if (productCode.equals("FW")) {


            try {
                String launchURL = "https://pay.store-host.example";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("LX")) {


            try {
                String launchURL = "https://www.paymentsource.co/eCashWeb/RC/Password.aspx";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("TS")) {


            try {
                String launchURL = "https://www.paymentsource.ca/canadapost-prepaid";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("MS")) {
            // Same inline web view and clipboard step as LK, loading a different page.
            isLoaded = true;
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);


            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", "1234567890123456");
            clipboard.setPrimaryClip(clip);
            webView.loadUrl("https://squareup.com/gift/MERCHANT_ID/reload");

        }else if (productCode.equals("WP")) {


            // Stores the current voucher number under RecDetails, sets the report text with
            // resultCode 20, sends a request through AppUtils, then opens Confirm with a fixed
            // 2.00 in all three amount fields.
            AppUtils.pref(this,"RecDetails",AppUtils.voucherNumber,false);
            lastCode = getString(R.string.V_reporttext) + "\n";
            resultCode = 20;
            VoucherScreen.refreshPending = 1;
            AppUtils.sendRequest(this,0,null);
            buildMerchantInfo(this);
            Confirm.amount = "2.00";
            Confirm.amountTotal = "2.00";
            Confirm.amountValue = "2.00";

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, Confirm.class);
            startActivity(intent);
            this.finish();
            return;

        }else if (productCode.equals("TG")) {
            EnterAmount.phoneRequired = true;
            Result.amount = "0";
            Confirm.productCode = pro1;
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, ServerSel.class);
            bundle.putString("SourceAccount type", "3");
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();


        }else if (productCode.equals("IG")) {
            EnterAmount.phoneRequired = true;
            Result.amount = "0";
            Confirm.productCode = pro1;
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), ServerSel.class);
            bundle.putString("SourceAccount type", "3");
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("OC")) {
            // Shows an authorization page inside this activity. The authorization address is built
            // from the stored serverURL and kept in AppUtils.authUrl, AppUtils.buildAuthPage
            // produces the page, and the run of fifteen X characters in it is replaced with the
            // device serial before the page loads.
            EnterNameAndEmail.boolFlagA = Boolean.TRUE;
            isLoaded = true;
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            setContentView(webView);

            AppUtils.pref(this,"keyTer","",true);
            String phoneImei = VoucherScreen.getDeviceSerial(this);
            String strServerURL = AppUtils.pref(this,"serverURL","",true);

            AppUtils.authUrl = "'https://" + strServerURL + "/api-keys/authorize?applicationName=BTCPAY_POS&permissions=btcpay.store.cancreateinvoice&permissions=btcpay.user.canviewprofile&permissions=btcpay.store.webhooks.canmodifywebhooks&permissions=btcpay.store.canviewstoresettings&redirect=https://hook.integromat.com/WEBHOOK_ID?terminalID=XXXXXXXXXXXXXXX&'";


            Log.d("POS", "Authenticate to URL: \"" + AppUtils.authUrl + "\"");

            AppUtils.buildAuthPage(this);

            // The page is sent base64-encoded with the terminal id filled in
            webView.loadData(Base64.encodeToString(AppUtils.authPage.replace("XXXXXXXXXXXXXXX",phoneImei).getBytes(), Base64.NO_PADDING), "text/html", "base64");

        }else if (productCode.equals("OA")) {


            // keyForceExit is stored as 0 first, so coming back from the login screen does not
            // trigger the relaunch in onRestart. When no merchant is logged in, the login activity
            // opens with request code 1. Otherwise a toast shows the current merchant's currency
            // and merchant code.
            AppUtils.pref(this,"keyForceExit","0",false);

            if (!SumUpAPI.isLoggedIn()) {
                SumUpAPI.openLoginActivity(this, SumUpLogin.builder("SUMUP_AFFILIATE_KEY").build(), 1);

            } else {

                Toast.makeText(this, "Access granted! "+ String.format("Currency: %s, Merchant Code: %s", SumUpAPI.getCurrentMerchant().getCurrency().getIsoCode(),
                            SumUpAPI.getCurrentMerchant().getMerchantCode()), Toast.LENGTH_SHORT).show();


            }

        }else if (productCode.equals("PW")) {
            launchAppOrStore(this,"Pisto Wallet","io.bluewallet.pistowallet");

        }else if (productCode.equals("XX")) {
            launchAppOrStore(this,"Kiosk Payment","com.technoprepay.wisenet5");

        }else if (productCode.equals("AT")) {

            // Copies the stored keyMer into AppConfig.merchantId and rewrites both
            // Confirm.storeCode and productCode to BB. From here on Confirm, the back button and
            // onRestart all treat this product as BB.
            AppConfig.merchantId = AppUtils.pref(this,"keyMer","",true);
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode ="BB";
            productCode ="BB";
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), Confirm.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();

        }else if (productCode.equals("AA")) {
            EnterAmount.phoneRequired = true;
            Result.amount = "0";
            Confirm.productCode = pro1;
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent intent = MainActivity.sharedIntent;

            intent.setClass(activity.getApplicationContext(), EnterBankName.class);
            bundle.putString("SourceAccount type", "3");
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("QQ")) {

            try {
                String launchURL = "https://APP_ID.tadabase.io/token-validation#!/profile";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }

        }else if (productCode.equals("QC")) {
            // In this check and in every later TestBTCPAY.request check, a result other than 1
            // counts as failure. The shared failure state is resultCode 3, the reports string in
            // lastCode and VoucherScreen.refreshPending 1. QC then stays on this screen either
            // way.
            if (TestBTCPAY.request(this, "REMOVE") != 1) {

                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";

                VoucherScreen.refreshPending = 1;
            }else{
                Toast.makeText(this, "Access Removed!", Toast.LENGTH_SHORT).show();
            }

        }else if (productCode.equals("QB")) {

            // Stores keyForceExit 0 and Subscribed 0, replaces keyMer with the not-registered
            // text, then logs out through SumUpAPI.
            AppUtils.pref(this, "keyForceExit", "0", false);
            AppUtils.pref(this,"Subscribed","0",false);
            AppUtils.pref(this,"keyMer",getString(R.string.ID_NOTREGISTERED),false);

            SumUpAPI.logout();

            Toast.makeText(this, "Access Removed!", Toast.LENGTH_SHORT).show();

        }else if (productCode.equals("CO")) {
            // activeCount 20 is shared by the direct-pay, wizard and voucher branches further
            // down.
            AccountFragment.activeCount = 20;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), TestDirectPay.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();


        }else if (productCode.equals("CF")) {


            try {
                String launchURL = "https://coincards.com/ca/?campaign=btcpaypos&ref=REFERRAL_CODE";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("CK")) {


            try {
                String launchURL = "https://www.cryptorefills.com/?ref=REFERRAL_CODE";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }

        }else if (productCode.equals("CG")) {


            try {
                String launchURL = "https://coingate.com/ref/btcpaypos?destination=gift-cards";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("C9")) {


            try {
                String launchURL = "https://pay.store-host.example/apps/APP_ID/crowdfund";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("C8")) {

            String strServerURL2;
            // Opens the stored server's login page in the browser, falling back to a fixed login
            // page when the built address is shorter than 5 characters.
            String BTCpayURL = "https://" + AppUtils.pref(this,"serverURL","",true) + "/login";

            if(BTCpayURL.length()<5)
            {
                strServerURL2 = "https://pay.store-host.example/login";
            }else{
                strServerURL2 = BTCpayURL;

            }
            try {
                String launchURL = strServerURL2;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if (productCode.equals("C7")) {

            // Requests BTCSTORE first, then reads keyBTCwebsite. A value shorter than 21
            // characters, including the one-space default, shows an error receipt on VoucherScreen
            // with resultCode 3 and returns; any longer value is opened as an address.
            TestBTCPAY.request(this, "BTCSTORE");

            String strBTCSTORE = AppUtils.pref(this,"keyBTCwebsite"," ",true);
            Log.d("POS", "open "+ strBTCSTORE);
            if (strBTCSTORE.length() < 21) {
                resultCode = 3;
                lastCode =  "|{HEADER}|{LOGO}|{c}{d}{t}Store Error!||Status: Unable to retrieve website|Internet OK?|BTCPAY store website configured?|Make sure you setup store website at BTCPAY server|Check account and password|BTCPAY might temporary block if|wrong password, login from browser and check||No information is sent or shared|Send comments or requests to|admin@pos-vendor.example||"+
                                                "Date: {PDTM}|Term: {SSER}|Rec. #: {RECP=9}|{c}Powered by pos-vendor.example||{FOOTER}|";
                Intent intent = MainActivity.sharedIntent;
                intent.setClass(this, VoucherScreen.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                return;
            }
            try {
                String launchURL = strBTCSTORE;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if (productCode.equals("K5")) {
            // When no merchant is logged in, the login screen opens, and the merchant read that
            // follows is wrapped in try: if it throws, a toast asks for login and the method
            // returns without changing screens. In every other case the currency and merchant code
            // go into RecDetails and VoucherScreen opens.
            if (!SumUpAPI.isLoggedIn()) {
                SumUpAPI.openLoginActivity(this, SumUpLogin.builder("SUMUP_AFFILIATE_KEY").build(), 1);
                Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
                try {
                    AppUtils.pref(this, "RecDetails", String.format("Currency: %s\nMerchant Code: %s\n",
                            SumUpAPI.getCurrentMerchant().getCurrency().getIsoCode(),
                            SumUpAPI.getCurrentMerchant().getMerchantCode()), false);
                } catch (Exception ex) {
                    Toast.makeText(this, "Please Login!", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                SumUpAPI.getCurrentMerchant();
                AppUtils.pref(this, "RecDetails", String.format("Currency: %s\nMerchant Code: %s\n",
                        SumUpAPI.getCurrentMerchant().getCurrency().getIsoCode(),
                        SumUpAPI.getCurrentMerchant().getMerchantCode()), false);
            }
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("K3")) {
            // K3 and K2 each run a profile request and open VoucherScreen whether it succeeds or
            // not; only a failure sets the report state.
            if (TestBTCPAY.request(this, "WOMPIPROFILE") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("K2")) {
            if (TestBTCPAY.request(this, "SQUAREPROFILE") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("K1")) {
            try {
                String launchURL = "https://stats.uptimerobot.com/STATUS_PAGE_ID";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if (productCode.equals("C6")) {
            try {
                String launchURL = "https://status.nodle.com/";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if (productCode.equals("Z1")) {
            try {
                String launchURL = "https://status.strike.me/";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if (productCode.equals("Z2")) {
            try {
                String launchURL = "https://status.kraken.com";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if (productCode.equals("Z3")) {
            try {
                String launchURL = "https://net-cents.com/business/register?code=REFERRAL_CODE";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if (productCode.equals("H8")) {
            try {
                String launchURL = "https://dashboard.strike.me/api-keys/";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if (productCode.equals("H10")) {
            try {
                String launchURL = "https://app.bitnob.co/accounts/signin";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if (productCode.equals("H12")) {
            try {
                String launchURL = "https://youtu.be/QMzDHmhxEJc";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if (productCode.equals("H11")) {
            try {
                String launchURL = "https://merchant.net-cents.com/account/api-keys";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if (productCode.equals("H9")) {
            try {
                String launchURL = "https://invite.strike.me/REFERRAL_CODE";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if (productCode.equals("C12")) {
            // An owner address of 20 characters or fewer, including the one-space default, only
            // shows a toast and skips the request. VoucherScreen opens in both cases.
            if (AppUtils.pref(this, "keyUSDTowner", " ", true).length() <= 20) {
                Toast.makeText(this, "Invalid TRON Address, please register!", Toast.LENGTH_SHORT).show();
            } else if (TestBTCPAY.request(this, "TRONBALANCE") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            // VoucherScreen.resetVoucherState runs whether the balance request succeeds or not, so the voucher
            // screen always starts clean.
            VoucherScreen.resetVoucherState();
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("C13")) {
            try {
                String launchURL = "https://btcmap.org/add-location";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if (productCode.equals("C10")) {
            // Same checks as C12 with a different request name. C10, C11, C12, R11, R2 and R5 all
            // test the keyUSDTowner preference.
            if (AppUtils.pref(this, "keyUSDTowner", " ", true).length() <= 20) {
                Toast.makeText(this, "Invalid USDT Address, please register!", Toast.LENGTH_SHORT).show();
            } else if (TestBTCPAY.request(this, "USDTBALANCE") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            VoucherScreen.resetVoucherState();
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("Z2")) {
            if (TestBTCPAY.request(this, "KRAKENPAYFEES") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            VoucherScreen.resetVoucherState();
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("C11")) {
            if (AppUtils.pref(this, "keyUSDTowner", " ", true).length() <= 20) {
                Toast.makeText(this, "Invalid USDC Address, please register!", Toast.LENGTH_SHORT).show();
            } else if (TestBTCPAY.request(this, "USDCBALANCE") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            VoucherScreen.resetVoucherState();
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("C5")) {
            // Resets the voucher state before checking keyOwner, then follows the same pattern: a
            // length check with a 20-character limit, then the request.
            VoucherScreen.resetVoucherState();
            if (AppUtils.pref(this, "keyOwner", " ", true).length() <= 20) {
                Toast.makeText(this, "Invalid Nodle Address, please register!", Toast.LENGTH_SHORT).show();
            } else if (TestBTCPAY.request(this, "NODLEBALANCERATE") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("R11")) {
            // R11, R2 and R5 repeat the keyUSDTowner check with their own request names and always
            // end on VoucherScreen.
            if (AppUtils.pref(this, "keyUSDTowner", " ", true).length() <= 20) {
                Toast.makeText(this, "Invalid USDT Address, please register!", Toast.LENGTH_SHORT).show();
            } else if (TestBTCPAY.request(this, "TRONREPORT") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            VoucherScreen.resetVoucherState();
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("R2")) {
            if (AppUtils.pref(this, "keyUSDTowner", " ", true).length() <= 20) {
                Toast.makeText(this, "Invalid USDT Address, please register!", Toast.LENGTH_SHORT).show();
            } else if (TestBTCPAY.request(this, "USDTTRANSACTIONS") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            VoucherScreen.resetVoucherState();
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("R5")) {
            if (AppUtils.pref(this, "keyUSDTowner", " ", true).length() <= 20) {
                Toast.makeText(this, "Invalid USDC Address, please register!", Toast.LENGTH_SHORT).show();
            } else if (TestBTCPAY.request(this, "USDCTRANSACTIONS") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            VoucherScreen.resetVoucherState();
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("R1")) {
            // Same pattern against keyOwner, but with a 10-character limit instead of 20.
            String owner = AppUtils.pref(this, "keyOwner", " ", true);
            VoucherScreen.resetVoucherState();
            if (owner.length() <= 10) {
                Toast.makeText(this, "Invalid Nodle Address, please register!", Toast.LENGTH_SHORT).show();
            } else if (TestBTCPAY.request(this, "NODLETRANSACTIONS") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("R8")) {
            // R8, R9 and R3 also have a success path: a successful request puts the processing
            // text into lastCode and sets refreshPending 1, so VoucherScreen gets text on success
            // as well as on failure.
            String strikeKey = AppUtils.pref(this, "keyStrike", " ", true);
            VoucherScreen.resetVoucherState();
            if (strikeKey.length() <= 10) {
                Toast.makeText(this, "Invalid Str Address, please register!", Toast.LENGTH_SHORT).show();
            } else if (TestBTCPAY.request(this, "NETCENTSTRANSACTIONS") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            } else {
                lastCode = getString(R.string.V_processing) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("R9")) {
            String strikeKey = AppUtils.pref(this, "keyStrike", " ", true);
            VoucherScreen.resetVoucherState();
            if (strikeKey.length() <= 10) {
                Toast.makeText(this, "Invalid Str Address, please register!", Toast.LENGTH_SHORT).show();
            } else if (TestBTCPAY.request(this, "KRAKENTRANSACTIONS") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            } else {
                lastCode = getString(R.string.V_processing) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("R3")) {
            String strikeKey = AppUtils.pref(this, "keyStrike", " ", true);
            VoucherScreen.resetVoucherState();
            if (strikeKey.length() <= 10) {
                Toast.makeText(this, "Invalid Str Address, please register!", Toast.LENGTH_SHORT).show();
            } else if (TestBTCPAY.request(this, "STRIKETRANSACTIONS") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            } else {
                lastCode = getString(R.string.V_processing) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("R4")) {
            AppUtils.pref(this, "StrikeIssuer", " ", true);
            AppUtils.pref(this, "keyStrike", " ", true);
            VoucherScreen.resetVoucherState();
            // A stored StrikeIssuer of "0", or the text "null", sets the init text without running
            // the profile request. Any other value, including the one-space default, runs the
            // request.
            String strikeIssuer = AppUtils.pref(this, "StrikeIssuer", " ", true);
            if (!strikeIssuer.equals("0") && !"null".equals(strikeIssuer)) {
                if (TestBTCPAY.request(this, "STRIKEPROFILE") != 1) {
                    Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                    resultCode = 3;
                    lastCode = getString(R.string.V_reports) + "\n";
                    VoucherScreen.refreshPending = 1;
                }
            } else {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_strikeinit) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("R10")) {
            // RecDetails is blanked before the check. A keyBitnob value of 10 characters or fewer
            // gets a receipt template asking for the address; any longer value runs the profile
            // request.
            AppUtils.pref(this, "RecDetails", " ", false);
            AppUtils.pref(this, "StrikeIssuer", " ", true);
            String bitnobKey = AppUtils.pref(this, "keyBitnob", " ", true);
            VoucherScreen.resetVoucherState();
            if (bitnobKey.length() <= 10) {
                Toast.makeText(this, "Invalid Bitnob Address, please register!", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = "||{c}{d}Enter Bitnob Address!|{c}{d}${AMNT}||{LOGO}|{c} Initialized ok?||Trans: {TNUM}  Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by pos-vendor.example||";
                VoucherScreen.refreshPending = 1;
            } else if (TestBTCPAY.request(this, "BITNOBPROFILE") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("G0")) {
            String bitnobKey = AppUtils.pref(this, "keyBitnob", " ", true);
            VoucherScreen.resetVoucherState();
            if (bitnobKey.length() <= 10) {
                Toast.makeText(this, "Invalid Bitnob Key, please register!", Toast.LENGTH_SHORT).show();
            } else if (TestBTCPAY.request(this, "BITNOBTRANSACTIONS") != 1) {
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
            } else {
                lastCode = getString(R.string.V_processing) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("V01")) {
            // Runs the request and returns without opening a screen. A failure still sets the
            // report fields.
            if (TestBTCPAY.request(this, "NODLEONFINALITY") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            return;
        } else if (productCode.equals("V1")) {
            AppUtils.pref(this, "StrikeIssuer", " ", true);
            AppUtils.pref(this, "keyStrike", " ", true);
            VoucherScreen.resetVoucherState();
            // V1 and R6 run their profile requests without any preference check and always open
            // VoucherScreen.
            if (TestBTCPAY.request(this, "BTCPAYPROFILE") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("R6")) {
            AppUtils.pref(this, "StrikeIssuer", " ", true);
            AppUtils.pref(this, "keyStrike", " ", true);
            VoucherScreen.resetVoucherState();
            if (TestBTCPAY.request(this, "KRAKENPROFILE") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("R7")) {
            // Three checks in order. A short keyStrike gives the address template; otherwise a
            // StrikeIssuer shorter than 5 characters gives the template asking to start a
            // transaction; only when both pass does the webhooks request run.
            String strikeIssuer = AppUtils.pref(this, "StrikeIssuer", " ", true);
            String strikeKey = AppUtils.pref(this, "keyStrike", " ", true);
            VoucherScreen.resetVoucherState();
            if (strikeKey.length() <= 10) {
                Toast.makeText(this, "Invalid Strike Address, please register!", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = "||{c}{d}Enter Strike Address!|{c}{d}${AMNT}||{LOGO}|{c} Initialized ok?||Trans: {TNUM}  Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by pos-vendor.example||";
                VoucherScreen.refreshPending = 1;
            } else if (strikeIssuer.length() < 5) {
                resultCode = 3;
                lastCode = "||{c}{d}Inicie una transaccion|{c}para poder actualizar informacion|{LOGO}|{c} Initialized ok?||Trans: {TNUM}  Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by pos-vendor.example||";
                VoucherScreen.refreshPending = 1;
            } else if (TestBTCPAY.request(this, "STRIKEWEBHOOKS") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";
                VoucherScreen.refreshPending = 1;
            }
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);
            startActivity(intent);
            finish();
            return;
        } else if (productCode.equals("C4")) {
            // C4 records the product in Confirm and opens Wizard.
            AccountFragment.activeCount = 20;
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), Wizard.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        } else if (productCode.equals("C3")) {
            AccountFragment.activeCount = 20;
            // A fixed 2.00 goes into Result.amount and Confirm.amountValue before Confirm opens.
            Result.amount = "2.00";
            Confirm.amountValue = "2.00";
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), Confirm.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        } else if (productCode.equals("C2")) {
            AccountFragment.activeCount = 20;
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), TestDirectPay.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        } else if (productCode.equals("C1")) {
            // lastBalance is set to "0" before the poll request. The outcome is shown only as a
            // toast, and the screen does not change.
            TestBTCPAY.lastBalance = "0";
            if (TestBTCPAY.request(this, "NODLEPOLLPAY") != 1) {
                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "OK!", Toast.LENGTH_SHORT).show();
            }
        } else if (productCode.equals("UU")) {
            AccountFragment.activeCount = 20;
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;


            // The stored CurrencyCode defaults to "0", so an unset currency opens ModeSel. A
            // Subscribed value of exactly "0" opens ServerSel. An unset Subscribed defaults to a
            // space and falls through to VoucherScreen with printerReady set.
            if (AppUtils.pref(this, "CurrencyCode", "0", true).equals("0")) {

                Intent intent = MainActivity.sharedIntent;
                intent.setClass(this, ModeSel.class);
                startActivity(intent);
                finish();
                return;

            } else if (AppUtils.pref(this,"Subscribed"," ",true).equals("0")){

                Intent intent = MainActivity.sharedIntent;
                intent.setClass(this, ServerSel.class);
                startActivity(intent);
                finish();
                return;

            } else {

                VoucherScreen.printerReady = true;
                Intent intent = MainActivity.sharedIntent;
                intent.setClass(activity.getApplicationContext(), VoucherScreen.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();

            }

        }else if (productCode.equals("CC")) {
            // CC and JC record the product and set activeCount 20 without navigating, so the grid
            // stays in front.
            AccountFragment.activeCount = 20;

            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;

        }else if (productCode.equals("JC")) {

            AccountFragment.activeCount = 20;

            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
        }else if (productCode.equals("EE")) {
            // EE, OG, OU, OR, QX and QV hand a display name and a package name to
            // launchAppOrStore.
            launchAppOrStore(this,"Enlace en Linea","sv.com.enlace");

        }else if (productCode.equals("OG")) {
            launchAppOrStore(this,"GT-SIMPAY","com.mobinet.mobgt");

        }else if (productCode.equals("OU")) {
            launchAppOrStore(this,"UBA Mobile Banking","com.uba.vericash");

        }else if (productCode.equals("OR")) {
            launchAppOrStore(this,"Rokel SimKorpor","com.mobinet.rokel");

        }else if (productCode.equals("QX")) {
            launchAppOrStore(this,"GT-SIMPAY","sv.com.enlace");

        }else if (productCode.equals("QV")) {
            launchAppOrStore(this,"GT-SIMPAY","sv.tigo.mfsapp");

        }else if (productCode.equals("QR")) {
            // Opens TestScanActivity with resultAmount cleared.
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), TestScanActivity.class);
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("QP") || productCode.equals("QI")) {
            // Result code 65. The "QUERY PRODUCT" title is replaced by the product title a few
            // lines later, and amount and amountValue are both "0".
            Result.setResultCode(65);
            Confirm.productTitle="QUERY PRODUCT";
            bundle.putString("pro",pro1);
            Result.amount = "0";
            Confirm.amountValue = "0";
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), TestScanActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
            return;

        }else if (productCode.equals("QG") || productCode.equals("QY")  || productCode.equals("GQ")|| productCode.equals("GB")) {
            // QG, QY, GQ and GB open TestScanActivity with resultAmount cleared.
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), TestScanActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else  if (productCode.equals("SZ")) {
            // SZ records the product and clears resultAmount without navigating.
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;

        }
        else
        if (productCode.equals("SX")) {

            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;

            Intent intent = MainActivity.sharedIntent;
            // SX is handled like SM, SE and SK (Result groups the four).
            intent.setClass(activity.getApplicationContext(), SMStoeCash.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }else if (productCode.equals("SM") || productCode.equals("SE") || productCode.equals("SK")) {

            // SM, SE and SK open SMStoeCash, like SX above.
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), SMStoeCash.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }else if (productCode.equals("OB")) {

            // Opens BatchScreen through this activity's startActivity without adding extras, then
            // finishes the activity passed in.
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), BatchScreen.class);

            startActivity(intent);
            activity.finish();
            return;

        }else if (productCode.equals("QS")) {
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), Confirm.class);

            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("SP")) {
            // SP and AQ hand the catalog to AmountForSQ in single-amount mode and open ScanForSQ.
            // SQ below does the same but opens AmountForSQ directly, and MQ turns multiAmountMode
            // on.
            bundle.putShort("where", (short) 0);
            Result.setResultCode(62);
            EnterAmount.phoneRequired = true;

            AmountForSQ.idleFlag = false;
            AmountForSQ.setCachedList(ProductScreen.products);
            AmountForSQ.multiAmountMode = false;

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), ScanForSQ.class);

            Confirm.productCode = pro1;
            Confirm.productName = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;

            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("AQ")) {
            bundle.putShort("where", (short) 0);
            Result.setResultCode(62);
            EnterAmount.phoneRequired = true;

            AmountForSQ.idleFlag = false;
            AmountForSQ.setCachedList(ProductScreen.products);
            AmountForSQ.multiAmountMode = false;


            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), ScanForSQ.class);

            Confirm.productCode = pro1;
            Confirm.productName = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;

            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }else if (productCode.equals("SQ")) {

            bundle.putShort("where", (short) 0);
            Result.setResultCode(62);
            EnterAmount.phoneRequired = true;

            AmountForSQ.idleFlag = false;
            AmountForSQ.setCachedList(ProductScreen.products);
            AmountForSQ.multiAmountMode = false;


            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), AmountForSQ.class);


            Confirm.productCode = pro1;
            Confirm.productName = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;

            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
            return;
        }else if (productCode.equals("PO")) {
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;

            Intent intent = MainActivity.sharedIntent;

            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
            return;

        }
        else if (productCode.equals("MQ")) {


            // Multi-amount mode. Unlike SQ, no Result code and no "where" key are set.
            AmountForSQ.idleFlag = false;
            AmountForSQ.multiAmountMode = true;
            AmountForSQ.setCachedList(ProductScreen.products);

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), AmountForSQ.class);

            Confirm.productCode = pro1;
            Confirm.productName = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;

            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("SV") || productCode.equals("FF") ) {

            // SV and FF go straight to Confirm with resultAmount cleared.
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), Confirm.class);
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;

            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("Y1")) {

           // Result code 67, then the Result screen.
           Result.setResultCode(67);

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), Result.class);
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;

            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }
        else if (productCode.equals("WW") || productCode.equals("ID")) {
            // Result code 66 for WW and ID, then the Result screen.
            Result.setResultCode(66);

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), Result.class);
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();


        }else if (productCode.equals("WA")) {
            // The bundle carries type WA and EnterAmount.altFlowFlag is set before EnterAmount
            // opens.
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            bundle.putString("type", "WA");
            EnterAmount.altFlowFlag = true;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);

            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("RE")) {

            // onCreate clears productFlag and referenceRequired, so each of them lasts only until
            // this screen is created again.
            Confirm.productName = selectedItem;
            Confirm.storeCode = productCode;
            EnterAmount.productFlag = true;

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("RP")) {
            // EnterAmount.referenceRequired is set, but the destination is EnterReference.
            Confirm.productName = selectedItem;
            Confirm.storeCode = productCode;
            EnterAmount.referenceRequired = true;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterReference.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("TB")) {

            // Clears any phone number left from an earlier flow, takes the amount from the
            // product's first right text, stores it with the receipt number in Result, and sets
            // Result code 41 before Confirm.
            EnterPhone.phoneNumber ="";

            Confirm.productName = selectedItem;
            Confirm.storeCode = productCode;
            Confirm.amountValue = products.get(galleryItemPosition).getRightText(0);
            Result.setAmount(Confirm.amountValue, pro1);

            Result.setResultCode(41);
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), Confirm.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("DB")) {
            Confirm.productName = selectedItem;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();


        }else if (productCode.equals("CB")) {

            Confirm.productName = selectedItem;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;


            // A fee other than "0" asks the user to confirm the cancellation charge. A fee of "0"
            // sets a zero amount and opens the result screen.
            if(products.get(galleryItemPosition).getRightText(0).equals("0")==false) {

                Dialog dialog = new AlertDialog.Builder(this)
                      .setIcon(R.drawable.ic_warning)
                      .setTitle("Warning")
                      .setMessage("Será cobrada uma taxa"+ products.get(galleryItemPosition).getLeftText(0) + " de cancelamento deste boleto, você quer prosseguir?")
                      .setPositiveButton(getString(R.string.ID_YES), new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                                  // The fee is read again from the static list when Yes is
                                  // pressed. Result code 43 then opens Result with the usual
                                  // bundle.
                                  Result.setAmount(ProductScreen.products.get(galleryItemPosition).getRightText(0), pro1);
                                  Result.setResultCode(43);
                                  Intent intent1 = MainActivity.sharedIntent;
                                  intent1.setClass(activity.getApplicationContext(), Result.class);

                                  intent1.putExtras(bundle);
                                  activity.startActivity(intent1);
                                  activity.finish();
                              dialog.dismiss();
                          }
                      }).setNegativeButton(getString(R.string.ID_NO), new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {

                              // No only closes the dialog, and the grid stays in front.
                              dialog.dismiss();
                          }
                      }).create();
                  dialog.setCancelable(false);
                  dialog.show();

            }
            else
            {

                Result.setAmount("0", pro1);
                Result.setResultCode(43);
                Intent intent = MainActivity.sharedIntent;
                intent.setClass(activity.getApplicationContext(), Result.class);

                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();

            }

        }else if (productCode.equals("CR")) {
            // CR and FP record the selection and open EnterAmount without any other flags.
            Confirm.productName = selectedItem;
            Confirm.storeCode = productCode;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }else if (productCode.equals("FP")) {
            Confirm.productName = selectedItem;
            Confirm.storeCode = productCode;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }else if (productCode.equals("EL") || productCode.equals("EC")) {

            // EL and EC record the selection, receipt number and title, then open EnterPhone.
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterPhone.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        }else if (productCode.equals("SW")) {
            // SW, TW and BW go to Confirm with the same four fields.
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), Confirm.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("BA")) {
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            // BA sets Result code 60 and goes straight to Result.
            Result.setResultCode(60);
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), Result.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("TW")) {
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), Confirm.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("BW")) {
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), Confirm.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("RW")) {
            // RW records the same four fields as SW but opens EnterAmount.
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), EnterAmount.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("KK")) {

            // activeCount 17, then SetUpParameters.
            AccountFragment.activeCount = 17;
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), SetUpParameters.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("BS")) {

            try {
                String launchURL = "https://vendor.azte.co/vendors/index.php";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("TT")) {
            // activeCount 17, then Tapdisplay.
            AccountFragment.activeCount = 17;
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), Tapdisplay.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("LL")) {

            // LL, LE, LM, LW, LH, LP, LT, RF and LZ all open Account1 and differ only in
            // AccountFragment.activeCount: LL 17, LE 9, LM 18, LW 19, LH 10, LP 11, LT 12, RF 8
            // and LZ 7.
            AccountFragment.activeCount = 17;
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), Account1.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("LE")) {

            AccountFragment.activeCount = 9;
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), Account1.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("LM")) {

            AccountFragment.activeCount = 18;
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), Account1.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("LW")) {

            AccountFragment.activeCount = 19;
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), Account1.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("LH")) {

            AccountFragment.activeCount = 10;
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), Account1.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("LP")) {

            AccountFragment.activeCount = 11;
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), Account1.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("LT")) {

            AccountFragment.activeCount = 12;
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), Account1.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("WK")) {
            // WK, WB, WN and WR each record the product and open their own entry screen:
            // EnterWompiOnly, EnterBTCPAYOnly, or EnterKeysOnly for both WN and WR.
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), EnterWompiOnly.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("WB")) {
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), EnterBTCPAYOnly.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("WN")) {
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), EnterKeysOnly.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();

        }else if (productCode.equals("WR")) {
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), EnterKeysOnly.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("JS")) {


            try {
                String launchURL = "https://squareup.com/i/REFERRAL_CODE";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("RS1")) {


            try {
                String launchURL = "http://r.fenvevo.com/referrals/REFERRAL_CODE";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("RS")) {


            try {
                String launchURL = "https://squareup.com/i/REFERRAL_CODE";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("RF")) {

            AccountFragment.activeCount = 8;
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), Account1.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();
        }else if (productCode.equals("V2")) {

            try {
                String launchURL = "https://id.wompi.sv/Account/Login?";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("RR")) {

            // keyForceExit is stored as 0 before leaving for the browser, so the return to this
            // screen does not relaunch the app.
            AppUtils.pref(this,"keyForceExit","0",false);

            try {
                String launchURL = "https://squareup.com/dashboard/sales/transactions";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("RA")) {

            AppUtils.pref(this,"keyForceExit","0",false);

            try {
                String launchURL = "https://auth.fenvevo.com/flows/login?";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("OS")) {


            try {
                String launchURL = "https://chivowallet.com";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("OX")) {
            isLoaded = true;
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            setContentView(webView);

            // Loads a page bundled in the app's assets into an inline web view.
            webView.loadUrl("file:///android_asset/bitcoin.html");


        }else if (productCode.equals("OF")) {


            try {
                String launchURL = "https://agapesv.com/como-ayudar/";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("VV")) {


            try {
                String launchURL = "https://directory.btcpayserver.org/filter/hosts";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("KG")) {
            // KG and MC open the same package through launchAppOrStore.
            launchAppOrStore(this,"Mailchimp","com.mailchimp.mailchimp");
        }else if (productCode.equals("KQ")) {
            launchAppOrStore(this,"Stampme","com.stampme.android");
        }else if (productCode.equals("MM")) {


            try {
                String launchURL = "https://www.snappay.ca";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("GL")) {
            launchAppOrStore(this,"Mi Negocio Google","com.google.android.apps.vega");

        }else if (productCode.equals("MG")) {
            // Opens SavedSquare with an empty bundle. putExtras adds nothing, so the shared intent
            // keeps whatever extras it already holds.
            Bundle newBundle = new Bundle();
            Intent intent1;
            intent1 = MainActivity.sharedIntent;
            intent1.setClass(this, SavedSquare.class);
            intent1.putExtras(newBundle);
            startActivity(intent1);
            this.finish();
        }else if (productCode.equals("MC")) {
            launchAppOrStore(this,"Mailchimp","com.mailchimp.mailchimp");
        }else if (productCode.equals("TR")) {
            Bundle newBundle = new Bundle();
            Intent intent2;
            intent2 = MainActivity.sharedIntent;
            // Opens EnterNameAndTax with an empty bundle and returns.
            intent2.setClass(this, EnterNameAndTax.class);
            intent2.putExtras(newBundle);
            startActivity(intent2);
            this.finish();

            return;
        }else if (productCode.equals("DR")) {

            // Result code 68 and the Result screen, with no extras added.
            Result.setResultCode(68);

            Intent intent3;

            intent3 = MainActivity.sharedIntent;
            intent3.setClass(this, Result.class);

            startActivity(intent3);
            this.finish();
            return;

        }else if (productCode.equals("ET")) {


            try {
                String launchURL = "https://pay.store-host.example/apps/APP_ID/pos";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("H1")) {


            try {
                String launchURL = "https://youtu.be/ysNiwusJ2gs";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("H2")) {


            try {
                String launchURL = "https://www.youtube.com/watch?v=Zv-1qosQc9E";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("H3")) {


            try {
                String launchURL = "https://wompi.sv/soporte/tutoriales";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("H4")) {


            try {
                String launchURL = "https://youtu.be/kAcqpe9ZF70";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("H5")) {


            try {
                String launchURL = "https://youtu.be/BO230XavL00";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("H6")) {


            try {
                String launchURL = "https://www.youtube.com/watch?v=nXYL6k_BHgk";

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("AZ")) {


            // Configures Wi-Fi through connectWifi and reports the outcome in a toast, without
            // leaving this screen.
            boolean netAccess = connectWifi(this,"test");
            if (netAccess) {
                Toast.makeText(this, "Configured WIFI OK", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Failed to configure WIFI", Toast.LENGTH_SHORT).show();}
            return;

        }else if (productCode.equals("H7")) {


            try {
                String launchURL = "https://www.youtube.com/watch?v=nXYL6k_BHgk";

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if (productCode.equals("T0")) {
            // isLoaded is set before sending the user to the store page, so on return onResume
            // clears the flag instead of checking productCode.
            isLoaded = true;

            try {
                String launchURL = "https://play.google.com/store/apps/details?id=technoprepay.btcpay.pos";

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }

        } else if(productCode.equals("HA")) {
            try {
                String launchURL = "https://youtu.be/7l4pD_V2NXA";

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if(productCode.equals("H13")) {
            try {
                String launchURL = "https://youtu.be/lKnHi7e44AU";

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if(productCode.equals("HTR")) {
            try {
                String launchURL = "https://youtu.be/RdD2RpFy9Nc";

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if(productCode.equals("HH")) {
            try {
                String launchURL = "https://youtu.be/lKnHi7e44AU";

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        } else if(productCode.equals("DD")) {
            // "where" 0 goes into the bundle before OpbActivity opens.
            bundle.putShort("where", (short) 0);
            Intent opbIntent;
            opbIntent = MainActivity.sharedIntent;
            opbIntent.setClass(this, OpbActivity.class);
            opbIntent.putExtras(bundle);
            startActivity(opbIntent);
            this.finish();
            return;

        } else if(productCode.equals("LB")) {


            // The address comes from the product's own getServerUrl value, so each LB entry can
            // point somewhere different. A null or unusable value takes the same toast-and-rethrow
            // path as a missing browser.
            String accountURL = products.get(galleryItemPosition).getServerUrl();
            try {
                String launchURL = accountURL;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }

        } else if(productCode.equals("OO")) {


            try {
                String launchURL = "https://pay.store-host.example/apps/APP_ID/pos";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }

        } else if(productCode.equals("YY")) {


            // Inline web view like LK, without the clipboard step.
            isLoaded = true;
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);


            webView.loadUrl("https://giveandgetlocal.com/?");

        } else if(productCode.equals("SY")) {
            launchAppOrStore(this,"Stamp me","com.stampme.android");
        } else if(productCode.equals("LC")) {
            launchAppOrStore(this,"PaySimply","ca.paymentsource.paysimplymobile");
        } else if(productCode.equals("BH") || productCode.equals("BT")){
            // Same state as the scan group, but the destination is the ImageView activity in this
            // package.
            EnterAmount.phoneRequired = true;
            Result.amount = "0";
            Result.setResultCode(70);
            Confirm.productCode = pro1;
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), ImageView.class);
            bundle.putString("SourceAccount type", "3");
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        } else if(productCode.equals("YS" )) {

            // Resets lastBalance, records the product, then uses the stored keyOwner value three
            // ways: as separator, as the SessionHelper owner, and appended to AppUtils.launchUrl.
            // VoucherScreen opens next.
            TestBTCPAY.lastBalance = "0";
            EnterAmount.phoneRequired = true;
            Result.amount = "0";
            Result.setResultCode(70);
            Confirm.productCode = pro1;
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            String ident = AppUtils.pref(this, "keyOwner", "", true);
            separator = ident;
            SessionHelper.setOwner(ident);
            AppUtils.pref(this, "keyCom", "", true);
            AppUtils.launchUrl = "https://nodle.go.link/send?adj_t=6kvgwhg&pk="+ident;

            Intent intent;
            intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), VoucherScreen.class);
            bundle.putString("SourceAccount type", "3");
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();


        } else if(productCode.equals("BL") || productCode.equals("VWB") || productCode.equals("WDT") || productCode.equals("WUC") || productCode.equals("VW") || productCode.equals("VK") || productCode.equals("VO")) {

            // Scan setup with lastBalance reset to "0" first, for BL, VWB, WDT, WUC, VW, VK and
            // VO.
            TestBTCPAY.lastBalance = "0";
            EnterAmount.phoneRequired = true;
            Result.amount = "0";
            Result.setResultCode(70);
            Confirm.productCode = pro1;
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), TestScanActivity.class);
            bundle.putString("SourceAccount type", "3");
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        } else if(productCode.equals("CL")) {

            // Same as the group above, without resetting lastBalance.
            EnterAmount.phoneRequired = true;
            Result.amount = "0";
            Result.setResultCode(70);
            Confirm.productCode = pro1;
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), TestScanActivity.class);
            bundle.putString("SourceAccount type", "3");
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();

        } else if(productCode.equals("T8") || productCode.equals("T9") || productCode.equals("T10")) {
            // Clears the session, loads the voucher number from keyRec, and saves a record of the
            // current Confirm base amount and product code before the product fields are replaced
            // below.
            AppUtils.clearSession(activity.getApplicationContext());

            VoucherState.setVoucherNumber(AppUtils.pref(activity.getApplicationContext(),"keyRec","",true));

            AppUtils.saveRecord(activity.getApplicationContext(), Confirm.baseAmount, Confirm.productCode, AppUtils.voucherNumber);
            AppUtils.pref(activity.getApplicationContext(),"SingleAmt","1",true);

            // Reference date is today minus the minimum age for the service
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar cal = Calendar.getInstance();
            // T8 subtracts 18 years, T10 subtracts 21, and T9, the remaining code, subtracts 19.
            // On any given day, T10 therefore stores that same day 21 years earlier, formatted as
            // yyyy-MM-dd, in RecDetails.
            if(productCode.equals("T8"))cal.add(Calendar.YEAR, -18);
            else if(productCode.equals("T10"))cal.add(Calendar.YEAR, -21);
            else cal.add(Calendar.YEAR, -19);
            AppUtils.pref(this,"RecDetails",formatter.format(cal.getTime()),false);

            // activeCount 7, a zero amount and a zero discount text before VoucherScreen.
            AccountFragment.activeCount = 7;
            Confirm.productName = selectedItem;
            Confirm.amountValue = "0";
            Confirm.discountPercentText = "0";


            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), VoucherScreen.class);

            intent.putExtras(bundle);
            startActivity(intent);
            this.finish();
            return;

        }else if(productCode.equals("NP")) {

            // NP, AR and OP return right after launchAppOrStore.
            launchAppOrStore(this,"NPP","com.paymentsource.nowprepaypos.debug");
            return;

        }else if(productCode.equals("AR")) {

            launchAppOrStore(this,"Recarga Aki","ice.recargakipos");
            return;

        }else if(productCode.equals("OP")) {

            launchAppOrStore(this,"OPC","com.qubiq.android.dubai");
            return;

        }else if(productCode.equals("NP")) {

            launchAppOrStore(this,"NPP","com.paymentsource.nowprepaypos.debug");
            return;
        }else if(productCode.equals("WQ1")) {
            // On failure the report state is set; on success only refreshPending is set.
            // VoucherScreen opens in both cases.
            if (TestBTCPAY.request(this, "QUOTEUSDT") != 1) {

                Toast.makeText(this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                resultCode = 3;
                lastCode = getString(R.string.V_reports) + "\n";

                VoucherScreen.refreshPending = 1;

                Intent intent = MainActivity.sharedIntent;
                intent.setClass(this, VoucherScreen.class);

                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                return;
            }

            VoucherScreen.refreshPending = 1;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, VoucherScreen.class);

            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            return;

        }else if(productCode.equals("WQ")) {

            // Sends a request with code 20, then reads the accumulated fee from keyAccuFees. A
            // positive value such as "1.50" becomes the amount of a PAYFEE flow with resultCode 38
            // and a please-pay template. 0 or less gives resultCode 93 and a nothing-pending
            // template. A stored value that is not a number throws NumberFormatException from
            // parseDouble.
            resultCode = 20;
            VoucherScreen.refreshPending = 1;
            AppUtils.launchUrl = null;
            AppUtils.sendRequest(this,resultCode,null);
            String tx = AppUtils.pref(this,"keyAccuFees","0",true);
            if(Double.parseDouble(tx)>0){
                Confirm.amountValue = tx;
                productCode = "WQ";
                Confirm.storeCode = "WQ";
                Confirm.productCode = "PAYFEE";
                resultCode = 38;
                lastCode = "||{LOGO}|" + getString(R.string.ID_PLEASE_PAY) + "||{DETAILS}|" +
                        "Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by pos-vendor.example||";
                VoucherScreen.refreshPending = 1;

                Intent intent = MainActivity.sharedIntent;
                intent.setClass(this, VoucherScreen.class);
                startActivity(intent);
                finish();
                return;

            }else{
                Confirm.amountValue = tx;
                resultCode = 93;
                lastCode =   "||{LOGO}|{c}{d}No payment pending|{c}{d}Balance {CURR}||{DETAILS}|" +
                        "Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by pos-vendor.example||";
                VoucherScreen.refreshPending = 1;

                Intent intent = MainActivity.sharedIntent;
                intent.setClass(this, VoucherScreen.class);

                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                return;
            }


        }else if(productCode.equals("ZP")) {

            try {
                String launchURL = "https://www.paysimply.ca/?referral=ipayzone";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if(productCode.equals("WU")) {

            // Opens a chat with a fixed number; the greeting includes the stored terminal id.
            String whatsAppNumber = "+15550100000";
            String whatsappContent = "Hola (Bitex POS "+AppUtils.pref(this,"keyTer","",true)+")";
            shareViaWhatsapp(whatsAppNumber, whatsappContent);

            return;

        }else if(productCode.equals("WC")) {
                launchAppOrStore(this,"Simple Contacts","com.simplemobiletools.contacts");
        }
        else if(productCode.equals("MA")) {


        try {
            String launchURL = "https://www.paymentsource.ca/canadapost-prepaid";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
            startActivity(i);
        } catch (Exception ex) {
            Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
            throw new RuntimeException(ex);
        }
        }else if(productCode.equals("LN")) {



        try {
            String launchURL = "https://apply.fairstone.ca/";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
            startActivity(i);
        } catch (Exception ex) {
            Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
            throw new RuntimeException(ex);
        }
        }else if(productCode.equals("LA")) {



        try {
            String launchURL = "http://www.canadapost.ca/cpotools/apps/fpo/personal/findPostOffice";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
            startActivity(i);
        } catch (Exception ex) {
            Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
            throw new RuntimeException(ex);
        }
        }else if(productCode.equals("LZ")) {

            AccountFragment.activeCount = 7;
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), Account1.class);
            i.putExtras(bundle);
            startActivity(i);
            finish();
            return;
        }else if(productCode.equals("UL")) {

            launchAppOrStore(this,"EZ PIN","com.ezpaypin.app.android");
            return;

        } else if(productCode.equals("F1")) {

            // keyApp1Id holds either a package name or an address. Under 6 characters, including
            // the one-space default, VoucherScreen opens. A value without "http" is passed to
            // launchAppOrStore as a package name, for example "org.example.app". Anything else
            // opens in the browser.
            String app1 = AppUtils.pref(this,"keyApp1Id"," ",true);
            // Guards a null from the preference helper, so the length check below sees a single
            // space instead.
            if( app1 == null) app1 = " ";
            if(app1.length()<6) {

                VoucherScreen.refreshPending = 1;
                Intent intent = MainActivity.sharedIntent;
                intent.setClass(this, VoucherScreen.class);

                startActivity(intent);
                finish();
                return;
            }else{
                if(!app1.contains("http")) {
                    launchAppOrStore(this, "App 1", app1);
                    return;
                }else{
                    try {
                        String launchURL = app1;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                        startActivity(i);
                    } catch (Exception ex) {
                        Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                        throw new RuntimeException(ex);
                    }

                }
            }

        } else if(productCode.equals("F2")) {

            // Same three-way choice as F1, reading keyApp2Id.
            String app2 = AppUtils.pref(this,"keyApp2Id"," ",true);
            if( app2 == null) app2 = " ";
            if(app2.length()<6) {

                VoucherScreen.refreshPending = 1;
                Intent intent = MainActivity.sharedIntent;
                intent.setClass(this, VoucherScreen.class);

                startActivity(intent);
                finish();
                return;
            }else{
                if(!app2.contains("http")) {
                    launchAppOrStore(this, "App 2", app2);
                    return;
                }else{
                    try {
                        String launchURL = app2;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                        startActivity(i);
                    } catch (Exception ex) {
                        Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                        throw new RuntimeException(ex);
                    }

                }
            }

        }else if(productCode.equals("LS")) {
            // Inline web view with isLoaded set, like LK, without the clipboard step.
            isLoaded = true;
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);


            webView.loadUrl("http://paymentsource.net/MerchantLookUp/live/?prod1=EFQERY");
        }else if(productCode.equals("TU")) {
            // Result code 74 for TU and 75 for TI below, each opening Result with resultAmount
            // cleared.
            Result.setResultCode(74);
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, Result.class);

            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;

            intent.putExtras(bundle);



            activity.startActivity(intent);
            activity.finish();
            return;
        }else if(productCode.equals("TI")) {
            Result.setResultCode(75);
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, Result.class);

            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Confirm.resultAmount = null;

            intent.putExtras(bundle);



            activity.startActivity(intent);
            activity.finish();
            return;
        }
        else if(productCode.equals("LG")) {

            // LG, LD and LY return right after launchAppOrStore.
            launchAppOrStore(this,"RocketPOS","com.globalpaysolutions.rocketpos");
            return;

        }else if(productCode.equals("LD")) {

            launchAppOrStore(this,"MiPOS","com.geopagos.mipos");
            return;

        }else if(productCode.equals("LY")) {
            launchAppOrStore(this,"Loyverse","com.loyverse.sale");
            return;

        }else if(productCode.equals("LO")) {

            // LO returns at once. The back button and onRestart still treat LO as a code that
            // returns to the main screen.
            return;

        }else if(productCode.equals("LF")) {
            // Inline web view with isLoaded set.
            isLoaded = true;
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);


            webView.loadUrl("https://www.paymentsource.net/storelocator/live/");
        }else if(productCode.equals("SB")) {
            launchAppOrStore(this,"mipos","com.geopagos.mipos");
        }else if(productCode.equals("A1")) {
            isLoaded = true;

            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);


            webView.loadUrl("https://play.google.com/store/apps/dev?id=DEVELOPER_ID\n");
        }else if(productCode.equals("A5")) {
            isLoaded = true;

            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);


            webView.loadUrl("https://www.bitrefill.com/embed-demo.html\n");
        }
        else if(productCode.equals("A2")) {
            isLoaded = true;

            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);


            webView.loadUrl("https://play.google.com/store/apps/details?id=com.squareup\n");
        }
        else if(productCode.equals("A3")) {
            isLoaded = true;

            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);


            webView.loadUrl("https://play.google.com/store/apps/details?id=sv.wompi\n");
        }
        else if(productCode.equals("A4")) {

            // Opens the package through launchAppOrStore.
            launchAppOrStore(this,"SumUp","com.kaching.merchant");

        }
        else if(productCode.equals("W1")) {
            // isLoaded is set before the browser opens, so on return onResume only clears it; the
            // W-series branches below repeat this step.
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.ca/Square-Reader-Contactless-Chip-SKU-0507/dp/B077HZB22K?&_encoding=UTF8&tag=AFFILIATE_TAG&linkCode=ur2&linkId=LINK_ID&camp=15121&creative=330641\n";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W2")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.ca/gp/product/B019ROOPJG/ref=ppx_yo_dt_b_asin_title_o06_s00?ie=UTF8&psc=1?&_encoding=UTF8&tag=AFFILIATE_TAG&linkCode=ur2&linkId=LINK_ID&camp=15121&creative=330641\n";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W3")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.ca/Square-A-SKU-0284-Dock-for-Reader/dp/B077HXF1D8/ref=redir_mobile_desktop?&_encoding=UTF8&tag=AFFILIATE_TAG&linkCode=ur2&linkId=LINK_ID&camp=15121&creative=330641\n";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W4")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.ca/gp/product/B07PRXTQY8/ref=ppx_yo_dt_b_search_asin_image?&_encoding=UTF8&tag=AFFILIATE_TAG&linkCode=ur2&linkId=LINK_ID&camp=15121&creative=330641\n";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W5")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.ca/Samsung-Cellular-Unlocked-SM-T295-International/dp/B07XC3CW4G/ref=sr_1_3?&_encoding=UTF8&tag=AFFILIATE_TAG&linkCode=ur2&linkId=LINK_ID&camp=15121&creative=330641\n";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W6")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.ca/gp/product/B0773C3PV7/ref=ppx_yo_dt_b_search_asin_image?&_encoding=UTF8&tag=AFFILIATE_TAG&linkCode=ur2&linkId=LINK_ID&camp=15121&creative=330641\n";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W7")) {
            isLoaded = true;


            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);


            webView.loadUrl("https://www.amazon.ca/gp/product/B0773C3PV7/ref=ppx_yo_dt_b_search_asin_image?&_encoding=UTF8&tag=AFFILIATE_TAG&linkCode=ur2&linkId=LINK_ID&camp=15121&creative=330641\n");
        }
        else if(productCode.equals("W8")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.ca/Walmeck-Printer-Thermal-Printers-Adhesive/dp/B07TRJ4Z7H/ref=sr_1_6?&_encoding=UTF8&tag=AFFILIATE_TAG&linkCode=ur2&linkId=LINK_ID&camp=15121&creative=330641\n";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W9")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.ca/Thermal-Paper-Wireless-Credit-Machine/dp/B07533L9SH/ref=sr_1_3?&_encoding=UTF8&tag=AFFILIATE_TAG&linkCode=ur2&linkId=LINK_ID&camp=15121&creative=330641\n";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W10")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.com/stores/page/44E4FD08-1A7E-44E8-9BD8-2C6375335059?ingress=0&visitId=0ed00e9f-3c72-41ca-8d02-745c0e5c8b5d";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W11")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.ca/Fasgear-Degree-Compatible-MacBook-ThinkPad/dp/B08FWWHT3R/";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W12")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.ca/gp/product/B0721XPZMQ/ref=ppx_yo_dt_b_asin_image_o06_s01?ie=UTF8&psc=1";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W13")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.ca/dp/B07CBS52KJ/";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W14")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.ca/Terminal-Handheld-bluethooth-compatible-CashStock/dp/B097DSCXYF/ref=sr_1_1_sspa?crid=30A3BCBFHFAR1&keywords=sunmi+pos&qid=1649780107&sprefix=sun%2Caps%2C356&sr=8-1-spons&psc=1&smid=A13QJ8JFEBGJ4S&spLa=ZW5jcnlwdGVkUXVhbGlmaWVyPUEzTkExSUtSUjFFUFFXJmVuY3J5cHRlZElkPUEwOTgzMzI0VjA2U01LUVFMWkk4JmVuY3J5cHRlZEFkSWQ9QTA5NjU4MTMzTjJNWk5IUVBKR0QzJndpZGdldE5hbWU9c3BfYXRmJmFjdGlvbj1jbGlja1JlZGlyZWN0JmRvTm90TG9nQ2xpY2s9dHJ1ZQ==\n";

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W16")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.com/Accept-Bitcoin-Sticker-Display-2-Pack/dp/B095N488V8/\n";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W15")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.ca/Wireless-Portable-Bluetooth-Management-Restaurant/dp/B08P7QXM42/ref=sr_1_5?crid=1RV1OM76FF15F&keywords=portable+receipt+printer&qid=1649896431&sprefix=portable+receipt+printe%2Caps%2C442&sr=8-5\n";

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W22")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.com/Combination-Bluetooth-Secondary-Development-Application/dp/B0B5H7CVQ9/ref=sr_1_6?crid=2V2D3GSK5XVVD&keywords=combination%2Bof%2Bbluetooth%2B58mm%2Bthermal%2Bprinter%2Bclip%2Bon&qid=1679848138&sprefix=combination%2Bof%2Bbluetooth%2B58mm%2Bthermal%2Bprinter%2Bclip%2Caps%2C150&sr=8-6&th=1\n";

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("W17")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.amazon.com/Wiseasy-Android-Handheld-Thermal-Printer/dp/B09B4F2CCF/ref=sr_1_2?crid=2TTZ2X0W73XSE&keywords=wiseasy&qid=1678639460&sprefix=wiseasy%2Caps%2C674&sr=8-2";

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }

        else if(productCode.equals("JV")) {
            isLoaded = true;


            try {
                String launchURL = "https://charity-kiosk.example/donate/";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }else if(productCode.equals("PB")) {

            // PB returns without any action beyond the state set at the top of the method.
            return;

        }
        else if(productCode.equals("PT")) {
            isLoaded = true;


            try {
                String launchURL = "https://pay.store-host.example/wallets/WALLET_ID";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("PP")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.topmeup.ca";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("P1")) {
            isLoaded = true;


            try {
                String launchURL = "https://www.topmeup.ca/CashPassport/Default.aspx";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("D1")) {
            isLoaded = true;

            try {
                String launchURL = "https://www.canadahelps.org/en/charities/daily-bread-food-bank/#donate-now-pane";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("D2")) {
            isLoaded = true;

            try {
                String launchURL = "https://www.canadahelps.org/en/charities/world-vision-canada-vision-mondiale-canada/";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(ex);
            }
        }
        else if(productCode.equals("D3")) {
            isLoaded = true;

            // D3, D4, P2, P3, PL and PC load their pages into an inline web view with isLoaded
            // set, instead of using the browser.
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);


            webView.loadUrl("https://www.canadahelps.org/en/charities/the-canadian-red-cross-society/");
        }
        else if(productCode.equals("D4")) {
            isLoaded = true;

            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);


            webView.loadUrl("https://www.canadahelps.org/en/donate/");
        }
        else if(productCode.equals("D5") || productCode.equals("D6")) {

            // D5 and D6 return without any further action.
            return;

        }
        else if(productCode.equals("P2")) {
            isLoaded = true;

            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);


            webView.loadUrl("https://maple.paymentsource.co/");
        }else if(productCode.equals("P3")) {
            isLoaded = true;

            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);


            webView.loadUrl("https://getstackco.app.link/D0bgLCKOTX");
        }else if(productCode.equals("PL")) {
            isLoaded = true;

            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);


            webView.loadUrl("https://www.amazon.ca/gc/bnm/store-locator");
        }else if(productCode.equals("PC")) {
            isLoaded = true;

            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            setContentView(webView);


            webView.loadUrl("https://amazon.ca/cash");
        }
        else if(productCode.equals("VL") || productCode.equals("DL") || productCode.equals("VC") || productCode.equals("VD") || productCode.equals("VQ") || productCode.equals("XQ") || productCode.equals("DU") || productCode.equals("DQ") || productCode.equals("TK") ) {
            // Result code 61, phone required, the catalog handed to VariableForSQ and resultAmount
            // cleared, then EnterAmount with "where" 0.
            AppUtils.pref(this,"keySavePUO","OFF",true);
            AppUtils.pref(this,"keyPT",null,true);

            bundle.putShort("where", (short) 0);
            Result.setResultCode(61);
            EnterAmount.phoneRequired = true;

            VariableForSQ.setProducts(ProductScreen.products);
            Confirm.resultAmount = null;

            Confirm.productCode = pro1;
            Confirm.productName = pro2;
            Confirm.storeCode = productCode;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);

            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }
        else if(productCode.equals("RD") || productCode.equals("RC")) {
            // Same state as the group above, but CountrySel opens first.
            bundle.putShort("where", (short) 0);
            Result.setResultCode(61);
            EnterAmount.phoneRequired = true;

            VariableForSQ.setProducts(ProductScreen.products);
            Confirm.resultAmount = null;

            Confirm.productCode = pro1;
            Confirm.productName = pro2;
            Confirm.storeCode = productCode;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), CountrySel.class);

            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }
        else if(productCode.equals("VS")) {
            // VS and RL set Result code 61 and "where" 0, then open EnterAmount with the selection
            // recorded.
            bundle.putShort("where", (short) 0);
            Result.setResultCode(61);
            Confirm.productName = selectedItem;
            Confirm.storeCode = productCode;
            EnterAmount.phoneRequired = true;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);

            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }
        else if(productCode.equals("RL")) {
            bundle.putShort("where", (short) 0);
            Result.setResultCode(61);
            Confirm.productName = selectedItem;
            Confirm.storeCode = productCode;
            EnterAmount.phoneRequired = true;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterAmount.class);

            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }
        else if(productCode.equals("S31")) {
            // Records the product, then opens EnterBBAN.
            Confirm.productName = selectedItem;
            Confirm.productCode = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;
            Intent i = MainActivity.sharedIntent;
            i.setClass(activity.getApplicationContext(), EnterBBAN.class);
            i.putExtras(bundle);
            activity.startActivity(i);
            activity.finish();


        }else if(productCode.equals("IN")) {
            // Records the product, then opens EnterPinSMS, like G22.
            Confirm.productName = pro1;
            Confirm.productTitle = pro2;
            Confirm.storeCode = productCode;

            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), EnterPinSMS.class);

            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }
        else {
            // Any code not matched above, TZ among them, opens AmountScreen with the pro and logo
            // bundle.
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(activity.getApplicationContext(), AmountScreen.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }

    }

    /**
     * Starts the installed app for packageName, or opens its store listing when the package
     * manager has no launch intent for it. keyForceExit is stored as 0 first, which keeps onCreate
     * and onRestart from relaunching the app when the user comes back. If even the listing cannot
     * be opened, a toast is queued and the error is rethrown as RuntimeException.
     */
    public void launchAppOrStore(Context context,
                                 String ProductName,
                                 String packageName) {
        AppUtils.pref(context, "keyForceExit", "0", false);
        Log.d("JCV", "FORCE EXIT SET");

        Intent intent = null;
        try {
            // An exception from the lookup leaves intent null, so it is handled like an app that
            // is not installed.
            intent = getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception han) {
        }
        if (intent == null) {   // Not installed: open its store page instead
            // The listing address is the store's details page, with the package name as its id
            // parameter.
            final String urlAddress = "https://play.google.com/store/apps/details?id=" + packageName;
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlAddress));
                context.startActivity(intent);
            } catch (Exception e2) {
                Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
                throw new RuntimeException(e2);
            }
        } else {
            // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task, which startActivity
            // requires when context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Only logs. Result 115 and RESULT_OK each get their own message, then every result is logged
     * together with its data.
     */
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

    /**
     * Rebuilds the grid for the category in the "cate" extra unless a relaunch is pending.
     * keyForceExit defaults to "1" when unset, so a missing value counts as a relaunch request
     * until something stores "0".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TestBTCPAY.busy = false;

        String value = AppUtils.pref(this, "keyForceExit", "1", true);
        if(value.equals("1")) { // Need to force an exit? Re-Open from zero!

            // 0 is stored before relaunching so the new instance does not come back here. The
            // package's launch intent with NEW_TASK and CLEAR_TOP restarts the app from its entry
            // activity, and this instance finishes without building the grid. With nothing stored,
            // the first creation relaunches once and stores 0.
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
        // Landscape uses its own layout. In portrait, textSizeMode "0" selects the normal layout
        // and any other value the large one.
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

        // The launch must carry extras with a "cate" key. Without extras, the getString call below
        // throws NullPointerException.
        extras = getIntent().getExtras();
        textView = (TextView) findViewById(R.id.textView2);
        textView.setBackgroundColor(Color.rgb(211, 46, 18));
        textView.setTextColor(Color.rgb(255, 255, 255));
        // The category name becomes the title bar text, in white on a red background.
        textView.setText(extras.getString("cate"));
        button = (Button) findViewById(R.id.Plus);

        // Orientation is fixed from LoginScreen.portrait rather than following the device.
        if (LoginScreen.portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Both EnterAmount flags are cleared on every creation; only the RE and RP branches set
        // them again.
        EnterAmount.productFlag = false;
        EnterAmount.referenceRequired = false;

        productGrid = (GridView) findViewById(R.id.gridView1);
        // The catalog is reread and reparsed on every creation, replacing whatever the static
        // products list held.
        pendingText = AppUtils.readProductFile(this, true, null);
        int offset = pendingText.indexOf("</ProductFile>");
        String cat = pendingText.substring(0, offset + 14);
        products = parseProducts(cat);

        // Only products whose getCardMask equals the "cate" value appear in the grid.
        gridItems = loadCategory(cat, extras.getString("cate"));
        categoryName = extras.getString("cate");
        currentScreen = extras.getString("returnto");
        // CardItemAdapter receives the cell maps, the keys itemText, image and backGround, and the
        // itemText and itembutton views of the mttestgrid layout.
        adapter = new CardItemAdapter(
                this, gridItems, R.layout.mttestgrid,
                new String[]{"itemText", "image", "backGround"},
                new int[]{R.id.itemText, R.id.itembutton});

        // The Plus button serves as the back control. onKeyDown, onResume and onRestart also
        // trigger it through performClick.
        button.setVisibility(View.VISIBLE);
        // Back button: returns to the previous screen, "where" picks the main screen's tab
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // A screen reached from ShowLast20Square returns there instead of to the main
                // screen. currentScreen and the returnto extra are reset to home so that later
                // backs go to the main screen.
                if ((currentScreen != null) && (currentScreen != "") && (currentScreen.equals("ShowLast20Square"))) {
                    currentScreen = "home";
                    extras.putString("returnto", "home");
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(ProductScreen.this, ShowLast20Square.class);
                    startActivity(i);
                    finish();
                    return;
                }
                // Codes in this list send "where" 0 in any category. For other codes, "where" is 2
                // when the code is ST or OA, when the category name contains Setup or Register, or
                // when it equals one of the names below; otherwise it is 0. Example: QR in Wallets
                // gives 2, QR in an unlisted category gives 0, and BB gives 0 everywhere.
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

                // NewMainScreen opens with the "where" key added to the shared intent, and this
                // screen finishes.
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
                        // Each tap passes the cell map and this screen's category to openProduct,
                        // which finds the product by title within that category.
                        openProduct(item, extras.getString("cate"), ProductScreen.this);
                    }
                });

        // With exactly one product in the category, that product opens straight away.
        // AmountScreen.fromMain then makes it return to the main screen instead of this list of
        // one.
        if (gridItems.size() == 1) {
            AmountScreen.fromMain = true;
            openProduct(gridItems.get(0), extras.getString("cate"), this);
        } else {
            AmountScreen.fromMain = false;
        }
    }

    /**
     * Non-empty text filters the whole catalog by title. Empty text restores the category's
     * products with a fresh adapter. Returning false leaves the SearchView's own handling of the
     * change in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (!TextUtils.isEmpty(newText)) {
            filterProducts(newText);
        } else {
            gridItems.clear();
            List<String> names = new ArrayList<String>();
            List<Receipt> nprods = new ArrayList<Receipt>();
            // Same category and isSigned filter as loadCategory, without its empty-category
            // dialog.
            for (Receipt r : products) {
                if (!r.isSigned()) {
                    if (r.getCardMask()
                            .equals(categoryName)) {
                        names.add(r.getTitle());
                        nprods.add(r);
                    }
                }
            }

            List<HashMap<String, Object>> gridItems2 = buildGridItems(nprods, null, null);
            adapter = new CardItemAdapter(
                    this, gridItems2, R.layout.mttestgrid,
                    new String[]{"itemText", "image", "backGround"},
                    new int[]{R.id.itemText, R.id.itembutton});
            productGrid.setAdapter(adapter);
        }
        return false;
    }

    /**
     * Hides the soft keyboard and takes focus off the search field. Returning true marks the
     * submit as handled, so the SearchView takes no further action.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        searchView.clearFocus();
        return true;
    }

    /**
     * Runs when the user comes back to this stopped screen. A keyForceExit of "1", or an unset
     * one, relaunches the app and runs the back handler. An empty productCode, or a code from the
     * list below, runs the back handler as well. Any other code leaves the grid in place.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        String value = AppUtils.pref(this, "keyForceExit", "1", true);

        Log.d("JCV", " Is Empty?" + productCode);
        // isLoaded is only cleared here; the checks below do not depend on it.
        if (isLoaded == true) {
            Log.d("JCV", " Back from browser!" + productCode);
            isLoaded = false;
        }
        if (value.equals("1")) { // Need to force an exit? Re-Open the application!
            // Storing 0 first keeps the relaunched app from repeating this step.
            AppUtils.pref(this, "keyForceExit", "0", false);
            final PackageManager pm = getBaseContext().getPackageManager();
            String packageName = getBaseContext().getPackageName();
            Intent i = pm.getLaunchIntentForPackage(packageName);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            // performClick runs the back handler, which starts NewMainScreen and finishes this
            // screen after the relaunch has been requested.
            button.performClick();
            return;
        }
        // An empty code sends the user back through the same handler as the on-screen button.
        if (productCode.isEmpty()) {
            Bundle b = new Bundle();
            b.putShort("where", (short) 0);
            button.performClick();
            return;
        }

        // Returning with one of these codes as the last selection runs the back handler, so the
        // user arrives at the main screen instead of this grid.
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

    /**
     * After a web page or browser trip marked by isLoaded, the flag is cleared and the grid stays.
     * Otherwise an empty productCode runs the back handler. productCode is static and only
     * openProduct sets it, so it stays empty until the first product is opened in the process.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("JCV", "Product Screen onResume [**********************");
        if (isLoaded == true) {
            Bundle b = new Bundle();
            b.putShort("where", (short) 0);
            Log.d("JCV", " Back from browser B! " + productCode);
            isLoaded = false;
        } else {
            Log.d("JCV", " Is Empty 43?" + productCode);
            if (productCode.isEmpty()) {
                Log.d("JCV", " Is Empty! 43? return!");
                Bundle b = new Bundle();
                b.putShort("where", (short) 0);
                button.performClick();
            }
        }
    }

    /**
     * Shows text as a long toast on the UI thread, so it can be called from any thread. When the
     * toast has a view, its first child is styled as size-30 red text on a white background; when
     * getView returns null, the plain toast is shown.
     */
    public void showToast(final Integer duration, final String text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
                ViewGroup toastLayout = (ViewGroup) toast.getView();
                if (toastLayout != null) {
                    TextView messageTextView = (TextView) toastLayout.getChildAt(0);
                    messageTextView.setTextSize(30);
                    toast.getView().setBackgroundResource(R.color.white);
                    messageTextView.setTextColor(Color.rgb(200, 0, 0));
                }
                toast.show();
            }
        });
    }

    /**
     * The back key runs the same handler as the on-screen back button. True is returned for every
     * key, so no key event reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                button.performClick();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
