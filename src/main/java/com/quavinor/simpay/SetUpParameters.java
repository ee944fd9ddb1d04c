/*
 * Edits the app's payment and donation settings. onCreate reads each stored value through
 * AppUtils.pref into checkboxes, amount and tip fields and three spinners, then attaches listeners
 * that write each change back as it happens, so most values need no separate save step. As the
 * calls here use it, a true last argument reads a key with the given fallback, and false stores
 * the given value. The spinner lists come from populateOptionLists, which depends on the stored
 * "cryptokey", and saved selections are restored before the selection listeners are attached.
 * Image and video picks return through onActivityResult; the save button or back key stores the
 * two app ids and opens the next screen, chosen by ProductScreen.productCode.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SetUpParameters extends Activity {

	Button saveButton,nextButton,pickImageButton,pickVideoButton;
	RelativeLayout configLayout;
	TextView titleView,textView3,tipsLabel,cryptoLabel,payLabel,donateTitle,
	phoneLabel,referralTagLabel,countryLabel,app1Label,app2Label;
	EditText singleAmtField,  multAmt1Field, multAmt2Field, multAmt3Field;
	EditText tip1Field, tip2Field, tip3Field,tip4Field,imageNameField,videoNameField;
	EditText multAmt4Field, storeFeeField;
	EditText app1IdField, app2IdField;
	CheckBox singleAmountCheckBox,multipleAmountCheckBox,imageCheckBox,
	storeFeeCheckBox, tippingCheckBox, frontScanCheckBox, videoCheckBox;
	CheckBox cryptoCheckBox, payCheckBox, key2CheckBox, chargeUserCheckBox;
	/**
	 * Static, so it outlives this instance. openImage sets it true and openVideo sets it false,
	 * and onActivityResult reads it to tell the two picks apart because both use request code 100.
	 */
	public static boolean pickingImage = true;
	private ImageView soundIcon,noSoundIcon;
	private List<String> paymentOptions,serviceOptions;
	private List<String> cryptoOptions;
	Spinner cryptoSpinner,paymentSpinner, serviceSpinner;
	String cryptoKeySelection = null;
	String paymentKeySelection = null;
	String serviceKeySelection = null;
	Bundle pendingExtras;


	//Image parameters
	public static boolean imageSelected = false;
	/**
	 * onCheckboxClicked keeps these two static flags exclusive: checking one clears the other
	 * along with its "BoxImage" or "BoxVideo" preference.
	 */
	public static boolean videoSelected = false;
	/**
	 * Static URIs of the chosen media. onCreate refills them from the "CustomImage" and
	 * "CustomVideo" preferences, and onActivityResult replaces one of them with a fresh pick.
	 */
	public static Uri imageUri, videoUri;

	/**
	 * Builds the three spinner lists when onCreate calls it. The payment and service lists
	 * therefore follow the "cryptokey" value stored at that moment, not the crypto spinner's live
	 * choice. Example: a stored "Strike" gives payments Exchange Bitcoin, Sumup, Square, Other and
	 * services Recharge Bitcoin, Azte.co, Ezpin. A stored "BTCPAY" gives Sumup, Square, My Store,
	 * Other and Azte.co, Ezpin.
	 */
	private void populateOptionLists() {
		cryptoOptions = new ArrayList<String>();

		cryptoOptions.add("Strike");
		cryptoOptions.add("Bitnob");
		cryptoOptions.add("BTCPAY");
		cryptoOptions.add("Other");

		cryptoOptions.add("Bitcoin Beach");
		cryptoOptions.add("netcents");
		cryptoOptions.add("TRON");
		cryptoOptions.add("Solana");
		cryptoOptions.add("Nodle");

		AppUtils.pref(SetUpParameters.this, "CurrencyCode", "0", true);
		String CKey =    AppUtils.pref(this, "cryptokey", " ", true);
		paymentOptions = new ArrayList<String>();

		// The stored key must match an entry spelled exactly as in cryptoOptions. The fallback
		// used when no key is stored matches none of them, so it adds no conditional entries.
		if (CKey.equals("Strike") || CKey.equals("Bitnob")){
			paymentOptions.add("Exchange Bitcoin");
		}

		paymentOptions.add("Sumup");
		paymentOptions.add("Square");
		if (CKey.equals("BTCPAY")) {
			paymentOptions.add("My Store");
		}
		paymentOptions.add("Other");
		serviceOptions = new ArrayList<String>();

		if (CKey.equals("Strike") || CKey.equals("Bitnob")){
			serviceOptions.add("Recharge Bitcoin");
		}
		serviceOptions.add("Azte.co");
		
        serviceOptions.add("Ezpin");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Uri result = data.getData();
			if(pickingImage){
				// Wrapping the URI string in a File is only a way to take its last path segment
				// for display. A URI ending in "/media/42" shows as "42".
				File selectedFile = new File(result+""); // Convert the uri into file

				imageUri = result;
				imageNameField.setText(selectedFile.getName());
				this.imageSelected = true;
				imageCheckBox.setChecked(true);
				// Storing the URI and setting the box value to "1" lets the next onCreate restore
				// the same image and tick its box.
				AppUtils.pref(this, "CustomImage", imageUri.toString(), false);
				AppUtils.pref(this, "BoxImage", "1", false);
			}

			else{
				File selectedFile = new File(result+""); // Convert the uri into file

				// Mirrors the image branch with the video keys, so the next onCreate restores the
				// video name and box.
				videoUri = result;
				videoNameField.setText(selectedFile.getName());
				this.videoSelected = true;
				videoCheckBox.setChecked(true);
				AppUtils.pref(this, "CustomVideo", videoUri.toString(), false);
				AppUtils.pref(this, "BoxVideo", "1", false);

			}

		}

	}

	/**
	 * Keeps the image and video choices exclusive. Checking one sets its static flag and stored
	 * box value and clears the other's; unchecking clears only its own. Example: with video
	 * selected, checking image gives imageSelected true and "BoxImage" "1", then videoSelected
	 * false and "BoxVideo" "0".
	 */
	public void onCheckboxClicked(View v){
		boolean checked=((CheckBox) v).isChecked();
		final int id = v.getId();

		switch(id){
			case R.id.checkbox_image:
				if(checked){
					this.imageSelected = true;
					AppUtils.pref(this, "BoxImage", "1", false);
					if(videoSelected){
						this.videoSelected = false;
						AppUtils.pref(this, "BoxVideo", "0", false);
					}
				}
				else {
					this.imageSelected = false;
					AppUtils.pref(this, "BoxImage", "0", false);
				}
				break;

			case R.id.checkbox_video:
				if(checked){
					this.videoSelected = true;
					AppUtils.pref(this, "BoxVideo", "1", false);
					if(this.imageSelected){
						this.imageSelected = false;
						AppUtils.pref(this, "BoxImage", "0", false);
					}
				}
				else {
					this.videoSelected = false;
					AppUtils.pref(this, "BoxVideo", "0", false);
				}
				break;
		}

	}

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);

		
		if (LoginScreen.textSizeMode.equals("0")) {
			setContentView(R.layout.configuration);
		}
		else {
			setContentView(R.layout.configuration);
		}
		// This must run before the adapters below are built, because they wrap these list objects.
		// It is called only here, so the lists stay as built for the life of this screen.
		populateOptionLists();

		pendingExtras = new Bundle();

		pickImageButton = (Button) findViewById(R.id.button_pick_image);
		pickVideoButton = (Button) findViewById(R.id.button_pick_video);
		saveButton = (Button) findViewById(R.id.Plus);
		nextButton = (Button) findViewById(R.id.NEXT);
		singleAmtField = (EditText) findViewById(R.id.editText2);
		storeFeeField = (EditText) findViewById(R.id.editstorefee);
		titleView = (TextView) findViewById(R.id.textView2);
		configLayout = (RelativeLayout)findViewById(R.id.myConfig);
		textView3 = (TextView) findViewById(R.id.textView3);
		multAmt1Field = (EditText) findViewById(R.id.Amnt1);
		multAmt2Field = (EditText) findViewById(R.id.Amnt2);
		multAmt3Field = (EditText) findViewById(R.id.Amnt3);
		multAmt4Field = (EditText) findViewById(R.id.Amnt4);

		tipsLabel = (TextView) findViewById(R.id.textView4); //Tips
		cryptoLabel = (TextView) findViewById(R.id.cryptolabel);
		payLabel = (TextView) findViewById(R.id.paylabel);
		tip1Field = (EditText) findViewById(R.id.Percent1);
		tip2Field = (EditText) findViewById(R.id.Percent2);
		tip3Field = (EditText) findViewById(R.id.Percent3);
		tip4Field = (EditText) findViewById(R.id.Percent4);
		phoneLabel = (TextView) findViewById(R.id.textPhone);
		referralTagLabel = (TextView) findViewById(R.id.Referraltag);

		imageNameField = (EditText) findViewById(R.id.editimage);
		videoNameField = (EditText) findViewById(R.id.editvideo);

		donateTitle = (TextView) findViewById(R.id.textView1);

		String referraltag =  getString(R.string.ID_DONATE);
		// The tips heading is the resource string with " (%)" appended, matching tip values that
		// are stored with their percent sign.
		String tipsTitle =  getString(R.string.Tips) + " (%)"; 

		donateTitle.setText(referraltag);
		tipsLabel.setText(tipsTitle);

		cryptoSpinner  = (Spinner) findViewById(R.id.key0PickUp);
		paymentSpinner = (Spinner) findViewById(R.id.key1PickUp);
		serviceSpinner  = (Spinner) findViewById(R.id.key2PickUp);


		// Each adapter wraps the list itself, so the position passed to onItemSelected can be
		// looked up in the same list with get(pos).
		ArrayAdapter<String> listAdapter0 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,cryptoOptions);
		ArrayAdapter<String> listAdapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,paymentOptions);
		ArrayAdapter<String> listAdapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,serviceOptions);
		cryptoSpinner.setAdapter(listAdapter0);
		cryptoSpinner.setPrompt("Choose One");

		paymentSpinner.setAdapter(listAdapter1);
		paymentSpinner.setPrompt("Choose One");

		serviceSpinner.setAdapter(listAdapter2);
		serviceSpinner.setPrompt("Choose One");


		countryLabel = (TextView) findViewById(R.id.country);

		frontScanCheckBox = (CheckBox) findViewById(R.id.checkbox_frontscan);
		singleAmountCheckBox = (CheckBox) findViewById(R.id.checkbox_single);
		tippingCheckBox = (CheckBox) findViewById(R.id.checkbox_tips);
		storeFeeCheckBox = (CheckBox) findViewById(R.id.checkbox_fee);
		cryptoCheckBox = (CheckBox) findViewById(R.id.checkbox_crypto);
		payCheckBox = (CheckBox) findViewById(R.id.checkbox_pay);
		key2CheckBox = (CheckBox) findViewById(R.id.checkbox_key2);
		chargeUserCheckBox = (CheckBox) findViewById(R.id.checkbox_chargeuser);

		app1IdField = (EditText) findViewById(R.id.editApp1);
		app2IdField = (EditText) findViewById(R.id.editApp2);
		app1Label = (TextView) findViewById(R.id.textApp1);
		app2Label = (TextView) findViewById(R.id.textApp2);

		String app1Val =   AppUtils.pref(this, "keyApp1Id", " ", true);
		// A missing or "0" value for the first app id falls back to a fixed default URL before it
		// is shown.
		if ((app1Val == null)||(app1Val.equals("0"))){app1Val = "https://donations.example";}
		app1IdField.setText(app1Val);

		String app2Val =   AppUtils.pref(this, "keyApp2Id", " ", true);
		if ((app2Val == null)||(app2Val.equals("0"))){app2Val = "";}
		app2IdField.setText(AppUtils.pref(this, "keyApp2Id", " ", true));

		// The next button, which leads to EnterNameAndEmail, appears only while productCode is
		// "INIT". For other codes it is invisible but still takes up its space in the layout.
		if (ProductScreen.productCode.equals("INIT")){
			nextButton.setVisibility(View.VISIBLE );
		}
		else{
			nextButton.setVisibility(View.INVISIBLE );

		}

		cryptoLabel.setText("Credit/Debit donations");
		cryptoLabel.setVisibility(View.VISIBLE );
		payLabel.setText("Cash donations");
		payLabel.setVisibility(View.VISIBLE );
		// All three spinners start INVISIBLE. An invisible view is still laid out, so the
		// selection restore and the first selection callback below still happen.
		cryptoSpinner.setVisibility(View.INVISIBLE);
		paymentSpinner.setVisibility(View.INVISIBLE);
		serviceSpinner.setVisibility(View.INVISIBLE);

		cryptoCheckBox.setVisibility(View.VISIBLE);
		payCheckBox.setVisibility(View.VISIBLE);
		// Only the first two payment-type boxes are shown. key2CheckBox still loads its stored
		// state but stays hidden.
		key2CheckBox.setVisibility(View.INVISIBLE);

		multipleAmountCheckBox = (CheckBox) findViewById(R.id.checkbox_multiple);
		imageCheckBox = (CheckBox) findViewById(R.id.checkbox_image);

		videoCheckBox = (CheckBox) findViewById(R.id.checkbox_video);
		noSoundIcon = (ImageView) findViewById(R.id.nosound);
				 
		soundIcon = (ImageView) findViewById(R.id.sound);		 
		soundIcon.setVisibility(View.INVISIBLE);
		noSoundIcon.setVisibility(View.INVISIBLE);

		String customImage =  AppUtils.pref(this, "CustomImage", "30", true);
		// The stored text is parsed back into a URI for the name field. With nothing stored, the
		// fallback "30" gives a display name of "30".
		imageUri = Uri.parse(customImage);
		if(imageUri != null){
			File selectedFile = new File(imageUri+""); // Convert the uri into file
			imageNameField.setText(selectedFile.getName());
		}

		String customVideo =  AppUtils.pref(this, "CustomVideo", "30", true);
		videoUri = Uri.parse(customVideo);

		// The image box is set here from "ReceiptToggle" and set again from "BoxImage" further
		// down, so the later value is the one the user sees.
		String imageToggle =   AppUtils.pref(this, "ReceiptToggle", "1", true);
		if (imageToggle.equals( "1")){
			imageCheckBox.setChecked(true);
		}
		else {
			imageCheckBox.setChecked(false);
		}

		// The fallback "1" means the charge-user box starts checked until a "0" has been stored.
		String chargeToggle =   AppUtils.pref(this, "chargetogle", "1", true);
		if (chargeToggle.equals( "1")){
			chargeUserCheckBox.setChecked(true);
		}
		else {
			chargeUserCheckBox.setChecked(false);
		}

		if(videoUri != null){
			File selectedFile = new File(videoUri+""); // Convert the uri into file
			videoNameField.setText(selectedFile.getName());
		}

		titleView.setText("Edit Parameters");

		titleView.setBackgroundColor(Color.rgb(211, 46, 18));

		titleView.setTextColor(Color.rgb(255, 255, 255));

		// Orientation is locked once, from the static LoginScreen.portrait flag.
		if(LoginScreen.portrait) {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} 
		else {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}		    
		AppUtils.pref(this, "SquareRefer", "", true);





		Confirm.initDefaultSettings(this);



		String soundSetting =   AppUtils.pref(this, "SoundToggle", "0", true);

		// The two sound icons are alternatives. A stored "0" shows the muted icon and any other
		// value shows the sound icon; the touch listeners below flip the icons and the stored
		// value together.
		if  (soundSetting.equals( "0")){
			noSoundIcon.setVisibility(View.VISIBLE );
			soundIcon.setVisibility(View.INVISIBLE);

		} else {
			noSoundIcon.setVisibility(View.INVISIBLE);
			soundIcon.setVisibility(View.VISIBLE );

		}


		//Use SingleAmt
		String singleAmtSetting =   AppUtils.pref(this, "UseSingleAmt", "1", true);
		// A single preference, "UseSingleAmt", drives both amount boxes, so exactly one of them
		// starts checked; their click listeners keep it that way.
		if (singleAmtSetting.equals( "1")){
			singleAmountCheckBox.setChecked(true);
			multipleAmountCheckBox.setChecked(false);
		}
		else {
			singleAmountCheckBox.setChecked(false);
			multipleAmountCheckBox.setChecked(true);
		}
		String storeFeeSetting =   AppUtils.pref(this, "UseStoreFee", "1", true);
		if (storeFeeSetting.equals( "1")){
			storeFeeCheckBox.setChecked(true);
		}
		else {
			storeFeeCheckBox.setChecked(false);
		}
		String tippingSetting =   AppUtils.pref(this, "UseTipping", "1", true);
		if (tippingSetting.equals( "1")){
			tippingCheckBox.setChecked(true);
		}
		else {
			tippingCheckBox.setChecked(false);
		}
		String frontScanSetting =   AppUtils.pref(this, "frontscan", "1", true);
		if (frontScanSetting.equals( "1")){
			frontScanCheckBox.setChecked(true);
		}
		else {
			frontScanCheckBox.setChecked(false);
		}

		// The "Boxmultiple0", "Boxmultiple1" and "Boxmultiple2" keys back the crypto, pay and key2
		// boxes. A missing key counts as checked because its fallback is "1".
		String boxmultiple0Setting =   AppUtils.pref(this, "Boxmultiple0", "1", true);
		if (boxmultiple0Setting.equals( "1")){
			cryptoCheckBox.setChecked(true);
		}
		else {
			cryptoCheckBox.setChecked(false);
		}
		String boxmultiple1Setting =   AppUtils.pref(this, "Boxmultiple1", "1", true);
		if (boxmultiple1Setting.equals( "1")){
			payCheckBox.setChecked(true);
		}
		else {
			payCheckBox.setChecked(false);
		}
		String boxmultiple2Setting =   AppUtils.pref(this, "Boxmultiple2", "1", true);
		if (boxmultiple2Setting.equals( "1")){
			key2CheckBox.setChecked(true);
		}
		else {
			key2CheckBox.setChecked(false);
		}
		// "BoxImage" falls back to "0", so with nothing stored the image box ends up unchecked
		// even though "ReceiptToggle" defaults to "1".
		String boximageSetting =   AppUtils.pref(this, "BoxImage", "0", true);
		if (boximageSetting.equals( "1")){
			imageCheckBox.setChecked(true);
		}
		else {
			imageCheckBox.setChecked(false);
		}
		String boxvideoSetting =   AppUtils.pref(this, "BoxVideo", "0", true);
		if (boxvideoSetting.equals( "1")){
			videoCheckBox.setChecked(true);
		}
		else {
			videoCheckBox.setChecked(false);
		}

		// The fallback amounts 125, 5, 10, 20 and 50 appear only when nothing is stored. Values
		// are kept as raw typed text, with no number check in this class.
		String singleAmt =  AppUtils.pref(this, "SingleAmt", "125", true);
		singleAmtField.setText(singleAmt);


		String  storeFeetext =   AppUtils.pref(this, "myStoreFee", "", true);
		storeFeeField.setText(storeFeetext);

		String multAmt1Text =  AppUtils.pref(this, "MultAmt1", "5", true);
		multAmt1Field.setText(multAmt1Text);

		String multAmt2Text =  AppUtils.pref(this, "MultAmt2", "10", true);
		multAmt2Field.setText(multAmt2Text);

		String multAmt3Text =  AppUtils.pref(this, "MultAmt3", "20", true);
		multAmt3Field.setText(multAmt3Text);


		String multAmt4Text =  AppUtils.pref(this, "MultAmt4", "50", true);
		multAmt4Field.setText(multAmt4Text);

		AppUtils.pref(this, "CurrencyCode", "0", true);
		AppUtils.pref(this, "keynodleR", " ", true);


		// Tip values are stored as text that includes the percent sign, such as "10%", exactly as
		// typed.
		tip1Field.setText(AppUtils.pref(this, "TipValue1", "0%", true) );
		tip2Field.setText(AppUtils.pref(this, "TipValue2", "10%", true) ); 
		tip3Field.setText(AppUtils.pref(this, "TipValue3", "12%", true) ); 
		tip4Field.setText(AppUtils.pref(this, "TipValue4", "15%", true) ); 

