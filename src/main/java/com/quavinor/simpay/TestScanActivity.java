/*
 * Runs a barcode scan as soon as the screen opens and turns the scanned text, or a cancelled scan,
 * into the next step of a purchase flow. onCreate wires the scan button to the zxing
 * IntentIntegrator and clicks it once. The scanner's answer comes back through onActivityResult,
 * which picks a branch first by the static codes ProductScreen.productCode and Confirm.storeCode
 * and then by the scanned text. Each branch writes what it found into static fields of other
 * screens (EnterPhone.phoneNumber, LoginScreen.scannedValue, Confirm.resultAmount and others). It
 * then either launches the next screen through the reused MainActivity.sharedIntent or hands a
 * result back to the caller and finishes. Back, by button or key, follows its own routing table.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.catalog.DriverLicense;
import app.catalog.VoucherState;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import com.technoprepay.tapAndGive.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/**
 * Starts a barcode scan when shown and routes the scanned contents according
 * to the selected product.
 */
public class TestScanActivity extends Activity {

	private Button scanButton;
	private Button backButton;
	public static String scanType;
	public static String scanFormat;
	public static String scanData;
	public static String scanResult;

	/**
	 * Shows a short toast pinned to the bottom edge; only the scan-button prompts use it.
	 */
	private void showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	// Joins the network the scanned code (WIFI:S:name;T:type;P:key;;) names, with its key.
	public boolean configureWifi(Context context, String ssid) {
		// Both values are wrapped in double quotes because WifiConfiguration expects a quoted
		// string for an ASCII SSID and passphrase. For the code WIFI:S:Home;T:WPA;P:abc123;; this
		// gives the SSID "Home" and the key "abc123". The T field is not read, so a missing P
		// simply yields a pair of empty quotes as the key.
		WifiConfiguration wifiConfig = new WifiConfiguration();
		wifiConfig.SSID = String.format("\"%s\"", wifiField(ssid, "S"));
		wifiConfig.preSharedKey = String.format("\"%s\"", wifiField(ssid, "P"));

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// addNetwork answers -1 when the system refuses the configuration; the method then reports
		// false without touching the current connection.
		int netId = wifiManager.addNetwork(wifiConfig);
		if (netId == -1)
			return false;
		// Dropping the current link first and then enabling the new id with disableOthers set to
		// true makes the device prefer the scanned network; reconnect then starts the association.
		wifiManager.disconnect();
		wifiManager.enableNetwork(netId, true);
		wifiManager.reconnect();

		return true;
	}

	/**
	 * Returns the value of one field of a WIFI: code, or an empty string when that field is
	 * absent. Everything after the WIFI: marker is split on semicolons and the first piece that
	 * starts with the name plus a colon wins. For "WIFI:S:Home;T:WPA;P:abc;;" and the name P, the
	 * pieces are S:Home, T:WPA and P:abc, and the answer is abc. The only caller reaches it with
	 * text holding WIFI:S:, so the marker is always found.
	 */
	static String wifiField(String code, String name) {
		for (String field : code.substring(code.indexOf("WIFI:") + 5).split(";"))
			if (field.startsWith(name + ":"))
				return field.substring(name.length() + 1);
		return "";
	}

	public void openUrl(String url) {
		Uri uri = Uri.parse(url.trim());
		String scheme = uri.getScheme();
		if (scheme == null
				|| !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
				|| uri.getHost() == null) {
			Toast.makeText(this, "Invalid format", Toast.LENGTH_LONG).show();
			return;
		}
		// ACTION_VIEW with an http(s) URI lets the system choose a browser; the browsable category
		// limits matches to activities that declare they can be opened from a link.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		startActivity(intent);
	}

