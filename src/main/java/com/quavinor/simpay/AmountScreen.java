/*
 * Shows the amount choices of one receipt, taken from a static shared list, and sends the user on
 * to the next screen. onCreate picks a layout and reads items.get(selectedIndex). For many product
 * codes it copies the receipt's first row into Confirm's static fields and Result and moves on at
 * once, without showing the grid. For other codes it fills a grid, and a tap copies the tapped row
 * the same way, then picks the next screen from that row's right-hand text or from the product
 * code. setItems and setSelectedIndex must run before the activity starts, and each navigation
 * reuses MainActivity.sharedIntent, changing only its target class.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.catalog.Receipt;

import com.technoprepay.tapAndGive.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmountScreen extends Activity {

	private GridView gridView;
	private TextView titleView;
	private Bundle extras;
	private Context context = null;
	
	public Button plusButton;
	private SimpleAdapter adapter;
	/**
	 * Shared with other screens and read on every path, so it must be set through setItems before
	 * this activity is created, or the first items.get throws.
	 */
	public static List<Receipt> items;
	/**
	 * Index into items for the receipt being shown; a value outside the list's range makes
	 * onCreate throw IndexOutOfBoundsException.
	 */
	public static int selectedIndex;
	/**
	 * Cleared together with initiallyOutOfStock when the plus button leads back to NewMainScreen
	 * or to ProductScreen with "where" set to 0.
	 */
	public static boolean outOfStock = false;
	public static boolean initiallyOutOfStock = false;
	/**
	 * Chooses the plus button's target: NewMainScreen when true, otherwise ProductScreen.
	 */
	public static boolean fromMain = false;
	/**
	 * Reset to false on each onCreate.
	 */
	public static boolean resetFlag = false;
	public static boolean gridReady = false;
	/**
	 * Set from the chosen row: the name comes from the row's left text and the code from its right
	 * text.
	 */
	public static String selectedName = "";
	public static String selectedCode = "";
	/**
	 * Returns the list it stores so a caller can assign and use it in one expression.
	 */
	public static List<Receipt> setItems(List<Receipt> itemList) {
		items = itemList;
		return items;
	}

	/**
	 * Returns the stored index so a caller can assign and use it in one expression.
	 */
	public static int setSelectedIndex(int selectedOne) {
		selectedIndex = selectedOne;
		return selectedIndex;
	}

	/**
	 * Builds one map per receipt line, in order from 0, under the key "Text1", which the adapter
	 * binds to R.id.itemAmount. Grid position and receipt line index therefore match: a receipt
	 * with getLineWidth() of 3 gives cells 0..2 showing getLeftText(0..2), and a width of 0 gives
	 * an empty grid.
	 */
	private ArrayList<HashMap<String, Object>> buildGridItems() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Receipt receipt = items.get(selectedIndex);
		for (int i = 0, gridLen = receipt.getLineWidth(); i < gridLen; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Text1", receipt.getLeftText(i));
			list.add(map);
		}
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		extras = getIntent().getExtras();

		// Landscape always uses the same layout, whatever the text size. In portrait, textSizeMode
		// "0" selects the normal layout and any other value selects the large one.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.amountlandscape);
		} else {
			if (LoginScreen.textSizeMode.equals("0"))
				setContentView(R.layout.amount);
			else
				setContentView(R.layout.amount_big);
		}
		// The orientation is locked only after the content is set; if it differs from the current
		// one, Android may recreate the activity and run onCreate again.
		if (LoginScreen.portrait)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		plusButton = (Button) this.findViewById(R.id.Plus);

		titleView = (TextView) this.findViewById(R.id.textView2);
		// The header shows the selected receipt's title.
		titleView.setText(items.get(selectedIndex).getTitle());
		
		titleView.setBackgroundColor(Color.rgb(211, 46, 18));
		titleView.setTextColor(Color.rgb(255, 255, 255));
		plusButton.setVisibility(View.VISIBLE);
		titleView.setHorizontallyScrolling(false);

		gridView = (GridView) this.findViewById(R.id.myList);

		resetFlag = false;

		// These codes skip the grid. The receipt's first row (index 0) is taken as the choice, and
		// the flow goes straight to EnterAmount.
		if (ProductScreen.productCode.equals("DP")
				|| ProductScreen.productCode.equals("BT")
				|| ProductScreen.productCode.equals("BV")
				|| ProductScreen.productCode.equals("CX")
				|| ProductScreen.productCode.equals("SA")
				|| ProductScreen.productCode.equals("PA")
				|| ProductScreen.productCode.equals("BH")
				|| ProductScreen.productCode.equals("BL")
				|| ProductScreen.productCode.equals("BZ")
				|| ProductScreen.productCode.equals("BX")
				|| ProductScreen.productCode.equals("BQ")
				|| ProductScreen.productCode.equals("UC")
				|| ProductScreen.productCode.equals("FT")
				|| ProductScreen.productCode.equals("VW")
				|| ProductScreen.productCode.equals("DE")
				|| ProductScreen.productCode.equals("AC")
				|| ProductScreen.productCode.equals("DX")
				|| ProductScreen.productCode.equals("BN")
				|| ProductScreen.productCode.equals("RU")
				|| ProductScreen.productCode.equals("RK")
				|| ProductScreen.productCode.equals("UR")
				|| ProductScreen.productCode.equals("URB")
				|| ProductScreen.productCode.equals("LU")
				|| ProductScreen.productCode.equals("SG")
				|| ProductScreen.productCode.equals("PM")
				|| ProductScreen.productCode.equals("WQ")
				|| ProductScreen.productCode.equals("DT")
				|| ProductScreen.productCode.equals("DTE")
				|| ProductScreen.productCode.equals("UCE")
				|| ProductScreen.productCode.equals("ZP")) {
			// Row 0's right text becomes the value sent on through amountValue and
			// Result.setAmount, while its left text is the name shown as amount and discount text.
			selectedCode = items.get(selectedIndex).getRightText(0);
			String orderNum = items.get(selectedIndex).getReceiptNumber();
			selectedName = items.get(selectedIndex).getLeftText(0);
			Confirm.amount = selectedName;
			Confirm.discountPercentText = selectedName;
			Confirm.productName = items.get(selectedIndex).getTitle();
			Confirm.storeCode = ProductScreen.productCode;
			Confirm.discountPercent = items.get(selectedIndex).getTotal();
			Confirm.productCode = items.get(selectedIndex).getReceiptNumber();
			Confirm.amountValue = selectedCode;
			// Zero because row 0 is the row used, matching the tapped position stored on the grid
			// path.
			Confirm.pendingCount = 0;
			Result.setResultCode(2);
			Result.setAmount(selectedCode, orderNum);
			MainActivity.sharedIntent.setClass(AmountScreen.this,
					EnterAmount.class);
			startActivity(MainActivity.sharedIntent);
			// finish and the return that follows keep the grid and listeners from being set up for
			// an activity that is already leaving.
			finish();

			return;
		} else if (ProductScreen.productCode.equals("BE")) {
			selectedCode = items.get(selectedIndex).getRightText(0);
			String orderNum = items.get(selectedIndex).getReceiptNumber();
			selectedName = items.get(selectedIndex).getLeftText(0);
			Confirm.amount = selectedName;
			Confirm.discountPercentText = selectedName;
			Confirm.productName = items.get(selectedIndex).getTitle();
			Confirm.storeCode = ProductScreen.productCode;
			Confirm.discountPercent = items.get(selectedIndex).getTotal();
			Confirm.productCode = items.get(selectedIndex).getReceiptNumber();
			Confirm.amountValue = selectedCode;
			Confirm.pendingCount = 0;
			Result.setResultCode(2);
			Result.setAmount(selectedCode, orderNum);
			MainActivity.sharedIntent.setClass(AmountScreen.this,
					EnterAmount.class);
			startActivity(MainActivity.sharedIntent);
			finish();

			return;
		} else if (ProductScreen.productCode.equals("PX")) {
			selectedCode = items.get(selectedIndex).getRightText(0);
			String orderNum = items.get(selectedIndex).getReceiptNumber();
			selectedName = items.get(selectedIndex).getLeftText(0);
			Confirm.amount = selectedName;
			Confirm.discountPercentText = selectedName;
			Confirm.productName = items.get(selectedIndex).getTitle();
			Confirm.discountPercent = items.get(selectedIndex).getTotal();
			Confirm.productCode = items.get(selectedIndex).getReceiptNumber();
			Confirm.amountValue = selectedCode;
			Confirm.pendingCount = 0;
			Confirm.storeCode = ProductScreen.productCode;
			Result.setResultCode(2);
			Result.setAmount(selectedCode, orderNum);
			MainActivity.sharedIntent.setClass(AmountScreen.this, Result.class);
			startActivity(MainActivity.sharedIntent);
			finish();
			return;
		} else if (ProductScreen.productCode.equals("FB")
				|| ProductScreen.productCode.equals("TX")
				|| ProductScreen.productCode.equals("TQ")
				|| ProductScreen.productCode.equals("T9")
				|| ProductScreen.productCode.equals("T10")
				|| ProductScreen.productCode.equals("TZ")
				|| ProductScreen.productCode.equals("T8")
				|| ProductScreen.productCode.equals("IV")) {
			// These codes take row 0 as well and end on VoucherScreen.
			selectedCode = items.get(selectedIndex).getRightText(0);
			String orderNum = items.get(selectedIndex).getReceiptNumber();
			selectedName = items.get(selectedIndex).getLeftText(0);
			Confirm.amount = selectedName;
			Confirm.discountPercentText = selectedName;
			Confirm.productName = items.get(selectedIndex).getTitle();
			Confirm.discountPercent = items.get(selectedIndex).getTotal();
			Confirm.productCode = items.get(selectedIndex).getReceiptNumber();
			Confirm.amountValue = selectedCode;
			Confirm.pendingCount = 0;
			Result.setResultCode(2);
			Result.setAmount(selectedCode, orderNum);
			// For these three codes the session is cleared before the record is saved, with the
			// display text as amountValue and "0" as the record's first argument.
			if (ProductScreen.productCode.equals("T9")
					|| ProductScreen.productCode.equals("T8")
					|| ProductScreen.productCode.equals("T10")) {
				
				AppUtils.clearSession(this);
				Confirm.amountValue = Confirm.discountPercentText;
				AppUtils.saveRecord(this, "0", Confirm.productCode, AppUtils.voucherNumber);
			}
			MainActivity.sharedIntent.setClass(AmountScreen.this,
					VoucherScreen.class);
			startActivity(MainActivity.sharedIntent);
			finish();
			return;
		} else {

			// Grid path: the user chooses a row, and the tap handler below decides what follows.
			if (outOfStock || ProductScreen.productCode.equals("PQ")) {
				adapter = new SimpleAdapter(
						this,
						buildGridItems(),
						R.layout.amountgrid_withoutstock,
						new String[] { "Text1" },
						new int[] { R.id.itemAmount });
			} else {
				adapter = new SimpleAdapter(
						this,
						buildGridItems(),
						R.layout.amountgrid_withoutstock,
						new String[] { "Text1" },
						new int[] { R.id.itemAmount });
			}

			gridView.setAdapter(adapter);

			// The tapped position indexes the receipt lines directly, because buildGridItems adds
			// one cell per line in order.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The null test comes first so that none of the equals calls runs on a null
					// code. Codes in this list, including the empty code, take the main tap path.
					if (ProductScreen.productCode == null
							|| ProductScreen.productCode.equals("YS")
							|| ProductScreen.productCode.equals("VK")
							|| ProductScreen.productCode.equals("VO")
							|| ProductScreen.productCode.equals("EP")
							|| ProductScreen.productCode.equals("QI")
							|| ProductScreen.productCode.equals("QP")
							|| ProductScreen.productCode.equals("PQ")
							|| ProductScreen.productCode.equals("TF")
							|| ProductScreen.productCode.equals("II")
							|| ProductScreen.productCode.equals("ED")
							|| ProductScreen.productCode.equals("DC")
							|| ProductScreen.productCode.equals("ED")
							|| ProductScreen.productCode.equals("SG")
							|| ProductScreen.productCode.equals("BB")
							|| ProductScreen.productCode.equals("RG")
							|| ProductScreen.productCode.equals("PG")
							|| ProductScreen.productCode.equals("GC")
							|| ProductScreen.productCode.equals("GA")
							|| ProductScreen.productCode.equals("GB")
							|| ProductScreen.productCode.equals("GR")
							|| ProductScreen.productCode.equals("OV")
							|| ProductScreen.productCode.equals("EV")
							|| ProductScreen.productCode.equals("DV")
							|| ProductScreen.productCode.equals("PV")
							|| ProductScreen.productCode.equals("RQ")
							|| ProductScreen.productCode.equals("RT")
							|| ProductScreen.productCode.equals("VV")
							|| ProductScreen.productCode.equals("QZ")
							|| ProductScreen.productCode.equals("FV")
							|| ProductScreen.productCode.equals("MY")
							|| ProductScreen.productCode.equals("EK")
							|| ProductScreen.productCode.equals("")) {
						Map<String, Object> listItem = (Map<String, Object>) gridView
								.getItemAtPosition(position);
						// Example: tapping the third cell gives position 2, so the value is
						// getRightText(2) and the name is getLeftText(2).
						selectedCode = items.get(selectedIndex).getRightText(
								position);
						String orderNum = items.get(selectedIndex)
								.getReceiptNumber();
						selectedName = items.get(selectedIndex)
								.getLeftText(position);
						Confirm.amount = selectedName;
						Confirm.discountPercentText = selectedName;
						// Stores the tapped row's index; the grid-skip paths store 0 here.
						Confirm.pendingCount = position;

						Confirm.productName = items.get(selectedIndex).getTitle();
						Confirm.discountPercent = items.get(selectedIndex)
								.getTotal();
						Confirm.productCode = items.get(selectedIndex)
								.getReceiptNumber();
						Confirm.amountValue = selectedCode;
						Result.setResultCode(2);
						Result.setAmount(selectedCode, orderNum);
						// Some right-text values are markers for a special action rather than an
						// amount; each marker branch resets amountValue to "0" before it acts.
						if (selectedCode.equals("*")) {
							Confirm.amountValue = "0";
							// This row opens the receipt's server URL in an outside viewer and
							// does not call finish, so this screen stays in the back stack.
							if (selectedName.equals("Join website")) {
								String url = items.get(selectedIndex)
										.getServerUrl();

								Intent i = new Intent(Intent.ACTION_VIEW, Uri
										.parse(url));
								startActivity(i);
							} else {
								MainActivity.sharedIntent.setClass(
										AmountScreen.this, EnterAmount.class);
								startActivity(MainActivity.sharedIntent);
								finish();
							}
							return;
						} else if (selectedCode.equals("T")) {
							
							Confirm.amountValue = "0";
							Confirm.storeCode = "EP";
							MainActivity.sharedIntent.setClass(AmountScreen.this,
									Result.class);
							startActivity(MainActivity.sharedIntent);
							finish();
							return;
						} else if (selectedCode.equals("S")) {
							
							Confirm.amountValue = "0";
							Confirm.storeCode = "DQ";
							MainActivity.sharedIntent.setClass(AmountScreen.this,
									EnterAmount.class);
							startActivity(MainActivity.sharedIntent);
							finish();
							return;
						} else if (selectedCode.equals("K")) {
							
							Confirm.amountValue = "0";
							Confirm.storeCode = "SQ";
							MainActivity.sharedIntent.setClass(AmountScreen.this,
									AmountForSQ.class);
							startActivity(MainActivity.sharedIntent);
							finish();
							return;
						}
						else if (selectedCode.equals("B")) {
							
							Confirm.amountValue = "0";
							Confirm.storeCode = "BA";
							MainActivity.sharedIntent.setClass(AmountScreen.this,
									Result.class);
							startActivity(MainActivity.sharedIntent);
							finish();
							return;
						} else if (selectedCode.equals("T")) {
							Bundle bundle = new Bundle();

							MainActivity.sharedIntent.setClass(AmountScreen.this,
									EnterNameAndTax.class);
							MainActivity.sharedIntent.putExtras(bundle);
							startActivity(MainActivity.sharedIntent);
							finish();
							return;
						} else if (selectedCode.equals("I")) {
							// show the web page in place of the grid
							Confirm.amountValue = "0";
							Confirm.storeCode = "HH";
							WebView webview = new WebView(AmountScreen.this);
							webview.getSettings().setJavaScriptEnabled(true);
							webview.getSettings().setPluginState(WebSettings.PluginState.ON);
							AmountScreen.this.setContentView(webview);
							String unencodedHtml = "https://charity.example";
							
							webview.loadUrl(unencodedHtml);
							return;
						} else if (selectedCode.equals("Q")) {
							Bundle bundle = new Bundle();

							MainActivity.sharedIntent.setClass(AmountScreen.this,
									EnterBankName.class);
							MainActivity.sharedIntent.putExtras(bundle);
							startActivity(MainActivity.sharedIntent);
							finish();
							return;
						} else if (selectedCode.equals("D")) {
							WebView webview = new WebView(AmountScreen.this);
							webview.getSettings().setJavaScriptEnabled(true);
							webview.getSettings().setPluginState(WebSettings.PluginState.ON);
							AmountScreen.this.setContentView(webview);
							String unencodedHtml = "https://charity.example/donate";
							
							webview.loadUrl(unencodedHtml);
							return;
						} else if (selectedCode.equals("R")) {
							// Open web link
							Intent i = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://checkout.baccredomatic.com/CHECKOUT_LINK_ID"));
							startActivity(i);
							return;
						} else if (selectedCode.equals("X")) {
							Confirm.amountValue = "0";
							Confirm.storeCode = "FQ";
							MainActivity.sharedIntent.setClass(AmountScreen.this,
									EnterAmount.class);
							startActivity(MainActivity.sharedIntent);
							finish();
							return;
						}
						else if (ProductScreen.productCode.equals("MY")){
							
							AppUtils.clearSession(AmountScreen.this);
							Confirm.amountValue = Confirm.discountPercentText;
							
							AppUtils.saveRecord(AmountScreen.this, selectedCode, Confirm.productCode, AppUtils.voucherNumber);
							MainActivity.sharedIntent.setClass(AmountScreen.this,
									VoucherScreen.class);
							startActivity(MainActivity.sharedIntent);
							finish();
							return;
						}
						else if (selectedCode.equals("#")) {
							Confirm.amountValue = "0";
							return;
						} else if (selectedCode.equals("?")) {
							// Stored in ProductScreen.lastCode for later screens to use as the
							// receipt header template.
							String _header = "|{c}{d}{t}RECARGA|{c}{d}{t}{SERV}|{c}{d}{t}{AMNT} MZN|Recarga Enviada|Trans:  {TNUM}|Date: {Date=10,2}" +
									" Time: {Time}|Term: {SSER}|Rec. #: {RECP=9}|{c}Sample Vendor|"
									+"{c}info@vendor.example|{c}+000 000000000|"; 
							
							ProductScreen.lastCode = _header;
							
							// Switches PIN and PIE product codes to their DIR form, for example
							// "VODPIE" becomes "VODDIR"; other codes are left as they are.
							if (Confirm.productCode.equals("VODPIN") || Confirm.productCode.equals("VODPIE"))
								Confirm.productCode = "VODDIR";
							else if (Confirm.productCode.equals("MOVPIN") || Confirm.productCode.equals("MOVPIE"))
								Confirm.productCode = "MOVDIR";
							else if (Confirm.productCode.equals("MCEPIN") || Confirm.productCode.equals("MCEPIE"))
								Confirm.productCode = "MCEDIR";
							
							Confirm.amountValue = "0";
							// Both the store code and the shared product code become TV, except
							// for PQ, so later screens see TV as the product.
							if (!ProductScreen.productCode.equals("PQ")) {
								Confirm.storeCode = "TV";
								ProductScreen.productCode = "TV";
							}
							MainActivity.sharedIntent.setClass(AmountScreen.this,
									EnterAmount.class);
							startActivity(MainActivity.sharedIntent);
							finish();
							return;
						} 
						else if (Confirm.storeCode.equals("DV")) {
							
							MainActivity.sharedIntent.setClass(AmountScreen.this,
									EnterPhone.class);
							startActivity(MainActivity.sharedIntent);
							finish();
							return;
						} else {
							// Both branches go to Confirm and return; outside demo mode "TF" skips
							// this and falls through to the "TF" check below.
							if (LoginScreen.demoMode) {

								MainActivity.sharedIntent.setClass(AmountScreen.this,
										Confirm.class);
								startActivity(MainActivity.sharedIntent);
								finish();
								return;

							} else if (!ProductScreen.productCode.equals("TF")) {
								MainActivity.sharedIntent.setClass(AmountScreen.this,
										Confirm.class);
								startActivity(MainActivity.sharedIntent);
								finish();
								return;
							}
							
						}
					}
					// Runs after the block above when that block does not return. For "TF" this
					// starts EnterPhone and sends the total as amountTotal rather than amountValue.
					if (ProductScreen.productCode.equals("TF")) {

						// A code that is neither in the list above nor TF makes a tap do nothing.
						String code = items.get(selectedIndex)
								.getRightText(position);
						String orderNum = items.get(selectedIndex)
								.getReceiptNumber();
						
						selectedName = items.get(selectedIndex)
										.getLeftText(position);
		
						Confirm.amountTotal = code;
						Confirm.discountPercentText = selectedName;
						Confirm.productName = items.get(selectedIndex).getTitle();
						Result.setAmount(code, orderNum);
						// The receipt's printed state is passed to Result as its pending flag.
						boolean pendingFlag = items.get(selectedIndex).isPrinted();
						Result.setPendingFlag(pendingFlag);
						MainActivity.sharedIntent.setClass(AmountScreen.this,
								EnterPhone.class);
						startActivity(MainActivity.sharedIntent);
						finish();
					}
				}

			});

			// Works as this screen's back action; onKeyDown routes the back key here.
			plusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					extras.getString("cate");
					
					if (fromMain) {
						outOfStock = false;
						initiallyOutOfStock = false;
						Bundle bundle = new Bundle();
						// "where" set to 0 is put on the shared intent for the next screen to
						// read.
						bundle.putShort("where", (short) 0);

						MainActivity.sharedIntent.setClass(AmountScreen.this,
								NewMainScreen.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);
						finish();					
					} else {
						// For these codes the user returns to ProductScreen without clearing the
						// stock flags and without setting "where".
						if (ProductScreen.productCode.equals("RT")
								|| ProductScreen.productCode.equals("RQ") 
								|| Confirm.storeCode.equals("VV")
								|| Confirm.storeCode.equals("VL")
								|| Confirm.storeCode.equals("DL")  
								|| Confirm.storeCode.equals("EV")
								|| Confirm.storeCode.equals("FQ") 
								|| Confirm.storeCode.equals("FF") 
								|| Confirm.storeCode.equals("DV")
								|| Confirm.storeCode.equals("VC")
								|| Confirm.storeCode.equals("VD")
								|| ProductScreen.productCode.equals("VQ")
								|| ProductScreen.productCode.equals("RD")) {
							
							MainActivity.sharedIntent.setClass(AmountScreen.this,
									ProductScreen.class);
							startActivity(MainActivity.sharedIntent);
							finish();
						} else {
							outOfStock = false;
							initiallyOutOfStock = false;
							Bundle bundle = new Bundle();
							bundle.putShort("where", (short) 0);
							MainActivity.sharedIntent.setClass(AmountScreen.this,
									ProductScreen.class);
							MainActivity.sharedIntent.putExtras(bundle);
							startActivity(MainActivity.sharedIntent);
							finish();
						}
					}
				}
			});
		}
	}

	/**
	 * The back key triggers the plus button's navigation, and returning true for every key means
	 * no key press gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			plusButton.performClick();       
		return true;
	}

}