//updating in SharedPreferences:
storeFeeField.addTextChangedListener(new TextWatcher() {
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Writes the whole field text under "myStoreFee" after every edit. The watchers are
		// attached only after the fields were filled from preferences, so loading them writes
		// nothing back.
		String  fee = storeFeeField.getText().toString();
		AppUtils.pref(SetUpParameters.this, "myStoreFee", fee, false);
	}

});
// Clearing focus from the fields, then giving focus to the button below, means no text field is
// focused when the screen opens.
storeFeeField.clearFocus();
singleAmtField.addTextChangedListener(new TextWatcher() {
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String  amt = singleAmtField.getText().toString();

		AppUtils.pref(SetUpParameters.this, "SingleAmt", amt , false);
	}

});
singleAmtField.clearFocus();
// R.id.Plus is the same view that saveButton holds, so this moves initial focus onto the save
// button.
final Button   PlusButton = (Button)   findViewById(R.id.Plus); 
PlusButton.requestFocus()  ; 

multAmt1Field.addTextChangedListener(new TextWatcher() {
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String  p = multAmt1Field.getText().toString();
		// Each multiple-amount watcher stores its field's text under its own key, MultAmt1 to
		// MultAmt4, on every change, just as the store fee watcher does.
		AppUtils.pref(SetUpParameters.this, "MultAmt1", p, false);
	}
});
multAmt2Field.addTextChangedListener(new TextWatcher() {
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String  p = multAmt2Field.getText().toString();
		AppUtils.pref(SetUpParameters.this, "MultAmt2", p, false);
	}

});

