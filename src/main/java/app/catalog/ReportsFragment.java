/*
 * Shows a reports menu as a list and, on a tap, sends the user to the matching screen by
 * retargeting a shared intent kept in MainActivity and then finishing the current activity.
 * onCreate builds the list adapter from five string resources. onCreateView inflates the layout,
 * fixes the screen orientation, fills a separate eight-entry title table and installs a click
 * listener that picks a result code and a destination by list position. onResume sends the user
 * back to MainActivity whenever SaleFragment has no categories loaded.
 */
package app.catalog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavinor.simpay.AppUtils;
import com.quavinor.simpay.Confirm;
import com.quavinor.simpay.EnterTime;
import com.quavinor.simpay.LoginScreen;
import com.quavinor.simpay.MainActivity;
import com.quavinor.simpay.ProductScreen;
import com.quavinor.simpay.Result;
import com.quavinor.simpay.SaleFragment;
import com.quavinor.simpay.VoucherScreen;
import com.technoprepay.tapAndGive.R;

public class ReportsFragment extends Fragment {
    /**
     * Titles indexed by menu position for the EnterTime heading. Only indexes 1 and 2 are read, by
     * the clicks at those positions.
     */
    private final String[] menuItems = new String[8];
    private ArrayAdapter<String> adapter;

    public ReportsFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] values = new String[] { getString(R.string.Enday),getString(R.string.Sumry),getString(R.string.Dtail),
                getString(R.string.ID_FEES),getString(R.string.ID_reprint)

        };
        // textSizeMode "0" selects the normal row layout and any other value selects the large
        // one; both put the text in row_text.
        if (LoginScreen.textSizeMode.equals("0")) {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.myline,R.id.row_text, values);
        } else {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.myline_big,R.id.row_text, values);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup parent,Bundle saved) {
        final View content = inflater.inflate(R.layout.reports, null);
        AppUtils.initActivity(getActivity());
        TextView textView = (TextView)content.findViewById(R.id.textView2);
        textView.setBackgroundColor(Color.rgb(211,46,18));
        textView.setTextColor(Color.rgb(255,255,255));
        textView.setVisibility(View.INVISIBLE);
        // The orientation follows the portrait flag from LoginScreen each time the view is
        // created.
        if(LoginScreen.portrait){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        menuItems[0] = getString(R.string.Enday);
        menuItems[1] = getString(R.string.Sumry);
        menuItems[2] = getString(R.string.Dtail);
        menuItems[3] = getString(R.string.ID_DONATIONS);
        menuItems[4] = getString(R.string.Tips);
        menuItems[5] = getString(R.string.ID_FEES);
        menuItems[6] = getString(R.string.ID_reprint);
        menuItems[7] = getString(R.string.ID_TRANSACTIONS);
        ListView lv = (ListView) content.findViewById(R.id.myList);
        lv.setAdapter(adapter);
        // Clears the result code before any selection, so it holds 0 until an item is tapped.
        Result.setResultCode(0);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, View view,int position, long id) {
                final Intent m,r;
                // Every tap resets the product code first, whichever branch follows.
                ProductScreen.productCode = "0";
                // Position 0 sets code 16 and opens Result directly. Positions 1 and 2 set 15 and
                // 13 and open EnterTime with its title taken from menuItems. Position 3 sets 73
                // and titles EnterTime with the fees string.
                if(position==0){
                    Result.setResultCode(16);
                    // The shared intent is reused rather than created: setClass changes its target
                    // in place, so whatever it already carries goes to the next screen, and the
                    // new target is seen by every other user of MainActivity.sharedIntent.
                    m = MainActivity.sharedIntent;
                    m.setClass(getActivity(),Result.class);
                    startActivity(m);
                    // Finishing the host activity after startActivity takes it off the back stack,
                    // so Back does not return to this menu.
                    getActivity().finish();
                } else if(position==1){
                    Result.setResultCode(15);
                    EnterTime.setTitleText(String.valueOf(menuItems[position]));
                    r = MainActivity.sharedIntent;
                    r.setClass(getActivity(),EnterTime.class);
                    startActivity(r);
                    getActivity().finish();
                } else if(position==2){
                    Result.setResultCode(13);
                    EnterTime.setTitleText(String.valueOf(menuItems[position]));
                    r = MainActivity.sharedIntent;
                    r.setClass(getActivity(),EnterTime.class);
                    startActivity(r);
                    getActivity().finish();
                } else if(position==3){
                    Result.setResultCode(73);
                    EnterTime.setTitleText(getString(R.string.ID_FEES));
                    r = MainActivity.sharedIntent;
                    r.setClass(getActivity(),EnterTime.class);
                    startActivity(r);
                    getActivity().finish();
                } else {
                    AppUtils.voucherRequested = true;
                        Intent mi = MainActivity.sharedIntent;
                        mi.setClass(getActivity().getApplicationContext(), VoucherScreen.class);
                        getActivity().startActivity(mi);
                        getActivity().finish();
                }
            }
        });

        return content;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("JCV2","shoudl we reload 2?"+ Confirm.storeCode);
        // A null and an empty category list lead to the same restart. MainActivity is started with
        // CLEAR_TOP, which drops the activities above an existing instance of it, and the activity
        // SaleFragment recorded is finished.
        if(SaleFragment.categories==null){
            Log.d("JCV","salefragment EMPTYb!!!! [**********************");
            Intent i = new Intent(getActivity(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            SaleFragment.mActivity.finish();

        } else {
            if (SaleFragment.categories.isEmpty()){
                Log.d("JCV","salefragment EMPTY!!!! [3**********************");
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                SaleFragment.mActivity.finish();
            } else {
                Log.d("JCV2", "Cat3 ?= Not Empty 3" + SaleFragment.categories.toString());
            }
        }
    }
}
