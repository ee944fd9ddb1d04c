/*
 * Loops an idle video while a serial-attached terminal streams text, and hands card payments to a
 * point-of-sale app. A background thread polls the serial port and posts copies of received bytes
 * to serialHandler, which turns them into chars and calls onSerialData on the UI thread.
 * onSerialData accumulates the text in displayBuffer, shows it, and reacts to marker strings by
 * clearing the display, replaying the video or starting a charge through oneAmountButton.
 * startPosTransaction launches a card-only charge with request code 1, and onActivityResult reads
 * its outcome. The first time the video finishes, the screen moves to AmountForSQ.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import app.catalog.Receipt;
import app.catalog.SerialConnection;

import com.technoprepay.tapAndGive.R;

import pos.ChargeRequest;
import pos.Currency;
import pos.PaymentClient;
import pos.PaymentClientFactory;

import java.io.File;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class IddleVideo extends Activity {

	public SerialConnection serialPort;
	private EditText amountEdit;
	/**
	 * Static list handed to AmountForSQ when the video ends, and indexed by selectedIndex in the
	 * grid click handler.
	 */
	public static List<Receipt> items;
	public static boolean amountSelectMode;
	/**
	 * Read by the OK button of showAlert, which stops the video and resets the flag when it is
	 * set; onCreate and the move to Account1 both reset it to false.
	 */
	private static boolean stopOnDismiss = false;


	static EditText readValuesView;
	public Context appContext;
	public SharedPreferences prefs = null;
	int amount;
	public static String lastReading = null;
	public static String lastAmount;
    public static String lastCurrency;
	public static String selectedValue = "";
    public static int selectedIndex;
	public static boolean transactionCancelled = true;
	private PaymentClient paymentClient;

	public Button backButton;

	private GridView gridView;

	public Button keyboardButton;

	public Button plusButton;

	private TextView instructionsText;
	private TextView headerText;
	private TextView subtitleText;
	public Button oneAmountButton;
	private VideoView videoView;
	/**
	 * Holds terminal text across several reads, so a message split over polls is shown whole;
	 * cleared when a clear marker, the banner line or a finished transaction is seen.
	 */
	static StringBuffer displayBuffer = new StringBuffer();

	/**
	 * These buffers are allocated in onCreate before the reader thread starts; INbuffer is sized
	 * to the 4096 bytes each read asks for, and l_rxBuff[0] receives the count read.
	 */
	static byte[] OUTbuffer;
	static byte[] INbuffer;
	static char[] charbuffer;
	static int[] l_rxBuff;

	public static Timer timer = new Timer();
	/**
	 * Written by the reader thread on every poll.
	 */
	byte readStatus;
	public SerialReaderThread readerThread;

    // Polls the serial port every 200 ms and notifies the handler when data arrived
    private class SerialReaderThread extends Thread {
		/**
		 * Bound to serialHandler, so messages are handled on the thread that created the activity.
		 */
		Handler mHandler;

		SerialReaderThread(Handler h) {

			mHandler = h;
		}

		public void run() {

			// The loop ends when onDestroy interrupts the thread.
			while (true) {
				try {
					// The sleep comes first, so an interrupt that arrives while sleeping ends the
					// thread before another read.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
				// A status of 0 with a positive count in l_rxBuff[0] is the only case that posts a
				// message; other statuses and empty reads are skipped until the next poll.
				readStatus = serialPort.read(4096, INbuffer, l_rxBuff);
				if (0 == readStatus) {
					if (l_rxBuff[0] > 0) {

						// The bytes go with the message, so a later poll can't overwrite them
						// before the handler reads them on the UI thread.
						Message msg = mHandler.obtainMessage(0, Arrays.copyOf(INbuffer, l_rxBuff[0]));
						mHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Port defaults, also used as fallbacks in loadSettings and passed to configure when
	 * plusButton is clicked.
	 */
	int baudRate = 9600;
	byte stopBit = 1;
	byte dataBit = 8;
	byte parity = 0;
	byte flowControl = 0;
	public boolean configured = false;
	/**
	 * Set by onResume for two port states and cleared by the back button; a card prompt followed
	 * by "Processing..." only starts a charge while this is true.
	 */
	public boolean posPending = false;
	/**
	 * Set when the terminal shows "Credit/Debit", cleared on cancel, timeout or when the pending
	 * charge starts.
	 */
	public boolean cardPrompt = false;

	private TextView accumulatedText;
	int textLength;
	public static boolean configChanged = false;

	/**
	 * The first completion leaves for AmountForSQ; any later one replays the video.
	 */
	private int completionCount = 0;

	/**
	 * Hides the instruction texts, then resumes a playing video or picks a source: a file in the
	 * public Downloads folder if it exists, else the bundled raw resource of the same name.
	 */
	private void playIdleVideo(){
		instructionsText.setVisibility(View.INVISIBLE);
		subtitleText.setVisibility(View.INVISIBLE);
		if ( videoView.isPlaying() ){
            videoView.resume();
        }else {
            videoView.setVisibility(View.VISIBLE);
            videoView.requestFocus();
            videoView.setBackgroundColor(Color.TRANSPARENT);

            String downloadsFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

            // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE, which selects
            // iddlehorizontal; every other orientation uses iddle.
            if ( 2 == getResources().getConfiguration().orientation ) {
                File verticalVideoFile = new File(downloadsFolderPath + "/iddlehorizontal.mp4");
                if (verticalVideoFile.exists()) {
					videoView.setVideoPath(verticalVideoFile.getAbsolutePath());
                } else {
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.iddlehorizontal);
                    videoView.setVideoURI(uri);
                }
            } else {
                File horizontalVideoFile = new File(downloadsFolderPath + "/iddle.mp4");
                if (horizontalVideoFile.exists()) {
                    videoView.setVideoPath(horizontalVideoFile.getAbsolutePath());
                } else {
					Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.iddle);
                    videoView.setVideoURI(uri);
                }
            }
            videoView.start();
        }
	}
	/**
	 * Logs the title and message, then shows a dialog whose OK button first stops the video if
	 * stopOnDismiss is set, then runs the caller's listener, which may be null, and dismisses.
	 */
	private void showAlert(String title, String msg, DialogInterface.OnClickListener okClickListener) {
		Log.d("MainActivity", title + " " + msg);
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (stopOnDismiss) {
							stopVideo();

							stopOnDismiss = false;
						}
						if (okClickListener != null) okClickListener.onClick(dialog, which);
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Not cancelable, so the user must tap OK to close it.
	 */
	private void showErrorDialog(Context ctx, CharSequence msg) {
		AlertDialog errorDialog = new AlertDialog.Builder(ctx).setTitle("error:").setMessage(msg)
				.setPositiveButton(ctx.getString(R.string.ID_OK), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		errorDialog.setCancelable(false);
		errorDialog.show();
	}

	/**
	 * Called on the UI thread with the chars of one read; Len below 1 is ignored. Any data stops
	 * the idle video and resets amount to 2, so a later oneAmountButton click charges 200 unless
	 * the amount is changed.
	 */
	public void onSerialData(char[] readLocalBuffer, int Len) {
		if (Len < 1 ) return;
		String ttyVal = String.copyValueOf(readLocalBuffer, 0, Len);
		stopVideo();
		amount = 2;

		// A chunk holding char 0x0c clears the view and buffer before the chunk is appended, so
		// text in the same chunk still shows.
		if ( ttyVal.contains(Character.toString((char) 0x0c)))
		{
			readValuesView.setText("          ");
			displayBuffer.setLength(0);
		}

	 	// This banner line restarts the buffer; the chunk holding it is appended right after.
	 	if ( ttyVal.contains("Powered by NowPrepay") )
	 	{
	 		displayBuffer.setLength(0);
	 	}

		displayBuffer.append(ttyVal);

		readValuesView.setText(displayBuffer);
		readValuesView.setVisibility(View.VISIBLE);
		if ( ttyVal.contains("Credit/Debit") ){
			cardPrompt = true;
		}

		// Matched only within the current chunk, unlike "Processing..." below, so these markers
		// must arrive in one read to be seen.
		if ( ttyVal.contains("Cancelled...\r\n") || ttyVal.contains("Timeout...\r\n")   )
		{
			readValuesView.setText("          ");
			displayBuffer.setLength(0);
            cardPrompt = false;
			readValuesView.setVisibility(View.INVISIBLE);
			playIdleVideo();
		}
		// Looked for in the whole display, so "Processing..." counts when it is split across
		// reads or joined with other text.
		if ( displayBuffer.indexOf("Processing...\r\n") >= 0 ){
			readValuesView.setText("          ");
			displayBuffer.setLength(0);
			readValuesView.setVisibility(View.INVISIBLE);
			// After a card prompt the charge starts only when posPending is set; with no card
			// prompt the terminal gets "Success!" back and the video resumes.
			if ( cardPrompt ) {
				if (posPending ) {
					cardPrompt = false;
					oneAmountButton.performClick();
				}
			}else
			{
				sendText("Success!\n");
				playIdleVideo();
			}
		}

	}

	/**
	 * configured is true when the stored string contains "TRUE"; stored ints are narrowed to bytes
	 * for the port fields.
	 */
	protected void loadSettings() {
		String configed = prefs.getString("configed", "");
		configured = (true == configed.contains("TRUE")) ? true : false;
		baudRate = prefs.getInt("baudRate", 9600);
		stopBit = (byte) prefs.getInt("stopBit", 1);
		dataBit = (byte) prefs.getInt("dataBit", 8);
		parity = (byte) prefs.getInt("parity", 0);
		flowControl = (byte) prefs.getInt("flowControl", 0);
	}

	/**
	 * Each value is written and committed on its own; when not configured only the flag is stored,
	 * leaving the earlier port values in place.
	 */
	protected void saveSettings() {
		if (true == configured) {
			prefs.edit().putString("configed", "TRUE").commit();
			prefs.edit().putInt("baudRate", baudRate).commit();
			prefs.edit().putInt("stopBit", stopBit).commit();
			prefs.edit().putInt("dataBit", dataBit).commit();
			prefs.edit().putInt("parity", parity).commit();
			prefs.edit().putInt("flowControl", flowControl).commit();
		} else {
			prefs.edit().putString("configed", "FALSE").commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 1 is the request code used by startPosTransaction.
		if (requestCode == 1) {
			// Handle response from Square Point of Sale.

			if (data == null) {
				showAlert("Error", "Square Point of Sale was uninstalled or crashed", null);
				return;
			}
         playIdleVideo();
			if (resultCode == Activity.RESULT_OK) {
				// On success the transaction ids and metadata are shown in a toast and "Success!"
				// is written to the terminal.
				ChargeRequest.ChargeResult result = paymentClient.parseChargeResult(data);
				Toast.makeText(this, result.clientTransactionId + " " + result.transactionId + " " + result.requestMetadata, Toast.LENGTH_LONG).show();

				sendText("Success!\n");
			}

			else {
				ChargeRequest.ChargeError error = paymentClient.parseChargeError(data);
				// For an in-progress transaction the OK button reopens the point-of-sale app; a
				// cancel sets transactionCancelled, and other errors only get the video replay
				// above.
				if (error.code == ChargeRequest.ChargeErrorCode.TRANSACTION_ALREADY_IN_PROGRESS) {
					showAlert("A transaction is already in progress", "Please complete the current transaction in Point of Sale.", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							paymentClient.openPointOfSale();
						}
					});
				} else if (error.code == ChargeRequest.ChargeErrorCode.TRANSACTION_CANCELED) {
                  transactionCancelled = true;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);

	AppUtils.initActivity(this);
		stopOnDismiss = false;
        setContentView(com.technoprepay.tapAndGive.R.layout.uartmain);
     	// Orientation follows the choice made on LoginScreen.
     	if ( LoginScreen.portrait )
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else
		{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

		lastAmount = "";
		lastCurrency = "";
        transactionCancelled=false;
		amount = 2;
		appContext = this;


		oneAmountButton = ((Button) findViewById(com.technoprepay.tapAndGive.R.id.OneAmount));
		plusButton = ((Button) findViewById(com.technoprepay.tapAndGive.R.id.Plus));
		keyboardButton = ((Button) findViewById(com.technoprepay.tapAndGive.R.id.keyboard));
		backButton = ((Button) findViewById(R.id.BACK));
		amountEdit = ((EditText) findViewById(R.id.editText2));


		readValuesView = (EditText) findViewById(R.id.ReadValues);
		readValuesView.setVisibility(View.INVISIBLE);
		readValuesView.setText("          ");

		instructionsText = ((TextView) findViewById(R.id.instructions));
		headerText = ((TextView) findViewById(R.id.textView2));
		subtitleText = ((TextView) findViewById(R.id.textView3));
		videoView = (VideoView) findViewById(R.id.image);
		accumulatedText = (TextView) findViewById(R.id.accumulated);
		lastReading = null;
		// Shown as the collected total, though the label stays hidden.
		String fieldName = AppUtils.pref(this, "keyEb", "", true);
		accumulatedText.setText("collected Donations: " + fieldName);
		accumulatedText.setVisibility(View.INVISIBLE);
		if ( !amountSelectMode )
		{
			instructionsText.setText("Press + to increase amount");
			headerText.setText("Enter amount in POS");
		} else{
			instructionsText.setText("Select Amount");
			headerText.setText("Enter amount in POS");
			amountSelectMode = true;
		}
		headerText.setBackgroundColor(Color.rgb(0xD3,0x2E,0x12));
		headerText.setTextColor(Color.rgb(0xFF,0xFF,0xFF));
		headerText.setHorizontallyScrolling(false);
		accumulatedText.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.INVISIBLE);
		amountEdit.setVisibility(View.INVISIBLE);
		instructionsText.setVisibility(View.INVISIBLE);
		subtitleText.setVisibility(View.INVISIBLE);
		headerText.setVisibility(View.INVISIBLE);
		// Allocated before the reader thread starts, since the thread fills INbuffer and l_rxBuff
		// and the handler writes charbuffer.
		OUTbuffer = new byte[64];
		INbuffer = new byte[4096];
		charbuffer = new char[4096];
		l_rxBuff = new int[1];
		amountSelectMode = false;

		keyboardButton.setVisibility(View.INVISIBLE);
		oneAmountButton.setVisibility(View.INVISIBLE);
		plusButton.setVisibility(View.INVISIBLE);

		// Mode 0 is Context.MODE_PRIVATE; the serial connection is built from these preferences.
		prefs = getSharedPreferences("UARTLBPref", 0);
		serialPort = new SerialConnection(this,prefs);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
		readerThread = new SerialReaderThread(serialHandler);
		readerThread.start();
        playIdleVideo();
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// First completion only: sets the static state the next screens read, reuses
				// MainActivity.sharedIntent to start AmountForSQ and finishes this activity.
				if ( 0 == completionCount ) {
                    completionCount = 1;
                    stopVideo();
                    Result.setResultCode(62);
                    EnterAmount.phoneRequired = true;
                    ProductScreen.productCode = "ZZ";
                    AmountForSQ.idleFlag = false;
                    AmountForSQ.setCachedList(IddleVideo.items);
                    AmountForSQ.multiAmountMode = false;
                    Intent intent = MainActivity.sharedIntent;
					intent.setClass(IddleVideo.this, AmountForSQ.class);
                    startActivity(intent);
                    Confirm.resultAmount = null;
                    finish();
                } else {
                    playIdleVideo();
                }
			}
		});
		if ( amountSelectMode ) {

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String newfield1;

					newfield1 = items.get(selectedIndex).getRightText(position);
					selectedValue = items.get(selectedIndex).getLeftText(position);
					Confirm.amountTotal = newfield1;
					Confirm.amount = newfield1;
					videoView.stopPlayback();
					String text = newfield1;
					// The right-hand text is a whole amount scaled to hundredths, so "10" becomes
					// 1000 and is sent as "1000".
					amount = Integer.parseInt(text);
					amount *= 100;

							gridView.setVisibility(View.VISIBLE);
							videoView.setVisibility(view.INVISIBLE);
							startPosTransaction(String.valueOf(amount));
		}
			});
		}

plusButton.setOnClickListener(	new View.OnClickListener(){

		public void onClick(View view){

		// The first click configures the port from the current fields, saves them and sets
		// configChanged; every click while configured grays the button and relabels it.
		if(!configured) {

		configured = true;
		serialPort.configure(baudRate, dataBit, stopBit, parity, flowControl);
		saveSettings();
        configChanged = true;
		}

        if ( true == configured ) {
				plusButton.setBackgroundColor(Color.GRAY);

				plusButton.setText("Configured");

				   }
            }
           });
		oneAmountButton.setOnClickListener(	new View.OnClickListener(){

			// amount is in whole units and is sent in hundredths: with amount 2, amountText and
			// selectedValue are "200" while Confirm.amount is "2". A new payment client is created
			// on each click before the charge starts.
			public void onClick(View view){
				readValuesView.setText("          ");
				String amountText = (String.valueOf(amount * 100));
                selectedValue = String.valueOf(amount * 100);
				Confirm.amountTotal = amountText;
				Result.amount=amountText;
				Confirm.amount = String.valueOf(amount);
				videoView.stopPlayback();
				videoView.setVisibility(view.INVISIBLE);
                paymentClient = PaymentClientFactory.createClient(IddleVideo.this, "YOUR_SQUARE_APPLICATION_ID");
				startPosTransaction(amountText);

 }
      });


		// set a listener to handle the back button functionality
		backButton.setOnClickListener(	new View.OnClickListener(){

			// Stops the video, clears posPending, reactivates the serial port, marks the
			// transaction cancelled and opens LoginScreen with "where" set to 0 through the shared
			// intent.
			public void onClick(View view){
				stopVideo();
				posPending = false;
				serialPort.setActive(true);
				transactionCancelled = true;
				Bundle bundle = new Bundle();
				bundle.putShort("where",(short) 0);
				Intent intent = MainActivity.sharedIntent;
				intent.setClass(IddleVideo.this, LoginScreen.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}

		});
		keyboardButton.setOnClickListener(	new View.OnClickListener(){

			public void onClick(View view){
				// Swaps the buttons for the amount field and its subtitle.
				oneAmountButton.setVisibility(View.INVISIBLE);
				plusButton.setVisibility(View.INVISIBLE);
				amountEdit.setVisibility(View.VISIBLE);
				subtitleText.setVisibility(View.VISIBLE);
				instructionsText.setVisibility(View.INVISIBLE);
				if ( amountSelectMode )
				{
					gridView.setVisibility(View.INVISIBLE);
				}
			}

		});
		amountEdit.setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// On Done the typed whole amount goes through the same path as
						// oneAmountButton, so "5" is charged as "500"; returning false leaves the
						// default editor handling in place.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							String text = amountEdit.getText().toString();

							amount = Integer.parseInt(text);

							oneAmountButton.performClick();
							hideKeyboard(IddleVideo.this);
						}
						return false;
					}});


	}

    protected void onResume() {
        super.onResume();
    	int status = -1;
		// State 2 reloads saved settings; state 0 clicks plusButton to configure the port. Both
		// set posPending, and any other state leaves it unchanged.
		status = serialPort.getState();
		if (2 == status) {
			posPending = true;
			loadSettings();
		}else
		if (0 == status ) {
			posPending = true;
			plusButton.performClick();
		}
    }



	@Override
	protected void onPause() {

		super.onPause();
	}



	@Override
	protected void onDestroy() {
		// Ends the reader loop, during its sleep or at the next one.
		readerThread.interrupt();
		super.onDestroy();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * amount is a string in hundredths. If the point-of-sale app is missing, a dialog offers to
	 * replay the video or move to Account1, the amount field is hidden and no charge is made.
	 */
	public void startPosTransaction(String amount) {

			if (!paymentClient.isPointOfSaleInstalled()) {
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.install_point_of_sale_title))
						.setMessage(getString(R.string.install_point_of_sale_message))
						.setPositiveButton(getString(R.string.ID_CANCEL), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								playIdleVideo();
							}

						})
						.setNegativeButton(getString(R.string.ID_NEXT), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								stopOnDismiss = false;
                                AccountFragment.activeCount = 3;
								Intent intent = MainActivity.sharedIntent;
								intent.setClass(IddleVideo.this, Account1.class);
								startActivity(intent);
								finish();
							}
						})
						.show();
				stopOnDismiss = false;
				amountEdit.setVisibility(View.INVISIBLE);
				subtitleText.setVisibility(View.INVISIBLE);
				return;
			}

			int amt;
			// A null or blank amount charges 0.
			if (isBlank(amount)) {
				amt = 0;
			} else {
				amt = Integer.valueOf(amount);
			}

			String _currencyCode = AppUtils.pref(this, "CurrencyCode", "0", true);
			// A missing code, or one shorter than three characters such as the default "0", falls
			// back to CAD.
			if (_currencyCode == null || _currencyCode.length() < 3) {
				_currencyCode = "CAD";
			}
			// Only card payment is offered in the charge.
			Set<ChargeRequest.PaymentMethod> paymentMethods = EnumSet.noneOf(ChargeRequest.PaymentMethod.class);
			paymentMethods.add(ChargeRequest.PaymentMethod.CARD);
			ChargeRequest request = new ChargeRequest.ChargeRequestBuilder(amt, Currency.valueOf(_currencyCode))
					.setNote("Technoprepay.com Terminal")
					.setReferenceId("")
					.setCustomerId("")
					.setAutoReturn(0, TimeUnit.MILLISECONDS)
					.setMetadata("Very Meta")
					.restrictTo(paymentMethods)
					.build();

			// Request code 1 routes the result to onActivityResult; if no app can take the intent
			// an error dialog is shown.
			try {
				Intent intent = paymentClient.createChargeIntent(request);
				startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
				showErrorDialog(this, "Square Point of Sale was just uninstalled.");
			}


	}
	/**
	 * Each char is narrowed to its low 8 bits in OUTbuffer, then exactly message-length bytes are
	 * written.
	 */
	public void sendText(String message) {
		textLength = message.length();

		for (int i = 0; i < textLength; i++) {
			OUTbuffer[i] = (byte) message.charAt(i);
		}
		serialPort.write(textLength, OUTbuffer);
	}
	/**
	 * Turns each received byte into a char in charbuffer, then passes the message's byte count as
	 * the length.
	 */
	final Handler serialHandler = new Handler() {

		public void handleMessage(Message msg) {

			byte[] received = (byte[]) msg.obj;
			for (int i = 0; i < received.length; i++) {
				charbuffer[i] = (char) received[i];
			}
			onSerialData(charbuffer, received.length);
		}
	};

	/**
	 * The context must be an Activity; the keyboard is hidden using the window token of its
	 * content view's root.
	 */
	public void hideKeyboard(Context context) {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = ((Activity) context).findViewById(android.R.id.content);
		inputManager.hideSoftInputFromWindow(v.getRootView().getWindowToken(), 0);
	}

	/**
	 * True for null, empty or whitespace-only strings.
	 */
	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private void stopVideo(){
		videoView.stopPlayback();

	}


    @Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	/**
	 * Back runs the back button's handler; true is returned for every key, so all key-down events
	 * are consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			backButton.performClick();
		}

		return true;
	}


}