multAmt3Field.addTextChangedListener(new TextWatcher() {
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String  p = multAmt3Field.getText().toString();
		AppUtils.pref(SetUpParameters.this, "MultAmt3", p, false);
	}

});

multAmt4Field.addTextChangedListener(new TextWatcher() {
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String  p = multAmt4Field.getText().toString();
		AppUtils.pref(SetUpParameters.this, "MultAmt4", p, false);
	}

});

tip1Field.addTextChangedListener(new TextWatcher() {
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String  p1 = tip1Field.getText().toString();
		// Tip fields 2 to 4 are wired the same way further down, after the spinner listeners, each
		// to its own TipValue key.
		AppUtils.pref(SetUpParameters.this, "TipValue1", p1, false);
	}

});

// indexOf returns -1 for a stored value that is not in the list, and Math.max turns that into 0.
// Example: a stored "firstkey" of "My Store" while "cryptokey" is "Strike" is not in the payment
// list. The spinner then shows "Exchange Bitcoin", and the first selection callback stores that
// over "firstkey".
cryptoSpinner.setSelection(Math.max(0, cryptoOptions.indexOf(AppUtils.pref(this, "cryptokey", " ", true))));
paymentSpinner.setSelection(Math.max(0, paymentOptions.indexOf(AppUtils.pref(this, "firstkey", " ", true))));
serviceSpinner.setSelection(Math.max(0, serviceOptions.indexOf(AppUtils.pref(this, "servicekey", " ", true))));
// A Spinner also reports its initial selection once laid out. That first callback stores the
// option already selected above, so a saved value that is still listed is kept.
cryptoSpinner.setOnItemSelectedListener (new OnItemSelectedListener(){
	@Override
	public void onItemSelected(
 			AdapterView <?> arg0,
			View arg1, int pos, long id) {
		// The previously stored key only becomes the prompt. The new choice is taken from
		// cryptoOptions by position and stored, which changes the payment and service lists the
		// next time this screen is created.
		String zeroKey = AppUtils.pref( SetUpParameters.this, "cryptokey", " ", true );
		cryptoSpinner.setPrompt(zeroKey);
		zeroKey = cryptoOptions.get(pos);
		AppUtils.pref( SetUpParameters.this, "cryptokey", zeroKey, false );
	}

	@Override
	public void onNothingSelected(AdapterView <?> arg0) {
		// With no selection, the prompt shows the stored "firstkey" value and nothing is written.
		cryptoKeySelection = AppUtils.pref(SetUpParameters.this,"firstkey"," ",true);
			cryptoSpinner.setPrompt(cryptoKeySelection);
	}
});


