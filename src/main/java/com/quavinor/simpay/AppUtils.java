package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.technoprepay.tapAndGive.R;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

import app.catalog.CatalogXmlHandler;
import app.catalog.DesKeyCipher;
import app.catalog.VoucherState;
import catalog.PinlessResponse;

/**
 * Shared static helpers of the app: preferences, the onCreate preamble, sale records and voucher
 * numbers, receipt templates and drawing, the product file, the requests to the shop's server and
 * the state they leave behind.
 */
public class AppUtils {

	// --- Shared state read and written by the screens ---
	public static String displayText;            // last server reply (or report text) shown by Result/VoucherScreen
	public static String displayCopy;            // copy of the rebuilt receipt text
	public static String statusMessage = "";     // progress text of the health check and downloads
	public static String voucherNumber = "0";    // current voucher number, advanced by clearSession
	public static String shareText = " ";        // text attached to a share; " " means none
	public static String paymentLink;            // payment URL shown or encoded on the voucher
	public static String redirectUrl = " ";      // page opened by WebViewDemo
	public static String paymentAddress;         // payment URL of the last push message
	public static String serverUrl;              // shop server URL built by EnterDomain
	public static String urlPrefix = "http://";
	public static String urlSuffix = "/simpay";
	public static String activationUrl = "https://azte.co/";
	public static String authUrl;                // BTCPay key authorization URL (a quoted JS string)
	public static String authPage;               // page built by buildAuthPage
	public static String launchUrl;              // wallet link opened after a sale
	public static String lastTrxAddress;         // last TRON address seen
	public static String[][] batchRows;          // one voucher field row per batch item
	public static int voucherHeight = 0;         // y cursor of drawWrappedText and the voucher images
	public static int voucherMode = 0;
	public static boolean taskRunning;           // a batch download is running
	public static boolean voucherRequested, skipPrint, sessionActive, stateFlag, busy, refundPending,
			selectionMade;
	public static Boolean rakiEnabled = Boolean.FALSE;
	public static Object selection, currentSelection;

	// --- Drawable tables, indexed by product/result code; every code up to 99 has an entry ---
	private static int[] table(int... ids) {
		int[] t = new int[100];
		for (int i = 0; i < t.length; i++)
			t[i] = ids[i % ids.length];
		return t;
	}
	public static int[] logoResources = table(R.drawable.logo);
	public static int[] productIcons = table(R.drawable.logo);
	public static int[] logos = table(R.drawable.logo);
	public static int[] backgroundResIds = table(R.drawable.creditcard);
	public static int[] productImages = table(R.drawable.evoucher, R.drawable.giftcard, R.drawable.etopup33);
	public static int[] categoryIcons = table(R.drawable.etopup33, R.drawable.giftcard, R.drawable.evoucher, R.drawable.ecash);
	public static int[] cardIcons = table(R.drawable.giftcard, R.drawable.creditcard);
	public static int[] operatorIcons = table(R.drawable.vodacom50, R.drawable.payway53, R.drawable.pakistan23);

	// --- Preferences: read (read=true, returns the value or the default) or store (read=false) ---
	public static String pref(Context ctx, String key, String value, boolean read) {
		SharedPreferences sp = ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		if (!read) {
			sp.edit().putString(key, value).commit();
			return value;
		}
		String stored = sp.getString(key, value);
		// The receipt text is also the text attached to the next share.
		if (key.equals("receipt"))
			shareText = (stored == null || stored.equals("")) ? " " : stored;
		return stored;
	}

	/** Loads the saved UI settings into the LoginScreen statics. */
	public static void reloadPrefs(Context ctx) {
		LoginScreen.portrait = !pref(ctx, "keyOT", "0", true).equals("1");
		String size = pref(ctx, "keySaveUIS", "0", true);
		LoginScreen.textSizeMode = size == null ? "0" : size;
		String printer = pref(ctx, "keyPT", "0", true);
		LoginScreen.flagX = printer != null && !printer.equals("0");
	}

