/*
 * Renders list rows from maps of strings and a drawable id. The base SimpleAdapter binds the
 * mapped columns first, then getView overrides the row's image, border and text from the same map
 * entry. An image id of -1 gets a no-graphic border and a hidden image. Any other id is shown with
 * a yellow or grey border, chosen by the "backGround" value.
 */
package app.catalog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BorderedItemAdapter extends SimpleAdapter {
	private Context context;
	private String label = "";

	public BorderedItemAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);

		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent);
		TextView textView = view.findViewById(R.id.itemText);
		ImageView imageView = view.findViewById(R.id.itembutton);

		RelativeLayout relativeLayout = view.findViewById(R.id.rectItem);

		String labelText, textToShow, colour;
		int id = 0;

		// getItem returns the data entry at this position, so every entry must be a HashMap or
		// this cast fails; the "itemTextShow" value, not "itemText", becomes the visible text.
		HashMap<String, ?> hashMapStation = (HashMap<String, ?>) getItem(position);
		labelText = (String) hashMapStation.get("itemText");
		textToShow = (String) hashMapStation.get("itemTextShow");
		colour = (String) hashMapStation.get("backGround");

		// If "image" is missing or not an Integer, the stack trace is printed and id stays 0,
		// which is not -1 and so takes the graphic branch.
		try {
			id = (Integer) hashMapStation.get("image");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (id != -1) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundColor(0x00FFFFFF);
			imageView.setImageResource(id);

			// In this branch "backGround" must be non-null; only the exact value "yellow" selects
			// the yellow border, and anything else, such as "Yellow", falls to grey.
			if (colour.equals("yellow")) {
				relativeLayout.setBackgroundResource(R.drawable.text_view_boarder_yellow);
			}
			else {
				relativeLayout.setBackgroundResource(R.drawable.text_view_boarder_grey);
			}

			textView.setTextColor(context.getResources().getColorStateList(R.color.black));
			textView.setText(textToShow);
		}
		else {
			// The other branch makes the view visible again, so a recycled row that once had no
			// graphic shows its image when it has one.
			imageView.setVisibility(View.INVISIBLE);
			relativeLayout.setBackgroundResource(R.drawable.text_view_boarder_nographic);
			textView.setTextColor(context.getResources().getColorStateList(R.color.black));
			textView.setText(textToShow);
		}

		return (view);
	}
}