paymentSpinner.setOnItemSelectedListener (new OnItemSelectedListener(){
	@Override
	public void onItemSelected(
 			AdapterView <?> arg0,
			View arg1, int pos, long id) {
		paymentKeySelection = AppUtils.pref( SetUpParameters.this, "firstkey", " ", true );
		paymentSpinner.setPrompt(paymentKeySelection);
		paymentKeySelection = paymentOptions.get(pos);
		// Choosing "Other", or the "Otro" label, shows the first app id label and field; any other
		// option hides them.
		if ( paymentKeySelection.equals("Other")||paymentKeySelection.equals("Otro")){
			app1Label.setVisibility(View.VISIBLE);
			app1IdField.setVisibility(View.VISIBLE);

		}
		else {
			app1Label.setVisibility(View.INVISIBLE);
			app1IdField.setVisibility(View.INVISIBLE);

		}
		// The payment choice is stored under "firstkey" on every selection, including the first
		// automatic callback.
		AppUtils.pref( SetUpParameters.this, "firstkey", paymentKeySelection, false  );
	}

	@Override
	public void onNothingSelected(AdapterView <?> arg0) {
		// With no selection, the stored key sets the same visibility without writing anything.
		paymentKeySelection = AppUtils.pref(SetUpParameters.this,"firstkey"," ",true);
			paymentSpinner.setPrompt(paymentKeySelection);
		if ( paymentKeySelection.equals("Other")||paymentKeySelection.equals("Otro")){
			app1Label.setVisibility(View.VISIBLE);
			app1IdField.setVisibility(View.VISIBLE);

		}
		else {
			app1Label.setVisibility(View.INVISIBLE);
			app1IdField.setVisibility(View.INVISIBLE);

		}
	}
});

