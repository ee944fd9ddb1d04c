/*
 * Shows a six-entry settings menu inside a tab, and each tap on an entry opens another screen and
 * finishes the host activity. onAttach stores the host activity, onCreate builds the menu labels
 * and adapter with it, and onCreateView binds that adapter to the list, so onAttach must run
 * before the other two. The Plus and Next buttons switch tabs on NewMainScreen's static tab host.
 * On resume, a null or empty SaleFragment category list starts MainActivity again.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.technoprepay.tapAndGive.R;

public class SettingsFragment  extends Fragment {
	/**
	 * Set in onAttach; used as the Context for the adapter and as the activity that every menu
	 * entry finishes.
	 */
	private Activity hostActivity;

	private ArrayAdapter<String> menuAdapter;
	private ListView                         menuList;
	public Button                          plusButton;
	public Button                          nextButton; 
	View rootView;
	TextView messageView;
	int selectedIndex=0;
	/**
	 * Replaced in onCreate; list positions 0 to 5 map to the branches of the item click listener
	 * below.
	 */
	String[] menuItems= new String[6];

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		hostActivity = (Activity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		menuItems = new String[6];
		menuItems[0] = getString(R.string.newProduct);
		menuItems[1] = getString(R.string.setupWiz);
		menuItems[2] = getString(R.string.changePass); 
		menuItems[3] = getString(R.string.changeLanguage);
		menuItems[4] = getString(R.string.reinit);
		menuItems[5] = getString(R.string.ID_VERSION);

		// This second menu replaces the one built above
		menuItems = new String[6];
		menuItems[0] = getString(R.string.ID_CONFIGURATION);
		menuItems[1] = "Currency";
		menuItems[2] = getString(R.string.changeLanguage);
		menuItems[3] = getString(R.string.ID_SETPRINTER);
		menuItems[4] = getString(R.string.ID_RECEIPTS);
		menuItems[5] = getString(R.string.ID_VERSION);

		// The text size mode chosen at login picks the row layout; any value other than "0" gets
		// the larger row.
		if (LoginScreen.textSizeMode.equals("0")){
			menuAdapter=new ArrayAdapter<String>(hostActivity, R.layout.myline,R.id.row_text, menuItems);
		} else {
			menuAdapter=new ArrayAdapter<String>(hostActivity, R.layout.myline_big,R.id.row_text, menuItems);
		}
	}  

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.settings, null);


		AppUtils.initActivity(hostActivity);

		messageView=  (TextView) rootView.findViewById(R.id.textView2);
		// The message view starts hidden; only its red background and white text are set here.
		messageView.setVisibility(View.INVISIBLE);
		 plusButton= (Button)rootView.findViewById(R.id.Plus);

		nextButton= (Button)rootView.findViewById(R.id.Next);

		messageView.setBackgroundColor(Color.rgb(211, 46, 18));
		messageView.setTextColor(Color.rgb(255, 255, 255));

		menuList = (ListView) rootView.findViewById(R.id.myList);
		menuList.setAdapter(menuAdapter);
		// Reset to 0 every time the view is built; the Version entry sets 25 just before opening
		// Result.
		Result.setResultCode(0);
		if (LoginScreen.portrait) {
			hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		}
		
		plusButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plus switches the shared tab host to tab 2, and Next switches it to tab 0.
				NewMainScreen.tabHost.setCurrentTab(2);
				
			}
		});
		
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NewMainScreen.tabHost.setCurrentTab(0);
				
			}
		});
		

		menuList.setOnItemClickListener(new OnItemClickListener() {



			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				
				// Positions follow the second menu built in onCreate: 0 configuration, 1 currency
				// (opens ModeSel), 2 language, 3 printer, 4 receipts, 5 version.
				if (position==0){
					

				 Intent i=MainActivity.sharedIntent;
				 
				 
				// The shared intent is retargeted instead of created anew, so any extras already
				// on it travel to the new screen.
				i.setClass (hostActivity, SetUpParameters.class);

				// perform actual start
				startActivity (i);
				// Finishing the host removes it from the back stack, so Back from the new screen
				// does not return to this menu.
				hostActivity.finish();
				
				} else if (position==1){
					Intent i=MainActivity.sharedIntent;
					
				 
				i.setClass (hostActivity, ModeSel.class);

				// perform actual start
				startActivity (i);
				hostActivity.finish();


		
				} else if (position==2){
					Intent i=MainActivity.sharedIntent;
					
				 
				i.setClass (hostActivity, LanguageSelect.class);

				// perform actual start
				startActivity (i);
				hostActivity.finish();
				
				} else if (position==3){
					Intent i=MainActivity.sharedIntent;
					
				 
				i.setClass (hostActivity, Printer.class);

				// perform actual start
				startActivity (i);
				hostActivity.finish();
				
				} else if (position==4){
					Intent i=MainActivity.sharedIntent;
					
				 
				i.setClass (hostActivity, SetUpReceipt.class);

				// perform actual start
				startActivity (i);
				hostActivity.finish();
				
				} else if (position==5){
					// Set before starting Result so that screen sees 25 instead of the 0 set in
					// onCreateView.
					Result.setResultCode(25);
					Intent i=MainActivity.sharedIntent;
					
				 
				i.setClass (hostActivity, Result.class);

				// perform actual start
				startActivity (i);
				hostActivity.finish();
				
				} else {
					
					
					Bundle b1 = new Bundle();
					AccountFragment.activeCount=8;
					 Intent i=MainActivity.sharedIntent;
					i.setClass (hostActivity, Account1.class);

					i.putExtras(b1);
					// perform actual start
					startActivity (i);
					hostActivity.finish();
					
				}
				

			}
		});

		return rootView;

	}

	@Override
	public void onResume() {

		super.onResume();
		Log.d("JCV2", "shoudl we reload 4?" + Confirm.storeCode);

		// A null list and an empty list lead to the same step: MainActivity is started and this
		// fragment stays as it is.
		if (SaleFragment.categories == null) {
			Log.d("JCV","salefragment REFRESH!!!! [**********************");
					
			Intent intent = new Intent(this.getActivity(), MainActivity.class);
			startActivity(intent);
		} else {
			if (SaleFragment.categories.isEmpty()) {	
				Log.d("JCV","salefragment REFRESH!!!! [**********************");

				Intent intent = new Intent(this.getActivity(), MainActivity.class);
				startActivity(intent);			
			} else {
				// Reached only when categories exist, so their contents are logged.
				Log.d("JCV2", "Cat 4?= Not Empty" + SaleFragment.categories.toString());
			}
		}


	}

	}
