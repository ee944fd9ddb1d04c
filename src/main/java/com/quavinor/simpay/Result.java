/*
 * Shows the outcome of a request chosen by the static resultCode, then passes control to the next
 * screen, mostly VoucherScreen. Callers set the static fields first, through setResultCode,
 * setAmount and the other setters, and then start this activity. onCreate chooses a title from the
 * code. Report and version codes are answered at once. Any other code starts a server request, or
 * in demo mode posts straight away, and resultRunnable then reads the reply in
 * AppUtils.displayText and acts on it. The static flags completed and finished decide which branch
 * the runnable takes, and MainActivity.sharedIntent is reused as the intent for every screen
 * opened from here.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.catalog.VoucherState;

import com.technoprepay.tapAndGive.R;

public class Result extends Activity{
	// --- Static state ---
	public static boolean resultPending;
	/**
	 * Static fields shared with other screens. They outlive this activity, so each new Result
	 * starts from whatever the last caller left in them.
	 */
	public static String message;
	public static String reference;
	public static String lastRef;
	/**
	 * Read together with finished: the live branch of the runnable acts on the reply only when
	 * completed is true and finished is false.
	 */
	public static boolean completed;
	/**
	 * Set to true by setResultCode. The runnable then takes its finished branch, which only shows
	 * displayText, until other code sets completed and clears this flag.
	 */
	public static boolean finished;
	/**
	 * Chooses the title, the onCreate path, the runnable branch and whether onPause finishes the
	 * activity. Any value not listed in a switch takes that switch's default path.
	 */
	public static int resultCode;
	public static boolean pendingRetry;
	public static String info;
	/**
	 * Holds the lines built for code 61 in onCreate; they are joined back into displayText there.
	 */
	static String[] chunks;
	/**
	 * Set in every onCreate, so it points to the newest Result instance and is passed to
	 * AppUtils.clearSession.
	 */
	static Context appContext;
	/**
	 * Read only when hasPendingAmount is false; in that case it makes codes 60, 23, 24, 41 and 36
	 * issue a follow-up request through startAltRequest.
	 */
	public static boolean singleStep;
	public static boolean pendingSwitch;
	public static String pendingTag;
	public static String lastCode = "";
	public static String titleText = "";
	public static boolean retryNeeded;
	public static String amount;
	public static String waitText = "";
	/**
	 * When true, codes 60, 23, 24, 41 and 36 issue another "1" request through startRequest
	 * instead of opening the voucher.
	 */
	public static boolean hasPendingAmount;
	public static String currency;

	TextView statusView;
	TextView detailView;
	Button plusButton;
	Button printButton;
	Button sendButton;
	ProgressBar progressBar;
	/**
	 * Created only on the default path of onCreate. It stays null for the codes that onCreate
	 * answers directly, and those codes never run the runnable.
	 */
	private Handler handler = null;
	/**
	 * The platform returns null here on a device that has no Bluetooth.
	 */
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	/**
	 * Runs once the reply is in AppUtils.displayText, or straight away in demo mode. Some branches
	 * pass itself back to startRequest, so it can run several times for one screen.
	 */
	Runnable resultRunnable = new Runnable() {

		@Override
		public void run() {
			// Cleared on every pass so a later screen does not keep the collection or e-cash mode
			// from this request.
			ETransfer.ecashCollectionMode = false;
			// Both e-cash flags are reset before any branch, so they are cleared even on the
			// branches that return early.
			ETransfer.ecashMode = false;
			// Demo mode never checks completed or finished; it branches on resultCode alone.
			if (LoginScreen.demoMode) {
				// For these demo codes the voucher screen opens with whatever text is in
				// displayText, and null is replaced by a single space first.
				if ((resultCode==60) || (resultCode==23) || (resultCode==65) || (resultCode==61) || (resultCode==24) || (resultCode==45) || (resultCode==46) || (resultCode==47)) {
					if(AppUtils.displayText==null){AppUtils.displayText=" ";}
					VoucherScreen.loadVoucherFields(Result.this, AppUtils.displayText, false, null);
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(Result.this,VoucherScreen.class);
					startActivity(intent);
					finish();
					// The print button is shown only when flagX is set from the keyPT setting.
					if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
					progressBar.setVisibility(View.INVISIBLE);
					statusView.setText(getString(R.string.ID_DEMO));
					// ProductScreen.productCode must not be null here, because equals is called on
					// it.
					if((ProductScreen.productCode.equals("SZ"))||(ProductScreen.productCode.equals("SM"))||(ProductScreen.productCode.equals("SX"))||(ProductScreen.productCode.equals("SE"))||(ProductScreen.productCode.equals("SK"))||(ProductScreen.productCode.equals("PQ"))){finish();}
					return;
				} else if (resultCode==28) {// Confirm
					if (!LoginScreen.flagX) printButton.setVisibility(View.INVISIBLE); else printButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					statusView.setText(getString(R.string.ID_DEMO));
					VoucherScreen.loadVoucherFields(Result.this, AppUtils.displayText, false, null);
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(Result.this, VoucherScreen.class);
					startActivity(intent);
					finish();
				} else if (resultCode == 2) {// pin Based transaction from Demo Mode
					if (!LoginScreen.flagX) printButton.setVisibility(View.INVISIBLE); else printButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					statusView.setText(getString(R.string.ID_DEMO));
					VoucherScreen.loadVoucherFields(Result.this, AppUtils.displayText, false, null);
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(Result.this, VoucherScreen.class);
					startActivity(intent);
					finish();
				} else if (resultCode == 44) {
					statusView.setText("Processing...");
					progressBar.setVisibility(View.INVISIBLE);
					VoucherScreen.loadVoucherFields(Result.this, AppUtils.displayText, false, null);
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(Result.this, VoucherScreen.class);
					startActivity(intent);
					finish();
				} else if (resultCode == 62) {
					// Demo code 62 clears the session, copies Confirm.amount into amountValue and
					// saves up to three records before it opens the voucher.
					statusView.setText("Processing...");
					if(AppUtils.displayText==null){AppUtils.displayText=" ";}
					VoucherScreen.loadVoucherFields(Result.this, AppUtils.displayText, false, null);
					progressBar.setVisibility(View.INVISIBLE);
					//Save the result.
					AppUtils.clearSession(appContext);
					Confirm.amountValue=Confirm.amount;
					AppUtils.saveRecord(Result.this, Confirm.amount, Confirm.productCode, AppUtils.displayText);
					// The donation record is saved with the SingleAmt preference, or "1" when that
					// preference is not set, and only when Confirm.donationEnabled is true.
					String singleAmt=AppUtils.pref(Result.this, "SingleAmt", "1", true);
					if(Confirm.donationEnabled) {
						AppUtils.saveRecord(Result.this,singleAmt , "DONATE", AppUtils.displayText);
					}
					// TipsAmt Saving
					String tippedAmt = Confirm.tipAmount;
					// Confirm.tipAmount must not be null. For example, "1.50" saves a TIPPED
					// record, while "0.00" or "0" saves none; any other zero form, such as "0.0",
					// would still be saved.
					if(!(tippedAmt.equals("0.00") || tippedAmt.equals("0"))) {
						AppUtils.saveRecord(Result.this,tippedAmt , "TIPPED", AppUtils.displayText);
					}
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(Result.this, VoucherScreen.class);
					startActivity(intent);
					finish();
					statusView.setText(getString(R.string.ID_SUCCESS));
				} else if (resultCode == 61) {
					// Demo code 61 saves the record and then branches on the product code. SM, SX,
					// SE and SK stay on this screen, SZ closes it, PQ clicks print, and any other
					// code opens the voucher.
					statusView.setText("Processing...");
					progressBar.setVisibility(View.INVISIBLE);
					//Save the result.
					AppUtils.clearSession(appContext);
					AppUtils.saveRecord(Result.this, Confirm.amount, Confirm.productCode, AppUtils.displayText);

					if (ProductScreen.productCode.equals("SM") ||ProductScreen.productCode.equals("SX") ||ProductScreen.productCode.equals("SE") ||ProductScreen.productCode.equals("SK")) {
						// nothing to do for these products
					} else if(ProductScreen.productCode.equals("SZ")) {
						finish();
					} else if(ProductScreen.productCode.equals("PQ")) {
						printButton.performClick();
					} else {
						Intent intent = MainActivity.sharedIntent;
						intent.setClass(Result.this, VoucherScreen.class);
						startActivity(intent);
						finish();
						statusView.setText(getString(R.string.ID_SUCCESS));
					}
				} else if (resultCode == 59) {
					statusView.setText("Processing...");
					progressBar.setVisibility(View.INVISIBLE);
					VoucherScreen.loadVoucherFields(Result.this, AppUtils.displayText, false, null);
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(Result.this, VoucherScreen.class);
					startActivity(intent);
					finish();
					statusView.setText(getString(R.string.ID_DEMO));
				} else {
					// Any other demo code stays on this screen with the plus button shown, and the
					// print button follows flagX.
					plusButton.setVisibility(View.VISIBLE);
					if(!LoginScreen.flagX){
						printButton.setVisibility(View.INVISIBLE);
					}else {
						printButton.setVisibility(View.VISIBLE);
					}
					progressBar.setVisibility(View.INVISIBLE);
					// The 25 check and the 58 check run one after the other. The second always
					// writes the view last, so a code other than 58 ends up showing ID_DEMO.
					if (resultCode == 25){
						statusView.setText(AppUtils.getAppVersion(Result.this));
						if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
					} else {
						statusView.setText(getString(R.string.ID_DEMO));
					}
					if(resultCode==58) {
						statusView.setText(AppUtils.getAppVersion(Result.this));
						printButton.setVisibility(View.INVISIBLE);
					} else {
						statusView.setText(getString(R.string.ID_DEMO));
					}
				}
			} else {
				// Live mode clears both views first. If completed is false and finished is false
				// too, the views stay empty and nothing else happens.
				statusView.setText("");
				detailView.setText("");
				if (completed&&!finished) {
					progressBar.setVisibility(View.INVISIBLE);
					Intent intent;
					// Any code handled here that neither finishes nor returns leaves this screen
					// open, showing displayText or a blank view.
					switch (resultCode) {
						// 60, 23 and 24 set the currency to the product code and then fall through
						// into case 41, because they have no break.
						case 60:
						case 23:
						case 24:
							currency = Confirm.productCode;
						case 41:
							VoucherScreen.pendingPrint=true;
							progressBar.setVisibility(View.VISIBLE);
							// The "return" after a follow-up request leaves the voucher for a
							// later pass of this runnable, when that request's reply arrives.
							if(hasPendingAmount){
								AppUtils.startRequest(Result.this, "1", amount, currency, handler, resultRunnable,false);
								return;
							}
							if(singleStep){
								AppUtils.startAltRequest(Result.this, "1", amount, currency, handler, resultRunnable,false);
								return;
							}
							// Reached only when no follow-up request is due: the session is
							// cleared, the voucher is loaded and saved with amount, and
							// VoucherScreen opens.
							progressBar.setVisibility(View.INVISIBLE);
							AppUtils.clearSession(appContext);
							VoucherScreen.loadVoucherFields(Result.this, AppUtils.displayText, false, null);
							AppUtils.saveRecord(Result.this, amount, Confirm.productCode, AppUtils.displayText);
							intent = MainActivity.sharedIntent;
							intent.setClass(Result.this, VoucherScreen.class);
							startActivity(intent);
							finish();
							return;
						case 2:
						case 29:
							VoucherScreen.pendingPrint=false;
							AppUtils.clearSession(appContext);
							// When AmountScreen.gridReady is set, the voucher is built from
							// AppUtils.batchRows instead of from displayText.
							if(AmountScreen.gridReady){
								VoucherScreen.loadVoucherBatch(Result.this,null, AppUtils.batchRows);
							}else{
								VoucherScreen.loadVoucherFields(Result.this,AppUtils.displayText,false,null);
							}
							if(resultCode!=41) {
								AppUtils.saveRecord(Result.this, amount, Confirm.productCode, AppUtils.displayText);
							}
							intent = MainActivity.sharedIntent;
							intent.setClass(Result.this, VoucherScreen.class);
							startActivity(intent);
							finish();
							break;
						// Code 3 opens BatchResultScreen rather than the voucher.
						case 3:
							statusView.setText(getString(R.string.ID_GETTRANSFER));
							intent = MainActivity.sharedIntent;
							intent.setClass(Result.this, BatchResultScreen.class);
							startActivity(intent);
							finish();
							break;
						// Codes 5 and 64 save the record with reference in place of amount and
						// stay on screen unless the product code is SM, SX, SE, SK, SZ or PQ.
						case 5:
						case 64:
							if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
							AppUtils.clearSession(appContext);
							AppUtils.saveRecord(Result.this, reference, Confirm.productCode, AppUtils.displayText);
							detailView.setText(getString(R.string.ID_COMPLETED));
							statusView.setText(AppUtils.displayText);
							if((ProductScreen.productCode.equals("SM"))||(ProductScreen.productCode.equals("SX"))||(ProductScreen.productCode.equals("SE"))||(ProductScreen.productCode.equals("SK"))){
								finish();
							} else if(ProductScreen.productCode.equals("SZ")) {
								finish();
							} else if(ProductScreen.productCode.equals("PQ")) {
								finish();
							}
							break;
						// Report and invoice codes only show the reply text and set the print
						// button from flagX.
						case 6:
						case 13:
						case 14:
						case 15:
						case 16:
						case 17:
						case 18:
						case 19:
						case 20:
						case 21:
						case 71:
						case 72:
						case 73:
						case 76:
							if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
							statusView.setText(AppUtils.displayText);
							break;
						// Codes 44 and 59 save the record and clear the keyPV preference before
						// they open the voucher.
						case 44:
						case 59:
							statusView.setText(AppUtils.displayText);
							progressBar.setVisibility(View.INVISIBLE);
							VoucherScreen.pendingPrint=true;
							AppUtils.clearSession(appContext);
							VoucherScreen.loadVoucherFields(Result.this, AppUtils.displayText, false, null);
							AppUtils.saveRecord(Result.this, amount, Confirm.productCode, AppUtils.displayText);
							AppUtils.pref(Result.this, "keyPV", "",true);
							// When AppUtils.needsRestart is true, the code becomes 8 and the
							// activity is recreated. The new onCreate takes its default path and
							// starts a request with "8".
							if(AppUtils.needsRestart(Result.this)) {
								Result.setResultCode(8);
								Result.this.recreate();
							}
							intent = MainActivity.sharedIntent;
							intent.setClass(Result.this, VoucherScreen.class);
							startActivity(intent);
							finish();
							break;
						case 65:
							// The product name is read from the QueryRes key of the JSON reply.
							Confirm.productName = AppUtils.jsonValue(AppUtils.displayText, "QueryRes");
							Bundle bundle = new Bundle();
							// Extras added here stay on the shared intent object, so later screens
							// started with MainActivity.sharedIntent also carry "where".
							bundle.putShort("where", (short)0);
							intent = MainActivity.sharedIntent;
							intent.setClass(Result.this, Confirm.class);
							intent.putExtras(bundle);
							startActivity(intent);
							setProgressBarIndeterminateVisibility(false);
							progressBar.setVisibility(View.INVISIBLE);
							finish();
							break;
						case 22:
						case 26:
							if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
							AppUtils.clearSession(appContext);
							// Like codes 5 and 64, codes 22 and 26 save the record with reference,
							// but they do not finish for any product code.
							AppUtils.saveRecord(Result.this, reference, Confirm.productCode, AppUtils.displayText);
							detailView.setText(getString(R.string.ID_COMPLETED));
							statusView.setText(AppUtils.displayText);
							break;
						// Code 27 can only make print visible; print stays hidden from onCreate
						// when flagX is false.
						case 27:
							statusView.setText(AppUtils.displayText);
							if(LoginScreen.flagX){printButton.setVisibility(View.VISIBLE);}
							break;
						// These codes load the voucher for printing but save no record.
						case 28:
						case 31:
						case 33:
							VoucherScreen.pendingPrint=true;
							progressBar.setVisibility(View.INVISIBLE);
							VoucherScreen.loadVoucherFields(Result.this,AppUtils.displayText,false,null);
							intent = MainActivity.sharedIntent;
							intent.setClass(Result.this, VoucherScreen.class);
							startActivity(intent);
							finish();
							break;
						case 30:
							VoucherScreen.pendingPrint=true;
							progressBar.setVisibility(View.INVISIBLE);
							// Code 30 also sets reprintRequested before VoucherScreen opens.
							VoucherScreen.reprintRequested=true;
							VoucherScreen.loadVoucherFields(Result.this,AppUtils.displayText,false,null);
							intent = MainActivity.sharedIntent;
							intent.setClass(Result.this, VoucherScreen.class);
							startActivity(intent);
							finish();
							break;
						// These codes only hide the progress bar; the views stay blank from the
						// clearing above.
						case 32:
						case 34:
						case 53:
							progressBar.setVisibility(View.INVISIBLE);
							break;
						case 35:
							VoucherScreen.pendingPrint=true;
							progressBar.setVisibility(View.INVISIBLE);
							AppUtils.clearSession(appContext);
							VoucherScreen.loadVoucherFields(Result.this,AppUtils.displayText,false,null);
							AppUtils.saveRecord(Result.this, amount, Confirm.productCode, AppUtils.displayText);
							intent = MainActivity.sharedIntent;
							intent.setClass(Result.this, VoucherScreen.class);
							startActivity(intent);
							finish();
							break;
						// Same order as the case 41 path (a follow-up request when one is due,
						// otherwise the voucher), but no record is saved and the session is not
						// cleared.
						case 36:
							VoucherScreen.pendingPrint=true;
							progressBar.setVisibility(View.VISIBLE);
							if(hasPendingAmount){
								AppUtils.startRequest(Result.this, "1", amount, currency, handler, resultRunnable,false);
							} else {
								if(singleStep){
									AppUtils.startAltRequest(Result.this, "1", amount, currency, handler, resultRunnable,false);
								} else {
									progressBar.setVisibility(View.INVISIBLE);
									VoucherScreen.loadVoucherFields(Result.this, AppUtils.displayText, false, null);
									intent = MainActivity.sharedIntent;
									intent.setClass(Result.this, VoucherScreen.class);
									startActivity(intent);
									finish();
								}
							}
							return;
						case 37:
							intent = MainActivity.sharedIntent;
							intent.setClass(Result.this, DownLoadProdAndProm.class);
							startActivity(intent);
							finish();
							break;
						// If openPreOrderRef found a pre-order reference, it has already opened
						// RefResult; otherwise print is shown when flagX is set.
						case 42:
						case 43:
							statusView.setText(AppUtils.displayText);
							if(openPreOrderRef() || !LoginScreen.flagX){
								return;
							}
							printButton.setVisibility(View.VISIBLE);
							return;
						case 45:
						case 46:
						case 47:
						case 48:
							statusView.setText(AppUtils.displayText);
							progressBar.setVisibility(View.INVISIBLE);
							VoucherScreen.loadVoucherFields(Result.this, AppUtils.displayText, false, null);
							intent = MainActivity.sharedIntent;
							intent.setClass(Result.this, VoucherScreen.class);
							startActivity(intent);
							finish();
							break;
						case 49:
							statusView.setText(AppUtils.displayText);
							break;
						// The customer name is read from the parsed voucher and handed to
						// EnterAmount before that screen opens.
						case 50:
							progressBar.setVisibility(View.INVISIBLE);
							EnterAmount.accountName = AppUtils.parseVoucher(Result.this, AppUtils.displayText).getCustomerName();
							intent = MainActivity.sharedIntent;
							intent.setClass(Result.this, EnterAmount.class);
							startActivity(intent);
							finish();
							break;
						case  51:
							VoucherScreen.pendingPrint=true;
							progressBar.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.INVISIBLE);
							//Save the result.
							AppUtils.clearSession(appContext);
							AppUtils.saveRecord(Result.this, Confirm.amount, Confirm.productCode, AppUtils.displayText);
							VoucherScreen.loadVoucherFields(Result.this,AppUtils.displayText,false,null);
							intent = MainActivity.sharedIntent;
							intent.setClass(Result.this, VoucherScreen.class);
							startActivity(intent);
							finish();
							break;
						case 52:
							// A fixed store code is set before Confirm opens; the code-61 list in
							// onCreate does not check this value.
							Confirm.storeCode="SW2";
							progressBar.setVisibility(View.INVISIBLE);
							intent = MainActivity.sharedIntent;
							intent.setClass(Result.this, Confirm.class);
							startActivity(intent);
							finish();
							break;
						case 54:
						case 55:
						case 56:
							VoucherScreen.pendingPrint=false;
							progressBar.setVisibility(View.INVISIBLE);
							intent = MainActivity.sharedIntent;
							intent.setClass(Result.this, VoucherScreen.class);
							startActivity(intent);
							finish();
							break;
						case 70:
							// The payment as the server words it (a Bitcoin payment: its amount and address)
							statusView.setText(AppUtils.describe(AppUtils.displayText));
							break;
						// Unlisted codes show the raw reply text and stay on this screen.
						default:
							statusView.setText(AppUtils.displayText);
					}//end Switch
				} else {
					// The finished branch shows displayText for every code. Only the print button
					// and progress bar setup differ, and the product-code check can close the
					// screen.
					if (finished) {
						switch (resultCode) {
							case 6:
							case 13:
							case 15:
							case 16:
							case 17:
							case 60:
							case 71:
							case 72:
							case 73:
							case 76:
								if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
								break;
							case 44:
							case 59:
								progressBar.setVisibility(View.INVISIBLE);
								break;
						}//Switch
						// Runs for every code, listed or not, after the switch above.
						progressBar.setVisibility(View.INVISIBLE);
						statusView.setText(AppUtils.displayText);
						if((ProductScreen.productCode.equals("SM"))||(ProductScreen.productCode.equals("SX"))||(ProductScreen.productCode.equals("SE"))||(ProductScreen.productCode.equals("SK"))){
							finish();
						} else if(ProductScreen.productCode.equals("SZ")) {
							finish();
						} else if(ProductScreen.productCode.equals("PQ")) {
							finish();
						}
					}//if(finished)
				}//if(completed)
			}
		}
	};//runnable

	/**
	 * Lays out the screen, chooses the title and either answers the code at once or starts the
	 * request that resultRunnable completes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before setContentView; appContext is then set to this instance for the session
		// calls below.
		AppUtils.initActivity(this);
		appContext=this;

		// The layout is chosen from the current orientation; in portrait, textSizeMode "0" picks
		// the normal layout and any other value picks the big one.
		if (this.getResources().getConfiguration().orientation ==	Configuration.ORIENTATION_LANDSCAPE){
			setContentView(R.layout.common_onebuttonhorizontal);
		} else {
			if("0".equals(LoginScreen.textSizeMode)){
				setContentView(R.layout.common_onebutton);
			} else {
				setContentView(R.layout.common_onebutton_big);
			}
		}
		// keyPT defaults to null, and "0".equals(null) is false, so an unset preference makes
		// flagX true; only the string "0" turns printing off.
		String Paired=AppUtils.pref(Result.this, "keyPT", null, true);
		if("0".equals(Paired)) {
			LoginScreen.flagX = false;
		} else {
			LoginScreen.flagX = true;
		}
		// This runs on every create, so a currency passed earlier through setAmount is replaced by
		// Confirm.productCode.
		currency= Confirm.productCode;
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);
		// The requested orientation comes from LoginScreen.portrait, which can differ from the
		// orientation used to choose the layout above.
		if(LoginScreen.portrait){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		plusButton = 	(Button) findViewById(R.id.Plus);
		printButton = 	(Button) findViewById(R.id.Print);
		sendButton = 	(Button) findViewById(R.id.SEND);
		detailView = 	(TextView) findViewById(R.id.textView2);
		statusView = 	(TextView) findViewById(R.id.textView1);
		// Plus and send start hidden; only code 61 and some demo branches show them.
		plusButton.setVisibility(View.INVISIBLE);
		sendButton.setVisibility(View.INVISIBLE);

		// The first matching test wins and any code not listed gets ID_RESULT. For example, 16
		// gives ID_GETTODAY with " (TapAndGive)" added, and 72 gives ID_DONATIONS.
		if(resultCode==2){titleText=getString(R.string.ID_PINRESULT);} else
			if(resultCode==23){titleText=getString(R.string.ID_PINLESSRESULT);} else
				if(resultCode==65){titleText=getString(R.string.ID_PINLESSRESULT);} else
					if(resultCode==24){titleText=getString(R.string.ID_PINLESSRESULT);} else
						if(resultCode==7){titleText=getString(R.string.ID_GETSERVER);} else
							if(resultCode==8){titleText=getString(R.string.ID_GETNEWPRO);} else
								if(resultCode==9){titleText=getString(R.string.ID_GETNEWPROM);} else
									if(resultCode==12){titleText=getString(R.string.ID_REINIT);} else
										if(resultCode==6){titleText=getString(R.string.ID_GETLAST);} else
											if(resultCode==16){
												titleText=getString(R.string.ID_GETTODAY);
												titleText+=" (TapAndGive)";
										}else if(resultCode==68 || resultCode==72){
											titleText=getString(R.string.ID_DONATIONS);
										}else
											if(resultCode==71){titleText=getString(R.string.Tips);}else
												if(resultCode==73||resultCode==74){titleText=getString(R.string.Fees);}else
													if(resultCode==60){titleText="Wallet Balance";} else
														if(resultCode==13){
															titleText=getString(R.string.ID_GETDETAIL);
															titleText+=" (TapAndGive)";
														}else
															if(resultCode==5){titleText=getString(R.string.ID_GETTRANSFER);} else
																if(resultCode==64){titleText=getString(R.string.ID_GETTRANSFER);} else
																	if(resultCode==26){titleText=getString(R.string.ID_GETTRANSFER);} else
																		if(resultCode==22){titleText=getString(R.string.ID_GETBALANCE);} else
																			if(resultCode==4){titleText=getString(R.string.ID_CHANGEPASS);} else
																				if(resultCode==10){titleText=getString(R.string.ID_WIZARD);} else
																					if(resultCode==11){titleText=getString(R.string.ID_CHANGELAN);} else
																						if(resultCode==3){titleText=getString(R.string.ID_BATCH);} else
																							if(resultCode==18){titleText=getString(R.string.NewInvc);} else
																								if(resultCode==19){titleText=getString(R.string.LstInvc);} else
																									if(resultCode==20){titleText=getString(R.string.Lst2ndInvc);} else
																										if(resultCode==21){titleText=getString(R.string.Lst3rdInvc);} else
																											if(resultCode==25){titleText=getString(R.string.ID_VERSION);} else
																												if(resultCode==15){
																													titleText=getString(R.string.Sumry);
																													titleText+=" (TapAndGive)";
																											}	else
																												if(resultCode==17){titleText=getString(R.string.Clerk);} else
																													if(resultCode==73){titleText=getString(R.string.Fees);} else
																														if(resultCode==14){titleText=getString(R.string.stockReport);} else
																															if(resultCode==27){titleText=getString(R.string.ID_PHYSICAL);} else
																																if(resultCode==28){titleText=getString(R.string.Confirm);} else
																																	if(resultCode==29){titleText=getString(R.string.ID_PINRESULT);} else
																																		if(resultCode==30){titleText=getString(R.string.ID_RESULT);} else
																																			if(resultCode==31){titleText=getString(R.string.ID_RESULT);} else
																																				if(resultCode==32){titleText=getString(R.string.ID_RESULT);} else
																																					if(resultCode==33){titleText=getString(R.string.ID_RESULT);} else
																																						if(resultCode==34){titleText=getString(R.string.ID_RESULT);} else
																																							if(resultCode==35){titleText=getString(R.string.ID_RESULT);} else
																																								if(resultCode==36){titleText=getString(R.string.ID_RESULT);} else
																																									if(resultCode==37){titleText=getString(R.string.ID_RESULT);} else
																																										if(resultCode==58){titleText=getString(R.string.ID_PHYSICAL);} else
																																										{titleText=getString(R.string.ID_RESULT); }

		// The screen waits with the title in detailView, drawn white on a red background, and the
		// wait text in statusView until the runnable or a case below replaces them.
		waitText=getString(R.string.ID_WAITFORRES);
		detailView.setText(titleText);
		statusView.setText(waitText);
		detailView.setBackgroundColor(Color.rgb(211, 46, 18));
		detailView.setTextColor(Color.rgb(255, 255, 255));
		printButton.setVisibility(View.INVISIBLE);
		String serverValue="";
		String receiptDetails = AppUtils.pref(Result.this, "keyRec", "", true);
		if(receiptDetails!=null){
			receiptDetails.equals("");
		}
		// Report and version codes are answered here without the runnable. Apart from 61 and the
		// default, each falls through to the block after the switch, which opens VoucherScreen.
		switch (resultCode){
			// Each report case calls sendRequest with its own type number and the selected range;
			// the text then shown is whatever displayText holds after that call.
			case 13:
				AppUtils.sendRequest(Result.this,3,EnterTime.selectedRange);
				if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
				setProgressBarIndeterminateVisibility(false);
				progressBar.setVisibility(View.INVISIBLE);
				statusView.setText(AppUtils.displayText);
				statusView.setVisibility(View.VISIBLE);
				break;
			// Version info is built from preferences. A Subscribed value of "1" or "2", or an
			// unset one (default "1"), shows as registered.
			case 25:
				AppUtils.pref(Result.this, "keyTer", "", true);
				String appSerial=VoucherScreen.getDeviceSerial(Result.this);
				String countryNum=AppUtils.pref(Result.this, "keyCountry", "1", true);
				String sheduleOption="";
				String scheduleStatus=AppUtils.pref(Result.this, "Subscribed", "1", true);
				if(scheduleStatus.equals("1")||scheduleStatus.equals("2")){
					sheduleOption="App Status: Registered";
				} else {
					sheduleOption="App Status: Not Registered";
				}
				String currencyCode = AppUtils.pref(Result.this, "CurrencyCode", "0", true);
				AppUtils.pref(Result.this, "keyTA", null, true);
				// The text is also stored in displayText, so the voucher screen opened after the
				// switch shows it.
				serverValue="\n"+
						"Version= "+ AppUtils.getAppVersion(Result.this) +"\n"+
						"TerminalID= "+ appSerial +"\n"+
						"www.vendor.example\n"+
						sheduleOption+
						"\nCountry: "+countryNum+
						"\nCurrency: "+currencyCode;
				statusView.setText(serverValue);
				AppUtils.displayText=serverValue;
				setProgressBarIndeterminateVisibility(false);
				progressBar.setVisibility(View.INVISIBLE);
				break;
			// Code 61 goes straight to the voucher screen; for the listed product or store codes
			// its text is first rebuilt from the template.
			case 61:
				// ProductScreen.productCode and Confirm.storeCode must not be null, because equals
				// is called on both.
				if((ProductScreen.productCode.equals("XQ"))||
						(ProductScreen.productCode.equals("DQ"))||
						(ProductScreen.productCode.equals("BN"))||
						(ProductScreen.productCode.equals("DT"))||
						(ProductScreen.productCode.equals("DTE"))||
						(ProductScreen.productCode.equals("UCE"))||
						(ProductScreen.productCode.equals("TK"))||
						(ProductScreen.productCode.equals("TG"))||
						(Confirm.storeCode.equals("DU"))||
						(Confirm.storeCode.equals("FT"))||
						(Confirm.storeCode.equals("UR"))||
						(Confirm.storeCode.equals("UB"))||
						(Confirm.storeCode.equals("RK"))||
						(Confirm.storeCode.equals("RU"))||
						(Confirm.storeCode.equals("UC"))){
					// The filled template is split and joined again with no separator; for
					// example, chunks "A" and "B" give "AB". The result goes into both displayText
					// and displayCopy.
					chunks=AppUtils.splitLines(AppUtils.fillTemplate(Result.this,ProductScreen.lastCode,VoucherScreen.voucherFields,true));
					String masterString="";
					for(int i=0;i<chunks.length;i++){
						masterString+=chunks[i];
					}
					AppUtils.displayText=masterString;
					AppUtils.displayCopy=masterString;

				}
				if(LoginScreen.flagX){printButton.setVisibility(View.VISIBLE);}else{printButton.setVisibility(View.INVISIBLE);}
				plusButton.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.VISIBLE);
				statusView.setText(AppUtils.displayText);
				statusView.setVisibility(View.VISIBLE);
				setProgressBarIndeterminateVisibility(false);
				progressBar.setVisibility(View.INVISIBLE);
				// The code is reset to 0, so a later Result started without a new code takes the
				// default path and requests "0".
				resultCode=0;
				VoucherScreen.loadVoucherFields(Result.this, AppUtils.displayText, false, null);
				Intent voucherIntent = MainActivity.sharedIntent;
				voucherIntent.setClass(Result.this, VoucherScreen.class);
				startActivity(voucherIntent);
				finish();
				return;
			// 68 and 16 send the same request type, 0, with no range; only their titles differ.
			case 68:
				AppUtils.sendRequest(Result.this,0, null);
				if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
				setProgressBarIndeterminateVisibility(false);
				progressBar.setVisibility(View.INVISIBLE);
				statusView.setText(AppUtils.displayText);
				statusView.setVisibility(View.VISIBLE);
				break;
			case 15:
				AppUtils.sendRequest(Result.this,1,EnterTime.selectedRange);
				if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
				setProgressBarIndeterminateVisibility(false);
				progressBar.setVisibility(View.INVISIBLE);
				statusView.setText(AppUtils.displayText);
				statusView.setVisibility(View.VISIBLE);
				break;
			case 16:
				AppUtils.sendRequest(Result.this,0, null);
				if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
				setProgressBarIndeterminateVisibility(false);
				progressBar.setVisibility(View.INVISIBLE);
				statusView.setText(AppUtils.displayText);
				statusView.setVisibility(View.VISIBLE);
				break;
			// 71, 72, 73 and 76 send types 6, 5, 7 and 8 with the range chosen in EnterTime.
			case 71:
				AppUtils.sendRequest(Result.this,6,EnterTime.selectedRange);
				if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
				setProgressBarIndeterminateVisibility(false);
				progressBar.setVisibility(View.INVISIBLE);
				statusView.setText(AppUtils.displayText);
				statusView.setVisibility(View.VISIBLE);
				break;
			case 72:
				AppUtils.sendRequest(Result.this,5,EnterTime.selectedRange);
				if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
				setProgressBarIndeterminateVisibility(false);
				progressBar.setVisibility(View.INVISIBLE);
				statusView.setText(AppUtils.displayText);
				statusView.setVisibility(View.VISIBLE);
				break;
			case 73:
				AppUtils.sendRequest(Result.this,7,EnterTime.selectedRange);
				if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
				setProgressBarIndeterminateVisibility(false);
				progressBar.setVisibility(View.INVISIBLE);
				statusView.setText(AppUtils.displayText);
				statusView.setVisibility(View.VISIBLE);
				break;
			// 74 and 75 send the same types as 73 and 72, but with AppUtils.getDefaultValue() as
			// the range instead of EnterTime.selectedRange.
			case 74:
				AppUtils.sendRequest(Result.this, 7, AppUtils.getDefaultValue());
				if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
				setProgressBarIndeterminateVisibility(false);
				progressBar.setVisibility(View.INVISIBLE);
				statusView.setText(AppUtils.displayText);
				statusView.setVisibility(View.VISIBLE);
				break;
			case 75:
				AppUtils.sendRequest(Result.this,5,AppUtils.getDefaultValue());
				if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
				setProgressBarIndeterminateVisibility(false);
				progressBar.setVisibility(View.INVISIBLE);
				statusView.setText(AppUtils.displayText);
				statusView.setVisibility(View.VISIBLE);
				break;
			case 76:
				AppUtils.sendRequest(Result.this,8,EnterTime.selectedRange);
				if(!LoginScreen.flagX){printButton.setVisibility(View.INVISIBLE);}else{printButton.setVisibility(View.VISIBLE);}
				setProgressBarIndeterminateVisibility(false);
				progressBar.setVisibility(View.INVISIBLE);
				statusView.setText(AppUtils.displayText);
				statusView.setVisibility(View.VISIBLE);
				break;
			default:
				// Every other code is a request to the shop's server (faked in demo mode): the
				// runnable takes its reply and opens the next screen.
				handler = new Handler();
				// In demo mode the posted runnable runs on this thread after onCreate returns,
				// once the views are set up.
				if (LoginScreen.demoMode)
					handler.post(resultRunnable);
				else
					AppUtils.startRequest(Result.this, Integer.toString(resultCode), amount, currency, handler, resultRunnable, false);
				return;
		}
		// This block runs after the codes handled above: it always starts VoucherScreen and
		// finishes. Case 61 starts its own screen and returns before reaching this block.
		String RecDetails=AppUtils.pref(appContext, "RecDetails", AppUtils.displayText, false);
		// Before moving on, the next screen's state is set up: ProductScreen gets the report text
		// and code 6, VoucherScreen is marked for refresh, and the session is cleared.
		ProductScreen.lastCode=getString(R.string.V_reporttext)+"\n";
		ProductScreen.resultCode=6;
		VoucherScreen.refreshPending=1;
		AppUtils.clearSession(appContext);
		Intent intent=MainActivity.sharedIntent;
		intent.setClass(Result.this,VoucherScreen.class);
		startActivity(intent);
		finish();

	}

	/**
	 * Sets message and reference; setLastRef also writes reference, so whichever setter runs last
	 * decides it.
	 */
	public static void setMessageAndReference(String message1, String ref) {
		message = message1;
		reference = ref;
	}

	/**
	 * Stores the last reference and replaces reference.
	 */
	public static void setLastRef(String last, String ref) {
		lastRef = last;
		reference = ref;
	}

	/**
	 * currency set here lasts only until the next onCreate, which sets it from
	 * Confirm.productCode.
	 */
	public static void setAmount(String am, String cur) {
		amount = am;
		currency = cur;
	}

	/**
	 * Returns true only when the reply holds a PreOrderRefNo tag and RefResult has been opened. On
	 * false the caller stays on this screen.
	 */
	private boolean openPreOrderRef() {
		// A plain substring test; a reply without the tag returns false without parsing.
		if (AppUtils.displayText.indexOf("<PreOrderRefNo>") != -1) {
			VoucherState vstate = AppUtils.parseVoucher(this, AppUtils.displayText);
			// parseVoucher runs before the try, so only errors in reading the tag or the bank code
			// are caught here.
			try {
				RefResult.resultMessage =AppUtils.getTagValue(AppUtils.displayText, "PreOrderRefNo");
				RefResult.resultDetail = vstate.getBankCode();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			// Open the reference screen.
			Intent intent = MainActivity.sharedIntent;
			intent.setClass(Result.this, RefResult.class);
			startActivity(intent);
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Resets the request state for a new code: the retry flags, lastCode, pendingTag, message and
	 * reference are cleared, and finished is set so that a runnable pass only shows text until
	 * completed is set.
	 */
	public static void setResultCode(int code) {
		resultCode = code;
		pendingRetry = false;
		retryNeeded = false;
		completed = false;
		finished = true;
		lastCode = null;
		pendingTag = null;
		message = null;
		reference = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// For the listed codes the screen survives a pause, for example while a report is on
		// screen; with any other code, leaving the screen finishes it.
		if ((resultCode != 61) &&
				(resultCode != 25) &&
				(resultCode != 13) &&
				(resultCode != 14) &&
				(resultCode != 76) &&
				(resultCode != 15) &&
				(resultCode != 73) &&
				(resultCode != 16) &&
				(resultCode != 72) &&
				(resultCode != 71)) {
			finish();
		}
	}

	public static void setPendingFlag(boolean b) {
		resultPending = b;
	}

	/**
	 * Handles every key press; only Back does anything.
	 */
	@Override
	public boolean onKeyDown(int kc, KeyEvent ev) {
		// The Back key acts as a press of the plus button. Returning true consumes every key, so
		// Back never reaches the default handler.
		if (kc == KeyEvent.KEYCODE_BACK) plusButton.performClick();
		return true;
	}
}