serviceSpinner.setOnItemSelectedListener (new OnItemSelectedListener(){
	@Override
	public void onItemSelected(
 			AdapterView <?> arg0,
			View arg1, int pos, long id) {
		serviceKeySelection = AppUtils.pref(SetUpParameters.this,"servicekey"," ",true);
		serviceSpinner.setPrompt(serviceKeySelection);
		serviceKeySelection = serviceOptions.get(pos);
		// Both branches hide the second app id label and field, so that pair stays hidden whatever
		// service is chosen. The choice is still stored under "servicekey".
		if ( serviceKeySelection.equals("Other")||serviceKeySelection.equals("Otro")) {
			app2Label.setVisibility(View.INVISIBLE);
			app2IdField.setVisibility(View.INVISIBLE);
		} else {
			app2Label.setVisibility(View.INVISIBLE);
			app2IdField.setVisibility(View.INVISIBLE);

		}
		AppUtils.pref(SetUpParameters.this, "servicekey", serviceKeySelection, false);
	}

	@Override
	public void onNothingSelected(AdapterView <?> arg0) {
		serviceKeySelection = AppUtils.pref(SetUpParameters.this,"servicekey"," ",true);
			serviceSpinner.setPrompt(serviceKeySelection);

		if ( serviceKeySelection.equals("Other")||serviceKeySelection.equals("Otro")) {
			app2Label.setVisibility(View.INVISIBLE);
			app2IdField.setVisibility(View.INVISIBLE);
		} else {
			app2Label.setVisibility(View.INVISIBLE);
			app2IdField.setVisibility(View.INVISIBLE);

		}
	}
});


