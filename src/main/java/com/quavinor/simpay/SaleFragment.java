/*
 * Builds the home tab: it trims the stored product file, parses it into categories for a grid of
 * category tiles, and joins receipts parsed from the same file with gallery images from MediaStore
 * into a second grid of saved tiles. When no saved tile is found it starts a looping background
 * video instead. A tap on either grid puts the choice into static fields or a Bundle, starts
 * another activity through MainActivity.sharedIntent and finishes the host activity. The helpers
 * read the static mActivity set in onAttach, and cardItems must be parsed before
 * getPicturesJsonXml runs. onResume sends the app back to MainActivity when categories is null or
 * empty, and otherwise rebuilds or resumes the screen.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.catalog.BorderedItemAdapter;
import app.catalog.CardItemAdapter;
import app.catalog.CatalogXmlHandler;
import app.catalog.Category;
import app.catalog.FormData;
import app.catalog.Receipt;
import app.catalog.SessionInfo;

import com.technoprepay.tapAndGive.R;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Home screen fragment showing the product categories, the saved card images
 * and, when there are no saved cards, a looping background video.
 */
public class SaleFragment extends Fragment {

	/**
	 * Read and cleared by onResume; when true, onResume detaches and reattaches this fragment so
	 * onCreateView runs again.
	 */
	public static boolean needsRefresh = false;
	private static boolean navigating;
	/**
	 * Static list filled by getDataProducts; onResume treats null or an empty list as a reason to
	 * restart MainActivity.
	 */
	public static List<Category> categories;
	private static int orientation;
	private static AnimationDrawable iconAnimation1;
	private static AnimationDrawable iconAnimation2;
	private static AnimationDrawable iconAnimation3;
	public static CountDownTimer myCountTimer;
	private static ImageView nodleIcon1;
	private static ImageView nodleIcon2;
	private static ImageView nodleIcon3;
	public static Bitmap cachedBitmap;
	/**
	 * Product file text cut off just after its closing ProductFile tag; it is static, so a failed
	 * cut keeps the value from the last successful one.
	 */
	static String productFileXml;
	/**
	 * The four selected* fields are copied from the tapped saved tile's map in the saved-grid
	 * click handler before the next activity starts.
	 */
	public static String selectedImagePath = "";
	public static String selectedWeb = "";
	public static String selectedSquareCode = "";
	public static String selectedCardNumber = "";
	/**
	 * Host activity stored statically in onAttach; every helper here, including the static ones,
	 * reads it, so it must be set before onCreateView runs.
	 */
	public static Activity mActivity;

	private VideoView videoView1;
	private CountDownTimer timer;
	SimpleAdapter savedAdapter;
	public List<Receipt> cardItems;
	public Button plusButton;
	public Button nextButton;
	private GridView gridView1;
	private GridView savedGrid;
	List<HashMap<String, Object>> savedPosition2;
	private ImageView infoIcon;
	private ImageView cardIcon;
	TextView accountIdText;
	TextView selectProText;
	private ImageView sendCardIcon;
	private ImageView collapseCardIcon;
	private ImageView cardBackground;
	private AudioManager audioManager;
	SimpleAdapter adapter2;
	List<HashMap<String, Object>> productItems;
	private ImageView noSoundIcon;
	private ImageView expandCardIcon;
	View rootView;
	private ImageView soundIcon;
	private ImageView blankView;

	final public int requestCode = 13423060;
	private String productFullXml = "";
	private final int timeoutMs = 10000;
	private String lastValue = "0";
	private boolean expanded = false;
	public boolean flagL = false;
	private boolean setupDone = false;
	private boolean testDone = false;
	private boolean cardsShown = false;
	private boolean amountShown = false;
	private boolean keyed = false;
	private boolean active = false;
	private boolean pauseVideo = false;
	private final long timeoutLong = 30000;
	private final long pollIntervalMs = 10000;
	private boolean mayPlay = true;
	private boolean testPassed = false;
	private int progress = 100;
	private int videoStage = 0;
	private boolean refreshing = false;
	private boolean hasVideo = false;
	private boolean loaded = false;
	private Handler handler = new Handler();
	/**
	 * Gate for playBackgroundVideo: onCreateView sets it false when saved tiles exist, and from
	 * then on every call returns at once.
	 */
	boolean showVideo2 = true;
	Bundle savedState = null;

	/**
	 * Both branches leave the same state, testDone and testPassed both true, and then call
	 * onTestFinished, so the value of testPassed only changes the log line.
	 */
	Runnable checkRunnable = (new Runnable() {
		public void run() {
			if (!testPassed) {
				Log.d("JCV", "test not ok");
				testDone = true;
				testPassed = true;
				onTestFinished();
			} else {
				Log.d("JCV", "test ok");
				testDone = true;
				testPassed = true;
				onTestFinished();
			}
		}
	});

	public SaleFragment() {
	}

	/**
	 * Static so other screens can stop the shared countdown; a null timer is skipped.
	 */
	public static void cancelTimer() {
		if (myCountTimer!=null) {
			myCountTimer.cancel();
		}
	}