	/**
	 * Every scan lands here. The branches are tested in order and the first match wins, so a
	 * product-code test placed earlier shadows any store-code test further down.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 获取result信息
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode,
				data);
		super.onActivityResult(requestCode, resultCode, data);
		// parseActivityResult yields null for results that did not come from the scanner's request
		// code; nothing is done with those.
		if (result != null) {
			// Null contents means the scan was cancelled. The product and store codes then decide
			// which screen the user lands on. Every cancel path finishes this activity and returns
			// without reading any scan text.
			if (result.getContents() == null) {
				// 显示用户取消了扫描
				if (ProductScreen.productCode.equals("WN")) {
					// WN and WR are tested on the product code before any store code, so they win
					// even when a store code below would also match.
					MainActivity.sharedIntent.setClass(TestScanActivity.this,
							EnterKeysOnly.class);
					startActivity(MainActivity.sharedIntent);
					finish();
				} else if (ProductScreen.productCode.equals("WR")) {
					MainActivity.sharedIntent.setClass(TestScanActivity.this,
							EnterKeysOnly.class);
					startActivity(MainActivity.sharedIntent);
					finish();
				} else if (Confirm.storeCode.equals("OA")) {
					MainActivity.sharedIntent.setClass(TestScanActivity.this,
							EnterKeysOnly.class);
					startActivity(MainActivity.sharedIntent);
					finish();
				} else if (Confirm.storeCode.equals("G35")) {
					// The store code is rewritten to G10 before moving on, so EnterBankName and
					// every later read of Confirm.storeCode see G10 rather than G35.
					Confirm.storeCode = "G10";
					MainActivity.sharedIntent.setClass(TestScanActivity.this,
							EnterBankName.class);
					startActivity(MainActivity.sharedIntent);
					finish();
				} else if (Confirm.storeCode.equals("QI")) {
					MainActivity.sharedIntent.setClass(TestScanActivity.this,
							EnterShopId.class);
					startActivity(MainActivity.sharedIntent);
					finish();
				} else if (Confirm.storeCode.equals("G37")) {
					MainActivity.sharedIntent.setClass(TestScanActivity.this,
							EnterBankName.class);
					startActivity(MainActivity.sharedIntent);
					finish();
				} else if (Confirm.storeCode.equals("QK")) {
					MainActivity.sharedIntent.setClass(TestScanActivity.this,
							AmountForSQ.class);
					startActivity(MainActivity.sharedIntent);
					finish();
				} else if (Confirm.storeCode.equals("G38") || Confirm.storeCode.equals("G39") || Confirm.storeCode.equals("G40")) {
					MainActivity.sharedIntent.setClass(TestScanActivity.this,
							Confirm.class);
					startActivity(MainActivity.sharedIntent);
					finish();
				} else {
					// For any other store code, the caller first receives result code 0 with a
					// blank result extra, and then a screen is chosen below. setResult matters
					// only if something is waiting on this activity's result.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("result", " ");
					intent.putExtras(bundle);
					this.setResult(0, intent);
					if (ProductScreen.productCode.equals("WN")) {
						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								EnterKeysOnly.class);
						startActivity(MainActivity.sharedIntent);
					} else if (ProductScreen.productCode.equals("WR")) {
						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								EnterKeysOnly.class);
						startActivity(MainActivity.sharedIntent);
					} else if (Confirm.storeCode.equals("OA")) {
						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								EnterKeysOnly.class);
						startActivity(MainActivity.sharedIntent);
					} else if (Confirm.storeCode.equals("GQ")
							|| Confirm.storeCode.equals("GR") ) {
						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								ProductScreen.class);
						// putExtras merges the bundle into the extras already on the shared
						// intent, so keys set by earlier screens stay on it alongside result.
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);

					} else if (Confirm.storeCode.equals("QP") || Confirm.storeCode.equals("QI") || Confirm.storeCode.equals("FC")) {
						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								NewMainScreen.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);
					} else if (ProductScreen.productCode.equals("WN")) {

						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								EnterKeysOnly.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);
					} else if (ProductScreen.productCode.equals("WR")) {

						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								EnterKeysOnly.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);
					} else if (!Confirm.storeCode.equals("DQ") && !Confirm.storeCode.equals("OA") && !Confirm.storeCode.equals("BB") && !Confirm.storeCode.equals("DU") && !Confirm.storeCode.equals("PG") && !Confirm.storeCode.equals("RG")) {
						// The where value of 0 travels to NewMainScreen only for store codes
						// outside the listed set; the listed ones go to EnterBankName without it.
						bundle.putShort("where", (short) 0);
						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								NewMainScreen.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);
					} else {
						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								EnterBankName.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);
					}
					// Whichever target was started, the scanner screen closes afterwards.
					finish();
				}

				return;
			} else {
				Log.d("JCV", "Scanned");
				String r_scanner = result.getContents();
				Log.d("JCV", r_scanner);

				// A WIFI:S: payload is handled before any product test, so it joins the network
				// whatever product is selected. The activity stays open afterwards, showing only a
				// success or failure toast.
				if (r_scanner.contains("WIFI:S:")){
					if (configureWifi(this,r_scanner)) {
						Toast.makeText(this, "Configured WIFI OK", Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(this, "Failed to configure WIFI", Toast.LENGTH_SHORT).show();
					}
				}
				else if (ProductScreen.productCode.equals("VO") || ProductScreen.productCode.equals("VK") || ProductScreen.productCode.equals("YS")){ //Nodle address scan
					if (r_scanner.contains("&pk=")) {
						// Everything after the first &pk= is kept. For example, "app?x=1&pk=ABC"
						// gives ABC, while "app?pk=ABC&y=2" gives ABC&y=2.
						String strReplace = r_scanner.substring(r_scanner.indexOf("&pk=")+4);
						Log.d("JCV", strReplace);
						EnterPhone.phoneNumber = strReplace;
					} else if (r_scanner.contains("substrate:")) {
						// Keeps the text between the first and second colon, so
						// "substrate:5Gabc:xyz" gives 5Gabc.
						String strReplace = r_scanner.substring(r_scanner.indexOf(":")+1);
						String substrateAddr = strReplace.substring(0, strReplace.indexOf(":"));
						Log.d("JCV", substrateAddr);
						EnterPhone.phoneNumber = substrateAddr;
					} else{
						if (r_scanner.contains(":")){
							// Text with a colon keeps what lies between the first colon and the
							// first dot, so "scheme:ABC.def" gives ABC. Text without a colon is
							// stored exactly as scanned.
							String strReplace = r_scanner.substring(r_scanner.indexOf(":")+1, r_scanner.indexOf("."));
							Log.d("JCV", strReplace);
							EnterPhone.phoneNumber = strReplace;
						}
						else{
							Log.d("JCV", r_scanner);
							EnterPhone.phoneNumber = r_scanner;
						}
					}
					ClipboardManager myClipboard;
					myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
					ClipData myClip;
					myClip = ClipData.newPlainText("label", EnterPhone.phoneNumber);
					myClipboard.setPrimaryClip(myClip);
					// These three flags tell VoucherScreen that it was entered from a scan, that
					// an address is ready, and that its page is loading for the first time.
					VoucherScreen.fromScan = true;
					VoucherScreen.addressScanned = true;
					VoucherScreen.firstWebLoad = true;
					Log.i("VOLLEY", "GO first time web NFT2! ");
					MainActivity.sharedIntent.setClass(TestScanActivity.this, VoucherScreen.class);
					startActivity(MainActivity.sharedIntent);
					finish();
				}
				else if (ProductScreen.productCode.equals("WDT")){ //USDT PAYMENT
					// Accepts text longer than two characters whose first character is t or T. The
					// text is then saved as the destination, and TestBTCPAY.request is called with
					// this product's request name.
					if (r_scanner.length()>2){
						String prefix = r_scanner.substring(0, 1);
						if (prefix.contains("t") || prefix.contains("T")) {
							Bundle bundle = new Bundle();
							bundle.putString("result", r_scanner);
							EnterPhone.phoneNumber = r_scanner;
							LoginScreen.scannedValue = r_scanner;
							// A return other than 1 only raises a toast; VoucherScreen opens
							// either way.
							int dwResult = TestBTCPAY.request(this, "BITNOBPAYMENTUSDT");
							if (dwResult!=1)
								Toast.makeText(this,"Error: Internet OK?",Toast.LENGTH_SHORT).show();
							MainActivity.sharedIntent.setClass(TestScanActivity.this, VoucherScreen.class);
							startActivity(MainActivity.sharedIntent);
							finish();
						}
						else{
							Toast.makeText(this, "Invalid Bitcoin Lightning Address ("+r_scanner+")", Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(this, "Invalid Bitcoin Lightning Address", Toast.LENGTH_SHORT).show();
					}
				}
				else if (ProductScreen.productCode.equals("WUC")){ //USDCOIN PAYMENT
					// Same acceptance rule as the branch above, with this product's own request
					// name passed to TestBTCPAY.request.
					if (r_scanner.length()>2){
						String prefix = r_scanner.substring(0, 1);
						if (prefix.contains("t") || prefix.contains("T")) {
							Bundle bundle = new Bundle();
							bundle.putString("result", r_scanner);
							EnterPhone.phoneNumber = r_scanner;
							LoginScreen.scannedValue = r_scanner;
							int dwResult = TestBTCPAY.request(this, "BITNOBPAYMENTUSDC");
							if (dwResult!=1)
								Toast.makeText(this,"Error: Internet OK?",Toast.LENGTH_SHORT).show();
							MainActivity.sharedIntent.setClass(TestScanActivity.this, VoucherScreen.class);
							startActivity(MainActivity.sharedIntent);
							finish();
						}
						else{
							Toast.makeText(this, "Invalid Bitcoin Lightning Address ("+r_scanner+")", Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(this, "Invalid Bitcoin Lightning Address", Toast.LENGTH_SHORT).show();
					}
				}
				else if (ProductScreen.productCode.equals("VWB")){ //BITCOIN LIGHTNING PAYMENT
					// Needs more than ten characters. If a bitcoin: scheme in one of three casings
					// appears within the first ten, every occurrence of it is removed. The first
					// ten characters are then taken again, capped at the new length, because
					// stripping can leave fewer than ten.
					if (r_scanner.length()>10){
						//bitcoin:LNBC...
						String prefix = r_scanner.substring(0, 10);
						if (prefix.contains("bitcoin:")){
							r_scanner = r_scanner.replace("bitcoin:","");
						}
						else if (prefix.contains("Bitcoin:")){
							r_scanner = r_scanner.replace("Bitcoin:","");
						}
						else if (prefix.contains("BITCOIN:")){
							r_scanner = r_scanner.replace("BITCOIN:","");
						}
						prefix = r_scanner.substring(0, Math.min(10, r_scanner.length()));
						// lnbc is tested before bc because every lnbc prefix also contains bc;
						// with the order swapped, an lnbc string would be sent to the amount
						// screen. For example, "bitcoin:lnbc2500u1..." becomes "lnbc2500u1..." and
						// goes to TestBTCPAY.request.
						if (prefix.contains("lnbc") || prefix.contains("LNBC")) {
							Bundle bundle = new Bundle();
							bundle.putString("result", r_scanner);
							EnterPhone.phoneNumber = r_scanner;
							LoginScreen.scannedValue = r_scanner;
							int dwResult = TestBTCPAY.request(this, "BITNOBPAYMENTBTCLIGHTNING");
							if (dwResult!=1)
								Toast.makeText(this,"Error: Internet OK?",Toast.LENGTH_SHORT).show();
							MainActivity.sharedIntent.setClass(TestScanActivity.this, VoucherScreen.class);
							startActivity(MainActivity.sharedIntent);
							finish();
						}
						else if (prefix.contains("bc") || prefix.contains("BC")) {
							Bundle bundle = new Bundle();
							bundle.putString("result", r_scanner);
							EnterPhone.phoneNumber = r_scanner;
							LoginScreen.scannedValue = r_scanner;
							Confirm.resultAmount = r_scanner;
							MainActivity.sharedIntent.setClass(TestScanActivity.this, EnterAmount.class);
							startActivity(MainActivity.sharedIntent);
							finish();
						}
						else{
							Toast.makeText(this, "Invalid Bitcoin Lightning Address ("+r_scanner+")", Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(this, "Invalid Bitcoin Lightning Address", Toast.LENGTH_SHORT).show();
					}
				}
				else if (ProductScreen.productCode.equals("VW")){ //BITCOIN LIGHTNING PAYMENT
					// Needs more than five characters, with lnbc or LNBC in the first four. No
					// scheme is stripped in this branch, so a code that starts with bitcoin: falls
					// to the error toast.
					if (r_scanner.length()>5){
						String prefix = r_scanner.substring(0, 4);
						if (prefix.contains("lnbc") || prefix.contains("LNBC")) {
							Bundle bundle = new Bundle();
							bundle.putString("result", r_scanner);
							EnterPhone.phoneNumber = r_scanner;
							LoginScreen.scannedValue = r_scanner;
							int dwResult = TestBTCPAY.request(this, "STRIKEPAYMENTBTC");
							if (dwResult!=1)
								Toast.makeText(this,"Error: Internet OK?",Toast.LENGTH_SHORT).show();
							MainActivity.sharedIntent.setClass(TestScanActivity.this, VoucherScreen.class);
							startActivity(MainActivity.sharedIntent);
							finish();
						}
						else{
							Toast.makeText(this, "Invalid Bitcoin Lightning Address ("+r_scanner+")", Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(this, "Invalid Bitcoin Lightning Address", Toast.LENGTH_SHORT).show();
					}
				}
				else if (ProductScreen.productCode.equals("BL") || ProductScreen.productCode.equals("BH") ){ //BITCOIN PAYMENT
					// substring(8) drops the eight characters of a bitcoin: scheme, assuming the
					// scheme opens the text. For example, "bitcoin:bc1qxyz" becomes "bc1qxyz".
					if (r_scanner.contains("bitcoin:")){
						r_scanner = r_scanner.substring(8);
					}
					else if (r_scanner.contains("BITCOIN:")){
						r_scanner = r_scanner.substring(8);
					}
					if (r_scanner.contains("Bitcoin:")){
						r_scanner = r_scanner.substring(8);
					}
					// After stripping, more than four characters are required and only the first
					// four are examined, with the same lnbc-before-bc order as above.
					if (r_scanner.length()>4){
						//bitcoin:LNBC...
						String prefix = r_scanner.substring(0, 4);
						if (prefix.contains("lnbc") || prefix.contains("LNBC")) {
							Bundle bundle = new Bundle();
							bundle.putString("result", r_scanner);
							EnterPhone.phoneNumber = r_scanner;
							LoginScreen.scannedValue = r_scanner;
							int dwResult = TestBTCPAY.request(this, "BTCPAYPAYMENTBTCLIGHTNING");
							if (dwResult!=1)
								Toast.makeText(this,"Error: Internet OK?",Toast.LENGTH_SHORT).show();
							MainActivity.sharedIntent.setClass(TestScanActivity.this, VoucherScreen.class);
							startActivity(MainActivity.sharedIntent);
							finish();
						}
						else if (prefix.contains("bc") || prefix.contains("BC")) {
							Bundle bundle = new Bundle();
							bundle.putString("result", r_scanner);
							EnterPhone.phoneNumber = r_scanner;
							LoginScreen.scannedValue = r_scanner;
							Confirm.resultAmount = r_scanner;
							MainActivity.sharedIntent.setClass(TestScanActivity.this, EnterAmount.class);
							startActivity(MainActivity.sharedIntent);
							finish();
						}
						else{
							Toast.makeText(this, "Invalid Bitcoin Address ("+r_scanner+")", Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(this, "Invalid Bitcoin Address", Toast.LENGTH_SHORT).show();
					}
				}
				else if (ProductScreen.productCode.equals("WN")) {
					// Result code 70 is recorded on Result, and the scan is stored in the shared
					// fields and handed back as RESULT_OK with a result extra. No next screen is
					// started, so the activity that launched this one takes over.
					Result.setResultCode(70);
					Intent intent1 = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("result", r_scanner);
					EnterPhone.phoneNumber = r_scanner;
					LoginScreen.scannedValue = r_scanner;
					intent1.putExtras(bundle);
					setResult(RESULT_OK, intent1);
					finish();
				} else if (ProductScreen.productCode.equals("WR")) {
					Result.setResultCode(70);
					Intent intent1 = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("result", r_scanner);
					EnterPhone.phoneNumber = r_scanner;
					LoginScreen.scannedValue = r_scanner;
					intent1.putExtras(bundle);
					setResult(RESULT_OK, intent1);
					finish();
				}
				else if (ProductScreen.productCode.equals("CL")){
					// Text holding %BC is read by position around the first =? marker. The eight
					// characters before it form a yyyyMMdd date, and the seven characters from
					// twenty to thirteen before it form the license number. For example, a tail of
					// ...19800115=? gives 1980-01-15. Text without =? stores nothing but still
					// moves on.
					if (r_scanner.contains("%BC")){
						String rdata =r_scanner;
						if (rdata.contains("=?")){
							String dateofBirth = rdata.substring(rdata.indexOf("=?")-8, rdata.indexOf("=?"));
							dateofBirth = dateofBirth.substring(0,4)+"-"+dateofBirth.substring(4,6)+"-"+dateofBirth.substring(6,8);
							String licenseNumber = rdata.substring(rdata.indexOf("=?")-20, rdata.indexOf("=?")-13);
							Log.d("myscan", "date birth "+dateofBirth+" DL:"+licenseNumber);
							AppUtils.pref( this, "RecDetails", dateofBirth, false );
							VoucherState.setVoucherNumber(licenseNumber);
							AppUtils.storeDetails( this );
						}
					} else{
						// Other text is parsed by DriverLicense. First name, last name and the
						// birth date formatted as yyyy-MM-dd are joined with spaces, for example
						// "First Last 1980-01-15", and saved under RecDetails.
						DriverLicense driver = new DriverLicense(r_scanner);
						String licenseNumber = driver.getLicenseNumber();
						String firstName = driver.getFirstName();
						String lastName = driver.getLastName();
						Calendar dateofBirth = driver.getDateOfBirth();
						String sdf = new SimpleDateFormat("yyyy-MM-dd").format(dateofBirth.getTime());
						AppUtils.pref( this, "RecDetails", firstName + " " + lastName + " " + sdf, false );
						VoucherState.setVoucherNumber(licenseNumber);
						AppUtils.storeDetails( this );
					}
					// Both paths then store the selected product and open VoucherScreen.
					AppUtils.storeProduct( this, Confirm.selectedProduct, Confirm.productCode );
					MainActivity.sharedIntent.setClass(TestScanActivity.this, VoucherScreen.class);
					startActivity(MainActivity.sharedIntent);
					finish();
				}
				//PG
				else if (Confirm.storeCode.equals("PG")) {
					Result.setResultCode(70);
					Intent intent1 = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("result", r_scanner);
					EnterPhone.phoneNumber = r_scanner;
					LoginScreen.scannedValue = r_scanner;
					intent1.putExtras(bundle);
					setResult(RESULT_OK, intent1);
					finish();
				} //RG
				else if (Confirm.storeCode.equals("RG")) {
					Result.setResultCode(70);
					Intent intent1 = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("result", r_scanner);
					EnterPhone.phoneNumber = r_scanner;
					LoginScreen.scannedValue = r_scanner;
					intent1.putExtras(bundle);
					setResult(RESULT_OK, intent1);
					finish();
				}
				//OA
				else if (Confirm.storeCode.equals("OA")) {
					Result.setResultCode(70);
					Intent intent1 = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("result", r_scanner);
					EnterPhone.phoneNumber = r_scanner;
					LoginScreen.scannedValue = r_scanner;
					intent1.putExtras(bundle);
					setResult(RESULT_OK, intent1);
					finish();
				} else if (r_scanner.contains("http")
						|| r_scanner.contains("https")) {
					openUrl(r_scanner);
					return;
				} else if (r_scanner.equals("")) {
					// An empty scan gets a toast and closes the screen without setting a result.
					Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else if (r_scanner.contains(";")
						&& r_scanner.split(";").length > 3) {
					if (r_scanner.contains("www.voucher-site.example")
							|| r_scanner.contains("www.voucher-mirror.example")) {
						// The last sixteen characters are taken as the voucher serial. The flow is
						// switched to a deposit: the product and store codes become G20, a receipt
						// template goes into ProductScreen.lastCode, and EnterAmount.depositMode
						// is turned on before EnterAmount opens with the serial.
						int len = r_scanner.length();
						String sn = r_scanner.substring(len - 16);
						Bundle bundle = new Bundle();
						String merchantid = "GTCDEP";
						Confirm.productName = "Deposit";
						Confirm.productTitle = "Deposit";
						Confirm.productCode = merchantid;
						Confirm.storeCode = "G20";
						ProductScreen.productCode = "G20";
						String format = "";
						format = "|{c}{d}{t}Deposit||{c}{d}{t}CND {AMNT}||Trans:  {TNUM}|Date: {Date=10,2} Time: {Time}|Term: {SSER}|Rec. #: {RECP=9}||";
						ProductScreen.lastCode = format;
						Confirm.resultAmount = null;
						bundle.putShort("where", (short) 0);
						EnterAmount.depositMode = true;
						bundle.putString("result", sn);
						ETransfer.fromVoucher = true;
						bundle.putString("bill merchant", sn);
						bundle.putString("SourceAccount type", "3");
						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								EnterAmount.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);

						finish();
					} else if (r_scanner.contains("app-one.example")
							|| r_scanner.contains("app-two.example")
							|| r_scanner.contains("app-three.example")
							|| r_scanner.contains("app-four.example")
							|| r_scanner.contains("app-five.example")) {
						// the referral part is cut out, but such links are always refused
						r_scanner.substring(r_scanner.indexOf("?referral=") + 10);
						// These links are always refused. A toast is shown, result 0 with a blank
						// result extra is set, and the method returns with the activity still
						// open.
						Toast.makeText(this, "Invalid format", Toast.LENGTH_LONG)
								.show();
						Intent intent2 = new Intent();
						Bundle bundle2 = new Bundle();
						bundle2.putString("result", " ");
						intent2.putExtras(bundle2);
						this.setResult(0, intent2);
						return;
					} else {
						if (!r_scanner.contains("http")
								&& !r_scanner.contains("https")) {
							// A code of exactly sixteen characters with no letters, such as
							// sixteen digits, is handed back as RESULT_OK. Any other text without
							// http starts a product query: the store and product codes become QY,
							// and ProductScreen opens through a new intent rather than the shared
							// one.
							if (!r_scanner.matches(".*[a-zA-Z]+.*")
									&& r_scanner.length() == 16) {
								Intent intent1 = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("result", r_scanner);
								EnterPhone.phoneNumber = r_scanner;
								LoginScreen.scannedValue = r_scanner;
								intent1.putExtras(bundle);
								setResult(RESULT_OK, intent1);
								finish();
							} else {
								Intent intent1 = new Intent();
								Bundle bundle = new Bundle();
								Confirm.productTitle = "QUERY PRODUCT";
								String merchantid="ECPQRY";
								bundle.putString("pro", merchantid);
								Confirm.productCode = merchantid;
								Confirm.productName = "Checking Product";
								Confirm.productTitle = "Please wait";
								Confirm.storeCode = "QY";
								ProductScreen.productCode = "QY";
								Result.amount = "0";
								Confirm.resultAmount = null;
								intent1.putExtras(bundle);
								intent1.setClass(this, ProductScreen.class);
								startActivity(intent1);

								finish();
							}
						} else {
							openUrl(r_scanner);
						}
					}
				} else {
					// Any text still unhandled is routed by the store code alone.
					if (Confirm.storeCode.equals("QR")) {
						Intent intent1 = new Intent();
						Bundle bundle = new Bundle();
						intent1.putExtras(bundle);
						intent1.setClass(TestScanActivity.this, AmountScreen.class);
						startActivity(intent1);
						finish();
					} else if (Confirm.storeCode.equals("QP") || Confirm.storeCode.equals("QI")) {
						Bundle bundle = new Bundle();
						Intent intent1 = new Intent();
						intent1.putExtras(bundle);
						intent1.setClass(TestScanActivity.this, Result.class);
						startActivity(intent1);
						finish();
					} else if (Confirm.storeCode.equals("QY")) {
						// A sixteen-character scan is taken as a gift card to redeem. The receipt
						// template and result code 60 go to ProductScreen, and the store and
						// product codes become PG before EnterAmount opens.
						if (r_scanner.length() == 16) {

							Confirm.productTitle = "Redeem Gift Card";
							String merchantid="REDEEM";
							Confirm.productCode = merchantid;
							Confirm.productName = "Redeem from Scan";
							Confirm.productTitle = "Redeem Gift Card";
							Result.amount = "0";

							Confirm.resultAmount = null;
							String format = "|{HEADER}|{c}{d}{t}Redeem eGift Card|{LOGO}|{c}{d}${AMNT} CAD||{DETAILS}|Balance: {CST1}|Date: {PDTM}|Trans: {TNUM}|Term: {SSER}|Rec. #: {RECP=8}|{c}Powered by vendor-site.example|{FOOTER}|";


							ProductScreen.resultCode = 60;
							ProductScreen.lastCode = format;
							Confirm.storeCode = "PG";
							ProductScreen.productCode = "PG";
							Intent intent1 = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("result", r_scanner);
							LoginScreen.scannedValue = r_scanner;
							intent1.putExtras(bundle);
							bundle.putString("cate", "Gift Cards");
							intent1.setClass(this, EnterAmount.class);
							startActivity(intent1);
							finish();
						} else {
							Toast.makeText(this,
									"Invalid,Try again! (" + r_scanner + ")",
									Toast.LENGTH_SHORT).show();

							// Any other length gets the toast and result code 65. A
							// twelve-character scan, the length of a UPC-A number, opens
							// Tapdisplay with the scan as its result extra. Every other length
							// runs the product query on Result, with the scan in
							// Confirm.resultAmount.
							Result.setResultCode(65);
							Bundle bundle = new Bundle();
							if (r_scanner.length() == 12) {
								bundle.putString("result", r_scanner);
								MainActivity.sharedIntent.putExtras(bundle);
								MainActivity.sharedIntent.setClass(this, Tapdisplay.class);
								startActivity(MainActivity.sharedIntent);
							} else {
								Confirm.productTitle = "QUERY PRODUCT";
								String merchantid="ECPQRY";
								bundle.putString("pro", merchantid);
								Confirm.productCode = merchantid;
								Confirm.productName = "Checking Product";
								Confirm.productTitle = "Please wait";
								Result.amount = "0";
								Confirm.resultAmount = r_scanner; // the product code the query asks about
								MainActivity.sharedIntent.putExtras(bundle);
								MainActivity.sharedIntent.setClass(TestScanActivity.this, Result.class);
								startActivity(MainActivity.sharedIntent);
							}
							finish();
						}

					} else if (Confirm.storeCode.equals("G20")) {
						// A scan of a voucher link keeps only its last sixteen characters, the
						// serial. Any other text is passed through whole as both bill merchant and
						// result.
						if (r_scanner.contains("www.voucher-site.example")
								|| r_scanner.contains("www.voucher-mirror.example")) {
							int len = r_scanner.length();
							r_scanner = r_scanner.substring(len - 16);
						}
						Bundle bundle = new Bundle();
						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								EnterAmount.class);
						ETransfer.fromVoucher = true;
						bundle.putString("SourceAccount type", "3");
						bundle.putString("bill merchant", r_scanner);
						bundle.putString("result", r_scanner);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);
						finish();
					} else if (Confirm.storeCode.equals("G35") || Confirm.storeCode.equals("G37")) {
						// Same serial extraction as for G20, with result code 24 recorded as well.
						if (r_scanner.contains("www.voucher-site.example")
								|| r_scanner.contains("www.voucher-mirror.example")) {
							int len = r_scanner.length();
							r_scanner = r_scanner.substring(len - 16);
						}
						Bundle bundle = new Bundle();
						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								EnterAmount.class);
						ETransfer.fromVoucher = true;
						bundle.putString("SourceAccount type", "3");
						Result.setResultCode(24);
						bundle.putString("bill merchant", r_scanner);
						bundle.putString("result", r_scanner);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);
						finish();
					} else if (Confirm.storeCode.equals("SQ")) {
						// The scan text itself is not passed on; AmountForSQ opens with an empty
						// bundle merged into the shared intent.
						Bundle bundle = new Bundle();
						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								AmountForSQ.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);
						finish();
					} else if (Confirm.storeCode.equals("GB")) {
						// The scan is stored as phone number, result amount and scanned value,
						// result code 24 is set, and AmountScreen asks for the amount.
						Bundle bundle = new Bundle();
						EnterPhone.phoneNumber = r_scanner;
						Confirm.resultAmount = r_scanner;
						LoginScreen.scannedValue = r_scanner;
						Result.setResultCode(24);
						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								AmountScreen.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);
						finish();
					} else if (Confirm.storeCode.equals("GR") || Confirm.storeCode.equals("RG")
							|| Confirm.storeCode.equals("PG")) {
						// Same storage and result code as GB, but EnterAmount is the next screen.
						Bundle bundle = new Bundle();
						Result.setResultCode(24);
						EnterPhone.phoneNumber = r_scanner;
						Confirm.resultAmount = r_scanner;
						LoginScreen.scannedValue = r_scanner;
						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								EnterAmount.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);
						finish();
					} else if (Confirm.storeCode.equals("GQ")) {
						// Same storage and result code again, going straight to Result.
						Bundle bundle = new Bundle();
						Result.setResultCode(24);
						EnterPhone.phoneNumber = r_scanner;
						Confirm.resultAmount = r_scanner;
						LoginScreen.scannedValue = r_scanner;
						MainActivity.sharedIntent.setClass(TestScanActivity.this,
								Result.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);
						finish();
					} else if (!r_scanner.contains("[a-zA-Z]+")) {
						// Falls back to the product query. The codes become QY, result code 65 is
						// set, and Result opens with the scan in Confirm.resultAmount, which
						// replaces the null stored a few steps earlier.
						Bundle bundle = new Bundle();
						Confirm.productTitle = "QUERY PRODUCT";
						String merchantid="ECPQRY";
						bundle.putString("pro", merchantid);
						Confirm.productCode = merchantid;
						Confirm.productName = "Checking Product";
						Confirm.productTitle = "Please wait";
						Confirm.storeCode = "QY";
						ProductScreen.productCode = "QY";
						Result.amount = "0";
						Confirm.resultAmount = null;
						MainActivity.sharedIntent.putExtras(bundle);
						LoginScreen.scannedValue = r_scanner;
						EnterPhone.phoneNumber = r_scanner;
						Confirm.resultAmount = r_scanner;
						Result.setResultCode(65);
						MainActivity.sharedIntent.setClass(TestScanActivity.this, Result.class);
						startActivity(MainActivity.sharedIntent);
						finish();
					} else {
						// Text that reaches this point only gets the toast, and the activity stays
						// open.
						Toast.makeText(this,
								"Invalid,Try again! (" + r_scanner + ")",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

	}

	/**
	 * Lays out the scanner screen, locks the orientation chosen by LoginScreen.portrait, and wires
	 * the back and scan buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrscanner);
		final Activity activity = this;

		scanButton = (Button) findViewById(R.id.button);
		backButton = (Button) findViewById(R.id.button_back);
		if (LoginScreen.portrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// The button hands the caller RESULT_CANCELED with a blank result extra, then opens a
		// screen chosen from the product and store codes. WN, WR and OA go to EnterKeysOnly, QY
		// and FC go to NewMainScreen with where set to 0, and the rest follow the table inside.
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", " ");
				intent.putExtras(bundle);
				setResult(RESULT_CANCELED, intent);
				if (ProductScreen.productCode.equals("WN")) {
					MainActivity.sharedIntent.setClass(TestScanActivity.this,
							EnterKeysOnly.class);
					MainActivity.sharedIntent.putExtras(bundle);
					startActivity(MainActivity.sharedIntent);
				} else if (ProductScreen.productCode.equals("WR")) {
					MainActivity.sharedIntent.setClass(TestScanActivity.this,
							EnterKeysOnly.class);
					MainActivity.sharedIntent.putExtras(bundle);
					startActivity(MainActivity.sharedIntent);
				} else if (Confirm.storeCode.equals("OA")) {
					MainActivity.sharedIntent.setClass(TestScanActivity.this,
							EnterKeysOnly.class);
					MainActivity.sharedIntent.putExtras(bundle);
					startActivity(MainActivity.sharedIntent);
				} else if (!Confirm.storeCode.equals("QY") && !Confirm.storeCode.equals("FC")) {
					if (Confirm.storeCode.equals("RG") || Confirm.storeCode.equals("PG")
							|| Confirm.storeCode.equals("BB")) {
						bundle.putShort("where", (short) 0);
						MainActivity.sharedIntent.setClass(TestScanActivity.this, EnterBankName.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);

					} else if (Confirm.storeCode.equals("QK")) {
						MainActivity.sharedIntent.setClass(TestScanActivity.this, AmountForSQ.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);

					} else if (Confirm.storeCode.equals("QI")) {
						MainActivity.sharedIntent.setClass(TestScanActivity.this, EnterShopId.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);

					} else if (Confirm.storeCode.equals("EP") || Confirm.storeCode.equals("OA")) {
						MainActivity.sharedIntent.setClass(TestScanActivity.this, EnterBankName.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);

					} else {
						MainActivity.sharedIntent.setClass(TestScanActivity.this, ProductScreen.class);
						MainActivity.sharedIntent.putExtras(bundle);
						startActivity(MainActivity.sharedIntent);
					}
				} else {
					bundle.putShort("where", (short) 0);
					MainActivity.sharedIntent.setClass(TestScanActivity.this, NewMainScreen.class);
					MainActivity.sharedIntent.putExtras(bundle);
					startActivity(MainActivity.sharedIntent);
				}
				finish();
			}
		});
		// A fresh IntentIntegrator is built on every click. The prompt is chosen from
		// Confirm.storeCode, whereas several result branches test ProductScreen.productCode for
		// the same names.
		this.scanButton
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						IntentIntegrator intentIntegrator = new IntentIntegrator(activity);
						if (Confirm.storeCode.equals("G20")){
							intentIntegrator
									.setPrompt("Scan QR Code in Voucher");
						}else if (Confirm.storeCode.equals("QI")) {
							intentIntegrator
									.setPrompt("Scan QR to add store or press back");
						} else if (Confirm.storeCode.equals("VO") || Confirm.storeCode.equals("VK") || Confirm.storeCode.equals("YS")){
							intentIntegrator
									.setPrompt("Scan Nodle public address (Receive)");
							showToast("Scan Nodle public address (Receive)");
						} else if (Confirm.storeCode.equals("WDT")){
							intentIntegrator
									.setPrompt("Scan USDT (TRC20) destination address");
							showToast("Scan USDT (TRC20) destination address");
						} else if (Confirm.storeCode.equals("WUC")){
							intentIntegrator
									.setPrompt("Scan USDC (TRC20) destination address");
							showToast("Scan USDC (TRC20) destination address");
						} else if (Confirm.storeCode.equals("VW")){
							intentIntegrator
							.setPrompt("Scan Bitcoin Lightning destination address");
							showToast("Scan Bitcoin Lightning destination address");
						} else if (Confirm.storeCode.equals("BL") || Confirm.storeCode.equals("BH")){
							intentIntegrator
									.setPrompt("Scan BTC destination address");
							showToast("Scan Bitcoin destination address");
						} else {
							intentIntegrator
									.setPrompt("Scan QRCode");
						}
						// AppUtils.pref is asked for frontscan with 1 passed in. A value of 1
						// selects camera id 1; anything else selects camera id 0.
						if (AppUtils.pref(TestScanActivity.this, "frontscan", "1", true).equals("1")) {
							intentIntegrator.setCameraId(1);
						}else{
							intentIntegrator.setCameraId(0);
						}
						// No beep, a 30000 ms (thirty second) scan timeout, and rotation left
						// unlocked inside the scanner.
						intentIntegrator.setBeepEnabled(false);
						intentIntegrator.setTimeout(30000);
						intentIntegrator.setOrientationLocked(false);
						Collection<String> desiredBarcodeFormats = new ArrayList<String>();
						// CL scans only PDF_417 and keeps the barcode image. Every other product
						// accepts CODE_128, UPC_A and QR_CODE, so a PDF_417 code is read only
						// under CL.
						if (ProductScreen.productCode.equals("CL")) {
							intentIntegrator.setBarcodeImageEnabled(true);
							desiredBarcodeFormats.add("PDF_417");
						}else {
							intentIntegrator.setBarcodeImageEnabled(false);
							desiredBarcodeFormats.add("CODE_128");
							desiredBarcodeFormats.add("UPC_A");
							desiredBarcodeFormats.add("QR_CODE");
						}
						intentIntegrator.initiateScan(desiredBarcodeFormats);
					}
				});

		// The scan starts by itself only on a fresh create. When the activity is recreated, as on
		// rotation, savedInstanceState is non-null and the scanner is not launched a second time.
		if (savedInstanceState == null) {
			scanButton.performClick();
		}
	}

	/**
	 * The back key sets the same cancelled result as the back button and picks a screen from the
	 * same codes. Here, though, QY and FC are tested before QI and QK, and RG, PG, OA and BB reach
	 * EnterBankName without a where value.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", " ");
			intent.putExtras(bundle);
			setResult(RESULT_CANCELED, intent);
			if (ProductScreen.productCode.equals("WN")) {
				MainActivity.sharedIntent.setClass(TestScanActivity.this,
						EnterKeysOnly.class);
				MainActivity.sharedIntent.putExtras(bundle);
				startActivity(MainActivity.sharedIntent);
			} else if (ProductScreen.productCode.equals("WR")) {
				MainActivity.sharedIntent.setClass(TestScanActivity.this,
						EnterKeysOnly.class);
				MainActivity.sharedIntent.putExtras(bundle);
				startActivity(MainActivity.sharedIntent);
			} else if (Confirm.storeCode.equals("OA")) {
				MainActivity.sharedIntent.setClass(TestScanActivity.this,
						EnterKeysOnly.class);
				MainActivity.sharedIntent.putExtras(bundle);
				startActivity(MainActivity.sharedIntent);
			} else if (Confirm.storeCode.equals("QY") || Confirm.storeCode.equals("FC")) {
				bundle.putShort("where", (short) 0);
				bundle.putString("result", " ");
				intent.putExtras(bundle);
				MainActivity.sharedIntent.setClass(TestScanActivity.this, NewMainScreen.class);
				MainActivity.sharedIntent.putExtras(bundle);
				startActivity(MainActivity.sharedIntent);
			} else if (Confirm.storeCode.equals("QI")) {
				MainActivity.sharedIntent.setClass(TestScanActivity.this,
						EnterShopId.class);
				MainActivity.sharedIntent.putExtras(bundle);
				startActivity(MainActivity.sharedIntent);

			} else if (Confirm.storeCode.equals("QK")) {
				MainActivity.sharedIntent.setClass(TestScanActivity.this, AmountForSQ.class);
				MainActivity.sharedIntent.putExtras(bundle);
				startActivity(MainActivity.sharedIntent);
			} else if (Confirm.storeCode.equals("RG") || Confirm.storeCode.equals("PG")
					|| Confirm.storeCode.equals("OA") || Confirm.storeCode.equals("BB")
					) {
				MainActivity.sharedIntent.setClass(TestScanActivity.this,
						EnterBankName.class);
				MainActivity.sharedIntent.putExtras(bundle);
				startActivity(MainActivity.sharedIntent);
			} else {
				MainActivity.sharedIntent.setClass(TestScanActivity.this, ProductScreen.class);
				MainActivity.sharedIntent.putExtras(bundle);
				startActivity(MainActivity.sharedIntent);
			}
			finish();
		}

		// Always return true to indicate that the keypress has been handled and
		// should
		// not be processed further
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
