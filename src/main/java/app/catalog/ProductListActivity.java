/*
 * onCreate builds the screen through onCreateView, which reads the product file, cuts it at its
 * first closing ProductFile tag, parses it into the static savedProducts, and only then calls
 * loadGalleryItems, because the media-store pairing scans savedProducts. Both loading and search
 * end in buildItemMaps, which turns receipts into the map rows the grid adapter binds. Search
 * paths rebuild rows from savedProducts alone, with no image pairing, and set a new adapter each
 * time. Tapping a card writes its image path to the static selectedImagePath before the next
 * screen starts; savedProducts, productFileXml and selectedImagePath are static, so they outlive
 * this instance.
 */
package app.catalog;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import android.app.Activity;

import com.quavinor.simpay.AppUtils;
import com.quavinor.simpay.EnterAmount;
import com.quavinor.simpay.LoginScreen;
import com.quavinor.simpay.MainActivity;
import com.quavinor.simpay.NewMainScreen;
import com.quavinor.simpay.ShowLast20Vouchers;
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

/**
 * Shows saved products as a grid of cards. The cards pair images from the media store with
 * products parsed from the product file, and search queries re-filter them. A screen of its own
 * (HomeFragment starts it); its view is built by onCreateView.
 */
public class ProductListActivity extends Activity implements SearchView.OnQueryTextListener {
  /**
   * Static, set in onCreateView; the search callbacks set fresh adapters on it.
   */
  private static GridView gridView;

  SimpleAdapter adapter;

  public Button plusButton;

  /**
   * Rows from the first gallery load; the search paths clear it but bind newly built lists
   * instead.
   */
  List<HashMap<String, Object>> itemMaps;

  /**
   * Result of parseProductFile; it is null only when the SAX parser or reader could not be
   * created.
   */
  public static List<Receipt> savedProducts;

  private static String productFileXml = "";

  View rootView;

  private SearchView searchView;

  private TextView titleView;

  /**
   * Holds the imagepath entry of the last tapped card, written just before the next screen is
   * started.
   */
  public static String selectedImagePath = "";

  Bundle savedState = null;

  /**
   * Makes one row per receipt, in list order, with the same seven keys in both branches; only
   * "image" and "itemText" differ. In the icon branch itemText is null and the label lives only
   * under itemTextShow, while the plain branch fills both. A footer that is not an integer (other
   * than "0") makes Integer.parseInt throw NumberFormatException out of this method.
   */
  private List<HashMap<String, Object>> buildItemMaps(List<Receipt> products, String sortBy, String aisleNumber, String searchText) {
    List<HashMap<String, Object>> listReceipts = new ArrayList<>();
    for (Receipt receipt : products) {
      String operator = receipt.getFooter();
      String imagePath = receipt.getHeader();
      // The price is cut from the image path. The text starts 27 characters past the start of the
      // folder name, then runs from its second character up to ".JPG". A path with no ".JPG" after
      // that point, or a path too short to cut, gives a card showing the title only.
      String itemText = receipt.getTitle();
      try {
        String newImagePath = imagePath.substring(imagePath.indexOf("BitexPOS") + 27);
        String sp = newImagePath.substring(1, newImagePath.indexOf(".JPG"));
        // The cut text gets a leading "$" and a trailing "0", so a cut of "12.5" shows as
        // "$12.50".
        itemText = itemText + "\n" + "$" + sp + "0";
      } catch (IndexOutOfBoundsException e) {
        e.printStackTrace();
      }
      HashMap<String, Object> itemMapOne = new HashMap<>();
      // A footer such as "2" with five operator icons passes, because 2 <= 4, and picks icon 2;
      // "0", or an index past the array's end, falls to the text-only branch.
      if (!operator.equals("0") && Integer.parseInt(operator) <= AppUtils.operatorIcons.length - 1) {
        itemMapOne.put("image", AppUtils.operatorIcons[Integer.parseInt(operator)]);
        itemMapOne.put("itemText", null);
        itemMapOne.put("itemTextShow", itemText);
        itemMapOne.put("backGround", "blue");
        itemMapOne.put("imagepath", imagePath);
        itemMapOne.put("web", receipt.getTime());
        itemMapOne.put("squarecode", receipt.getAmount());
        itemMapOne.put("cardnumber", receipt.getMerchantReference());
      } else {
        // -1 stands in the image slot when no operator icon applies.
        itemMapOne.put("image", -1);
        itemMapOne.put("itemText", itemText);
        itemMapOne.put("itemTextShow", itemText);
        itemMapOne.put("backGround", "blue");
        itemMapOne.put("imagepath", imagePath);
        itemMapOne.put("web", receipt.getTime());
        itemMapOne.put("squarecode", receipt.getAmount());
        itemMapOne.put("cardnumber", receipt.getMerchantReference());
      }
      listReceipts.add(itemMapOne);
    }
    return listReceipts;
  }

