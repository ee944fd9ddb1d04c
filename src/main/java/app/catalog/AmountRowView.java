/*
 * Builds one list row with a title label and two text inputs, and saves what the user types into
 * each input in maps keyed by the row's position, so a row rebuilt for the same position gets its
 * text back. Callers set the title and the enabled flag through the setters before createItemView
 * runs, and the flag decides whether the second input is shown. Both text maps belong to the
 * provider instance, so every row built by one instance shares them.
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

import com.technoprepay.tapAndGive.R;

import java.util.HashMap;

public class AmountRowView implements ItemViewProvider {
    private String title,hintText,subtitle,prompt,suffix;
    /**
     * These point at the inputs of the row built most recently. Each createItemView call replaces
     * them, so they do not track any earlier row.
     */
    public EditText amountField = null;
    public EditText valueField = null;
    private boolean enabled = false;
    /**
     * Holds the value input's text for each row position. Its watcher writes here after every
     * edit, and the text is read back when that position is built again.
     */
    HashMap<Integer,String> enteredValues = new HashMap<Integer,String>();
    HashMap<Integer,String> vamountValues = new HashMap<Integer,String>();

    @Override
    public View createItemView(final int position, LayoutInflater inflater, Context context, View convertView) {
        // A new row is inflated on every call, and convertView is not reused.
        RelativeLayout rv = (RelativeLayout)inflater.inflate(getLayoutId(), null);
        TextView tv = rv.findViewById(R.id.amount);
        amountField = rv.findViewById(R.id.vamount);
        valueField = rv.findViewById(R.id.entervalue);
        valueField.setTag(position);
        amountField.setTag(position);
        if(isEnabled()){
            amountField.setVisibility(View.VISIBLE);
        } else{
            // INVISIBLE, unlike GONE, still keeps the input's space in the layout.
            amountField.setVisibility(View.INVISIBLE);
        }

        valueField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enteredValues.put(position,s.toString());
            }
        });

        amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                vamountValues.put(position,s.toString());
            }
        });

        // The watchers are attached before the saved text is restored, so setText fires them and
        // writes the same value back into the map. A position with nothing saved keeps the text
        // the input had when inflated.
        if(enteredValues.get(position)!=null) {
            valueField.setText(enteredValues.get(position));
        }

        if(vamountValues.get(position)!=null) {
            amountField.setText(vamountValues.get(position));
        }
        tv.setText(title);
        return rv;
    }

    @Override
    public boolean hasContent() {
        return false;
    }

    public String getHintText() {
        return hintText;
    }

    public int getLayoutId(){
        return R.layout.phycontent;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getSuffix() {
        return suffix;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