	// --- onCreate preamble: orientation, language, screen kept on ---
	public static void initActivity(Activity a) {
		a.setRequestedOrientation(LoginScreen.portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		String[] languages = {"en", "es", "fr", "pt"};
		int lan = 0;
		try {
			lan = Integer.parseInt(pref(a, "keylan", "0", true));
		} catch (Exception e) {
		}
		Locale locale = new Locale(languages[lan >= 0 && lan < languages.length ? lan : 0]);
		Configuration config = new Configuration(a.getResources().getConfiguration());
		config.setLocale(locale);
		a.getResources().updateConfiguration(config, a.getResources().getDisplayMetrics());
		a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static void goBack(Activity a) {
		MainActivity.sharedIntent.setClass(a, NewMainScreen.class);
		a.startActivity(MainActivity.sharedIntent);
		a.finish();
	}

	public static void confirmExit(final Activity a) {
		new AlertDialog.Builder(a).setMessage(R.string.hub_exit_question)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int w) {
						exitApp(a);
					}
				}).setNegativeButton(android.R.string.no, null).show();
	}

	public static void exitApp(Activity a) {
		a.finishAffinity();
	}

	// --- Voucher number and sale records ---
	/** Advances the stored voucher number ("keyRec") and makes it the current one. */
	public static void clearSession(Context ctx) {
		int n = 0;
		try {
			n = Integer.parseInt(pref(ctx, "keyRec", "0", true).trim());
		} catch (Exception e) {
		}
		voucherNumber = Integer.toString(n + 1);
		pref(ctx, "keyRec", voucherNumber, false);
	}

	/** Sends one sale line to the shop's server (reports are built from them); donations also add to "keyEb". */
	public static void saveRecord(Context ctx, String amount, String code, String voucher) {
		pref(ctx, "FinalCurrency", "1", false);  // after the first sale ModeSel keeps the currency
		if ("DONATE".equals(code)) {
			double total = 0;
			try {
				total = Double.parseDouble(pref(ctx, "keyEb", "0", true));
			} catch (Exception e) {
			}
			try {
				total += Double.parseDouble(amount);
			} catch (Exception e) {
			}
			pref(ctx, "keyEb", String.format(Locale.US, "%.2f", total), false);
		}
		final Context app = ctx.getApplicationContext();
		final String[] fields = {"Amount", amount, "Code", code, "Voucher", voucher, "Date", currentDateTime()};
		requests.submit(new Runnable() {
			public void run() {
				try {
					post(app, "SALE", fields);
				} catch (Exception e) {
					Log.e("AppUtils", "sale line not sent: " + e);
				}
			}
		});
	}

	public static String currentDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static String formatDate(Context ctx, boolean date, boolean time) {
		String pattern = (date ? "yyyy-MM-dd" : "") + (date && time ? " " : "") + (time ? "HH:mm:ss" : "");
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	public static String getAppVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	// --- Receipt templates: "|" separates lines, {TOKENS} take the voucher fields ---
	/**
	 * Fills the template with the fields (0 pin, 1 transaction, 2 serial, 3 batch, 4 expiry, 5
	 * amount, 6 currency, 7 reference; {DETAILS} takes the text saved as "RecDetails", e.g. a
	 * report) and returns one voucher command per line, joined by "\n". Without split only the first copy, up to {PCUT}, is returned.
	 */
	public static String fillTemplate(Context ctx, String template, String[] fields, boolean split) {
		String[] f = new String[8];
		for (int i = 0; i < f.length; i++)
			f[i] = (fields != null && i < fields.length && fields[i] != null) ? fields[i] : "";
		String rec = pref(ctx, "keyRec", "0", true);
		String qr = (paymentLink != null && !paymentLink.trim().equals("")) ? paymentLink : f[0];
		StringBuilder out = new StringBuilder();
		for (String line : template.split("\\|", -1)) {
			if (line.contains("{PCUT}")) {
				if (!split)
					break;
				out.append("PCUT\n");
				continue;
			}
			if (line.contains("{LOGO}")) {
				out.append("ISIMAGE!\n");
				continue;
			}
			if (line.contains("{PRQR}")) {
				out.append("PRQR").append(qr).append("\n");
				continue;
			}
			for (int n = 1; n <= 12; n++) {
				String pad = rec.length() >= n ? rec : String.format("%" + n + "s", rec).replace(' ', '0');
				line = line.replace("{RECP=" + n + "}", pad);
			}
			line = line.replace("{PNUM}", f[0]).replace("{TNUM}", f[1]).replace("{SSER}", f[2])
					.replace("{CURR}", f[6]).replace("{AMNT}", Confirm.amount == null ? f[5] : Confirm.amount)
					.replace("{PDTM}", currentDateTime()).replace("{Time}", currentDateTime())
					.replace("{DETAILS}", pref(ctx, "RecDetails", "", true))
					.replace("{HEADER}", pref(ctx, "RecHeader", "", true))
					.replace("{FOOTER}", pref(ctx, "RecFooter", "", true));
			if (line.contains("{d}"))
				line = line.replace("{d}", "") + "TALLFONT";
			if (line.contains("{c}"))
				line = "INMIDDLE" + line.replace("{c}", "");
			line = line.replaceAll("\\{[A-Za-z]+(=[0-9]+)?\\}", "");
			out.append(line).append("\n");
		}
		return out.toString();
	}

	/** One voucher command per line. */
	public static String[] splitLines(String text) {
		return text.split("\n");
	}

	/** EL/EC templates print their token in large text: every line of the token block is made tall. */
	public static String convertTemplate(String template) {
		return template.replace("{TNUM}", "{d}{TNUM}");
	}

	// --- Code bitmaps (ZXing): type 0 = CODE 128, 1 = QR code, 2 = PDF417 ---
	public static Bitmap encodeBarcode(Context ctx, String data, int width, int height, int type) {
		BarcodeFormat format = type == 1 ? BarcodeFormat.QR_CODE : type == 2 ? BarcodeFormat.PDF_417 : BarcodeFormat.CODE_128;
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.WHITE);
		try {
			// a QR carries a logo over its middle (overlayLogo), so it keeps the highest error correction
			BitMatrix m = new MultiFormatWriter().encode(data, format, width, height, type == 1
					? Collections.singletonMap(com.google.zxing.EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H)
					: null);
			for (int y = 0; y < height && y < m.getHeight(); y++)
				for (int x = 0; x < width && x < m.getWidth(); x++)
					if (m.get(x, y))
						bmp.setPixel(x, y, Color.BLACK);
		} catch (Exception e) {
			Log.e("AppUtils", "code not drawn: " + e);
		}
		return bmp;
	}

	/** Draws the logo in the middle of the code, at a fifth of its width. */
	public static Bitmap overlayLogo(Bitmap logo, Bitmap base) {
		Bitmap out = base.copy(Bitmap.Config.ARGB_8888, true);
		if (logo == null)
			return out;
		int w = base.getWidth() / 5;
		int h = Math.max(1, logo.getHeight() * w / Math.max(1, logo.getWidth()));
		Bitmap small = Bitmap.createScaledBitmap(logo, w, h, true);
		new Canvas(out).drawBitmap(small, (base.getWidth() - w) / 2f, (base.getHeight() - h) / 2f, null);
		return out;
	}

	// --- Receipt text drawing: wraps to the width and advances voucherHeight ---
	public static void drawWrappedText(Canvas c, Paint p, String text, int color, int size, int width, int align, int margin) {
		p.setColor(color);
		p.setTextSize(size);
		int usable = Math.max(1, width - 2 * margin);
		for (String para : text.split("\n", -1)) {
			String rest = para;
			do {
				int n = rest.length() == 0 ? 0 : p.breakText(rest, true, usable, null);
				if (n <= 0 && rest.length() > 0)
					n = 1;
				String line = rest.substring(0, n);
				rest = rest.substring(n);
				float x = align == 1 ? (width - p.measureText(line)) / 2 : margin;
				voucherHeight += size + 4;
				c.drawText(line, x, voucherHeight, p);
			} while (rest.length() > 0);
		}
	}

	// --- Product file: the downloaded catalogue, or a named file shipped in the assets ---
	static final String PRODUCT_FILE = "product.xml";

	public static String readProductFile(Context ctx, boolean downloaded, String fileName) {
		try {
			// in demo mode the current catalogue is the demo one shipped with the app
			if (downloaded && LoginScreen.demoMode && fileExists(ctx, "product.bin"))
				return readProductFile(ctx, false, "product.bin");
			InputStream in = downloaded ? ctx.openFileInput(PRODUCT_FILE) : ctx.getAssets().open(fileName);
			return readAll(in);
		} catch (Exception e) {
			Log.e("AppUtils", "no product file: " + e);
			return "";
		}
	}

	public static boolean fileExists(Context ctx, String fileName) {
		try {
			return Arrays.asList(ctx.getAssets().list("")).contains(fileName);
		} catch (Exception e) {
			return false;
		}
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = r.readLine()) != null)
			sb.append(line).append("\n");
		r.close();
		return sb.toString();
	}

	// --- Batch orders: the ordered lines wait in "BatchLines" until the download completes ---
	public static void saveBatchResults(Context ctx, ArrayList<String> rows) {
		StringBuilder sb = new StringBuilder();
		for (String row : rows)
			sb.append(row.replace("\n", " ")).append("\n");
		pref(ctx, "BatchLines", sb.toString(), false);
	}

	public static ArrayList<String> getOrderLines(Context ctx) {
		ArrayList<String> lines = new ArrayList<String>();
		for (String row : pref(ctx, "BatchLines", "", true).split("\n"))
			if (!row.equals(""))
				lines.add(row + "\n");
		return lines;
	}

	/** Stores the downloaded PINs: one line per PIN, "product;amount;pin;transNo;serial;batch;expiry;terminal;ref". */
	public static void saveFileData(Context ctx, String data, boolean sold, boolean reserve) {
		PinDatabase db = new PinDatabase(ctx);
		db.open();
		for (String line : data.trim().split("\n")) {
			String[] c = line.trim().split(";", -1);
			if (c.length < 3)
				continue;
			String[] pin = new String[10];
			Arrays.fill(pin, "");
			for (int i = 2; i < c.length && i - 2 < 7; i++)
				pin[i - 2] = c[i];
			db.insertPin(ctx, c[0], c[1], pin, sold, reserve);
		}
	}

	public static void completeOrder(Context ctx) {
		pref(ctx, "BatchLines", "", false);
	}

	/** A pending batch download may be started again. */
	public static void refreshState() {
		taskRunning = false;
	}

	/** A locked terminal (PIN store failed) is treated as unsubscribed and must be set up again. */
	public static void applyLock(Context ctx) {
		pref(ctx, "Subscribed", "0", false);
	}

	// --- Reply parsing ---
	public static VoucherState parseVoucher(Context ctx, String text) {
		VoucherState state = new VoucherState();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(
					new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), new CatalogXmlHandler(state));
		} catch (Exception e) {
			Log.e("AppUtils", "reply not parsed: " + e);
		}
		return state;
	}

	/** Text of the first <tag>, or null when the text has none. */
	public static String getTagValue(String xml, String tag) {
		if (xml == null)
			return null;
		int start = xml.indexOf("<" + tag + ">");
		int end = xml.indexOf("</" + tag + ">");
		if (start == -1 || end < start)
			return null;
		return xml.substring(start + tag.length() + 2, end);
	}

	/** Value of the key in a JSON reply, or of the tag in an XML reply; "null" when absent. */
	public static String jsonValue(String json, String key) {
		try {
			return String.valueOf(new JSONObject(json).opt(key));
		} catch (Exception e) {
			return String.valueOf(getTagValue(json, key));
		}
	}

	public static PinlessResponse parsePinlessResponse(Context ctx, String response) {
		String[] tags = {"Pin", "TransNo", "PinSerial", "PinBatch", "ExpiryDate", "Amount", "Currency", "Reference"};
		String[] v = new String[tags.length];
		for (int i = 0; i < tags.length; i++) {
			String value = getTagValue(response, tags[i]);
			v[i] = value == null ? " " : value;
		}
		return new PinlessResponse(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]);
	}

	/** Processes a batch download reply: its order number and product version are kept. */
	public static void processResponse(Context ctx, String response) {
		String order = getTagValue(response, "TransNo");
		if (order != null)
			pref(ctx, "KeyOrd", order, false);
		String version = getTagValue(response, "ProductVer");
		if (version != null)
			pref(ctx, "keyPV", version, false);
	}

	/** True when the last reply names a product version other than the stored one. */
	public static boolean needsRestart(Context ctx) {
		String version = getTagValue(displayText, "ProductVer");
		return version != null && !version.equals(pref(ctx, "keyPV", "", true));
	}

	/** Today's whole day in the EnterTime range format (yyMMddHHmmss twice). */
	public static String getDefaultValue() {
		String day = new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
		return day + "000000" + day + "235900";
	}

	// --- Small helpers ---
	public static String bytesToHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02X", x & 0xff));
		return sb.toString();
	}

	public static String tripleDesString(byte[] k1, byte[] k2, byte[] k3, int len, String data) {
		return bytesToHex(DesKeyCipher.tripleDesChain(k1, k2, k3, len, data.getBytes(StandardCharsets.ISO_8859_1)));
	}

	public static String getInterfaceAddress(String ifName) {
		try {
			NetworkInterface ni = NetworkInterface.getByName(ifName);
			if (ni == null || ni.getHardwareAddress() == null)
				return "";
			StringBuilder sb = new StringBuilder();
			for (byte x : ni.getHardwareAddress())
				sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", x & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalAddress(boolean ipv4) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress addr : Collections.list(ni.getInetAddresses()))
					if (!addr.isLoopbackAddress() && (addr.getAddress().length == 4) == ipv4)
						return addr.getHostAddress();
		} catch (Exception e) {
		}
		return "";
	}

	public static Uri getShareUri(Context ctx, Bitmap bmp) {
		return Uri.parse(MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bmp, "Title", null));
	}

	public static void syncTrxState() {
		lastTrxAddress = EnterPhone.phoneNumber;
	}

	public static void buildAuthPage(Activity a) {
		authPage = "<html><body><p>Terminal XXXXXXXXXXXXXXX</p>"
				+ "<script>window.location.href=" + authUrl + ";</script></body></html>";
	}

	public static void printReceipt(Activity a, String printerAddress, String[] headerLines) {
		if (headerLines == null || headerLines.length == 0)
			return;
		new app.catalog.PrinterManager(a, printerAddress, headerLines);
	}

	/*
	 * --- Requests to the shop's server ---
	 * Every request is an HTTP POST to the URL saved as "keyUrl" (EnterDomain:
	 * urlPrefix + domain + port + urlSuffix), body application/x-www-form-urlencoded (UTF-8):
	 *   Request=<name>&TerminalId=<keyTer>&Password=<keyPas>&<fields below>
	 * Every reply is XML (UTF-8) in the tags app.catalog.CatalogXmlHandler reads, wrapped in
	 * <Response>; <StatusCode>0</StatusCode> means success, any other code a failure described in
	 * <StatusDescription>:
	 *   HEALTH   (startPolling: health check that also registers the terminal id and password)
	 *            -> <Response><StatusCode>0</StatusCode><StatusDescription>text</StatusDescription>
	 *               <TerminalId/><UTK>24 bytes hex</UTK><UPK>8 bytes hex</UPK></Response> (the terminal's SMS keys)
	 *   CATALOG  (startDownload from DownLoadProdAndProm) -> the catalogue document, saved as is to
	 *            product.xml: <ProductFile><Category name="" x="" account="">
	 *            <Product a0..a7>(<Amount v1="" v2=""/>)(<Voucher>template</Voucher>)</Product>...</Category>
	 *            ...</ProductFile> (attributes in the order CatalogXmlHandler reads; the Sale tab cuts the
	 *            file at </ProductFile>); a reply without <Product> is an error
	 *   SALE     Amount, Code, Voucher, Date (saveRecord: one sale line) -> <Response> with StatusCode
	 *   REPORT   ReportType (0 today, 1 summary, 3 detail, 5 donations, 6 tips, 7 fees, 8 clerk,
	 *            20 accumulated fees, ...), Range (yyMMddHHmmss start + end, may be empty)
	 *            -> <Response><StatusCode>0</StatusCode><Report>text</Report><Balance>fees</Balance></Response>
	 *   BATCH    Order (KeyOrd), Lines (ordered lines), Resume (0/1), Send (the order,
	 *            <P><P>product id</P><A>face value</A><Q>quantity</Q></P> per line; kept in "keySavePFB")
	 *            -> <Response>..<TransNo>order</TransNo><ProductVer>v</ProductVer>
	 *               <FileData>product;amount;pin;transNo;serial;batch;expiry;terminal;ref (one per line)</FileData></Response>
	 *   PAYMENT  Type, Amount, ProductCode, Alt (0/1), Reference  (startRequest / startAltRequest; Result
	 *            sends every sale with Type = its result code, Amount and ProductCode = Result.amount and
	 *            Result.currency (the product code), Reference = Confirm.resultAmount (phone, meter,
	 *            account or reference entered for the sale)); the order screens' extras go along:
	 *            Send (gift-card order, SEND), SendPhy (physical order, SENDPHY: <P><P>product id</P>
	 *            <D>list price</D><A>price</A><Q>quantity</Q></P> per line), User and UserPassword
	 *            (PHYUSER/PHYPASS). Type 3 confirms a gift-card order (its cards come with BATCH),
	 *            Type 27 places a physical order. Pin and PinAmount (the e-voucher screens' "pin" and
	 *            "amount" extras; type 28 redeems the PIN), Message and MessageAmount (Result.message
	 *            and Result.reference: the merchant and amount of an eCash transfer, types 5 and 26).
	 *            Type 50 looks up the meter number sent as Reference -> <Item id="5">account name</Item>.
	 *            ProductCode ECPQRY queries the product code sent as Reference -> <QueryRes>text</QueryRes>.
	 *   VOUCHER  Amount, Code, Invoice              (processVoucher)
	 *   PRODUCT  Product, Code                      (storeProduct)
	 *   DETAILS  Details (RecDetails), Voucher      (storeDetails)
	 *   INVOICE  Invoice                            (refreshInvoice)
	 *            -> <Response><StatusCode>0</StatusCode><StatusDescription/><Pin/><TransNo/><PinSerial/>
	 *               <PinBatch/><ExpiryDate/><Amount/><Currency/><Reference/>(<PaymentURL/>)</Response>
	 * Requests run one at a time, in order, on a background thread; results are posted to the
	 * caller's Handler.
	 */
	static final ExecutorService requests = Executors.newSingleThreadExecutor();

	static String post(Context ctx, String request, String... fields) throws Exception {
		String url = pref(ctx, "keyUrl", "", true);
		if (url == null || url.equals(""))
			throw new java.io.IOException("no server set");
		StringBuilder body = new StringBuilder("Request=" + request);
		body.append("&TerminalId=").append(URLEncoder.encode(pref(ctx, "keyTer", "", true), "UTF-8"));
		body.append("&Password=").append(URLEncoder.encode(pref(ctx, "keyPas", "", true), "UTF-8"));
		for (int i = 0; i + 1 < fields.length; i += 2)
			body.append("&").append(fields[i]).append("=")
					.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(15000);
		con.setReadTimeout(30000);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = con.getOutputStream();
		out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new java.io.IOException("HTTP " + con.getResponseCode());
		return readAll(con.getInputStream());
	}

	static String errorText(Exception e) {
		return e.getMessage() == null ? e.toString() : e.getMessage();
	}

	static boolean isOk(String reply) {
		return "0".equals(getTagValue(reply, "StatusCode"));
	}

	static String describe(String reply) {
		String d = getTagValue(reply, "StatusDescription");
		return d == null ? "" : d;
	}

	/** Health check: fills statusMessage and CheckHealth's flags, then posts onUpdate. */
	public static void startPolling(final Activity a, final Handler h, final Runnable onUpdate) {
		statusMessage = a.getString(R.string.hub_checking);
		h.post(onUpdate);
		requests.submit(new Runnable() {
			public void run() {
				try {
					String reply = post(a, "HEALTH");
					statusMessage = describe(reply);
					CheckHealth.checkFailed = !isOk(reply);
					// The terminal's own keys for the SMS-banking payloads (DesKeyCipher) come with its health check
					if (isOk(reply) && getTagValue(reply, "UTK") != null) {
						pref(a, "keySaveUTK", getTagValue(reply, "UTK"), false);
						pref(a, "keySaveUPK", getTagValue(reply, "UPK"), false);
					}
				} catch (Exception e) {
					statusMessage = errorText(e);
					CheckHealth.checkFailed = true;
				}
				CheckHealth.checkFinished = true;
				h.post(onUpdate);
			}
		});
	}

	/** Catalogue download (DownLoadProdAndProm) or the batch order download (other screens). */
	public static void startDownload(final Activity a, final Handler h, final Runnable onDone, final boolean resume) {
		final boolean catalogue = a instanceof DownLoadProdAndProm;
		if (!catalogue)
			pref(a, "keySaveSFB", "1", false);
		requests.submit(new Runnable() {
			public void run() {
				try {
					if (catalogue) {
						String reply = post(a, "CATALOG");
						if (reply.indexOf("<Product ") == -1) {
							statusMessage = isOk(reply) || describe(reply).equals("") ? a.getString(R.string.hub_empty_catalogue) : describe(reply);
							DownLoadProdAndProm.downloadFailed = true;
						} else {
							FileOutputStream out = a.openFileOutput(PRODUCT_FILE, Context.MODE_PRIVATE);
							out.write(reply.getBytes(StandardCharsets.UTF_8));
							out.close();
							statusMessage = a.getString(R.string.hub_download_done);
						}
						DownLoadProdAndProm.downloadComplete = true;
					} else {
						StringBuilder lines = new StringBuilder();
						for (String line : getOrderLines(a))
							lines.append(line);
						String send = a.getIntent().getStringExtra("SEND");
						if (send != null)
							pref(a, "keySavePFB", send, false);
						displayText = post(a, "BATCH", "Order", pref(a, "KeyOrd", "", true),
								"Lines", lines.toString(), "Resume", resume ? "1" : "0", "Send", send);
						Result.completed = isOk(displayText);
						Result.finished = !Result.completed;
						if (!Result.completed)
							displayText = describe(displayText);
					}
				} catch (Exception e) {
					statusMessage = errorText(e);
					displayText = errorText(e);
					DownLoadProdAndProm.downloadFailed = true;
					DownLoadProdAndProm.downloadComplete = true;
					Result.completed = false;
					Result.finished = true;
				}
				h.post(onDone);
			}
		});
	}

	/** Payment request for Result's follow-up step; clears the pending flag so the next pass goes on. */
	public static void startRequest(Activity a, String type, String amount, String currency, Handler h, Runnable onDone, boolean flag) {
		Result.hasPendingAmount = false;
		payment(a, type, amount, currency, h, onDone, false);
	}

	public static void startAltRequest(Activity a, String type, String amount, String currency, Handler h, Runnable onDone, boolean flag) {
		Result.singleStep = false;
		payment(a, type, amount, currency, h, onDone, true);
	}

	private static void payment(final Activity a, final String type, final String amount, final String currency,
			final Handler h, final Runnable onDone, final boolean alt) {
		requests.submit(new Runnable() {
			public void run() {
				try {
					android.content.Intent order = a.getIntent();
					displayText = post(a, "PAYMENT", "Type", type, "Amount", amount, "ProductCode", currency, "Alt", alt ? "1" : "0",
							"Reference", Confirm.resultAmount, "Send", order.getStringExtra("SEND"),
							"SendPhy", order.getStringExtra("SENDPHY"), "User", order.getStringExtra("PHYUSER"),
							"UserPassword", order.getStringExtra("PHYPASS"), "Pin", order.getStringExtra("pin"),
							"PinAmount", order.getStringExtra("amount"), "Message", Result.message, "MessageAmount", Result.reference);
					Result.completed = isOk(displayText);
					if (!Result.completed)
						displayText = describe(displayText);
				} catch (Exception e) {
					displayText = errorText(e);
					Result.completed = false;
				}
				Result.finished = !Result.completed;
				h.post(onDone);
			}
		});
	}

	/**
	 * Report or query request. The callers show displayText right after the call, so this waits
	 * for the reply (the request itself runs on the request thread). Type 20 also stores the
	 * accumulated fees in "keyAccuFees". A reply that comes after the wait is given up is dropped.
	 */
	public static void sendRequest(final Activity a, final int type, final String range) {
		Future<String> done = requests.submit(new Callable<String>() {
			public String call() {
				try {
					String reply = post(a, "REPORT", "ReportType", Integer.toString(type), "Range", range == null ? "" : range);
					String report = getTagValue(reply, "Report");
					String text = isOk(reply) && report != null ? report : describe(reply);
					String fees = getTagValue(reply, "Balance");
					if (type == 20)
						pref(a, "keyAccuFees", fees == null ? "0" : fees, false);
					return text;
				} catch (Exception e) {
					return a.getString(R.string.hub_no_reply) + " " + errorText(e);
				}
			}
		});
		try {
			displayText = done.get(60, TimeUnit.SECONDS);
		} catch (Exception e) {
			done.cancel(true);
			displayText = a.getString(R.string.hub_no_reply);
		}
	}

	/** A voucher pushed for an invoice: fetched, loaded into the voucher fields and recorded. */
	public static void processVoucher(final Context ctx, final String amount, final String code, final String invoiceId) {
		requests.submit(new Runnable() {
			public void run() {
				try {
					String reply = post(ctx, "VOUCHER", "Amount", amount, "Code", code, "Invoice", invoiceId);
					if (!isOk(reply))
						return;
					displayText = reply;
					VoucherScreen.loadVoucherFields(ctx, reply, false, null);
					clearSession(ctx);
					saveRecord(ctx, amount.trim(), code, invoiceId);
				} catch (Exception e) {
					Log.e("AppUtils", "voucher not fetched: " + e);
				}
			}
		});
	}

	/** Sends the captured ID details ("RecDetails" and the licence number held as voucher number). */
	public static void storeDetails(Activity a) {
		submit(a, "DETAILS", "Details", pref(a, "RecDetails", "", true), "Voucher", VoucherState.getVoucherNumber());
	}

	public static void storeProduct(Activity a, String product, String code) {
		submit(a, "PRODUCT", "Product", product, "Code", code);
	}

	/** A request on the request thread whose reply, or error, becomes displayText. */
	private static void submit(final Context ctx, final String request, final String... fields) {
		requests.submit(new Runnable() {
			public void run() {
				try {
					displayText = post(ctx, request, fields);
				} catch (Exception e) {
					displayText = errorText(e);
				}
			}
		});
	}

	/** Asks for the current state of the open invoice; a new payment URL replaces paymentLink. */
	public static void refreshInvoice(final Activity a) {
		final String invoice = VoucherScreen.currentTransaction;
		requests.submit(new Runnable() {
			public void run() {
				try {
					String reply = post(a, "INVOICE", "Invoice", invoice);
					displayText = reply;
					String link = getTagValue(reply, "PaymentURL");
					if (link != null)
						paymentLink = link;
				} catch (Exception e) {
					Log.e("AppUtils", "invoice not refreshed: " + e);
				}
			}
		});
	}
}
