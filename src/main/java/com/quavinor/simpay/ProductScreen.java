package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import app.catalog.CatalogXmlHandler;
import app.catalog.Receipt;
import com.technoprepay.tapAndGive.R;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ProductScreen extends Activity implements SearchView.OnQueryTextListener{

	List<HashMap<String, Object>> gridItems;

	private SearchView searchView;

	public static List<Receipt> products;
	private static GridView productGrid;
	private static boolean isLoaded;
	private static String categoryName;
	private static String currentScreen = "home";
	public static String productCode = "";
	public static String separator = " ";
	public static String accountNumber = "";
	public Button button;
	private TextView textView;
	SimpleAdapter adapter;
	Bundle savedBundle = null;
	private static String pendingText = "";
	private static int findProductId(String className, String categoryName, final Context context) {
		// The product list is parsed once and cached in a static field shared by every instance,
		// so later lookups skip reading the file.
		if (ProductScreen.products == null) {
			boolean demoMode = LoginScreen.demoMode;
			pendingText = AppUtils.readProductFile(context, true, null);
			// If the closing tag is missing, indexOf gives -1 and the substring ends at index 13,
			// so the parser sees only the first 13 characters of the file, not the whole text.
			final int indexOfEnd = pendingText.indexOf("</ProductFile>");
			// 14 is the length of the closing tag
			ProductScreen.products = parseProducts(pendingText.substring(0, indexOfEnd + 14));
		}
		for (int i = 0; i < ProductScreen.products.size(); i++) {

			if (categoryName.equals(ProductScreen.products.get(i).getCategory())
					&& className.equals(ProductScreen.products.get(i).getName())) {
				return ProductScreen.products.get(i).getId();
			}
		}
		// 0 means no product matched both the category and the name; callers cannot tell this
		// apart from a real product whose id is 0.
		return 0;
	}

	public static int findProductIdByKey(String code, final Context context) {
		if (ProductScreen.products == null) {
			boolean demoMode = LoginScreen.demoMode;
			pendingText = AppUtils.readProductFile(context, true, null);
			final int indexOfEnd = pendingText.indexOf("</ProductFile>");
			// 14 is the length of the closing tag
			ProductScreen.products = parseProducts(pendingText.substring(0, indexOfEnd + 14));
		}
		// Keys are compared exactly, and the first match in file order wins when keys repeat.
		for (int i = 0; i < ProductScreen.products.size(); i++) {

			if (code.equals(ProductScreen.products.get(i).getKey())) {
				return ProductScreen.products.get(i).getId();
			}
		}
		// 0 means no product has this key.
		return 0;
	}

	private void shareViaWhatsapp(final String number, final String message) {
		try {
			final PackageManager packageManager = getPackageManager();
			final Intent intent = new Intent("android.intent.action.VIEW");
			// The message is URL-encoded so spaces, ampersands and line breaks stay inside the
			// text parameter; the number is inserted as given.
			final String url = "https://api.whatsapp.com/send?phone=" + number + "&text=" + URLEncoder.encode(message, "UTF-8");
			intent.setPackage("com.whatsapp");
			intent.setData(Uri.parse(url));
			// Checking resolveActivity first means the toast is shown when WhatsApp is not
			// installed, rather than startActivity throwing.
			if (intent.resolveActivity(packageManager) != null) {
				startActivity(intent);
			} else {
				showToast(1, "No Whatsapp");
			}
		} catch (Exception e) {
			Log.e("ERROR WHATSAPP", e.toString());
			showToast(1, "No Whatsapp");
		}
	}
	/**
	 * Returns null if no parser can be created, and a partly filled list if parsing fails midway,
	 * since the handler adds items as it reads them.
	 */
	private static List<Receipt> parseProducts(final String xml) {
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// Each feature is set in its own call; whichever one the factory rejects throws, and
			// any not yet set stays at its default.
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
			myProducts = new ArrayList<Receipt>();
			final CatalogXmlHandler handler = new CatalogXmlHandler(myProducts);
			reader.setContentHandler(handler);
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return myProducts;
	}




	public static String selectedItem = "";

	private void filterProducts(final String query) {
		gridItems.clear();
		final List<Receipt> filterItems = new ArrayList<Receipt>();
		final List<String> filterNames = new ArrayList<String>();
		for (final Receipt product : ProductScreen.products) {
			if (!product.isHidden()) {
				// The match is a case-insensitive substring test, so an empty query matches every
				// product that is not hidden.
				if (product.getName().toLowerCase().contains(query.toLowerCase())) {
					filterNames.add(product.getName());
					filterItems.add(product);
				}
			}
		}
		// The list returned here is discarded and gridItems has just been cleared, so the grid
		// shows whatever the shared adapter already holds.
		buildGridItems(filterItems, null, null);
		productGrid.setAdapter(adapter);
	}


	public static String lastCode = "";
	public static int resultCode;
	private List<HashMap<String, Object>> loadCategory(final String categoryName, final String code) {
		final String actualCategory = code;
		final List<String> products = new ArrayList<String>();
		final List<Receipt> items = new ArrayList<Receipt>();
		String categoryCode = null;

		for (final Receipt product : ProductScreen.products) {
			categoryCode = product.getName();
			if (!product.isHidden()) {
				// Products are matched on the code argument; the categoryName parameter plays no
				// part in the filter.
				if (product.getCategory().equals(actualCategory)) {
					products.add(product.getName());
					items.add(product);
					// The SaleFragment fields are overwritten for every match, so they end up
					// holding the values of the last visible product in this category.
					SaleFragment.selectedWeb = product.getWeb();
					SaleFragment.selectedSquareCode = product.getSquareCode();
					SaleFragment.selectedCardNumber = product.getCardNumber();
				}
			}
		}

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

			dialog.setCancelable(false);
			dialog.show();
		} else {
			// categoryCode holds the name of the last product scanned, whether hidden or not, and
			// not a category code.
			return buildGridItems(items, categoryCode, null);
		}
		// When the category is empty the dialog is shown and an empty list is returned, so the
		// grid renders no items.
		return new ArrayList<HashMap<String, Object>>();
	}

	private List<HashMap<String, Object>> buildGridItems(final List<Receipt> products, final String categoryCode, final String subCategoryCode) {
		final List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

		for (final Receipt product : products) {
			final String productId = product.getName();
			final String productTextId = product.getImageIndex();
			final HashMap<String, Object> item = new HashMap<String, Object>();
			// An image index of "0" or one past the end of productImages falls back to a blue text
			// tile; a value that is not a number throws NumberFormatException.
			if (productTextId.equals("0")) {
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
				// An "itemText" of null marks the entry as an image tile, while text tiles carry
				// an image of -1.
				item.put("image", AppUtils.productImages[Integer.parseInt(productTextId)]);
				item.put("itemText", null);
				item.put("itemTextShow", productId);
			}
			items.add(item);
		}
		return items;
	}

	public boolean connectWifi(Context context, String wifinetwork){
		String ssid = "TELUS1271";
		String key = "YOUR_WIFI_PASSWORD";

		WifiConfiguration wifiConfig = new WifiConfiguration();
		// WifiConfiguration expects the SSID and key wrapped in double quotes when they are plain
		// ASCII text.
		wifiConfig.SSID = String.format("\"%s\"", ssid);
		wifiConfig.preSharedKey = String.format("\"%s\"", key);

		WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
		// addNetwork returns -1 on failure, and that id is still passed to enableNetwork; the
		// method returns true in every case.
		int netId = wifiManager.addNetwork(wifiConfig);
		wifiManager.disconnect();
		wifiManager.enableNetwork(netId, true);
		wifiManager.reconnect();

		return true;
	}

	String buildMerchantInfo(Context context){
		return "Socio: " + AppUtils.pref(context,"name", "", true) + "\n" +
				"Negocio: " + AppUtils.pref(context,"keyCom", "", true) + "\n" +
				"Email: " + AppUtils.pref(context,"email", "", true) + "\n" +
				"POS: " + AppUtils.pref(context,"keyTer", "", true)+ "\n";
	}

	private void showNoNetworkDialog(final Activity activity, final Bundle extras) {
		final Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("no net work!")
				.setMessage(
						"This option requires data communication to the Bank, Connect and try again")
				.setNegativeButton(getString(R.string.ID_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								// This dialog only fills in the shared intent's target class and
								// extras; it never starts the activity itself.
								extras.putShort("where", (short) 0);
								final Intent mainActivityIntent = MainActivity.sharedIntent;
								mainActivityIntent.setClass(activity
										.getApplicationContext(), NewMainScreen.class);
								mainActivityIntent.putExtras(extras);
								dialog.dismiss();
							}
						}).create();
		dialog.setCancelable(false);
		dialog.show();
	}


}