  /**
   * Two media-store queries run here. The first walks every image, groups those whose bucket has
   * the folder name by folder path and counts them, and its result is only logged. The second
   * takes images whose path contains the name and pairs each with saved products; buildItemMaps
   * then turns the pairs into rows. An exception in either loop is printed and the loop stops, so
   * anything gathered before it is kept.
   */
  private List<HashMap<String, Object>> loadGalleryItems(String fileXml, String filter) {
    List<HashMap<String, Object>> listReceipts = new ArrayList<>();

    ArrayList<String> directoryPath = new ArrayList<>();
    ArrayList<SessionInfo> filenames = new ArrayList<>();
    SessionInfo fileinfo;
    String columns[] = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID};
    Cursor imageCursor =
        getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
            null, null, null);
    try {
      if (imageCursor != null) {
        imageCursor.moveToFirst();
      }

      // On an empty cursor the first getString throws, and the catch skips the whole loop.
      do {
        fileinfo = new SessionInfo();
        String filename =
            imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
        String dirName =
            imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        String filePath =
            imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        if (dirName.equals("BitexPOS")) {
          // Keeps the path up to and including the last "<folder>/", e.g.
          // "/storage/x/<folder>/a.jpg" gives "/storage/x/<folder>/".
          String pathtmp = filePath.substring(0, filePath.lastIndexOf(dirName + "/")) + dirName + "/";
          // The first image in a folder creates its SessionInfo with count 1; later images in that
          // folder update the stored detail to their path and raise the count.
          if (!directoryPath.contains(pathtmp)) {
            directoryPath.add(pathtmp);
            fileinfo.setTitle(pathtmp);
            fileinfo.setCode(dirName);
            fileinfo.setDetail(filePath);
            fileinfo.incrementCount();
            filenames.add(fileinfo);
          } else {
            for (int kk = 0; kk < filenames.size(); kk++) {
              if (filenames.get(kk).getTitle().equals(pathtmp)) {
                filenames.get(kk).setDetail(filePath);
                filenames.get(kk).incrementCount();
              }
            }
          }
        }
      } while (imageCursor.moveToNext());

      imageCursor.close();


    } catch (Exception e) {
      e.printStackTrace();
    }
    for (int kk = 0; kk < filenames.size(); kk++) {
      Log.d("picture folders",
          filenames.get(kk).getCode() + " and path = " + filenames.get(kk).getTitle() + " " + filenames.get(kk).getCount());
    }

    FormData temp;
    List<Receipt> listReceipt = new ArrayList<>();
    List<String> listSquareCode = new ArrayList<>();
    listReceipts = new ArrayList<>();
    String columnsAll[] = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID};
    Cursor cursorTemp = null;
    cursorTemp =
        getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columnsAll,
            "_data like ? ", new String[] {"%BitexPOS%"}, null);
    String receiptTitle = null;
    try {
      cursorTemp.moveToFirst();
      do {
        temp = new FormData();
        String filename =
            cursorTemp.getString(cursorTemp.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
        String filePath =
            cursorTemp.getString(cursorTemp.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        temp.setKey(filename);
        temp.setValue(filePath);

        // set once any saved product is signed or matches this image; the last product is kept for the fallback entry
        boolean existEntry = false;
        Receipt receipt = null;
        Iterator<Receipt> iterator = savedProducts.iterator();
        while (iterator.hasNext()) {
          receipt = iterator.next();
          receiptTitle = receipt.getTitle();
          // Matching is a substring test on the display name, so a receipt number "12" also
          // matches "5123.JPG", and one image can yield copies for several products.
          if (!receipt.isSigned()) {
            if (cursorTemp.getString(cursorTemp.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                .contains(receipt.getReceiptNumber())) {
              existEntry = true;
              Receipt linesNew = new Receipt();
              linesNew.setCardMask(receipt.getCardMask());
              linesNew.setTime(receipt.getTime());
              linesNew.setAmount(receipt.getAmount());
              linesNew.setMerchantReference(receipt.getMerchantReference());
              linesNew.setReceiptNumber(receipt.getReceiptNumber());
              linesNew.setTotal(receipt.getTotal());
              linesNew.setNotes(receipt.getNotes());
              linesNew.setTitle(receipt.getTitle());
              // The header becomes the image path; buildItemMaps cuts the price from it and stores
              // it as the row's imagepath.
              linesNew.setHeader(cursorTemp.getString(cursorTemp.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
              linesNew.setFooter(receipt.getFooter());
              listReceipt.add(linesNew);
              listSquareCode.add(linesNew.getTitle());
            }
          } else {
            // A single signed product anywhere in savedProducts keeps the "Unknown" placeholder
            // from being added for every image.
            existEntry = true;
          }

        }
        if (!existEntry) {
          Receipt linesNewNew = new Receipt();
          linesNewNew.setTime("Unknown");
          linesNewNew.setAmount("Unknown");
          linesNewNew.setMerchantReference("Unknown");
          linesNewNew.setCardMask("Unknown");
          linesNewNew.setReceiptNumber("Unknown");
          linesNewNew.setTotal(receipt.getTotal());
          linesNewNew.setNotes(receipt.getNotes());
          linesNewNew.setTitle("Unknown");
          linesNewNew.setHeader(cursorTemp.getString(cursorTemp.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
          linesNewNew.setFooter("60");
          listReceipt.add(linesNewNew);
          listSquareCode.add(linesNewNew.getTitle());
        }
      } while (cursorTemp.moveToNext());
      cursorTemp.close();
    } catch (Exception ex) {

      ex.printStackTrace();
    }

    // listSquareCode only records whether any receipt was collected; with none, an empty row list
    // is returned.
    if (listSquareCode.isEmpty()) {
      return listReceipts;
    } else {
      listReceipts = buildItemMaps(listReceipt, receiptTitle, null, null);
    }

    return listReceipts;
  }


  /**
   * A SAX reader streams the XML into CatalogXmlHandler, which appends receipts to the list it was
   * given. A parse error is printed and the receipts read before it stay in the returned list.
   */
  private static List<Receipt> parseProductFile(final String xml) {
    SAXParserFactory spf = SAXParserFactory.newInstance();
    SAXParser sp;
    List<Receipt> list = null;
    try {
      sp = spf.newSAXParser();
      final XMLReader xr = sp.getXMLReader();
      list = new ArrayList<>();
      // Create a new ContentHandler and apply it to the XML-Reader
      final CatalogXmlHandler myExampleHandler = new CatalogXmlHandler(list);
      xr.setContentHandler(myExampleHandler);
      xr.parse(new InputSource(new StringReader(xml)));
    } catch (final Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  /**
   * Keeps unsigned products whose title contains the filter, ignoring case, so "Cola" matches
   * "Diet cola". Rows come straight from savedProducts, so their headers are whatever the product
   * file held and no image pairing happens. The new adapter uses the mttestgrid layout, not the
   * one used on first load.
   */
  private void filterProducts(String filter) {
    itemMaps.clear();
    List<HashMap<String, Object>> listLastReceipts;
    List<String> listProducts = new ArrayList<>();
    List<Receipt> listFilteredProducts = new ArrayList<>();
    listLastReceipts = new ArrayList<>();
    for (Receipt receipt : savedProducts) {
      if (!receipt.isSigned() && receipt.getTitle().toLowerCase().contains(filter.toLowerCase())) {
        listProducts.add(receipt.getTitle());
        listFilteredProducts.add(receipt);
      }
    }
    listLastReceipts = buildItemMaps(listFilteredProducts, null, null, null);
    adapter =
        new CardItemAdapter(getActivity(), listLastReceipts, R.layout.mttestgrid, new String[] {
            "itemText", "image", "backGround"}, new int[] {R.id.itemText, R.id.itembutton});
    gridView.setAdapter(adapter);
  }

  /**
   * Called from onCreate with a null container, not by a fragment host. The layout depends on
   * orientation and, in portrait, on LoginScreen.textSizeMode, and the requested orientation is
   * then locked from LoginScreen.portrait.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      rootView = inflater.inflate(R.layout.savedproductsscreenlandscape, null);
    } else {
      if (LoginScreen.textSizeMode.equals("0")) {
        rootView = inflater.inflate(R.layout.savedproductsscreen, null);
      } else {
        rootView = inflater.inflate(R.layout.savedproductsscreen_big, null);
      }
    }
    titleView = rootView.findViewById(R.id.textView2);
    titleView.setBackgroundColor(Color.rgb(211, 46, 18));
    titleView.setTextColor(Color.rgb(255, 255, 255));
    titleView.setText(getString(R.string.evoucherTitle));
    titleView.setVisibility(View.INVISIBLE);
    plusButton = rootView.findViewById(R.id.Plus);

    if (LoginScreen.portrait) {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    EnterAmount.productFlag = false;
    EnterAmount.referenceRequired = false;
    gridView = rootView.findViewById(R.id.gridView1);
    final String headerString = "</ProductFile>";
    productFileXml = AppUtils.readProductFile(getActivity(), true, null);
    int endPosition = productFileXml.indexOf(headerString);
    // Text after the first closing tag is dropped. If the tag is missing, indexOf returns -1 and
    // the cut keeps only the first 13 characters, the tag's length minus one.
    String tmpXml = productFileXml.substring(0, endPosition + headerString.length());
    savedProducts = parseProductFile(tmpXml);
    // Must follow the parse above, because loadGalleryItems walks savedProducts.
    itemMaps = loadGalleryItems(tmpXml, "all");
    adapter =
        new CardItemAdapter(getActivity(), itemMaps, R.layout.mttestgridsavedprod, new String[] {
            "itemText", "image", "backGround"}, new int[] {R.id.itemText, R.id.itembutton});
    plusButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        // (short) -0 is simply 0.
        bundle.putShort("where", (short) -0);
        // The intent is a shared static, so any extras already on it travel with this start too.
        MainActivity.sharedIntent.setClass(getActivity(), NewMainScreen.class);
        MainActivity.sharedIntent.putExtras(bundle);
        startActivity(MainActivity.sharedIntent);

        // Finishing here means going back from the next screen does not return to this list.
        getActivity().finish();
      }
    });

    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        parent.getSelectedItem();
        HashMap<String, Object> test = (HashMap<String, Object>) parent.getItemAtPosition(position);
        // The map comes from the adapter's data, so "imagepath" is the media-store path set by
        // buildItemMaps.
        selectedImagePath = (String) test.get("imagepath");
        MainActivity.sharedIntent.setClass(getActivity(), ShowLast20Vouchers.class);
        startActivity(MainActivity.sharedIntent);
        getActivity().finish();
      }
    });

    return rootView;
  }



  /**
   * Empty text lists every unsigned product; other text goes to filterProducts. Returning false
   * leaves SearchView's default handling in place.
   */
  @Override
  public boolean onQueryTextChange(String newText) {
    if (TextUtils.isEmpty(newText)) {
      itemMaps.clear();
      List<HashMap<String, Object>> listLastReceipts;
      List<String> listProducts = new ArrayList<>();
      List<Receipt> listFilteredProducts = new ArrayList<>();
      listLastReceipts = new ArrayList<>();
      for (Receipt receipt : savedProducts) {
        if (!receipt.isSigned()) {
          listProducts.add(receipt.getTitle());
          listFilteredProducts.add(receipt);
        }
      }
      listLastReceipts = buildItemMaps(listFilteredProducts, null, null, null);
      adapter =
          new CardItemAdapter(getActivity(), listLastReceipts, R.layout.mttestgrid, new String[] {
              "itemText", "image", "backGround"}, new int[] {R.id.itemText, R.id.itembutton});
      gridView.setAdapter(adapter);
    } else {
      filterProducts(newText);
    }
    return false;
  }

  /**
   * Hides the keyboard and drops focus; returning true marks the submit as handled, so no further
   * action runs.
   */
  @Override
  public boolean onQueryTextSubmit(String query) {
    InputMethodManager imm =
        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    searchView.clearFocus();
    return true;
  }



  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(onCreateView(getLayoutInflater(), null, savedInstanceState));
  }

  /**
   * Lets the fragment-style code above call getActivity() by returning this activity.
   */
  private Activity getActivity() {
    return this;
  }
}
