/*
 * Contract for reporting content and building an item view for a list position.
 */
package app.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public interface ItemViewProvider {
	boolean hasContent();

	View createItemView(int position, LayoutInflater inflater, Context context, View convertView);
}