tip2Field.addTextChangedListener(new TextWatcher() {
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String  p2 = tip2Field.getText().toString();
		AppUtils.pref(SetUpParameters.this, "TipValue2", p2, false);

	}

});

tip3Field.addTextChangedListener(new TextWatcher() {
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String  p3 = tip3Field.getText().toString();
		AppUtils.pref(SetUpParameters.this, "TipValue3", p3, false);
	}

});

tip4Field.addTextChangedListener(new TextWatcher() {
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String  p4 = tip4Field.getText().toString();
		AppUtils.pref(SetUpParameters.this, "TipValue4", p4, false);
	}

});

		payCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (((CheckBox) view).isChecked()) {
					payCheckBox.setChecked(true);
				}

				else {
					payCheckBox.setChecked(true);
				}
			}
		});

		key2CheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (((CheckBox) view).isChecked()) {
					key2CheckBox.setChecked(true);
				}

				else {
					key2CheckBox.setChecked(true);
				}
			}
		});

		chargeUserCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (((CheckBox) view).isChecked()) {
					// Stores the box state as "1" or "0" under "chargetogle", the key that
					// onCreate reads above.
					AppUtils.pref(SetUpParameters.this, "chargetogle", "1", false );
				} else {
					AppUtils.pref(SetUpParameters.this, "chargetogle", "0", false );
				}
			}
		});


		imageCheckBox.setOnClickListener(new View.OnClickListener() {
			 @Override
		     public void onClick(View v) {
		        if (((CheckBox) v).isChecked())  {
		        	// This listener writes "ReceiptToggle" only until it is replaced further down.
		        	AppUtils.pref(SetUpParameters.this, "ReceiptToggle", "1", false );
		        } else {
		        	AppUtils.pref(SetUpParameters.this, "ReceiptToggle", "0", false );
                 }
		     }
 		});

		 
		 noSoundIcon.setOnTouchListener( new View.OnTouchListener() { 
			 @Override
			 public boolean onTouch(View view, MotionEvent event) {  
				 // onTouch runs for every MotionEvent, not only for a completed tap, and returning
				 // true consumes the event. Touching the muted icon hides it, shows the sound icon
				 // and stores "1".
				 noSoundIcon.setVisibility(View.INVISIBLE);
				 soundIcon.setVisibility(View.VISIBLE);
				 AppUtils.pref(SetUpParameters.this, "SoundToggle", "1", false);
		        return true;
		       }  
		});

		 soundIcon.setOnTouchListener( new View.OnTouchListener() { 
			 @Override
			 public boolean onTouch(View view, MotionEvent event) {
				 // The reverse of the muted-icon handler: it stores "0" and shows the muted icon
				 // again.
				 AppUtils.pref(SetUpParameters.this, "SoundToggle", "0", false);
				 noSoundIcon.setVisibility(View.VISIBLE);
				 soundIcon.setVisibility(View.INVISIBLE);
				return true;
			}  
		});   
         

		frontScanCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (((CheckBox) view).isChecked()) {
					// Setting the box to the state it already has leaves it unchanged; the stored
					// "frontscan" value is what this handler changes.
					frontScanCheckBox.setChecked(true);
					AppUtils.pref(SetUpParameters.this, "frontscan",  "1", false );
				} else {
					frontScanCheckBox.setChecked(false);
					AppUtils.pref(SetUpParameters.this, "frontscan", "0", false );

				}
			}
		});

		cryptoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (((CheckBox) view).isChecked()) {
					cryptoCheckBox.setChecked(true);
					AppUtils.pref(SetUpParameters.this, "Boxmultiple0",  "1", false );
				} else {
					cryptoCheckBox.setChecked(false);
					AppUtils.pref(SetUpParameters.this, "Boxmultiple0", "0", false );

				}
			}
		});

		// A View keeps only one click listener, so this one replaces the pay listener set earlier.
		// From here on, a click stores "Boxmultiple1" as "1" or "0".
		payCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (((CheckBox) view).isChecked()) {
					payCheckBox.setChecked(true);
					AppUtils.pref(SetUpParameters.this, "Boxmultiple1",  "1", false );
				} else {
					payCheckBox.setChecked(false);
					AppUtils.pref(SetUpParameters.this, "Boxmultiple1", "0", false );

				}
			}
		});

		// This likewise replaces the earlier key2 listener and stores "Boxmultiple2".
		key2CheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (((CheckBox) view).isChecked()) {
					key2CheckBox.setChecked(true);
					AppUtils.pref(SetUpParameters.this, "Boxmultiple2",  "1", false );
				} else {
					key2CheckBox.setChecked(false);
					AppUtils.pref(SetUpParameters.this, "Boxmultiple2", "0", false );

				}
			}
		});


		// Unchecking single checks multiple, and the reverse, so after a click the pair is never
		// both checked or both unchecked. "UseSingleAmt" follows the state of the single box.
		singleAmountCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (((CheckBox) view).isChecked()) {
					multipleAmountCheckBox.setChecked(false);
					AppUtils.pref(SetUpParameters.this, "UseSingleAmt", "1", false );
				} else {
					multipleAmountCheckBox.setChecked(true);
					AppUtils.pref(SetUpParameters.this, "UseSingleAmt", "0", false );

				}
			}
		});

		multipleAmountCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (((CheckBox) view).isChecked()) {
					singleAmountCheckBox.setChecked(false);
					AppUtils.pref(SetUpParameters.this, "UseSingleAmt", "0", false );
				} else {
					singleAmountCheckBox.setChecked(true);
					AppUtils.pref(SetUpParameters.this, "UseSingleAmt", "1", false );

				}
			}
		});

		// The store-fee and tipping boxes store "1" or "0" under "UseStoreFee" and "UseTipping",
		// the keys onCreate reads above.
		storeFeeCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (((CheckBox) view).isChecked()) {
					storeFeeCheckBox.setChecked(true);
					AppUtils.pref(SetUpParameters.this, "UseStoreFee", "1", false );
				} else {
					storeFeeCheckBox.setChecked(false);
					AppUtils.pref(SetUpParameters.this, "UseStoreFee", "0", false );

				}
			}
		});

		tippingCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (((CheckBox) view).isChecked()) {
					tippingCheckBox.setChecked(true);
					AppUtils.pref(SetUpParameters.this, "UseTipping", "1", false );
				} else {
					tippingCheckBox.setChecked(false);
					AppUtils.pref(SetUpParameters.this, "UseTipping", "0", false );

				}
			}
		});
 
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the shared object MainActivity.sharedIntent. setClass retargets it and
				// putExtras adds "where" = 3 to any extras it already carries. Finishing this
				// screen removes it from the back stack.
				Intent switchActivityIntent;
				Bundle extras = new Bundle();
				extras.putShort("where", (short) 3);
			 
				switchActivityIntent = MainActivity.sharedIntent;
				switchActivityIntent.setClass(SetUpParameters.this, EnterNameAndEmail.class);
				switchActivityIntent.putExtras(extras);
				startActivity(switchActivityIntent);
				SetUpParameters.this.finish();
			}
		});
		
		 
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent switchActivityIntent;

				// The two app id fields are stored only here, when leaving. The other settings are
				// stored as they change.
				String app1Val = app1IdField.getText().toString();
				String app2Val = app2IdField.getText().toString();
				AppUtils.pref(SetUpParameters.this, "keyApp1Id", app1Val, false);
				AppUtils.pref(SetUpParameters.this, "keyApp2Id", app2Val, false);

				// The codes "INIT" and "KK" both open ProductScreen without adding extras. Any
				// other code opens NewMainScreen with "where" = 3.
				if (ProductScreen.productCode.equals("INIT")) {
					switchActivityIntent = MainActivity.sharedIntent;
					switchActivityIntent.setClass(SetUpParameters.this, ProductScreen.class);
					startActivity(switchActivityIntent);
					SetUpParameters.this.finish();
				}

			else if(ProductScreen.productCode.equals("KK")){
					switchActivityIntent = MainActivity.sharedIntent;
					switchActivityIntent.setClass(SetUpParameters.this, ProductScreen.class);
					startActivity(switchActivityIntent);
					SetUpParameters.this.finish();
				}

				else {
					Bundle extras = new Bundle();
					extras.putShort("where", (short) 3);

					switchActivityIntent = MainActivity.sharedIntent;
					switchActivityIntent.setClass(SetUpParameters.this, NewMainScreen.class);
					switchActivityIntent.putExtras(extras);
					startActivity(switchActivityIntent);
					SetUpParameters.this.finish();
				}
			}
		});

	pickImageButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openImage(configLayout);
		}
		});
	pickVideoButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openVideo(configLayout);
		}
	});
	// This video listener only stores "BoxVideo" and does not clear the image flag, unlike
	// onCheckboxClicked.
	videoCheckBox.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(((CheckBox) v).isChecked()){
				AppUtils.pref(SetUpParameters.this, "BoxVideo", "1", false);

			}
			else{
				AppUtils.pref(SetUpParameters.this, "BoxVideo", "0", false);

			}
		}
	});
	// This replaces the earlier image-box listener that wrote "ReceiptToggle", so a click now
	// writes only "BoxImage", and "ReceiptToggle" keeps its last value.
	imageCheckBox.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(((CheckBox) v).isChecked()){
				AppUtils.pref(SetUpParameters.this, "BoxImage", "1", false);

			}
			else{
				AppUtils.pref(SetUpParameters.this, "BoxImage", "0", false);

			}
		}
	});
	}
	/**
	 * Opens the system picker for images in external media storage. The result comes back to
	 * onActivityResult under request code 100, and pickingImage is already set by the time that
	 * later callback runs.
	 */
	public void openImage(View v){
Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(imageIntent, 100);
		this.pickingImage = true;
}

	/**
	 * Same as openImage but for videos; pickingImage false sends the result to the video branch.
	 */
	public void openVideo(View v){
		Intent videoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(videoIntent, 100);
		this.pickingImage = false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		// Back acts as the save button, which stores the app ids and navigates. Returning true for
		// every key means no key press here reaches the default Activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveButton.performClick();
		}
		return true;
	}
}
