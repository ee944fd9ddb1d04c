/*
 * Renders card-style list rows. SimpleAdapter binds the mapped columns first, then getView reads
 * the same row map to set the image, the card background and the visible text from "itemTextShow".
 * An "image" id of -1 hides the image, switches to the no-graphic border and centres the label
 * vertically; any other id shows the image on a card background.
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

public class CardItemAdapter extends SimpleAdapter {
    private Context context;
    private String label = "";
    public CardItemAdapter(Context context, List<? extends Map<String, ?>> data,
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

        // Each data entry must be a HashMap for this cast to succeed.
        HashMap<String, ?> hashMapStation = (HashMap<String, ?>) getItem(position);
        labelText = (String) hashMapStation.get("itemText");
        textToShow= (String)hashMapStation.get("itemTextShow");

        // A missing or non-Integer "image" value leaves id at 0 after the stack trace is printed,
        // so the row is treated as having a graphic.
        try {
            id = (Integer) hashMapStation.get("image");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (id != -1) {
			colour = (String) hashMapStation.get("backGround");
			imageView.setBackgroundColor(0x00FFFFFF);
            imageView.setImageResource(id);
            imageView.setVisibility(View.VISIBLE);
            relativeLayout.setBackgroundResource(R.drawable.shadowuicardsquare);
            textView.setTextColor(context.getResources().getColorStateList(R.color.black));
            textView.setText(textToShow);
            // Both branches set text and colour because convertView may come back from either kind
            // of row.
            textView.setVisibility(View.VISIBLE);
        } else {
             relativeLayout.setBackgroundResource(R.drawable.text_view_boarder_nographic);
             imageView.setVisibility(View.INVISIBLE);
            // This cast holds only while itemText sits directly inside a RelativeLayout; the
            // params are edited in place and set back so the parent applies the vertical centring
            // rule.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            textView.setLayoutParams(params);
             textView.setTextColor(context.getResources().getColorStateList(R.color.black));
             textView.setText(textToShow);
        }
        return (view);
    }
}
