/*
 * Shows the outcome of a batch gift-card download. onCreate lays out the screen and, unless
 * AppUtils.taskRunning is already set, starts AppUtils.startDownload with a main-looper handler
 * and resultTask. resultTask reads the static Result.completed and Result.finished flags. When the
 * download completed, it stores the FileData payload, completes the order, resets the keySaveSFB
 * pending flag and builds the static report text; when it finished instead, it just shows
 * AppUtils.displayText. The send button shares the report as a rendered voucher image, the print
 * button sends it to a network printer, and back returns to NewMainScreen through the shared
 * MainActivity intent.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.catalog.PrinterManager;

import com.technoprepay.tapAndGive.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class BatchResultScreen extends Activity {
	ProgressBar progressBar;
	Button backButton;
	Button printButton;
	Button sendButton;
	TextView titleView;
	TextView reportView;
	/**
	 * Static, so the text outlives this instance; resultTask sets it only on a successful save,
	 * and the send and print listeners read it.
	 */
	static String report;
	private Handler handler = null;
	Bundle extras = null;
	public boolean saved = false;
	/**
	 * Filled from ID_WAITFORRES in onCreate, but the report view is then overwritten with
	 * ID_GETTRANSFER before the download starts.
	 */
	public static String waitText = "";

	/**
	 * Passed to AppUtils.startDownload with the handler; it decides what to show from the static
	 * Result flags and AppUtils.displayText left by the download.
	 */
	Runnable resultTask = new Runnable() {
		public void run() {
			// The save path needs completed set and finished clear; a finished result goes to the
			// else-if branch and only displays the response text.
			if (Result.completed && !Result.finished)
            {
				// Clearing the flag lets a later onCreate start a new download.
				AppUtils.taskRunning = false;
				backButton.setVisibility(android.view.View.INVISIBLE);
				progressBar.setVisibility(android.view.View.INVISIBLE);

				if (LoginScreen.flagX)
					printButton.setVisibility(android.view.View.VISIBLE);
				else
					printButton.setVisibility(android.view.View.INVISIBLE);

				// The response is processed before FileData is extracted, and the same displayText
				// feeds both calls.
				AppUtils.processResponse(BatchResultScreen.this, AppUtils.displayText);
				try {
					String buf = AppUtils.getTagValue(AppUtils.displayText, "FileData");
					StringBuffer sb = new StringBuffer();
					// Per-product lines for the current order, appended in list order after the
					// header fields.
					ArrayList<String> singleOrderInfo = AppUtils
							.getOrderLines(BatchResultScreen.this);
					sb.append("Date/Time: " + AppUtils.currentDateTime() + "\n");
					sb.append("Terminal ID: "
							+ AppUtils.pref(BatchResultScreen.this,
									"keyTer", "", true) + "\n");
					sb.append("Software: "
							+ AppUtils
									.getAppVersion(BatchResultScreen.this)
							+ "\n");
					sb.append("Product Version: "
							+ AppUtils.pref(BatchResultScreen.this,
									"keyPV", "", true) + "\n");
					sb.append("Demo: " + (LoginScreen.demoMode ? "ON" : "OFF") + "\n");
					sb.append("Order Number: "
							+ AppUtils.pref(BatchResultScreen.this,
									"KeyOrd", "", true) + "\n");
					sb.append("Download Completed\n\n");
					for (int i = 0; i < singleOrderInfo.size(); i++)
						sb.append(singleOrderInfo.get(i));
					sb.append("________________________________\n");
					report = "ORDER COMPLETE REPORT\n\n" + new String(sb);
					// The payload is saved and the order completed only after the report is built.
					// Any exception before the keySaveSFB reset therefore leaves that flag
					// unchanged, and BatchScreen offers to resume when it reads "1".
					AppUtils.saveFileData(BatchResultScreen.this, buf,
							true, false);
					AppUtils.completeOrder(BatchResultScreen.this);
					// clear the pending-download flag
					AppUtils.pref(BatchResultScreen.this,
							"keySaveSFB", "0", false);
					saved = true;
					reportView.setText(report);
				} catch (Exception ex) {
					ex.printStackTrace();

					AppUtils.taskRunning = false;
					backButton.setVisibility(android.view.View.INVISIBLE);
					progressBar.setVisibility(android.view.View.INVISIBLE);
					reportView.setText("Error:\nBuf is wrong: \n"
							+ ex.toString());
				}
			} else if (Result.finished) {
				AppUtils.taskRunning = false;
				backButton.setVisibility(android.view.View.INVISIBLE);
				progressBar.setVisibility(android.view.View.INVISIBLE);
				reportView.setText(AppUtils.displayText);
			}
		}

	};

	/**
	 * Inserts the bitmap into the MediaStore image collection titled "Title" and turns the
	 * returned content path into a Uri for the share intent.
	 */
	private Uri insertImageUri(Context ctx, Bitmap bmpImage)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(); 
		bmpImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bmpImage, "Title", null);
		return Uri.parse(path);
	}
	
	// Called when the activity is first created.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Specify your XML-created view here:
		AppUtils.initActivity(this);
		// A textSizeMode of "0" picks the normal layout; any other value picks the large one.
		if (LoginScreen.textSizeMode.equals("0"))
			setContentView(R.layout.common_onebutton);
		else
			setContentView(R.layout.common_onebutton_big);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(android.view.View.VISIBLE);

		extras = getIntent().getExtras();

		// Resolve references to your Form Items here:
		backButton = (Button) findViewById(R.id.Plus);
		printButton = (Button) findViewById(R.id.Print);
		sendButton = (Button) findViewById(R.id.SEND);
		titleView = (TextView) findViewById(R.id.textView2);
		reportView = (TextView) findViewById(R.id.textView1);
		waitText = getString(R.string.ID_WAITFORRES);

		titleView.setText(getString(R.string.ID_BATCHRESULT));
		reportView.setText(waitText);

		titleView.setBackgroundColor(Color.rgb(211, 46, 18));
		titleView.setTextColor(Color.rgb(255, 255, 255));
		backButton.setVisibility(android.view.View.INVISIBLE);
		printButton.setVisibility(android.view.View.INVISIBLE);

		reportView.setText(getString(R.string.ID_GETTRANSFER));

		if (LoginScreen.portrait)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Created on the main looper and handed to startDownload; its handleMessage does nothing
		// with the message beyond reading its bundle.
		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				msg.getData();
			}
		};

		// Guards against starting a second download, for example when the activity is recreated
		// while one is still running.
		if (!AppUtils.taskRunning) {
			AppUtils.taskRunning = true;

			// A keySaveSFB of "1" marks an earlier download as still pending and is passed on as
			// the true flag.
			if (AppUtils.pref(BatchResultScreen.this,
					"keySaveSFB", "", true).equals("1")) {
				AppUtils.startDownload(BatchResultScreen.this, handler,
						resultTask, true);
			} else {
				AppUtils.startDownload(BatchResultScreen.this, handler,
						resultTask, false);
			}
		}

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The whole report is rendered as one chunk.
				String[] chunks = new String[1];
				chunks[0] = report;
				Result.chunks = chunks;

				Display display = getWindowManager().getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				int width = metrics.widthPixels;

				// Width is capped at 645 pixels: a 1080-pixel display renders at 645, a 480-pixel
				// one stays at 480.
				if (width >= 645)
				{
					width = 645;
				}

				Bitmap bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.creditcard);
				// ProductScreen.resultCode must be a valid index into AppUtils.productImages.
				Bitmap bm2 = BitmapFactory.decodeResource(getResources(), AppUtils.productImages[ProductScreen.resultCode]);
				
				AppUtils.voucherMode = 0;
				VoucherScreen.renderVoucher(BatchResultScreen.this, Result.chunks, width, bm1, bm2, 0);
				AppUtils.voucherMode = 0;
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("image/*");
					 
				// The rendered voucher bitmap is written to the MediaStore so that the share
				// target gets a content Uri.
				intent.putExtra(Intent.EXTRA_STREAM, insertImageUri(BatchResultScreen.this, VoucherScreen.voucherBitmap));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "Share via...."));
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putShort("where", (short) 0);
				// The shared intent is reused, so putExtras adds "where" to any extras left on it
				// from earlier screens.
				Intent mainIntent = MainActivity.sharedIntent;
				mainIntent.setClass(BatchResultScreen.this,
						NewMainScreen.class);
				mainIntent.putExtras(extras);
				startActivity(mainIntent);
				BatchResultScreen.this.finish();
			}
		});

		printButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The printer address comes from the keyPA preference, with null as its default.
				String ip = AppUtils.pref(BatchResultScreen.this,
						"keyPA", null, true);
				new PrinterManager(
						BatchResultScreen.this, ip, report + "\n\n\n");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back behaves like the back button even while the button is hidden, and clears the
		// running flag first; all other keys are consumed as well, because the method always
		// returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtils.taskRunning = false;
			backButton.performClick();
		}

		return true;
	}
}
