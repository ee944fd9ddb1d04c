/*
 * Describes one amount row in a list. It stores label and value texts and builds the row view, and
 * the row's input field records what the user types. Typed text is kept per list position in
 * enteredValues, so the text is put back when the adapter asks for that row again. The layout
 * follows the global text size mode. Rows report no content, so the list does not enable them.
 */
package app.catalog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavinor.simpay.LoginScreen;
import com.technoprepay.tapAndGive.R;

import java.util.HashMap;

public class AmountItem implements ItemViewProvider{

	
	
	
	private String amountLabel;
	private  String secondaryText;
	private  String hint;
	private String unit;
	private String valueText;
	private String caption;
	
	/**
	 * Points at the input of the most recently built row only, because each createItemView call
	 * replaces it.
	 */
	public EditText valueInput=null;
	
	
	//Store entered values
	
	HashMap<Integer,String> enteredValues=new HashMap<Integer,String>();
	
	
	 public String getAmountLabel() {
		 
	        return amountLabel;
	    }

	 public  String getSecondaryText() {
		 
	        return secondaryText;
	    }



	 @Override
	    public boolean hasContent() {
	        
	        return false;
	    }

	 /**
	  * Inflates a new layout on every call and ignores convertView, so typed text survives a
	  * rebuild only through enteredValues.
	  */
	 @Override
		public View createItemView(final int position,LayoutInflater inflater, Context ctx, View convertView) {
		// physically create the layout and display
		 
		RelativeLayout view = (RelativeLayout) inflater.inflate(getLayoutResId(), null);		 		 		
		
		TextView labelView=(TextView)view.findViewById(R.id.amount);
		TextView sText=(TextView)view.findViewById(R.id.value);
		
		valueInput=(EditText)view.findViewById(R.id.entervalue);
		
		valueInput.setTag(position);
		
		// The watcher is attached before the saved text is restored, so the restore also passes
		// through afterTextChanged and writes the same value back.
		valueInput.addTextChangedListener(new TextWatcher() {
	
			@Override
			public void afterTextChanged(Editable s) {
				
				// Keyed by the position captured when the row was built; for example, typing 25 in
				// row 3 stores 3 -> "25".
				enteredValues.put(position, s.toString());
				
				
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
	
			}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
		});
		
		
		//Restore text if any
		
		if(enteredValues.get(position)!=null) valueInput.setText(enteredValues.get(position));
		
		labelView.setText(amountLabel);
		sText.setText(valueText);
			
		return view;
		
	}
	 
	 public int getLayoutResId() {
		 // Mode "0" picks the normal layout, and any other value picks the large one.
		 if(LoginScreen.textSizeMode.equals("0")) return R.layout.content;
		 
		 return R.layout.content_big;
	}
	 
	 public void setAmountLabel(String arg){
		 
		 amountLabel=arg;
		 
	 }
	 
	 public void setSecondaryText(String arg){
		 
		 secondaryText=arg;
		 
	 }
	 
	
	 public void setHint(String arg){
		 
		 hint=arg;
		 
	 }
	 
	 public String getHint(){
		 
		 return hint;
		 
	 }

	 public String getUnit(){
		 
		 return unit;
		 
	 }	
	 
	 public String getValueText(){
		 
		 return valueText;
		 
	 }	
	 
	 public String getCaption(){
		 
		 return caption;
		 
	 }	
	 
	 public void setUnit(String arg){
		 
		 unit=arg;
		 
	 }


	public void setValueText(String arg) {
		valueText=arg;
	}


	public void setCaption(String arg) {
		caption=arg;
	}

}