	/**
	 * Makes two MediaStore passes. The first scans every external image and groups those whose
	 * bucket name equals the folder name by path prefix, counting them; if none match, an empty
	 * list comes back. The second pass lists the images whose path contains that folder name,
	 * pairs each one with receipts from cardItems by receipt number, and hands the resulting
	 * Receipt list to getDataItems. A null or empty first cursor makes getString throw, which the
	 * catch absorbs, so the first pass then finds no folder.
	 */
	private List<HashMap<String, Object>> getPicturesJsonXml(String sfProductBlob, String sfTerminalCapaList) {

		List<HashMap<String, Object>> sfTerminalCapaListXml = new ArrayList<HashMap<String, Object>>();
		List<String> keys2 = new ArrayList<String>();
		List<Receipt> values2 = new ArrayList<Receipt>();
		ArrayList<SessionInfo> categories = new ArrayList<SessionInfo>();
		ArrayList<String> PathName = new ArrayList<String>();

		String[] projection = new String[] {
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
				MediaStore.Images.ImageColumns.BUCKET_ID,

		};



		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		Cursor cur = mActivity.getContentResolver().query(images,
				projection, // Which columns to return
				null,       // Which rows to return (all rows)
				null,       // Selection arguments (none)
				null        // Ordering
		);

		try {
			if (cur!=null) {
				cur.moveToFirst();
			}
			SessionInfo category;
			String bucket;
			String date;
			String data;
			String catg;
			do {
				catg = "";
				category = new SessionInfo();
				bucket = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
				date = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
				data = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

				if (date.equals("BitexPOS")) {
					// Keeps the path up to the folder name and adds it back with a slash, e.g.
					// data "/sdcard/Pictures/F/x.jpg" with bucket "F" gives "/sdcard/Pictures/F/".
					String temp = data.substring(0, data.lastIndexOf(date + "/"));
					catg = temp + date + "/";
					// The first image of a folder creates its entry; later images of the same
					// folder only overwrite its detail path and raise its count.
					if (!PathName.contains(catg)) {
						PathName.add(catg);
						category.setTitle(catg);
						category.setCode(date);

						category.setDetail(data);
						category.incrementCount();
						categories.add(category);
					} else {
						for (int i = 0; i < categories.size(); i++) {
							if (categories.get(i).getTitle().equals(catg)) {
								categories.get(i).setDetail(data);
								categories.get(i).incrementCount();
							}
						}
					}
				}

			} while (cur.moveToNext());
			cur.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// No image in a matching bucket means no saved tiles, and the second query and
		// getDataItems are skipped.
		if (categories.size()==0) {
			return sfTerminalCapaListXml;
		}

		for (int i = 0; i < categories.size(); i++) {
			Log.d("picture folders", categories.get(i).getCode() + " and path = " + categories.get(i).getTitle() + " " + categories.get(i).getCount());
		}


		new ArrayList<FormData>();
		Uri images1 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		// The LIKE pattern has % on both sides, so any image whose full path contains the folder
		// name matches, whatever its bucket is.
		Cursor cur1 = mActivity.getContentResolver().query(images1,
				projection, // Which columns to return
				MediaStore.Images.Media.DATA + " like ? ",       // Only images inside a BitexPOS folder
				new String[]{"%BitexPOS%"},       // Selection arguments
				null        // Ordering
		);
		// Ends up holding the title of the last receipt iterated and is passed to getDataItems as
		// its titleIcon argument.
		String bucket = null;
		try {
			// An exception part way through stops the loop, but the tiles already added to values2
			// are still turned into items below.
			cur1.moveToFirst();
			bucket = null;

			do {
				Receipt cardReceipt;

				FormData mItem = new FormData();
				mItem.setKey(cur1.getString(cur1.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
				mItem.setValue(cur1.getString(cur1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
				// Iterates cardItems, so parseXmlProduct2 must have run first; a null list makes
				// this throw into the catch below.
				Iterator<Receipt> iter = cardItems.iterator();
				Receipt product = null;
				boolean flag = false;
				// Each unsigned receipt whose number is in the file name adds its own tile, so one
				// image can give several tiles; only a receipt whose number is in the file name,
				// signed or not, sets flag.
				while (iter.hasNext()) {
					product = iter.next();
					bucket = product.getTitle();
					if (!product.isSigned()) {
						if (!cur1.getString(cur1.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)).contains(product.getReceiptNumber())) {
							continue;
						}
						// Copies the receipt but puts the image path into header; getDataItems
						// reads header as the path and footer as the icon index.
						cardReceipt = new Receipt();
						cardReceipt.setCardMask(product.getCardMask());
						cardReceipt.setTime(product.getTime());
						cardReceipt.setAmount(product.getAmount());
						cardReceipt.setMerchantReference(product.getMerchantReference());
						cardReceipt.setReceiptNumber(product.getReceiptNumber());
						cardReceipt.setTotal(product.getTotal());
						cardReceipt.setNotes(product.getNotes());
						cardReceipt.setTitle(product.getTitle());
						cardReceipt.setHeader(cur1.getString(cur1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
						cardReceipt.setFooter(product.getFooter());
						values2.add(cardReceipt);
						keys2.add(cardReceipt.getTitle());
						flag = true;
					} else if (cur1.getString(cur1.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)).contains(product.getReceiptNumber())) {
						// A signed receipt adds no tile, and its own image never shows as "Unknown".
						flag = true;
					}
				}
				// Reached when no receipt matches the image; product is null when cardItems is
				// empty, and total and notes are then left unset.
				if (flag == false) {
					// Image without a matching receipt; total and notes come from the last receipt checked
					cardReceipt = new Receipt();
					cardReceipt.setCardMask("Unknown");
					cardReceipt.setTime("Unknown");
					cardReceipt.setAmount("Unknown");
					cardReceipt.setMerchantReference("Unknown");
					cardReceipt.setReceiptNumber("Unknown");
					if (product != null) {
						cardReceipt.setTotal(product.getTotal());
						cardReceipt.setNotes(product.getNotes());
					}
					cardReceipt.setTitle("Unknown");
					cardReceipt.setHeader(cur1.getString(cur1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
					// getDataItems uses footer as an index into AppUtils.cardIcons, so this tile
					// gets icon 60 only if that array has more than 60 entries and is a text tile
					// otherwise.
					cardReceipt.setFooter("60");
					values2.add(cardReceipt);
					keys2.add("Unknown");
				}
			} while (cur1.moveToNext());


			cur1.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		keys2.isEmpty();
		return getDataItems(values2, bucket, null, null);

	}


	/**
	 * Turns each receipt into one grid map with the keys the saved-grid adapter and click handler
	 * read: image, itemText, itemTextShow, backGround, and four path and receipt entries. Order is
	 * kept, so tile positions match the receipt order built by getPicturesJsonXml. The titleIcon,
	 * imageIcon and Code parameters do not affect the result.
	 */
	private List<HashMap<String, Object>> getDataItems(List<Receipt> theInfo, String titleIcon, String imageIcon, String Code) {
		List<HashMap<String, Object>> contentList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> item = null;
		for (Receipt info0 : theInfo) {
			String bucket = info0.getFooter();
			String str = info0.getHeader();
			// Takes the path from 27 characters after the first occurrence of the folder name; if
			// the name is absent, indexOf gives -1 and the cut starts at index 26.
			String date = str.substring(str.indexOf("BitexPOS") + 27);
			// Keeps the characters between the first one and ".JPG" or ".jpg" with "$" removed; a
			// missing extension makes indexOf return -1 and substring throw, which nothing here
			// catches.
			String dollar = date.substring(1, Math.max(date.indexOf(".JPG"), date.indexOf(".jpg"))).replace("$", "");
			// With date "_12.50.jpg" the amount is "12.50", since indexOf(".JPG") is -1 and
			// indexOf(".jpg") is 6, and the tile text becomes the title, a newline, then "
			// $12.50".
			String titleTemp = info0.getTitle() + "\n $" + dollar;
			item = new HashMap<String, Object>();
			// Footer must be a decimal integer, because parseInt throws otherwise. "0" or an index
			// past the end of cardIcons gives a text tile with image -1; an index in range gives
			// an icon tile with itemText null while itemTextShow keeps the text.
			if (!bucket.equals("0")) {
				int i = Integer.parseInt(bucket);
				if (i <= AppUtils.cardIcons.length - 1) {
					{
						{
							{
								item.put("image", AppUtils.cardIcons[i]);
								item.put("itemText", null);
								item.put("itemTextShow", titleTemp);
								item.put("backGround", "blue");
								item.put("imagepath", str);
								item.put("web", info0.getTime());
								item.put("squarecode", info0.getAmount());
								item.put("cardnumber", info0.getMerchantReference());
							}
						}
					}
				} else {
					item.put("image", -1);
					item.put("itemText", (titleTemp));
					item.put("itemTextShow", (titleTemp));
					item.put("backGround", "blue");
					item.put("imagepath", str);
					item.put("web", info0.getTime());
					item.put("squarecode", info0.getAmount());
					item.put("cardnumber", info0.getMerchantReference());
				}
			} else {
				item.put("image", -1);
				item.put("itemText", (titleTemp));
				item.put("itemTextShow", (titleTemp));
				item.put("backGround", "blue");
				item.put("imagepath", str);
				item.put("web", info0.getTime());
				item.put("squarecode", info0.getAmount());
				item.put("cardnumber", info0.getMerchantReference());
			}

			contentList.add(item);
		}

		return contentList;
	}

	/**
	 * Parses the product XML into categories and stores them in the static field onResume checks,
	 * then builds one tile map per category that passes the filter below. A category whose title
	 * is not in the filter's list is always shown.
	 */
	private List<HashMap<String, Object>> getDataProducts(String productXml) {
		List<HashMap<String, Object>> productPosition = new ArrayList<HashMap<String, Object>>();

		categories = parseXmlCategory(productXml);

		AppUtils.pref(mActivity, "keyCountry", " ", true);

		Iterator<Category> iter = categories.iterator();
		while (iter.hasNext()) {

			HashMap<String, Object> item = null;
			Category mCategory = iter.next();
			String productTitle = mCategory.getTitle();

			String title1;
			String title2;
			String title3;
			String title4;
			String title5;
			boolean mb0;
			boolean m0b;

			// These preferences are re-read for every category, so each pass of the loop compares
			// against the same values.
			title1 = AppUtils.pref(mActivity, "firstkey", " ", true);
			title2 = AppUtils.pref(mActivity, "servicekey", " ", true);
			title3 = AppUtils.pref(getContext(), "cryptokey", " ", true);
			title4 = AppUtils.pref(mActivity, "Boxmultiple0", "1", true);
			title5 = AppUtils.pref(mActivity, "Boxmultiple1", "1", true);
			mb0 = title4.equals("1");
			m0b = title5.equals("1");

			// When Boxmultiple0 or Boxmultiple1 is "1", the default, "Credit/Debit" or "Cash"
			// takes the place of the stored key, so that category passes the filter.
			if (mb0) {
				title1 = "Credit/Debit";
			}

			if (m0b) {
				title3 = "Cash";
			}

			// Categories from this list are hidden unless they match one of the configured keys
			if (!productTitle.equals(title3)
					&& !productTitle.equals(title2)
					&& !productTitle.equals(title1)
					&& (productTitle.equals("Load Funds")
					|| productTitle.equals("Square Setup")
					|| productTitle.equals("Account")
					|| productTitle.contains("Recibe Bitcoin (")
					|| productTitle.contains("Bitcoin (")
					|| productTitle.equals("Other Apps")
					|| productTitle.equals("Recarga")
					|| productTitle.equals("Sumup")
					|| productTitle.equals("CSQ")
					|| productTitle.equals("ePay")
					|| productTitle.equals("Wompi Setup")
					|| productTitle.equals("Buy Parts")
					|| productTitle.contains("Setup")
					|| productTitle.contains("Register")
					|| productTitle.equals("Credit/Debit")

					|| productTitle.equals("Top up")
					|| productTitle.equals("Hidden")
					|| productTitle.equals("Bank Account")
					|| productTitle.equals("Loans")
					|| productTitle.equals("Invite")
					|| productTitle.equals("Gift Cards")
					|| productTitle.equals("Strike")
					|| productTitle.equals("Bitnob")
					|| productTitle.equals("netcents")
					|| productTitle.equals("BTCPAY")

					|| productTitle.equals("Bitcoin (SMS)")
					|| productTitle.equals("Cubo")
					|| productTitle.equals("Wompi")

					|| productTitle.equals("RocketPOS")
					|| productTitle.equals("MiPOS")

					|| productTitle.equals("Bitcoin Voucher")

					|| productTitle.equals("DirectPay")

					|| productTitle.equals("eTransfer")

					|| productTitle.equals("My Card")

					|| productTitle.equals("Bitex")

					|| productTitle.equals("Wallets")
					|| productTitle.contains("Exchange")

					|| productTitle.equals("Pisto")

					|| productTitle.equals("Bitrefill")
					|| productTitle.equals("Bitcoin")

					|| productTitle.equals("Agregar Fondos")
					|| productTitle.equals("Redeem Funds")
					|| productTitle.equals("Donaciones")
					|| productTitle.equals("Kiosk")
					|| productTitle.equals("SMS Gateway")
					|| productTitle.equals("App 1")
					|| productTitle.equals("App 2")
					|| productTitle.equals("My App")
					|| productTitle.equals("Ezpin")
					|| productTitle.equals("Cash")
					|| productTitle.equals("NowPrepay")
					|| productTitle.equals("Azte.co")
					|| productTitle.equals("Loyverse")
					|| productTitle.equals("Sumup App")
					|| productTitle.equals("Square App")
					|| productTitle.equals("Receipt")
					|| productTitle.equals("My Store")
					|| productTitle.equals("Other")
					|| productTitle.equals("Otro")
					|| productTitle.equals("Buy")
					|| productTitle.equals("Charge")
					|| productTitle.equals("Sell")
					|| productTitle.equals("Other Setup")
					|| productTitle.equals("Square")
					|| productTitle.contains("Recharge")
					|| productTitle.equals("Bitrefill POS")
					|| productTitle.equals("Wallet"))
			) {

				continue;

			}

			String productCode = mCategory.getCode();
			item = new HashMap<String, Object>();
			// A numeric code selects an entry of AppUtils.categoryIcons, e.g. code "3" with a
			// 10-entry array gives icon 3, while code "12" or "0" gives a text-only tile with
			// image -1.
			if (!productCode.equals("0")) {
				int i33 = Integer.parseInt(productCode);

				if (i33 <= AppUtils.categoryIcons.length - 1) {
					{
						{
							item.put("image", AppUtils.categoryIcons[i33]);
							item.put("itemText", null);
							item.put("itemTextShow", productTitle);
							// The yellow background is chosen only for that exact title, and only
							// on the icon path.
							if (productTitle.equals("Request DirectPay")) {
								item.put("backGround", "yellow");
							} else {
								item.put("backGround", "grey");
							}
						}
					}
				} else {
					item.put("image", -1);
					item.put("itemText", (productTitle));
					item.put("itemTextShow", (productTitle));
					item.put("backGround", "gray");
				}

			}

			else {
				item.put("image", -1);
				item.put("itemText", (productTitle));
				item.put("itemTextShow", (productTitle));
				item.put("backGround", "gray");
			}

			productPosition.add(item);


		}
		return productPosition;
	}


	/**
	 * Feeds productXml to a SAX reader whose CatalogXmlHandler appends Receipt objects to the list
	 * it was given. The list exists before parsing starts, so a parse error returns the receipts
	 * read up to that point. The result is null only if creating the parser or reader fails.
	 */
	private static List<Receipt> parseXmlProduct2(String productXml) {
		SAXParserFactory spf = SAXParserFactory.newInstance();

		SAXParser sp = null;
		XMLReader xr = null;
		List<Receipt> mProductInfo = null;
		try {

			sp = spf.newSAXParser();

			xr = sp.getXMLReader();

			mProductInfo = new ArrayList<Receipt>();

			CatalogXmlHandler mHandler = new CatalogXmlHandler(mProductInfo);

			xr.setContentHandler(mHandler);
			InputSource mInput = new InputSource(new StringReader(productXml));
			xr.parse(mInput);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mProductInfo;
	}


	/**
	 * Same flow as parseXmlProduct2, but the handler is built with mode 1 and fills Category
	 * objects. A null productXml makes the StringReader constructor throw after the list exists,
	 * so an empty list comes back and onResume then restarts MainActivity.
	 */
	private List<Category> parseXmlCategory(String productXml) {
		SAXParserFactory spf = SAXParserFactory.newInstance();

		SAXParser sp = null;
		XMLReader xr = null;
		List<Category> mProductInfo = null;
		try {
			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			mProductInfo = new ArrayList<Category>();
			CatalogXmlHandler mHandler = new CatalogXmlHandler(mProductInfo, 1);
			xr.setContentHandler(mHandler);
			InputSource mInput = new InputSource(new StringReader(productXml));
			xr.parse(mInput);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mProductInfo;
	}

	/**
	 * Starts the looping background video. It hides the view first and plays only when mayPlay is
	 * true and nothing is playing. Otherwise it sets mayPlay false, and later calls then skip
	 * playback until the video's touch handler sets mayPlay true again.
	 */
	private void playBackgroundVideo() {
		if (!showVideo2) {
			return;
		}

		cancelTimer();

		videoView1.setVisibility(View.INVISIBLE);

			if ((mayPlay) && (!videoView1.isPlaying())) {

				videoView1.setVisibility(View.VISIBLE);

				videoView1.isClickable();

				// A video in the public Downloads directory is preferred, with a separate file per
				// orientation; without one, the bundled resource is played through an
				// android.resource URI.
				String externalStorageVideoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
				final MediaController controller = new MediaController(mActivity);
				controller.setAnchorView(videoView1);

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

					File mVideo = new File(externalStorageVideoDir + "/advertisehorizontal.mp4");
					if (mVideo.exists()) {

						videoView1.setVideoPath(mVideo.getAbsolutePath());
					} else {
						Uri myVideoUri = Uri.parse("android.resource://" + mActivity.getPackageName() + "/2131886082");
						// Only the landscape fallback attaches the MediaController; the portrait
						// paths play without controls.
						videoView1.setMediaController(controller);
						videoView1.setVideoURI(myVideoUri);
					}
				} else {


					File mVideo = new File(externalStorageVideoDir + "/background.mp4");

					// In portrait the three animated icons are hidden before any playback starts.
					nodleIcon1.setVisibility(View.INVISIBLE);
					nodleIcon2.setVisibility(View.INVISIBLE);
					nodleIcon3.setVisibility(View.INVISIBLE);

					if (mVideo.exists()) {

						videoView1.setVideoPath(mVideo.getAbsolutePath());
					}
					else {
						AppUtils.pref(mActivity, "ShowCard", "", true);

						Uri myVideoUri = Uri.parse("android.resource://" + mActivity.getPackageName() + "/2131886082");

							nodleIcon1.setVisibility(View.INVISIBLE);
							nodleIcon2.setVisibility(View.INVISIBLE);
							nodleIcon3.setVisibility(View.INVISIBLE);

						videoView1.setVideoURI(myVideoUri);
					}
				}

				videoView1.getHolder().setFormat(PixelFormat.TRANSPARENT);
				videoView1.setZOrderOnTop(false);
				videoView1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						// Looping is set only once the player is prepared, and blankView keeps
						// covering the view for 2.5 seconds after that.
						mp.setLooping(true); // video will keep playing
						Log.d("JCV", "LOOPING TRUE");

						blankView.postDelayed(new Runnable() {
							@Override
							public void run() {
								blankView.setVisibility(View.GONE);

							}
						}, 2500);
					}
				});
				videoView1.start();
				videoView1.setVisibility(View.VISIBLE);
				blankView.requestFocus();
				videoView1.setBackgroundColor(Color.TRANSPARENT);

				if (MainActivity.handled) {
					onPause();
				}
			}
			else {
				mayPlay = false;
			}



	}

	/**
	 * Swaps pixels that equal fromColor exactly, including alpha, into a new bitmap with the same
	 * size and config; src is left as it was. For example, fromColor 0xFFFFFFFF and targetColor
	 * 0x00000000 make opaque white pixels transparent, while 0xFFFEFEFE stays. It returns null for
	 * a null source and holds width times height ints in memory.
	 */
	public static Bitmap replaceColor(Bitmap src,int fromColor,int targetColor) {

		if(src == null) {
			return null;
		}
		// Source image size
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		// get pixels
		src.getPixels(pixels, 0, width, 0, 0, width, height);

		for(int x = 0; x < pixels.length; ++x) {
			pixels[x] =  (pixels[x] == fromColor) ? targetColor : pixels[x];
		}
		// create result bitmap output
		Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
		// set pixels
		result.setPixels(pixels, 0, width, 0, 0, width, height);

		return result;
	}

	/**
	 * Applies the stored SoundToggle value, "1" by default: "0" mutes the music stream, "1"
	 * unmutes it, and any other value hides both sound icons without touching the volume.
	 */
	private void initSoundToggle() {
		String mValue = "";
		mValue = AppUtils.pref(mActivity, "SoundToggle", "1", true);
		if (mValue.equals("0")) {

			muteSound();

		} else if (mValue.equals("1")) {
			unmuteSound();

		} else {
			noSoundIcon.setVisibility(View.INVISIBLE);
			soundIcon.setVisibility(View.INVISIBLE);
		}
	}

	private void muteSound() {
		noSoundIcon.setVisibility(View.VISIBLE);
		soundIcon.setVisibility(View.INVISIBLE);
		AppUtils.pref(mActivity, "SoundToggle", "0", false);
		AudioManager mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
		// ADJUST_MUTE and ADJUST_UNMUTE exist only from API 23, so older devices use
		// setStreamMute.
		if (Build.VERSION.SDK_INT >= 23) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
		} else {
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}
	}

	private void unmuteSound() {
		// While the video is not playing, this returns with the icons, the stored toggle and the
		// stream all unchanged.
		if (!videoView1.isPlaying()) {
			return;
		}
		noSoundIcon.setVisibility(View.INVISIBLE);
		soundIcon.setVisibility(View.VISIBLE);
		AppUtils.pref(mActivity, "SoundToggle", "1", false);
		AudioManager mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
		if (Build.VERSION.SDK_INT >= 23) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
		} else {
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
	}

	/**
	 * The Context is cast to Activity and stored in the static mActivity only when isAdded() is
	 * already true; otherwise the previous static value stays in use.
	 */
	@Override
	public void onAttach(Context activity1) {
		super.onAttach(activity1);

		Log.d("JCV", "REFRESH mActivity 1!!!");
		if (!isAdded()) {
			Log.d("JCV", "IS NOT ADDED!!!");
			return;
		}

		mActivity = (Activity) activity1;
		if (mActivity == null) {
			Log.d("JCV", " mActivity 1 == null");
		} else {
			Log.d("JCV", " mActivity 1 == not null");
		}
	}

	/**
	 * Runs after onAttach, so mActivity is already set for AppUtils.initActivity. It also clears
	 * the AmountScreen flags and AppUtils.busy left over from other screens.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (timer!=null) {
			timer.cancel();
			navigating = false;
		}

		AppUtils.initActivity(mActivity);
		AppUtils.pref(mActivity, "keyMer", "", true);
		AppUtils.busy = false;

		showVideo2 = true;

		AmountScreen.outOfStock = false;
		AmountScreen.resetFlag = false;

	}


	/**
	 * Builds the whole screen. It inflates the layout, which is the same in every branch; builds
	 * the saved grid from images and receipts and the category grid from the product file; picks
	 * video or saved tiles; and wires all click and touch handlers. The static orientation
	 * captured here later chooses the category tile layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		orientation = getResources().getConfiguration().orientation;
		Log.d("JCV","salefragment onCreateView [**********************");

		if (LoginScreen.textSizeMode.equals("0")) {
			{

				// Stores "normalvideo" under ShowCard and reads it straight back.
				AppUtils.pref(mActivity, "ShowCard", "normalvideo", false);
				String showCard = AppUtils.pref(mActivity, "ShowCard", "", true);
				if (showCard.equals("false")) {

					rootView = inflater.inflate(R.layout.newmain, null);

				} else if (showCard.equals("true")) {


					rootView = inflater.inflate(R.layout.newmain, null);

				} else if (showCard.equals("normalvideo")) {
					rootView = inflater.inflate(R.layout.newmain, null);


				} else if (showCard.equals("rotate")) {

					rootView = inflater.inflate(R.layout.newmain, null);


				} else if (showCard.equals("rotatevideo")) {

					rootView = inflater.inflate(R.layout.newmain, null);

				}else {
					rootView = inflater.inflate(R.layout.newmain, null);

				}


			}
		}
		else{
			rootView = inflater.inflate(R.layout.newmain, null);

		}

		AppUtils.selection = null;

		ProductScreen.productCode = "FC";

		accountIdText = rootView.findViewById(R.id.textView2);
		selectProText = rootView.findViewById(R.id.textView1);
		plusButton = rootView.findViewById(R.id.Plus);
		nextButton = rootView.findViewById(R.id.Next);

			selectProText.setBackgroundColor(Color.rgb(211, 46, 18));
			selectProText.setTextColor(Color.rgb(255, 255, 255));


		videoView1 = (VideoView) rootView.findViewById(R.id.image);
		sendCardIcon = (ImageView) rootView.findViewById(R.id.sendcard);
		collapseCardIcon = (ImageView) rootView.findViewById(R.id.collapsecard);
		expandCardIcon = (ImageView) rootView.findViewById(R.id.expandcard);
		cardBackground = (ImageView) rootView.findViewById(R.id.cardbackground);

		nodleIcon1 = (ImageView) rootView.findViewById(R.id.mynodleicon);
		nodleIcon2 = (ImageView) rootView.findViewById(R.id.mynodleicon2);
		nodleIcon3 = (ImageView) rootView.findViewById(R.id.mynodleicon3);
		nodleIcon1.setVisibility(View.INVISIBLE);
		nodleIcon2.setVisibility(View.INVISIBLE);
		nodleIcon3.setVisibility(View.INVISIBLE);
		nodleIcon1.setBackgroundResource(R.drawable.nodleanimate);
		nodleIcon2.setBackgroundResource(R.drawable.nodleanimate);
		nodleIcon3.setBackgroundResource(R.drawable.nodleanimate);
		iconAnimation1 = (AnimationDrawable) nodleIcon1.getBackground();
		iconAnimation2 = (AnimationDrawable) nodleIcon2.getBackground();
		iconAnimation3 = (AnimationDrawable) nodleIcon3.getBackground();
		rootView.post(new Runnable() {
			public void run() {

				iconAnimation2.start();
				iconAnimation3.start();

			}
		});

		audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

		noSoundIcon = (ImageView) rootView.findViewById(R.id.nosound);
		soundIcon = (ImageView) rootView.findViewById(R.id.sound);
		infoIcon = (ImageView) rootView.findViewById(R.id.info);
		cardIcon = (ImageView) rootView.findViewById(R.id.cardicon);
		infoIcon.setVisibility(View.INVISIBLE);
		blankView = (ImageView) rootView.findViewById(R.id.myblankView);
		cardIcon.setVisibility(View.INVISIBLE);
		videoView1.setVisibility(View.INVISIBLE);
		sendCardIcon.setVisibility(View.INVISIBLE);
		collapseCardIcon.setVisibility(View.INVISIBLE);
		expandCardIcon.setVisibility(View.INVISIBLE);


		savedGrid = (GridView) rootView.findViewById(R.id.gridViewSaved);
		savedGrid.setVisibility(View.VISIBLE);
		productFullXml = AppUtils.readProductFile(mActivity, true, null);
		// If the closing tag is missing, indexOf gives -1 and -1 + 14 keeps the first 13
		// characters; a shorter text makes substring throw, and the catch leaves the previous
		// productFileXml in place.
		int secondIndex = productFullXml.indexOf("</ProductFile>");
		try {
			// 14 is the length of "</ProductFile>"
			productFileXml = productFullXml.substring(0, secondIndex + 14);
		} catch (Exception e) {

			e.printStackTrace();

		}
		// Must come before getPicturesJsonXml, which iterates cardItems.
		cardItems = parseXmlProduct2(productFileXml);
		savedPosition2 = getPicturesJsonXml(productFileXml, "all");

		savedAdapter = new CardItemAdapter(mActivity, savedPosition2,
				R.layout.mttestgridsavedprod,
				new String[]{"itemText", "image", "backGround"},
				new int[]{R.id.itemText, R.id.itembutton});

		Log.d("JCV", "**********");

		if (EnterNameAndEmail.boolFlagA) {
			Log.d("JCV", "Initiated Authorization in SalesFragment");
		}

		// Each block repeats the MediaStore scan only if the last one found tiles, and the count
		// comes from the latest list. The adapter built above keeps the list from the first call.
		int nOfProductSaved = savedPosition2.size();
		if (nOfProductSaved>=1) {
			savedPosition2 = getPicturesJsonXml(productFileXml, "all");
			nOfProductSaved = savedPosition2.size();
		}

		if (nOfProductSaved>=1) {
			savedPosition2 = getPicturesJsonXml(productFileXml, "all");
			nOfProductSaved = savedPosition2.size();
		}

		// With saved tiles, showVideo2 false turns every later playBackgroundVideo call into a
		// no-op; without them, playback starts here, and stopVideo near the end of this method
		// stops it until onResume plays again.
		if (nOfProductSaved>=1) {
			savedGrid.setVisibility(View.VISIBLE);
			cardBackground.setVisibility(View.VISIBLE);
			blankView.setVisibility(View.INVISIBLE);
			videoView1.setVisibility(View.INVISIBLE);
			showVideo2 = false;
		} else {
			savedGrid.setVisibility(View.INVISIBLE);
			cardBackground.setVisibility(View.VISIBLE);
			blankView.setVisibility(View.VISIBLE);
			showVideo2 = true;
			playBackgroundVideo();


		}



		soundIcon.setVisibility(View.INVISIBLE);
		noSoundIcon.setVisibility(View.INVISIBLE);
		collapseCardIcon.setVisibility(View.INVISIBLE);
		expandCardIcon.setVisibility(View.INVISIBLE);
		cardIcon.setVisibility(View.INVISIBLE);
		infoIcon.setVisibility(View.INVISIBLE);
		videoView1.setVisibility(View.INVISIBLE);
		sendCardIcon.setVisibility(View.INVISIBLE);

		refreshing = true;
		initSoundToggle();

		EnterAmount.referenceRequired = false;
		EnterAmount.productFlag = false;
		EnterAmount.phoneRequired = false;
		EnterAmount.pendingFlag = false;
		EnterAmount.altFlowFlag = false;

		// Locks the activity to the orientation chosen in LoginScreen.
		if (LoginScreen.portrait) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		AppUtils.pref(mActivity, "keyMer", "", true);

		String keyEb = "";
		String txtKeyEb = "";

		txtKeyEb = AppUtils.pref(mActivity, "keyEb", "", true);
		keyEb = txtKeyEb;

		accountIdText.setVisibility(View.INVISIBLE);
		selectProText.setText(getText(R.string.selectPro));
		selectProText.setVisibility(View.INVISIBLE);

		String mReturnValue = ((getString(R.string.ID_USAGEE) + " " + keyEb));
		SpannableStringBuilder spn = new SpannableStringBuilder(mReturnValue);
		ForegroundColorSpan whiteForegroundColorSpan = new ForegroundColorSpan(Color.rgb(255, 255, 255));
		// The white span covers the whole label and account key, but the view stays invisible.
		spn.setSpan(whiteForegroundColorSpan, 0, mReturnValue.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		accountIdText.setText(spn);


		accountIdText.setVisibility(View.INVISIBLE);

		// Demo mode reads product.bin when that file exists; this text, not the earlier read,
		// feeds the category grid below.
		if (LoginScreen.demoMode && AppUtils.fileExists(mActivity, "product.bin")) {
			productFullXml = AppUtils.readProductFile(mActivity, false, "product.bin");
		} else {
			productFullXml = AppUtils.readProductFile(mActivity, true, null);
		}
		Log.i("JCV", "PREPARING FOR TRON Scanning");

		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				NewMainScreen.tabHost.setCurrentTab(3);

			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				NewMainScreen.tabHost.setCurrentTab(1);

			}
		});


		// showVideo2 false only hides the icons. videoStage 1 resets the stage, clears this
		// listener, stops and suspends the video, then opens Result with code 44 and finishes the
		// host. Any other stage covers the view and replays the video 1 ms later.
		videoView1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
if (!showVideo2) {
	nodleIcon1.setVisibility(View.INVISIBLE);
	nodleIcon2.setVisibility(View.INVISIBLE);
	nodleIcon3.setVisibility(View.INVISIBLE);
}
				else if (videoStage==1) {
					videoStage = 0;
					cancelTimer();
					blankView.setVisibility(View.VISIBLE);
					blankView.postDelayed(new Runnable() {
						@Override
						public void run() {
							videoView1.setOnCompletionListener(null);
							videoView1.stopPlayback();
							videoView1.suspend();
							Result.setResultCode(44);
							// setClass changes the shared Intent object itself, so any extras
							// already on it are carried along.
							Intent intentRedeem = MainActivity.sharedIntent;
							intentRedeem.setClass(mActivity, Result.class);
							startActivity(intentRedeem);
							if (timer != null) {
								timer.cancel();
							}
							navigating = false;
							mActivity.finish();
						}
					}, 1);
				} else {
					blankView.setVisibility(View.VISIBLE);
					blankView.postDelayed(new Runnable() {
						@Override
						public void run() {
							playBackgroundVideo();
						}
					}, 1);
				}
			}
		});

		// Returns true for down and up so the up event arrives. Each up flips expanded, sets
		// mayPlay true and rebuilds the view by detaching and then attaching this fragment in two
		// commits; both branches do the same apart from the flag.
		videoView1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;

					case MotionEvent.ACTION_UP:
						// Detach and re-attach this fragment to rebuild its view
						if (expanded==false) {
							mayPlay = true;
							expanded = true;

							FragmentManager fmb = getFragmentManager();
							FragmentTransaction fragmentTransactionb = fmb.beginTransaction();
							fragmentTransactionb.detach(SaleFragment.this);
							fragmentTransactionb.commit();
							FragmentManager fmbb = getFragmentManager();
							FragmentTransaction fragmentTransactionbb = fmbb.beginTransaction();
							fragmentTransactionbb.attach(SaleFragment.this);
							fragmentTransactionbb.commit();
						}else {
							mayPlay = true;
							expanded = false;

							FragmentManager fmb = getFragmentManager();
							FragmentTransaction fragmentTransactionb = fmb.beginTransaction();
							fragmentTransactionb.detach(SaleFragment.this);
							fragmentTransactionb.commit();
							FragmentManager fmbb = getFragmentManager();
							FragmentTransaction fragmentTransactionbb = fmbb.beginTransaction();
							fragmentTransactionbb.attach(SaleFragment.this);
							fragmentTransactionbb.commit();
						}


						break;

					default:
						return false;
				}
				return true;
			}
		});
		// Reacts to every touch event, not just a tap, and only swaps which of the two icons is
		// visible.
		expandCardIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				expandCardIcon.setVisibility(View.INVISIBLE);
				collapseCardIcon.setVisibility(View.VISIBLE);
				return true;
			}
		});
		collapseCardIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				expandCardIcon.setVisibility(View.VISIBLE);
				collapseCardIcon.setVisibility(View.INVISIBLE);
				return true;
			}
		});
		// Fires on the first touch event, the down, so it opens Account1 with activeCount 8 and an
		// empty Bundle, then finishes the host, before any up arrives.
		sendCardIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                Bundle bu = new Bundle();
                AccountFragment.activeCount = 8;
				Intent intentFivemonth = MainActivity.sharedIntent;
				intentFivemonth.setClass(mActivity, Account1.class);
				intentFivemonth.putExtras(bu);
				startActivity(intentFivemonth);
				if (timer != null) {
					timer.cancel();
				}
				navigating = false;
				mActivity.finish();

				return true;
			}
		});
	int secondIndex1 = productFullXml.indexOf("</ProductFile>");
		try {
        productFileXml = productFullXml.substring(0, secondIndex1 + 14);
	} catch (Exception e) {

		e.printStackTrace();

	}
		productItems = getDataProducts(productFileXml);
		// The value 2 equals Configuration.ORIENTATION_LANDSCAPE, so landscape uses the
		// mttestgrid2 layout and portrait uses the larger one.
		if (orientation == 2) {
			adapter2 = new BorderedItemAdapter(mActivity, productItems,
					R.layout.mttestgrid2,
					new String[]{"itemText", "image", "backGround"},
					new int[]{R.id.itemText, R.id.itembutton});
		} else {
			adapter2 = new BorderedItemAdapter(mActivity, productItems,
					R.layout.mttestgrid2big,
					new String[]{"itemText", "image", "backGround"},
					new int[]{R.id.itemText, R.id.itembutton});
		}
			gridView1 = (GridView) rootView.findViewById(R.id.gridView1);

			// One column plus one for each Boxmultiple preference equal to "1"; both default to
			// "1", so a device with neither stored gets 3 columns.
			Integer nColumns = 1;

		String txtMulti = "";
		String txtMulti1 = "";
		txtMulti1 = AppUtils.pref(mActivity, "Boxmultiple0", "1", true);
		txtMulti = AppUtils.pref(mActivity, "Boxmultiple1", "1", true);
		if (txtMulti1.equals("1")) {
						nColumns = nColumns + 1;
		}
		if (txtMulti.equals("1")) {
			nColumns = nColumns + 1;
		}
		gridView1.setNumColumns(nColumns);

		savedGrid.setAdapter(savedAdapter);


		savedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Reads the tapped map by position and keeps its path and receipt entries in the
				// static selected* fields for the next activity.
				Object o = arg0.getSelectedItem();
				HashMap<String, Object> productItem = (HashMap<String, Object>)
						arg0.getItemAtPosition(position);
				selectedImagePath = (String)	productItem.get("imagepath");
				selectedWeb = (String)	productItem.get("web");
				selectedSquareCode = (String)	productItem.get("squarecode");
				selectedCardNumber = (String)	productItem.get("cardnumber");
				final Intent intentSaved  = MainActivity.sharedIntent;
				intentSaved.setClass(mActivity, ShowLast20Square.class);

				startActivity(intentSaved);
				if (timer != null) {
					timer.cancel();
				}
				navigating = false;
				mActivity.finish();
			}
		});


		gridView1.setAdapter(adapter2);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			String text;

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				cancelTimer();

				HashMap<String, Object> productItem = (HashMap<String, Object>)
						arg0.getItemAtPosition(position);
				// The tile's shown text goes to ProductScreen as "cate", with "returnto" set to
				// "home"; every tile except one titled "Single" switches AmountForSQ to
				// multi-amount mode.
				text = (String) productItem.get("itemTextShow");
				Bundle b = new Bundle();
				b.putString("cate", text);
				b.putString("returnto", "home");
				if (!text.equals("Single")) {
					AmountForSQ.multiAmountMode = true;
				} else {
					AmountForSQ.multiAmountMode = false;
				}


				stopVideo();
				final Intent intent = MainActivity.sharedIntent;
				intent.setClass(mActivity, ProductScreen.class);
				cancelTimer();

				intent.putExtras(b);
				startActivity(intent);
				if (timer != null) {
					timer.cancel();
				}
				navigating = false;
				mActivity.finish();
			}
		});

		// The view is returned with playback and the countdown stopped; onResume starts the video
		// again.
		stopVideo();
		cancelTimer();

        int myPosition = productItems.size();
        cancelTimer();

		return rootView;
	}

	/**
	 * Runs after onCreateView has filled the static categories. Null or empty categories restart
	 * MainActivity with CLEAR_TOP and finish this activity. A pending needsRefresh is cleared
	 * before the detach and attach, so the rebuilt view does not loop. Otherwise it hides the
	 * icons and calls playBackgroundVideo twice.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mActivity == null) {
			Log.d("JCV", " mActivity == null");
		} else {
			Log.d("JCV", " mActivity == not null");
		}
		Log.d("JCV2", "shoudl we reload 3?" + Confirm.shouldReload);
		if (categories != null) {
			if (categories.isEmpty()) {
				Log.d("JCV", "salefragment EMPTY!!!! [1**********************");
				Intent i = new Intent(getActivity(), MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				mActivity.finish();
			} else {
				Log.d("JCV2", "Cat? 1= Not Empty" + categories.toString());
				if (needsRefresh) {
					Log.d("JCV", "salefragment REFRESH!!!! [**********************");
					needsRefresh = false;
					FragmentManager fm = getFragmentManager();
					FragmentTransaction fragmentTransaction = fm.beginTransaction();
					fragmentTransaction.detach(this);
					fragmentTransaction.commit();
					FragmentManager fmx = getFragmentManager();
					FragmentTransaction fragmentTransactionx = fmx.beginTransaction();
					fragmentTransactionx.attach(this);
					fragmentTransactionx.commit();
				} else {
					Log.d("JCV", "NO salefragment REFRESH!!!! [**********************");

					Log.d("JCV", "salefragment onResume [**********************");

					collapseCardIcon.setVisibility(View.INVISIBLE);
					expandCardIcon.setVisibility(View.INVISIBLE);
					soundIcon.setVisibility(View.INVISIBLE);
					noSoundIcon.setVisibility(View.INVISIBLE);
					nodleIcon1.setVisibility(View.INVISIBLE);
					nodleIcon2.setVisibility(View.INVISIBLE);
					nodleIcon3.setVisibility(View.INVISIBLE);
					sendCardIcon.setVisibility(View.INVISIBLE);

					expandCardIcon.setVisibility(View.INVISIBLE);

					refreshing = true;
					playBackgroundVideo();


					playBackgroundVideo();


				}


		}
		} else {
			Intent i = new Intent(getActivity(), MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			mActivity.finish();
		}
	}

	@Override
	public void onStop() {
		Log.d("JCV", "mActivity STOP!!!");
		super.onStop();
	}

	/**
	 * Called before leaving for another activity and at the end of onCreateView; it does not
	 * change mayPlay or showVideo2.
	 */
	private void stopVideo() {
		videoView1.stopPlayback();
	}

	/**
	 * checkRunnable calls this once it has set testDone and testPassed.
	 */
	public void onTestFinished() {

	}
}
