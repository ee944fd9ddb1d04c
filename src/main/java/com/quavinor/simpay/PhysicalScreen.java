/*
 * Builds an order form for physical products. It reads the product file, parses it with SAX into
 * Receipt objects, and lists each signed product with one AmountRowView per line. Pressing next
 * walks the rows and turns each row with a positive quantity into a summary string and a <P> XML
 * fragment, while totalling units and price. It then hands everything in a Bundle to
 * ConfirmForBatch; an empty order shows a dialog instead. orderLines, batchResults and the static
 * orderXml buffer are shared between onCreate and the next-button listener. The plus button and
 * Back return to NewMainScreen with the extra where=1.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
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

import app.catalog.AmountRowView;
import app.catalog.CatalogXmlHandler;
import app.catalog.ItemViewProvider;
import app.catalog.Receipt;
import app.catalog.RowAdapter;

import com.technoprepay.tapAndGive.R;

import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PhysicalScreen extends Activity{
    Button nextButton, plusButton, printButton;
    TextView titleText;
    /**
     * Static, so it is shared by all instances; it is replaced with a new buffer at the start of
     * every next press.
     */
    private static StringBuffer orderXml = null;
    EditText inputField;
    private ListView itemList;
    private List<Receipt> products;
    /**
     * Every row created in onCreate, in product order and then line order; the next-button
     * listener reads their fields.
     */
    private final List<AmountRowView> orderLines = new java.util.ArrayList<AmountRowView>();
    private final java.util.ArrayList<String> batchResults = new java.util.ArrayList<String>();

    /**
     * Parses xml and, as a side effect, replaces products with the parsed list. The names come
     * back in products order, so index i in one matches index i in the other.
     */
    private List<String> parseProductNames(String xml) {
        List<String> names = new java.util.ArrayList<String>();
        products = parseProducts(xml);
        Iterator<Receipt> it = products.iterator();
        while (it.hasNext()) {
            names.add("" + it.next().getTitle());
        }
        return names;
    }

    /**
     * Returns the list passed to CatalogXmlHandler. If parse throws, the stack trace is printed
     * and the list is returned with whatever it held at that point.
     */
    private List<Receipt> parseProducts(String xml) {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        ArrayList<Receipt> test = null;
        try {
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // external entities resolve to nothing
            xr.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            test = new java.util.ArrayList<Receipt>();
            CatalogXmlHandler catalogHandler = new CatalogXmlHandler(test);
            xr.setContentHandler(catalogHandler);
            xr.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return test;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
        if (LoginScreen.textSizeMode.equals("0"))
            setContentView(R.layout.batch);
        else
            setContentView(R.layout.batch_big);
        titleText = (TextView) findViewById(R.id.textView2);

        inputField = (EditText) findViewById(R.id.editText1);


        titleText.setText(R.string.ID_PHYSICAL);
        titleText.setBackgroundColor(Color.rgb(211, 46, 18));
        titleText.setTextColor(Color.rgb(255, 255, 255));
        itemList = (ListView) findViewById(R.id.myList);
        nextButton = (Button) findViewById(R.id.NEXT);
        plusButton = (Button) findViewById(R.id.Plus);
        printButton = (Button) findViewById(R.id.print);
        printButton.setVisibility(View.INVISIBLE);

        if (LoginScreen.portrait) setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        RowAdapter rowAdapter = new RowAdapter(PhysicalScreen.this);
        {
            boolean demoMode = LoginScreen.demoMode;
            String xml = AppUtils.readProductFile(this,true,null);
            // Keeps the text up to and including the closing tag. indexOf gives the start of the
            // tag and 14 is the length of "</ProductFile>", so anything after the root element is
            // dropped. Without the tag, indexOf returns -1 and the end index becomes 13.
            xml = xml.substring(0,  xml.indexOf("</ProductFile>")+14);
            // The loop condition calls parseProductNames on every pass, which parses xml again and
            // replaces products; for the same text the size stays the same.
            for (int i = 0; i < this.parseProductNames(xml).size(); i++) {
                // Only products whose isSigned is true get a header row and line rows.
                if (this.products.get(i).isSigned()) {
                    rowAdapter.addItem(this.products.get(i).getTitle());
                    ArrayList<ItemViewProvider> myLines = new java.util.ArrayList<ItemViewProvider>();

                    // One row for each line index k below getLineWidth. The right text is both the
                    // hint and the subtitle, and the next-button listener later uses the hint as
                    // the default price.
                    for (int k = 0; k < this.products.get(i).getLineWidth(); k++) {
                        AmountRowView myRow = new AmountRowView();
                        myRow.setTitle(this.products.get(i).getLeftText(k));
                        myRow.setHintText(this.products.get(i).getRightText(k));
                        String s2 = this.products.get(i).getReceiptNumber();
                        String s3 = this.products.get(i)
                                .getRightText(k);
                        // setEnabled receives the product's isDuplicate value.
                        boolean isd = this.products.get(i).isDuplicate();
                        if (isd) {
                            myRow.setEnabled(true);
                        } else
                            myRow.setEnabled(false);
                        // The suffix carries the product title for the summary text, and the
                        // prompt carries the receipt number that goes into the inner <P> element.
                        myRow.setSuffix(this.products.get(i).getTitle());
                        myRow.setPrompt(this.products.get(i).getReceiptNumber());
                        myRow.setSubtitle(this.products.get(i).getRightText(k));
                        myLines.add(myRow);
                        orderLines.add(myRow);
                    }
                    rowAdapter.addItems(myLines);
                }

            }
            itemList.setAdapter(rowAdapter);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float total = 0;
                    String amount, valueX, formatAmount;
                    int batched = 0;
                    float priceF;
                    int quantityI;
                    boolean noOrder = true;
                    // New buffers on each press, so a later press does not repeat entries from an
                    // earlier one.
                    orderXml = new StringBuffer();
                    batchResults.clear();
                    // The Canada-locale formatter gets '.' as its decimal separator and exactly
                    // two decimals, so 3.5 becomes "3.50". A grouping comma, as in "1,234.50", is
                    // removed before Float.parseFloat.
                    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.CANADA);
                    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
                    dfs.setDecimalSeparator('.');
                    decimalFormat.setDecimalFormatSymbols(dfs);
                    decimalFormat.setMaximumFractionDigits(2);
                    decimalFormat.setMinimumFractionDigits(2);

                    // stops at the first row without a quantity field
                    for (int index = 0; index < orderLines.size() && null != orderLines.get(index).valueField; index++) {
                        // A row counts only when its quantity field has text. The price is the
                        // typed amount when there is one, otherwise the row's hint text.
                        if (orderLines.get(index).valueField.length() >= 1) {
                            if (orderLines.get(index).amountField.length() < 1)
                                amount = decimalFormat
                                        .format(Float.valueOf(orderLines
                                                .get(index).getHintText()));
                            else
                                amount = decimalFormat
                                        .format(Float
                                                .valueOf(orderLines
                                                        .get(index).amountField
                                                        .getText()
                                                        .toString()));
                            valueX = orderLines.get(index).valueField
                                    .getText().toString();
                            // Quantities of zero or less are skipped; a non-numeric quantity or
                            // price makes parseInt or Float.valueOf throw.
                            if (Integer.parseInt(valueX) >= 1) {
                                noOrder = false;
                                batched += Integer.parseInt(valueX);
                                if (amount.contains(",")) amount = amount.replace(",", "");
                                priceF = Float.parseFloat(amount);
                                quantityI = Integer.parseInt(valueX);
                                // For example, a row priced 2.50 with quantity 3 adds 3 to batched
                                // and 7.50 to total.
                                total += priceF * quantityI;
                                formatAmount = orderLines.get(index).getSuffix()
                                        + "\n" + amount + " order: " + valueX;
                                String tempXml = "";
                                // For example, prompt R1, hint 5, amount 4.50 and quantity 2 give
                                // <P><P>R1</P><D>5.00</D><A>4.50</A><Q>2</Q></P>.
                                tempXml = "<P><P>"
                                        + orderLines.get(index).getPrompt()
                                        + "</P><D>"
                                        + decimalFormat
                                        .format(Float
                                                .parseFloat(orderLines
                                                        .get(index)
                                                        .getHintText()))
                                        + "</D><A>" + amount + "</A><Q>"
                                        + valueX + "</Q></P>";
                                batchResults.add(formatAmount);
                                orderXml.append(tempXml);
                            }
                        }
                    }
                    // The totals line is added even for an empty order, but only a non-empty order
                    // sends the list on.
                    batchResults.add(getString(R.string.ID_TOTALQUAN)+ batched + "\n" + getString(R.string.ID_TOTALPRI)+  decimalFormat.format(total));
                    if (!noOrder) {
                        // The Bundle carries the summary lines, the XML fragments, the unit count
                        // and the formatted total, under the keys that PhysicalFinalScreen reads
                        // back.
                        Bundle b = new Bundle();
                        b.putStringArrayList("batchResult", batchResults);
                        AppUtils.saveBatchResults(PhysicalScreen.this,batchResults);
                        b.putString("SENDPHY", orderXml.toString());
                        b.putString("SENDBATCHED", String.valueOf(batched));
                        b.putString("SENDQUANTITY", decimalFormat
                                .format(total));
                        b.putBoolean("FROMPHY", true);
                        final Intent intent1 = MainActivity.sharedIntent;
                        intent1.setClass(PhysicalScreen.this, ConfirmForBatch.class);
                        intent1.putExtras(b);
                        startActivity(intent1);
                        PhysicalScreen.this.finish();
                    } else if(noOrder){
                        Dialog d = new AlertDialog.Builder(
                                PhysicalScreen.this)
                                .setTitle(getString(R.string.ID_ORDEREMP))
                                .setNegativeButton(
                                        getString(R.string.ID_OK),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                        d.setCancelable(false);
                        d.show();
                    }
                }
                });
            // Puts where=1 in the extras given to NewMainScreen.
            plusButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putShort("where", (short) 1);
                    final Intent intent1 = MainActivity.sharedIntent;
                    intent1.setClass(PhysicalScreen.this, NewMainScreen.class);
                    intent1.putExtras(b);
                    startActivity(intent1);
                    PhysicalScreen.this.finish();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // Every key is consumed. Back returns to NewMainScreen through the plus button's listener.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            plusButton.performClick();
        }
        return true;
    }
}
