/*
 * Shows the entries of the Receipt chosen by the static lottoGroups and selectedIndex as a grid
 * and lets the user pick four of them. Each tap adds the cell's text to a running selection shown
 * in the title view and writes the pick into static fields on Confirm and Result. After the fourth
 * pick the Next button appears and passes the joined selection to Confirm. Home and back return to
 * NewMainScreen through the shared MainActivity intent.
 */
package com.quavinor.simpay;

import android.content.pm.ActivityInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

public class EnterLotto extends Activity {

	public static boolean selectionLocked; 
	public static boolean gridLoaded;
	
	public static  String lastPicked ="";
	
	/**
	 * Must be set, through setLottoGroups and setSelectedIndex, before this screen starts;
	 * onCreate calls get(selectedIndex) at once and throws if the list is null or the index is out
	 * of range.
	 */
	public static List<Receipt> lottoGroups;
	public static int selectedIndex;
	private SimpleAdapter gridAdapter;
	private  GridView gridView;
	private Button nextButton ; 
	public Button homeButton ;
	private static String separator = " - ";
 
	 
	private TextView selectionView;
	/**
	 * Kept per instance, so each new screen starts from zero picks; it is compared with the limit
	 * of four on every tap.
	 */
	private int pickCount=0;
	 
	private Context hostContext = null;

	/**
	 * Builds one row per index from 0 to getLineWidth() - 1, each holding the left text under
	 * "Text1", which the adapter binds to the itemAmount view.
	 */
	private ArrayList<HashMap<String, Object>> buildGridData() {
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		 	Receipt receipt = lottoGroups.get(selectedIndex);
			int count = receipt.getLineWidth();
			
			for (int i = 0; i < count; ++i) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("Text1", receipt.getLeftText(i));            
				items.add(item);
			}
		
		 	return items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		
		if (LoginScreen.textSizeMode.equals("0"))
		   setContentView(R.layout.lotto450);
		else
		   setContentView(R.layout.lotto450);
			
		if(LoginScreen.portrait)
   			  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      else
	   		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		homeButton = (Button) findViewById(R.id.Plus);
		nextButton = (Button) findViewById(R.id.Next);
		 
		
		selectionView = (TextView) findViewById(R.id.textView2);
		selectionView.setText(lottoGroups.get(selectedIndex).getTitle());
		selectionView.setBackgroundColor(Color.rgb(211,46,18));
		selectionView.setTextColor(Color.rgb(255,255,255));
	
		// Final so the click listener can keep appending to it; it holds the picks and separators
		// in tap order.
		final StringBuffer selectionBuffer = new StringBuffer();
		 
		selectionView.setHorizontallyScrolling(false);
		
		
		gridView = (GridView) findViewById(R.id.myList);
		
		gridLoaded=false;  
		nextButton.setVisibility(View.INVISIBLE);  
		 
		gridAdapter = new SimpleAdapter(this, buildGridData(), R.layout.lottogrid,
				new String[]{"Text1"},
                   new int[]{R.id.itemAmount}); 
		 
		gridView.setAdapter(gridAdapter); 
		   
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				 
				// At most four numbers can be picked
				if(pickCount<4)
				{
				 	String prods =ProductScreen.productCode;
				 	// Taps count only when no product code is set, it is empty, or it is "L4"; any
				 	// other code ignores taps entirely.
				 	if(prods==null  || prods.equals("L4") ||ProductScreen.productCode.equals(""))
				 	{
				 	    @SuppressWarnings("unchecked")
					    Map<String, Object> mapData = (Map<String, Object>) gridView.getItemAtPosition(position); 
				 	    String productAmount = EnterLotto.lottoGroups.get(selectedIndex).getRightText(position);
				 	    String productCode = EnterLotto.lottoGroups.get(selectedIndex).getReceiptNumber(); 
					    lastPicked = EnterLotto.lottoGroups.get(selectedIndex).getLeftText(position);
					    Confirm.discountPercentText="2000";
					    Confirm.amount="2000";
					    
					     pickCount++;
					    
					    selectionBuffer.append(lastPicked);
					    
					 
					    // Each tap overwrites these Confirm fields, so after four picks they
					    // describe the last cell tapped; the same cell can be tapped again and
					    // counts as a new pick.
					    Confirm.pendingCount = position;
					 	Confirm.productName =  EnterLotto.lottoGroups.get(selectedIndex).getTitle();
					 	Confirm.productCode =  EnterLotto.lottoGroups.get(selectedIndex).getReceiptNumber(); 
             	
					    Confirm.amountValue =  EnterLotto.lottoGroups.get(selectedIndex).getRightText(position);  
					
					Result.setResultCode(2);
				 	Result.setAmount(productAmount, productCode);
				 	selectionView.setText(selectionBuffer.toString());
				 	// The separator is added after picks one to three but not after the fourth,
				 	// and the text is shown before it is added. Example: picks 7, 12, 30, 41 give
				 	// "7 - 12 - 30 - 41".
				 	if(pickCount>=1 && pickCount<4)
				 	   selectionBuffer.append(separator);
				 	 
				 	if(pickCount>=4)
				 	 nextButton.setVisibility(View.VISIBLE);
				 	
				 	}
				 	
				}
			} 
		}); 

		
		nextButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 
				// The joined selection becomes the product title on Confirm.
				Confirm.productTitle = selectionBuffer.toString(); 
				Intent intent = MainActivity.sharedIntent;
				intent.setClass(EnterLotto.this, Confirm.class);
				startActivity(intent); 
				finish();

			}
		});
		
		
		homeButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AmountScreen.outOfStock=false;
				AmountScreen.resetFlag=false;
				 
				Bundle b = new Bundle(); 
				// Marks the return with "where" = 0 on the reused shared intent.
				b.putShort("where", (short)0);	
				 
				Intent intent = MainActivity.sharedIntent;
				intent.setClass(EnterLotto.this, NewMainScreen.class);
				intent.putExtras(b);
				startActivity(intent);
				finish();
			}
		});
		
	}

 
	/**
	 * Returns the value just assigned.
	 */
	public static int setSelectedIndex(int idx) {
		return selectedIndex = idx;
	}
	
	public static List<Receipt> setLottoGroups(List<Receipt> menus) {
		return lottoGroups = menus;
	}

	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	       // Back behaves like the home button; every key event that reaches this method is
	       // reported handled.
	       if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	   homeButton.performClick();
	       }
	       return true;
	   }
}
