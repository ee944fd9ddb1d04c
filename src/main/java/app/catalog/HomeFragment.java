/*
 * Acts as a start screen that resets the app's shared selection state and then hands straight over
 * to the product list. onCreate clears two stored merchant preferences and the selection flags.
 * onCreateView picks a layout from orientation and text size, hides its controls and clears the
 * EnterAmount flags. It then locks the orientation, starts ProductListActivity through the shared
 * intent and finishes its own activity. onResume hides the same controls again if the fragment
 * returns to the front. The state it resets lives in static fields of other classes, so later
 * screens see the cleared values.
 */
package app.catalog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.quavinor.simpay.AmountScreen;
import com.quavinor.simpay.AppUtils;
import com.quavinor.simpay.EnterAmount;
import com.quavinor.simpay.LoginScreen;
import com.quavinor.simpay.MainActivity;
import com.technoprepay.tapAndGive.R;

public class HomeFragment extends Fragment {

	
	
	public static int defaultFlag=0xccd1d4;
	private static int orientation=0;
	
	private VideoView videoView;
	TextView footerView;
	TextView titleView;
	private ImageView collapseButton;
	private ImageView expandButton;
	private ImageView cardIcon;
	private ImageView sendButton;
	private ImageView soundOffIcon;
	private ImageView soundOnIcon;
	private ImageView infoIcon;
	private ImageView cardBackground;
	private ImageView showOneButton;
	private ImageView showBothButton;

	
	private String selectedAmount="";
	private boolean ready=false;
	private int maxCount=100;
	private int position=0;
	private boolean layoutReady=false;
	private boolean sendEnabled=false;
	private boolean finished=false;
	
	private Handler handler=new Handler();
	View rootView;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		com.quavinor.simpay.AppUtils.initActivity(getActivity());
		
		// Clear merchant keys at startup.
		
		com.quavinor.simpay.AppUtils.pref(getActivity(),"keyMer","",true);
		com.quavinor.simpay.AppUtils.pref(getActivity(),"keySavePUO","",true);
		
		// Prepare to select the product interface correctly
		
		com.quavinor.simpay.AppUtils.selectionMade=false;
		// Together with selectionMade above, these static flags are cleared so the next product
		// screen starts with nothing chosen.
		AmountScreen.outOfStock=false;
		AmountScreen.resetFlag=false;
	
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
	
	// Read before the orientation is locked below, so the layout follows the device's current
	// orientation rather than the one requested later.
	orientation=this.getResources().getConfiguration().orientation;	
	if(orientation==Configuration.ORIENTATION_LANDSCAPE){
		
		rootView = inflater.inflate(R.layout.newmainzoom, null);
	}
	else{
		// In portrait, text size mode "0" gives the normal list layout and any other value gives
		// the large one.
		if(LoginScreen.textSizeMode.equals("0")){
		
		rootView = inflater.inflate(R.layout.giftvoucherlist, null);
		}
		else{
			
			rootView = inflater.inflate(R.layout.newmain_big, null);
			
			
				}
	}
	// Cleared so no earlier product selection carries over.
	AppUtils.currentSelection=null;
	footerView=(TextView)rootView.findViewById(R.id.textView2);
	titleView=(TextView)rootView.findViewById(R.id.textView1);
	titleView.setBackgroundColor(Color.rgb(0xd3, 0x2e,0x12));
	titleView.setTextColor(Color.rgb(0xff, 0xff,0xff));
	
	videoView=(VideoView)rootView.findViewById(R.id.image);	
	sendButton=(ImageView)rootView.findViewById(R.id.sendcard);
	collapseButton=(ImageView)rootView.findViewById(R.id.collapsecard);
	expandButton=(ImageView)rootView.findViewById(R.id.expandcard);
	cardBackground=(ImageView)rootView.findViewById(R.id.cardbackground);
	soundOffIcon=(ImageView)rootView.findViewById(R.id.nosound);
	soundOnIcon=(ImageView)rootView.findViewById(R.id.sound);
	infoIcon=(ImageView)rootView.findViewById(R.id.info);
	cardIcon=(ImageView)rootView.findViewById(R.id.cardicon);	
	showOneButton=(ImageView)rootView.findViewById(R.id.showone);
	showBothButton=(ImageView)rootView.findViewById(R.id.showboth);
	
	
	
	infoIcon.setVisibility(View.INVISIBLE);
	cardIcon.setVisibility(View.INVISIBLE);
	videoView.setVisibility(View.INVISIBLE);
	
	sendButton.setVisibility(View.INVISIBLE);
	collapseButton.setVisibility(View.INVISIBLE);
	expandButton.setVisibility(View.INVISIBLE);

	// Set once the views have been looked up and hidden.
	layoutReady=true;
	
	soundOnIcon.setVisibility(View.INVISIBLE);
	soundOffIcon.setVisibility(View.INVISIBLE);
	
	
	
	collapseButton.setVisibility(View.INVISIBLE);
	expandButton.setVisibility(View.INVISIBLE);
	
	cardIcon.setVisibility(View.INVISIBLE);
	
	infoIcon.setVisibility(View.INVISIBLE);
	videoView.setVisibility(View.INVISIBLE);
	
	sendButton.setVisibility(View.INVISIBLE);
	cardBackground.setVisibility(View.INVISIBLE);
	
	// Reset extras
	
	EnterAmount.referenceRequired=false;
	EnterAmount.productFlag=false;
	EnterAmount.phoneRequired=false;
	EnterAmount.pendingFlag=false;
	
	EnterAmount.altFlowFlag=false;
	
	
	// Uses the login screen's orientation setting, not the layout choice made above.
	if(LoginScreen.portrait) getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	else
		getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	
		
	footerView.setVisibility(View.INVISIBLE);
	titleView.setText(getText(R.string.selectPro));

	// The intent is shared across screens, and setClass only changes its target, so any extras
	// already on it go along to ProductListActivity.
	Intent intent=MainActivity.sharedIntent;
	intent.setClass(getActivity(), ProductListActivity.class);
	startActivity(intent);
	// Finishing the host activity removes it from the back stack, so Back from the product list
	// does not come back here. The view is still returned to the fragment manager.
	getActivity().finish();
		
		return rootView;
	
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		
		// Hides the controls again on each resume, so nothing made visible elsewhere shows when
		// the fragment returns.
		collapseButton.setVisibility(View.INVISIBLE);
		expandButton.setVisibility(View.INVISIBLE);
		soundOnIcon.setVisibility(View.INVISIBLE);
		soundOffIcon.setVisibility(View.INVISIBLE);
		
		cardIcon.setVisibility(View.INVISIBLE);
		 
		infoIcon.setVisibility(View.INVISIBLE);
		soundOnIcon.setVisibility(View.INVISIBLE);
		soundOffIcon.setVisibility(View.INVISIBLE);
		sendButton.setVisibility(View.INVISIBLE);
		
	}
	
}
