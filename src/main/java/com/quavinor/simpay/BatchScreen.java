/*
 * Builds a gift-card order form. The product file is read, cut after its closing ProductFile tag
 * and parsed with SAX into Receipt records. Each record whose getDate() is "GC" becomes a list
 * section, with one AmountItem row per amount carrying a computed rebate. The Next listener walks
 * the flat items list, summing quantities, values and rebates into confirmLines, batchResults and
 * the static orderText markup. It then either warns about an empty or oversized order or forwards
 * everything to ConfirmForBatch. Outside demo mode, a keySaveSFB of "1" raises a dialog that can
 * resend the saved keySavePFB order to BatchResultScreen instead.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.catalog.AmountItem;
import app.catalog.CatalogXmlHandler;
import app.catalog.ItemViewProvider;
import app.catalog.Receipt;
import app.catalog.RowAdapter;

import com.technoprepay.tapAndGive.R;

import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BatchScreen extends Activity {
	EditText quantityInput;
	Button nextButton;
	Button backButton;
	Button printButton;
	private ListView listView;
	/**
	 * Static, so once a Nicaragua terminal lowers it to 20 the lower cap stays for the rest of the
	 * process, even on later screens.
	 */
	private static int maxQuantity = 5000/20; // 250
	/**
	 * Rebuilt on each Next click from the filled rows and set to null by the limit-warning dialog.
	 */
	private static StringBuffer orderText;
	private List<Receipt> products;
	/**
	 * Every row of every section in adapter order; Next reads each row's valueInput from here.
	 */
	private final List<AmountItem> items = new ArrayList<AmountItem>();
	TextView titleView;
	private String countryCode;
	/**
	 * Both lists grow on each Next click; they are cleared only by the limit-warning dialog.
	 */
	private final List<String> confirmLines = new ArrayList();
	private final List<String> batchResults = new ArrayList();

	/**
	 * Besides returning titles, stores the parsed records in products, which onCreate then indexes
	 * in parallel with the returned names.
	 */
	private List<String> listNames(String bufXmlProduct) {
        List<String> names = new ArrayList<String>();
        products = parseProducts(bufXmlProduct);
        for (Receipt prod : products)
        	names.add("" + prod.getTitle());
        return names;
    }
	
	/**
	 * CatalogXmlHandler appends records to the list as it parses; a parse exception is printed,
	 * and whatever was collected up to that point is returned.
	 */
	private List<Receipt> parseProducts(String bufXmlProduct) {
    	SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser saxParser;
        XMLReader parser;
		List<Receipt> products = null;

        try {
        	saxParser = factory.newSAXParser();
        	parser = saxParser.getXMLReader();
         	products = new ArrayList<Receipt>();
        	parser.setContentHandler(new CatalogXmlHandler(products));
       		parser.parse(new InputSource(new StringReader(bufXmlProduct)));
        } catch (Exception e) {
        	e.printStackTrace(); 
        } 

        return products;
    }
	
	// Called when the activity is first created.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Specify your XML-created view here:
		AppUtils.initActivity(this);
		if (LoginScreen.textSizeMode.equals("0"))
			setContentView(R.layout.batch);
		else
			setContentView(R.layout.batch_big);

		// Resolve references to your Form Items here:
		titleView = (TextView) findViewById(R.id.textView2);
		quantityInput = (EditText) findViewById(R.id.editText1);
		titleView.setText(R.string.ID_BATCH);
		titleView.setBackgroundColor(Color.rgb(211, 46, 18));
		titleView.setTextColor(Color.rgb(255, 255, 255));
		listView = (ListView) findViewById(R.id.myList);
		nextButton = (Button) findViewById(R.id.NEXT);
		backButton = (Button) findViewById(R.id.Plus);
		printButton = (Button) findViewById(R.id.print);
		printButton.setVisibility(android.view.View.INVISIBLE);
		
		if (LoginScreen.portrait)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// keyCountry holds the name ModeSel saves; its row 14 (Nicaragua) may order 20 at most.
		countryCode = AppUtils.pref(this, "keyCountry", null, true);
		if (countryCode.equals("Nicaragua")) maxQuantity = 20;
		
		RowAdapter listEntriesAdapter = new RowAdapter(this);

		// The product loop is wrapped in an opened and committed transaction, and
		// PinDatabase.closeAll releases the database afterwards.
		PinDatabase db = new PinDatabase(this);
		db.open();
	    db.beginTransaction();
		boolean demoMode = LoginScreen.demoMode;
		
		String bufXml = AppUtils.readProductFile(this, true, null);
		// Anything after the first closing ProductFile tag is dropped, since a SAX parser rejects
		// content after the root element.
		int indx = bufXml.indexOf("</ProductFile>");
		bufXml = bufXml.substring(0, indx+"</ProductFile>".length() );
		
		String productString = bufXml;

		titleView.setText("Enter Gift Cards quantity");
		
		List<String> infos = listNames(productString);
		for (int i = 0; i < infos.size(); i++) {
			Receipt rec = products.get(i);
			// Only records whose getDate() is "GC" become sections; all other records are skipped.
			if (rec.getDate().equals("GC")) {
				listEntriesAdapter.addItem(products.get(i).getTitle());
        		ArrayList<ItemViewProvider> list = new ArrayList<ItemViewProvider>();
				// getLineWidth() gives the number of amount rows; row j takes its label from
				// getLeftText(j) and its face value from getRightText(j).
				for (int j = 0; j < products.get(i).getLineWidth(); j++) {
	            	AmountItem i2 = new AmountItem();
	            	float faceValue;
	                double rebate;
	                i2.setAmountLabel(products.get(i).getLeftText(j));
	                String amount = products.get(i).getReceiptNumber();
	                amount = products.get(i).getRightText(j);
	                String sRebate = products.get(i).getTotal();
	                // With a rebate percentage of "5" and a face value of "20", tmp is 5.0 and
	                // rebate is round(20 × 0.05 × 100) / 100 = 1.0. The label then reads "Rebate:
	                // 1.00 (5.0%) ", because %5s pads "1.00" to five characters.
	                if (sRebate != null && !sRebate.equals("")) {
	                	float tmp = Float.valueOf(sRebate);
	                	sRebate = String.valueOf(tmp);
	                	faceValue = Float.valueOf(amount);
	                	rebate = Math.round(faceValue * (tmp / 100) * 1.0 * 100.0) / 100.0;
	                	DecimalFormat df = new DecimalFormat("#,###,##0.00");
	                	DecimalFormatSymbols separator = new DecimalFormatSymbols();
	        			separator.setDecimalSeparator('.');
	        			df.setDecimalFormatSymbols(separator);
	        			String result = df.format(rebate);
	        			sRebate = "Rebate: " + String.format("%5s", result);
	        			sRebate += " (" + tmp + "%) ";
	                } else {
	                	// A missing or blank percentage shows a zero rebate, and the stored rebate
	                	// is 0.
	                	sRebate = "Rebate: $0.00 (0%) ";
	                	rebate = 0;
	                }
	                i2.setValueText(sRebate);
	                i2.setUnit(products.get(i).getTitle());
	                i2.setHint(products.get(i).getReceiptNumber());
	                // The unlabelled rebate, such as "1.00", is what Next multiplies by the
	                // quantity.
	                DecimalFormat df = new DecimalFormat("#,###,##0.00");
	            	DecimalFormatSymbols separator = new DecimalFormatSymbols();
	    			separator.setDecimalSeparator('.');
	    			df.setDecimalFormatSymbols(separator);
	            	i2.setSecondaryText(df.format(rebate));
	            	// The caption holds the face value, which Next parses with Integer.parseInt,
	            	// so it has to be whole-number text.
	            	i2.setCaption(products.get(i).getRightText(j));
	                list.add(i2);
	                items.add(i2);
	        	}
	        	listEntriesAdapter.addItems(list);
			}
		}

	    db.markTransactionSuccessful();
	    db.endTransaction();
	   	PinDatabase.closeAll();
		
		listView.setAdapter(listEntriesAdapter);
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean isEmpty = true;
				boolean limitExceeded = false;
				int totalQty = 0;
				int totalValue = 0;
				float groupRebate = 0;
				orderText = new StringBuffer();
				// Scanning stops at the first item with no valueInput, so later rows are not
				// counted.
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).valueInput != null) {
						// Rows with empty input are skipped; filled ones must parse as integers.
						if (items.get(i).valueInput.length() >= 1) {
	        				isEmpty = false;
	        				String val = items.get(i).valueInput.getText().toString();
	        				totalQty += Integer.parseInt(val);
	        				String summaryText = items.get(i).getUnit()
	            					+ "\n" + items.get(i).getAmountLabel()
	            					+ " order: " + val;
	        				
	        				String batchResultText = items.get(i).getUnit() + "   "
	            					+ "\n" + items.get(i).getAmountLabel()
	            					+ "  " + items.get(i).getValueText()
	            					+ "\nOrder: " + val
	            					+ "\nValue: " + Integer.parseInt(items.get(i).getCaption()) * Integer.parseInt(val) + "\n";;
	        				
	            			// Per-row request markup built from the hint, the face value and the
	            			// quantity, and appended to orderText in row order.
	            			String sendText = "<P>" + "<P>" + items.get(i).getHint() + "</P>"
	            					+ "<A>" + items.get(i).getCaption() + "</A>"
	            					+ "<Q>" + val + "</Q>" + "</P>";
	        				totalValue += Integer.parseInt(items.get(i).getCaption()) * Integer.parseInt(val);
	        				// Continuing that example, a rebate of "1.00" times 3 adds 3.0 to the
	        				// group rebate.
	        				groupRebate += Float.parseFloat(items.get(i).getSecondaryText()) * Float.parseFloat(val);
	        				confirmLines.add(summaryText);
	        				batchResults.add(batchResultText);
	        				orderText.append(sendText);
						}
					} else {
						break;
					}
				}
				
				DecimalFormat df = new DecimalFormat("#,###,##0.00");
				DecimalFormatSymbols separator = new DecimalFormatSymbols();
				separator.setDecimalSeparator('.');
				df.setDecimalFormatSymbols(separator);
				// Totals formatted with a dot separator and two decimals: totalValue 60 gives
				// "$60.00".
				String confirmText = "\n" + getString(R.string.ID_TOTAL) + " " + totalQty + "\n"
						 + getString(R.string.ID_TOTALVALUE) + " $" + df.format(totalValue)
						 + "\nGroup Rebate: $" + df.format(groupRebate) + "\n";
				
				// The totals block is appended after the row lines only when some row was filled.
				if (!isEmpty) batchResults.add(confirmText);
				// A total above the cap, e.g. 251 against 250, shows the warning; its OK button
				// discards the collected lines and the markup.
				if (totalQty > maxQuantity) {
					limitExceeded = true;
					android.app.Dialog dialog;
					AlertDialog.Builder builder = new AlertDialog.Builder(
							BatchScreen.this);
					builder.setMessage(BatchScreen.this
							.getString(R.string.ID_WARN));
					builder.setPositiveButton(BatchScreen.this
							.getString(R.string.ID_OK),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									confirmLines.clear();
									batchResults.clear();
									orderText = null;
									dialog.dismiss();
								}
							});
					dialog = builder.create();
					dialog.setCancelable(false);
					dialog.show();
				}

				// Forwards the confirmation lines, the result lines and the markup; FROMPHY is
				// false on this path, and the result lines are also saved through AppUtils.
				if (!isEmpty && !limitExceeded) {
					Bundle extras = new Bundle();
					extras.putStringArrayList("con", (ArrayList) confirmLines);
					extras.putStringArrayList("batchResult", (ArrayList)batchResults);
					AppUtils.saveBatchResults(BatchScreen.this, (ArrayList)batchResults);
					extras.putString("SEND", orderText.toString());
					extras.putBoolean("FROMPHY", false);
					Intent mainIntent = MainActivity.sharedIntent;
					mainIntent.putExtras(extras);
					mainIntent.setClass(BatchScreen.this,
							ConfirmForBatch.class);
					startActivity(mainIntent);
					BatchScreen.this.finish();
				} else if (isEmpty){
					android.app.Dialog dialog;
					AlertDialog.Builder builder = new AlertDialog.Builder(
							BatchScreen.this);
					builder.setMessage(BatchScreen.this
							.getString(R.string.ID_ORDEREMP));
					builder.setPositiveButton(BatchScreen.this
							.getString(R.string.ID_OK),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					dialog = builder.create();
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mainIntent = MainActivity.sharedIntent;
				mainIntent.setClass(BatchScreen.this,
						NewMainScreen.class);
				startActivity(mainIntent);
				BatchScreen.this.finish();
			}
		});
		
		if (!LoginScreen.demoMode) {
			String tmpSavePendingFlag = AppUtils.pref(BatchScreen.this, "keySaveSFB", "", true);
			if (!tmpSavePendingFlag.equals("0")) {
				// Only "1" raises the resume dialog; other non-"0" values do nothing.
				if (tmpSavePendingFlag.equals("1")) {
					Dialog dialog;
					AlertDialog.Builder builder = new AlertDialog.Builder(
							BatchScreen.this);
					
					builder.setMessage(getString(R.string.ID_DOWNLOADPENDING));
					
					builder.setNegativeButton(getString(R.string.ID_BACK),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									Intent mainIntent = MainActivity.sharedIntent;
									mainIntent.setClass(BatchScreen.this, NewMainScreen.class);
									startActivity(mainIntent);
									BatchScreen.this.finish();
									dialog.dismiss();
								}
					});
					
					builder.setPositiveButton(getString(R.string.ID_OK),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// Resends the saved keySavePFB order text as SEND so that
							// BatchResultScreen can finish the pending download.
							Bundle extras = new Bundle();

							extras.putString(
									"SEND",
									AppUtils
											.pref(
													BatchScreen.this,
													"keySavePFB", "",
													true));
							Intent mainIntent = MainActivity.sharedIntent;

							mainIntent.putExtras(extras);

							mainIntent.setClass(
									BatchScreen.this,
									BatchResultScreen.class);
							startActivity(mainIntent);
							BatchScreen.this.finish();
							dialog.dismiss();
							}
					});
					dialog = builder.create();
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		}
	}

	/**
	 * Every key is consumed, because the method always returns true; only Back does anything.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Handle Back and Menu keys here
		if (keyCode == KeyEvent.KEYCODE_BACK)
			backButton.performClick();

		return true;
	}
}
