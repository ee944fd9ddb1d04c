/*
 * Works as a pass-through screen that starts a product query scan. It inflates and styles a list
 * layout, marks the result as cancelled and locks the orientation. It then loads the static
 * Confirm and Result fields with the query product's codes and labels. Finally it sends the shared
 * intent to TestScanActivity with the product code as the "pro" extra and finishes its own
 * activity.
 */
package app.catalog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavinor.simpay.Confirm;
import com.quavinor.simpay.LoginScreen;
import com.quavinor.simpay.MainActivity;
import com.quavinor.simpay.Result;
import com.quavinor.simpay.TestScanActivity;
import com.technoprepay.tapAndGive.R;

public class ScanResultFragment extends Fragment {

	
	View rootView;
	TextView titleView;
	private ListView listView;
	private ArrayAdapter<String> adapter;
	int selectedIndex=0;
	String scanResults[]=new String[6];
	private final String noScanDataMessage="No scan data received!";
	
	  
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
	   	rootView = inflater.inflate(R.layout.settings, null);
	   	com.quavinor.simpay.AppUtils.initActivity(getActivity());
	   	   	
	   		titleView=(TextView)rootView.findViewById(R.id.textView2);
	   		titleView.setBackgroundColor (Color.rgb(0xd3,0x2e,0x12));
		
	   		titleView.setTextColor (Color.rgb(0xff,0xff,0xff));
	
			listView = (ListView)rootView.findViewById(R.id.myList);
			listView.setAdapter(adapter);
	   			   	
			//IMPORTANT - Set intent result to cancel
			Result.setResultCode(Activity.RESULT_CANCELED);
			
			
	   		
			if(LoginScreen.portrait) getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 			else
				getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	
 			Bundle extras=new Bundle();
	   		
	   		Confirm.productTitle=  "QUERY PRODUCT";
			extras.putString( "pro","ECPQRY");
			Confirm.productName="Checking Product";
			// Replaces the title set above, so productTitle ends up as "Please wait".
			Confirm.productTitle="Please wait";
			Confirm.storeCode="QY";
			Confirm.productCode="ECPQRY";
			// Clears the amount values left from any earlier transaction before the query starts.
			Result.amount="0";
			Confirm.resultAmount=null;
			
			
			// setClass retargets the shared intent, and putExtras adds "pro" to whatever extras
			// the intent already carries.
			Intent intent=MainActivity.sharedIntent;
			intent.putExtras(extras);
			intent.setClass(getActivity(), TestScanActivity.class);
			startActivity(intent);
			// Finishing the host activity keeps it off the back stack once the scan screen opens.
			getActivity().finish();
	   	
	return rootView;
	 
	}
}
