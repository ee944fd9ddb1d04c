/*
 * Edits the receipt header and footer text and two receipt toggles, all kept in preferences
 * through AppUtils.pref. onCreate seeds a default letter-style header and footer on first use,
 * loads the stored values into the views and checkboxes, and wires the handlers. The checkboxes
 * save their setting on every click, while the header and footer are saved only by Save. Save also
 * fills static fields of other screens with a fixed demo purchase and opens VoucherScreen. Back,
 * from either the on-screen button or the hardware key, returns to NewMainScreen.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class SetUpReceipt extends Activity {
	
	Button backButton, saveButton;
    EditText phoneEdit, referralEdit;
    TextView titleView, subtitleView, labelView, textView, countryView,infoView, tv1, tv2;	
	CheckBox singleCheckBox, headFootCheckBox;
	RelativeLayout configLayout;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.initActivity(this);
        // Both text size modes load the same layout here.
        if (LoginScreen.textSizeMode.equals("0")) {
            setContentView(R.layout.receipt_header);
        } else {
            setContentView(R.layout.receipt_header);
        }
        
        // back button, save button, referral edit
        backButton = (Button) this.findViewById(R.id.Plus);
        saveButton= (Button) this.findViewById(R.id.Save); 
        referralEdit = (EditText) this.findViewById(R.id.Referral);
        
        titleView = (TextView) this.findViewById(R.id.textView2);
        configLayout = (RelativeLayout) this.findViewById(R.id.myConfig);
        
        subtitleView = (TextView) this.findViewById(R.id.textView3);  
     	labelView = (TextView) this.findViewById(R.id.textView1);
        textView = (TextView) this.findViewById(R.id.textView);
        countryView= (TextView) this.findViewById(R.id.country);
        phoneEdit= (EditText) this.findViewById(R.id.editPhone);

        singleCheckBox= (CheckBox) this.findViewById(R.id.checkbox_single);  
        infoView= (TextView) this.findViewById(R.id.textView4);
        headFootCheckBox= (CheckBox) this.findViewById(R.id.checkbox_headfoot);
        
        // Header text
        tv1=(TextView)findViewById(R.id.tv1);
        tv1.setMovementMethod(new ScrollingMovementMethod());
        
    	// Footer text
        tv2=(TextView)findViewById(R.id.tv2);
        tv2.setMovementMethod(new ScrollingMovementMethod());
               
        titleView.setText("Edit Receipt");
        titleView.setBackgroundColor(Color.rgb(211, 46, 18));
        titleView.setTextColor(Color.rgb(255, 255, 255));

        // Orientation follows the static LoginScreen.portrait flag, which SetupCustom changes and
        // saves.
        if (LoginScreen.portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }    

        // The single-receipt checkbox and its subtitle are hidden, though the checkbox is still
        // set from ReceiptToggle below.
        singleCheckBox.setVisibility(View.INVISIBLE);   
        subtitleView.setVisibility(View.INVISIBLE);     
     
     	
        // This first read only decides whether to seed defaults; the header is read again below so
        // that freshly seeded text is what gets shown.
        String s =AppUtils.pref(this, "RecHeader", "   " , true);
        tv1.setText(s);
        // If Never Used Header Then Set Letter Format for Header and Message
        if (s.equals("") || s.equals("0")) 
        {
            // Both toggles are reset to "0" whenever seeding runs, so the checkboxes below start
            // unchecked.
            AppUtils.pref(this, "headfootToggle", "0", false );
            AppUtils.pref(this, "ReceiptToggle", "0", false );
            AppUtils.pref(this, "RecHeader", "RECEIPT" + "\n" + "Your company" + "\n" + "Your address" + "\n", false);
            AppUtils.pref(this, "RecFooter", "\n" + "Your Message" + "\n", false);
        } 
    	
        // Toggles are stored as "1" or "0"; any value other than "1" leaves the box unchecked.
        if (AppUtils.pref(this, "ReceiptToggle", "0", true).equals ("1" )) {
            singleCheckBox.setChecked(true);
        } 
    	else {
            singleCheckBox.setChecked(false);
        }
       
        if (AppUtils.pref(this, "headfootToggle", "0", true).equals ("1" )) {
            headFootCheckBox.setChecked(true);
        } 
    	else {
            headFootCheckBox.setChecked(false);
        }
     	
        // header
     	String rh =AppUtils.pref(this, "RecHeader", "   " , true);
        tv1.setText(rh);
     	// footer
     	String rf =AppUtils.pref(this, "RecFooter", "   " , true);
        tv2.setText(rf);
     
        // toggle
        singleCheckBox.setOnClickListener(new OnClickListener() {
            // Saves the new state on every click, independent of the Save button: checked writes
            // "1" and unchecked writes "0".
            public void onClick(View view) {
                boolean checked = ((CheckBox) view).isChecked();
                if (checked) {
                    AppUtils.pref(SetUpReceipt.this, "ReceiptToggle", "1", false );
                }
    			else {
                    AppUtils.pref(SetUpReceipt.this, "ReceiptToggle", "0", false );
                }
            }
        });
        
        // Same pattern for the header/footer toggle, stored as "headfootToggle".
        headFootCheckBox.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                boolean checked = ((CheckBox) view).isChecked();
                if (checked) {
                    AppUtils.pref(SetUpReceipt.this, "headfootToggle", "1", false );
                }
    			else {
                    AppUtils.pref(SetUpReceipt.this, "headfootToggle", "0", false );
                }
            }
        });
        
        
        // Scrolling text views
        tv1.setOnTouchListener(new OnTouchListener() {

            // While the header view has focus, it keeps the parent from intercepting touches so
            // that dragging scrolls its own text; a scroll action hands interception back and is
            // consumed. Returning false lets the TextView's scrolling movement method handle the
            // touch itself.
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (tv1.hasFocus()) {
                    // Disallow the touch request for parent scroll on touch of child view
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        // Let the parent intercept touches again
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                return false;
            }
        });

        // Same touch handling for the footer view.
        tv2.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (tv2.hasFocus()) {
                    // Disallow the touch request for parent scroll on touch of child view
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        // Let the parent intercept touches again
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                return false;
            }
        });	   
        // Reuses MainActivity's shared intent, setting NewMainScreen as the target and "where" =
        // 3, then closes this screen.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bb = new Bundle();
                bb.putShort("where", (short)3);  
                Intent t1 = MainActivity.sharedIntent;
                t1.setClass(SetUpReceipt.this, NewMainScreen.class);

                t1.putExtras(bb);
                startActivity(t1);
    	    	finish();
            }

        });
        
    	saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only Save stores the header and footer text; leaving by Back keeps the
                // previously stored values.
                AppUtils.pref(SetUpReceipt.this, "RecHeader", tv1.getText().toString(), false);
                AppUtils.pref( SetUpReceipt.this, "RecFooter", tv2.getText().toString() , false);
    	              
                // demo receipt
                String recResponse ;
                // Lines of the sample receipt are separated by "|", and the tokens in braces are
                // passed through unchanged in ProductScreen.lastCode.
                recResponse =
                        "|{c}{d}{t}Receipt" + "|" +
                                "{HEADER}"  + "|" +
                                "{c}{d}{t}CND {AMNT}" + "|" +
                                "|MID No: " + "{MEDA=1}" + "|" +
                                "Trans:  "+ "{TNUM}"+ "|" +
                                "Term: " + "{SSER}"+ "|" +
                                "Rec. #: " + "{RECP=9}"+ "|" +
                                "{FOOTER}" + "|" +
                                "{PCUT}" + "|"
                ;

                // Fixed demo values of "10" are written into static fields of Result, Confirm and
                // other screens before VoucherScreen opens, and Confirm.resultAmount is reset to
                // null.
                Result.setResultCode(61);
                ProductScreen.lastCode = recResponse;
                Confirm.productCode = "RECAUD";
                Confirm.productName = "DEMO RECEIPT";
                Confirm.storeCode = "FB";
                Confirm.amount = "10";
                Confirm.amountTotal = "10";
                Confirm.amountValue = "10";
                Result.amount = "10";
                EnterAmount.phoneRequired = true;
                Confirm.resultAmount = null;
                // Unlike Back, no "where" extra is added here, so the shared intent keeps whatever
                // extras it already carries.
                Intent t1 = MainActivity.sharedIntent;
                t1.setClass(SetUpReceipt.this, VoucherScreen.class);
                startActivity(t1);
                finish();
            }
        });
    }

	//for android button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key runs the back button's handler; true is returned for every key, so
        // no key event reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();
        }
        return true;
    }		
}
