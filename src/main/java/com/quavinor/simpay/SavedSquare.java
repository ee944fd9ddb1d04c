/*
 * Shows a grid of saved receipt pictures. It parses the product XML read through AppUtils into
 * Receipt objects, matches each picture in the device image store whose path contains BitexPOS
 * against those receipts by receipt number, and turns the matches into grid tiles. onCreate must
 * call parseProducts before scanBitexPictures, because the scan reads the static products list
 * that the parse fills. Tapping a tile copies its path, time, amount and merchant reference into
 * SaleFragment's static fields and opens ShowLast20Square. The plus button, and the back key
 * through it, return to NewMainScreen; both moves reuse MainActivity.sharedIntent and finish this
 * screen.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.catalog.SessionInfo;
import app.catalog.FormData;
import app.catalog.CardItemAdapter;
import app.catalog.CatalogXmlHandler;
import app.catalog.Receipt;

import com.technoprepay.tapAndGive.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SavedSquare extends Activity {

	List<HashMap<String, Object>> gridItems;
	SimpleAdapter gridAdapter;
	private static GridView gridView;
	public Button plusButton;
	/**
	 * Filled by parseProducts in onCreate and read by scanBitexPictures. It is static, so it is
	 * shared by every instance of this screen.
	 */
	public static List<Receipt> products;
	public static String selectedImagePath = "";
	public static String selectedWeb = "";
	public static String selectedSquareCode = "";
	public static String selectedCardNumber = "";
	private static String productXml = "";
	private TextView titleView;

	Bundle extras = null;

	/**
	 * Builds one tile map per Receipt. The adapter reads itemText, image and backGround, while a
	 * tap reads imagepath, web, squarecode and cardnumber back out.
	 */
	private List<HashMap<String, Object>> buildGridItems(List<Receipt> products,
			String name, String pFilename, String mod) {
		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (Receipt p : products) {
			String pic = p.getFooter();

			String fullPath = p.getHeader();
			int startpoint = fullPath.indexOf("BitexPOS");
			// The header holds the picture's full path, and the shown amount is cut from it
			// starting 27 characters past where BitexPOS begins.
			String ImagePath = fullPath.substring(startpoint + 27);
			// Drops one more character and cuts at ".JPG" or ".jpg"; a file name with neither
			// extension makes substring throw.
			ImagePath = ImagePath.substring(1, Math.max(ImagePath.indexOf(".JPG"), ImagePath.indexOf(".jpg")));
			// For example, title Coffee and a cut path of 12.5 give Coffee, a newline, then
			// $12.50.
			String itemText = p.getTitle() + "\n$" + ImagePath + "0";

			HashMap<String, Object> item = new HashMap<String, Object>();

			// A footer of 0, or one at or beyond productImages.length, gives a text tile. A footer
			// inside the array gives an image tile. For example, with ten images, footer 3 picks
			// productImages[3] and footer 60 falls to the text branch.
			if (pic.equals("0")) {
				item.put("image", -1);
				item.put("itemText", itemText);
				item.put("itemTextShow", itemText);
				item.put("backGround", "blue");
				item.put("imagepath", fullPath);
				item.put("web", p.getTime());
				item.put("squarecode", p.getAmount());
				item.put("cardnumber", p.getMerchantReference());
			} else if (Integer.parseInt(pic) <= (AppUtils.productImages.length - 1)) {
				item.put("image", AppUtils.productImages[Integer.parseInt(pic)]);
				// The image tile shows no text, but itemTextShow still keeps the text.
				item.put("itemText", null);
				item.put("itemTextShow", itemText);
				item.put("backGround", "blue");
				item.put("imagepath", fullPath);
				item.put("web", p.getTime());
				item.put("squarecode", p.getAmount());
				item.put("cardnumber", p.getMerchantReference());
			} else {
				item.put("image", -1);
				item.put("itemText", itemText);
				item.put("itemTextShow", itemText);
				item.put("backGround", "blue");
				item.put("imagepath", fullPath);
				item.put("web", p.getTime());
				item.put("squarecode", p.getAmount());
				item.put("cardnumber", p.getMerchantReference());
			}
			items.add(item);

		}

		return items;
	}

	/**
	 * Makes two passes over MediaStore images. The first pass only groups BitexPOS-bucket pictures
	 * by folder for logging. The second pass pairs each BitexPOS picture with receipts and returns
	 * the tiles, or an empty list when no picture was paired.
	 */
	private List<HashMap<String, Object>> scanBitexPictures(String productsXml,
			String dataFileName) {
		List<HashMap<String, Object>> filedirhash = new ArrayList<HashMap<String, Object>>();
		List<String> filedir = new ArrayList<String>();
		List<Receipt> picList = new ArrayList<Receipt>();
		ArrayList<SessionInfo> folder_arr = new ArrayList<SessionInfo>();
		ArrayList<String> folder_path = new ArrayList<String>();
		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor imageCursor = null;

		String[] columns = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_ID };

		imageCursor = getContentResolver().query(imageUri, columns, null, null, null);

		try {

			if (imageCursor != null) {
				imageCursor.moveToFirst();

			}
			do {
				SessionInfo fd = new SessionInfo();

				String imageName = imageCursor
						.getString(imageCursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));

				String bucketName = imageCursor
						.getString(imageCursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

				String path = imageCursor
						.getString(imageCursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

				if (bucketName.equals("BitexPOS")) {
					// Cuts the path back to its folder. For example,
					// /storage/emulated/0/BitexPOS/R1.jpg becomes /storage/emulated/0/BitexPOS/.
					String revpath = path.substring(0,
							path.lastIndexOf(bucketName + "/"))
							+ bucketName + "/";

					// The first picture seen in a folder adds a SessionInfo entry. Later pictures
					// in that folder update the entry's detail and raise its count.
					if (!folder_path.contains(revpath)) {
						folder_path.add(revpath);

						fd.setTitle(revpath);
						fd.setCode(bucketName);
						fd.setDetail(path);
						fd.incrementCount();
						folder_arr.add(fd);
					} else {
						for (int i = 0; i < folder_arr.size(); i++) {

							if (folder_arr.get(i).getTitle().equals(revpath)) {
								folder_arr.get(i).setDetail(path);
								folder_arr.get(i).incrementCount();
							}
						}

					}

				}

			} while (imageCursor.moveToNext());
			imageCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < folder_arr.size(); i++) {
			Log.d("picture folders", folder_arr.get(i).getCode() + " and path = "
					+ folder_arr.get(i).getTitle() + " "
					+ folder_arr.get(i).getCount());
		}

		String fullPath = null;
		Cursor imagecursor = null;
		Uri uri;
		List<String> imagesPath = new ArrayList<String>();
		uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// The LIKE pattern matches any path containing BitexPOS, not only the BitexPOS bucket.
		imagecursor = getContentResolver().query(uri, columns, "_data like ? ",
				new String[] { "%" + "BitexPOS" + "%" }, null);
		String itemname = null;
		try {
			imagecursor.moveToFirst();
			do {

				FormData fd = new FormData();
				String imageName = imagecursor
						.getString(imagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));

				fd.setKey(imageName);

				fullPath = imagecursor
						.getString(imagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

				fd.setValue(fullPath);
				String name1 = imagecursor
						.getString(imagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
				// the 13th character of the file name marks the receipt type
				char typeOfReceipt = name1.charAt(12);
				Boolean found = false;
				Receipt r = null;
				// Every product is checked, so one picture whose name holds several unsigned
				// receipt numbers adds one tile per match.
				for (Iterator<Receipt> iterator = products.iterator(); iterator.hasNext();) {
					r = iterator.next();

					itemname = r.getTitle();

					// A signed receipt adds no tile. Its own picture is marked as found, so that
					// picture never shows as "Unknown".
					if (r.isSigned()) {

						if (name1.contains(r.getReceiptNumber()))
							found = true;

					} else {

						String name2 = imagecursor
								.getString(imagecursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));

						if (name2.contains(r.getReceiptNumber())) {

							// Copies the receipt's fields, but the header is set to this picture's
							// path, so each tile points at its own image.
							Receipt p = new Receipt();
							// An S at that position marks the copy active; any other character
							// marks it inactive.
							if (typeOfReceipt == 'S') {

								p.setActive(true);

							} else {

								p.setActive(false);

							}

							p.setCardMask(r.getCardMask());
							p.setTime(r.getTime());
							p.setAmount(r.getAmount());
							p.setMerchantReference(r.getMerchantReference());
							p.setReceiptNumber(r.getReceiptNumber());
							p.setTotal(r.getTotal());
							p.setNotes(r.getNotes());
							p.setTitle(r.getTitle());
							String header = imagecursor
									.getString(imagecursor
											.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
							p.setHeader(header);
							p.setFooter(r.getFooter());
							picList.add(p);
							filedir.add(p.getTitle());
							found = true;
						}
					}
				}

				// A picture that matched no receipt still gets a tile, with every text field set
				// to Unknown.
				if (found == false) {

					Receipt p = new Receipt();
					p.setCardMask("Unknown");
					p.setTime("Unknown");
					p.setAmount("Unknown");
					p.setMerchantReference("Unknown");
					p.setReceiptNumber("Unknown");
					if (typeOfReceipt == 'S') {

						p.setActive(true);

					} else {

						p.setActive(false);

					}

					// r is the last product the loop visited, so this entry takes that product's
					// total and notes.
					p.setTotal(r.getTotal());
					p.setNotes(r.getNotes());
					p.setTitle("Unknown");
					String header = imagecursor
							.getString(imagecursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					p.setHeader(header);
					// buildGridItems uses this footer as an image index.
					p.setFooter("60");
					picList.add(p);
					filedir.add("Unknown");
				}

			} while (imagecursor.moveToNext());
			imagecursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (filedir.isEmpty()) {

		} else {
			// itemname holds the title of the last product iterated, for the last picture scanned.
			filedirhash = buildGridItems(picList, itemname, null, null);
		}

		return filedirhash;
	}

	/**
	 * Parses the XML string through CatalogXmlHandler, which collects Receipts into the list.
	 * Errors are printed, and the list created so far is returned; the result is null if the
	 * parser itself could not be created.
	 */
	private static List<Receipt> parseProducts(String productsXml) {
		SAXParserFactory spf = SAXParserFactory.newInstance();

		List<Receipt> productList = null;
		try {
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			// keep external entities from being resolved
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}

			productList = new ArrayList<Receipt>();

			CatalogXmlHandler handler = new CatalogXmlHandler(productList);
			xr.setContentHandler(handler);
			xr.parse(new InputSource(new StringReader(productsXml)));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return productList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		AppUtils.initActivity(SavedSquare.this);

		// Both branches load the same layout.
		if (LoginScreen.textSizeMode.equals("0"))
			setContentView(R.layout.savedproductsscreen);
		else
			setContentView(R.layout.savedproductsscreen);

		titleView = (TextView) findViewById(R.id.textView2);
		titleView.setBackgroundColor(Color.rgb(211, 46, 18));
		titleView.setTextColor(Color.rgb(255, 255, 255));
		titleView.setText(getString(R.string.evoucherTitle));
		titleView.setVisibility(View.VISIBLE);

		plusButton = (Button) findViewById(R.id.Plus);

		plusButton.setVisibility(View.VISIBLE);

		// Clears EnterAmount's product and reference flags each time this screen opens.
		EnterAmount.productFlag = false;
		EnterAmount.referenceRequired = false;

		gridView = (GridView) findViewById(R.id.gridView1);

		// Reads the product file text that both parseProducts and scanBitexPictures are given.
		productXml = AppUtils.readProductFile(SavedSquare.this, true, null);

		// Trims anything after the closing ProductFile tag so trailing bytes don't break the
		// parse; if the tag is missing, the text is kept whole.
		int endTag = productXml.indexOf("</ProductFile>");
		if (endTag >= 0)
			productXml = productXml.substring(0, endTag + "</ProductFile>".length());

		// Must run before the scan, which iterates this static list.
		products = parseProducts(productXml);
		gridItems = scanBitexPictures(productXml, "all");

		// Binds three keys to two view ids.
		gridAdapter = new CardItemAdapter(SavedSquare.this, gridItems,
				R.layout.mttestgridsavedprod, new String[] {
				"itemText", "image", "backGround" }, new int[] {
				R.id.itemText, R.id.itembutton });

		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle b = new Bundle();
				// The where value 0 travels in the extras of the shared intent to NewMainScreen.
				b.putShort("where", (short) 0);

				MainActivity.sharedIntent
						.setClass(SavedSquare.this, NewMainScreen.class);
				MainActivity.sharedIntent.putExtras(b);
				SavedSquare.this.startActivity(MainActivity.sharedIntent);
				SavedSquare.this.finish();
			}
		});

		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				parent.getSelectedItem();
				// Each grid item is one of the HashMaps built in buildGridItems.
				HashMap<String, Object> selected = (HashMap<String, Object>) parent
						.getItemAtPosition(position);
				// The next screen reads its selection from these static fields rather than from
				// intent extras.
				SaleFragment.selectedImagePath = (String) selected.get("imagepath");
				SaleFragment.selectedWeb = (String) selected.get("web");
				SaleFragment.selectedSquareCode = (String) selected.get("squarecode");
				SaleFragment.selectedCardNumber = (String) selected.get("cardnumber");

				MainActivity.sharedIntent
						.setClass(SavedSquare.this, ShowLast20Square.class);
				SavedSquare.this.startActivity(MainActivity.sharedIntent);
				SavedSquare.this.finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts like the plus button. Returning true for every key consumes all key events on
		// this screen, not only back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			plusButton.performClick();
		}
		return true;
	}

}
