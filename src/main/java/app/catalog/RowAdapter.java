/*
 * Feeds a ListView from a list of ItemViewProvider rows, letting each row build its own view and
 * decide whether it can be selected. Items are only ever appended, through addItem for plain text
 * rows or addItems for prebuilt ones.
 */
package app.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class RowAdapter extends BaseAdapter {

	protected ArrayList<ItemViewProvider> items;
	private LayoutInflater inflater;
	private Context context;
	
	
	public RowAdapter(Context context) {

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<ItemViewProvider>();
    }
	
	public void addItem(String title){
		
		TextRow row=new TextRow();
		row.setTitle(title);
		items.add(row);
	}
    
    public void addItems(List<ItemViewProvider> data) {
        
        items.addAll(data);
    }
    
    
	@Override
	public int getCount() {
	
		return items.size();
	}

	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Passes the position through so that rows such as AmountItem can key saved input by it.
		return items.get(position).createItemView(position, inflater, context, convertView);
		  
	}
	
	@Override
    public boolean isEnabled(int position) {
        
        // A row whose hasContent returns false is shown but cannot be clicked.
        return items.get(position).hasContent();
    }

}
