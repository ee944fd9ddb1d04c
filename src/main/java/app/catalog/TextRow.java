/*
 * Supplies a section-title row for lists built from ItemViewProvider items: createItemView
 * inflates a fresh title layout, chosen by LoginScreen.textSizeMode, and sets the text given to
 * setTitle, ignoring convertView. hasContent returns false, marking the row as a header rather
 * than content.
 */
package app.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavinor.simpay.LoginScreen;
import com.technoprepay.tapAndGive.R;

public class TextRow implements ItemViewProvider {

	private String mTitle;
	@Override
	public View createItemView(int position, LayoutInflater inflater, Context ctx, View convertView) {
		LinearLayout viewGroup = (LinearLayout) inflater.inflate(getLayoutId(), null);    
		((TextView)viewGroup.findViewById(R.id.section_title)).setText(mTitle);
		return viewGroup;

	}

	@Override
	 public boolean hasContent() {
	        return false;
	    }

	public int getLayoutId() {
		 if (LoginScreen.textSizeMode.equals("0")) {
	            return R.layout.title;
	        }
	        else{
	            return R.layout.title_big;
	        }

	}

	public void setTitle(String title){
		mTitle=title;
	}

}
