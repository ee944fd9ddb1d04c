/*
 * Prints the voucher lines held by VoucherScreen on a device printer through a PrinterConnection,
 * from an activity with print, repeat-print and exit buttons. onCreate opens the shared static
 * connection on a background thread, wires the buttons and clicks print at once. Each print runs
 * on a PrintJob thread that resets the printer, renders the lines with printLines, feeds paper and
 * finishes, repeating while keepPrinting is set. The static printing flag is checked before a new
 * job starts and makes queryStatus answer 0 without touching the device. Status codes from
 * queryStatus are turned into toasts by showErrorIfAny.
 */
package com.V1.Printer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.catalog.PrinterManager;

import com.quavinor.simpay.AppUtils;
import com.quavinor.simpay.LoginScreen;
import com.quavinor.simpay.VoucherScreen;
import com.technoprepay.tapAndGive.R;

import callback.PrintCallback;
import device.PrinterConnection;
import device.PrinterHelper;

import java.io.IOException;

public class MyV1Printer extends AppCompatActivity {
	/**
	 * Shared by every instance and thread; volatile so a connection assigned on one thread is seen
	 * by the others.
	 */
	private static volatile PrinterConnection printer;
	private PrinterHelper printerHelper;
	/**
	 * Last status code, written by queryStatus and by the threads and click handlers that call it,
	 * and read by showErrorIfAny.
	 */
	public static int status;
	/**
	 * True from the start to the end of a PrintJob run; it is set inside the thread, not when the
	 * thread is started.
	 */
	public static boolean printing;
	Button printButton;
	Button exitButton;
	/**
	 * Read by PrintJob after each pass; only the repeat-print button sets it to true.
	 */
	private boolean keepPrinting=false;

	/**
	 * One run prints the whole voucher at least once, and again for each pass that finds
	 * keepPrinting still true.
	 */
	public class PrintJob extends Thread
	{
		@Override
		public void run() {
			printing=true;
			do
			{
				try {
					// If open throws, printer stays null here and the printing block below fails
					// and is caught, so the pass ends without output.
					if (printer == null) {
						PrinterConnection opened = new PrinterConnection(getApplicationContext());
						opened.open(MyV1Printer.this, "");
						printer = opened;
					}
					printer.reset();
					printer.startPrint();
				} catch (RemoteException | IOException e2) {
					e2.printStackTrace();
				}
				// Print errors are caught for each pass, so a failed pass does not stop a repeat
				// loop.
				try {
					printLines(VoucherScreen.voucherLines, printer);
					printer.feedPaper(60);
					printer.finishPrint();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (keepPrinting);
			// Cleared only after the last pass, so queryStatus keeps answering 0 for the whole
			// loop.
			printing = false;
		}

	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer);
		// The connection is opened off the UI thread. A click that comes before this finishes sees
		// a null printer, so queryStatus returns 0 and the job builds and opens its own connection.
		new Thread()
		{
			public void run() {
				printerHelper = new PrinterHelper(getApplicationContext());
				// Published only once open, so a print job never takes an unopened connection.
				PrinterConnection opened = new PrinterConnection(getApplicationContext());
				try {
					opened.open(MyV1Printer.this,"");
					printer = opened;
					status = queryStatus();
					showErrorIfAny();
				} catch (IOException e2) {
					e2.printStackTrace();
				} catch (RemoteException re) {
					re.printStackTrace();
				}
			}
		}.start();

		printButton = findViewById(R.id.buttonprinter);
		exitButton = findViewById(R.id.buttonexitprint);

		printButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// While a job runs, queryStatus returns 0, so this branch still clears
				// keepPrinting: a repeat loop ends after its current pass and no second job is
				// started.
				status = queryStatus();
				showErrorIfAny();
				// status 0 means the printer is ready
				if (status == 0) {
					keepPrinting=false;
					if(!printing)
					{
						PrintJob pr = new PrintJob();
						pr.start();
					}
				}
			}
		});
		exitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				keepPrinting=false;
				finish();
			}
		});
		// Starts repeat printing and disables both print buttons, so after this the loop can be
		// ended through the exit button.
		findViewById(R.id.buttonpres).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!printing)
				{
					keepPrinting=true;
					findViewById(R.id.buttonprinter).setEnabled(false);
					findViewById(R.id.buttonpres).setEnabled(false);
					PrintJob pr = new PrintJob();
					pr.start();
				}
			}
		});
		// Replaces the listener set on the same exit button earlier with one that does the same
		// thing.
		findViewById(R.id.buttonexitprint).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keepPrinting=false;
				finish();
			}
		});
		// Register broadcast receiver for printer card events
		IntentFilter localIntentFilter = new IntentFilter();
		// The receiver only logs the broadcast; it does not change status.
		localIntentFilter.addAction("com.wpos.printer_card");
		registerReceiver(statusReceiver, localIntentFilter);
		new PrinterManager(this,"remove",VoucherScreen.voucherLines);

		// Runs on the UI thread right after the opening thread is started, so it meets the
		// null-printer case described above when the open has not finished.
		printButton.performClick();
		// AppUtils.pref is given null as its default; a null value is not "3".
		if("3".equals(AppUtils.pref(this,"keyPT", null, true)))
		{
			// In this branch no exit click is made and no dialog is built, so the activity stays
			// open.
			AppUtils.skipPrint=true;
		}
		else {
			exitButton.performClick();
			new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog).setTitle("Print OK?")
					.setPositiveButton(getString(R.string.ID_YES), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							exitButton.performClick();
							dialog.dismiss();
						}
					})
					.setNegativeButton(getString(R.string.ID_NO), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Builds and publishes a fresh connection, replacing the shared one;
							// the print click just below runs at once and can still see the
							// earlier connection.
							new Thread() {
								public void run() {
									printerHelper = new PrinterHelper(getApplicationContext());
									PrinterConnection opened = new PrinterConnection(getApplicationContext());
									try {
										opened.open(MyV1Printer.this, "");
										printer = opened;
										status = queryStatus();
										showErrorIfAny();
									} catch (IOException e2) {
										e2.printStackTrace();
									} catch (RemoteException re) {
										re.printStackTrace();
									}
								}
							}.start();
							printButton.performClick();
						}
					}).create().setCancelable(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (statusReceiver != null) {
			unregisterReceiver(statusReceiver);
		}
	}

	/**
	 * Each element may hold several lines joined by newlines; each piece goes to the first rule it
	 * matches. Prefixes are removed with replace, which removes every occurrence, not just the
	 * leading one: "P128AB12" prints the Code 128 barcode "AB12".
	 */
	public static void printLines(String[] lines,PrinterConnection printer) {
		for (int i=0;i<lines.length;i++) {
			// An empty element gives one empty entry, which the last branch does not print.
			String[] entries=lines[i].split("\n");
			for (int j=0;j<entries.length;j++) {
				// An entry equal to STOP or RAKI is passed over and the loop goes on to the next
				// entry.
				if (!entries[j].equals("STOP")) {
					if (!entries[j].equals("RAKI")) {
						if (entries[j].equals("FORCE")) {
							boolean demoMode = LoginScreen.demoMode;
						} else if (entries[j].equals("FOOTER") || entries[j].equals("HEADER") || entries[j].equals("PPRT")) {
							// marker lines are not printed
						} else if (entries[j].startsWith("ISIMAGE!")) {
							// image lines are not printed
						} else if (entries[j].startsWith("PQRC")) {
							// PQRC, PHQR and PRQR all print the rest of the entry as a QR code
							// with size 300.
							String qr = entries[j].replace("PQRC", "");
							try {
								printer.printQrCode(qr, 300);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else if (entries[j].startsWith("PHQR")) {
							String qr = entries[j].replace("PHQR", "");
							try {
								printer.printQrCode(qr, 300);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else if ((entries[j].startsWith("P128"))) {
							String barcode = entries[j].replace("P128", "");
							try {
								printer.printBarcode(barcode, PrinterConnection.BarcodeType.CODE_128, PrinterConnection.FontSize.LARGE, 50, 20);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else if (entries[j].startsWith("PRQR")) {
							String barcode = entries[j].replace("PRQR", "");
							try {
								printer.printQrCode(barcode, 300);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else if (entries[j].indexOf("INMIDDLE") != -1) {
							String head = entries[j];
							head = head.replace("INMIDDLE", "");
							StringBuffer printText = new StringBuffer();
							if (head.indexOf("TALLFONT") != -1) {
								// Splitting on the marker and joining the pieces removes every
								// TALLFONT from the text.
								String[] fontLines = head.split("TALLFONT");
								for (int x = 0; x < fontLines.length; x++) {
									printText.append(fontLines[x]);
								}
								try {
									printer.printText(printText.toString(), 0, 0, 1, PrinterConnection.FontType.DEFAULT, 30, PrinterConnection.Alignment.CENTER,true,false,false);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							} else {
								try {
									printer.printText(head, 0, 0, 1, PrinterConnection.FontType.DEFAULT, 25, PrinterConnection.Alignment.CENTER,false,false,false);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						} else if (entries[j].indexOf("TALLFONT") != -1) {
							// Same marker removal as the centered case, but printed left-aligned
							// at size 30.
							String[] fontLines = entries[j].split("TALLFONT");
							StringBuffer printText = new StringBuffer();
							for (int x = 0; x < fontLines.length; x++) {
								printText.append(fontLines[x]);
							}
							try {
								printer.printText(printText.toString(), 0, 0, 1, PrinterConnection.FontType.DEFAULT, 30, PrinterConnection.Alignment.LEFT,true,false,false);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else {
							if (entries[j] != null && !entries[j].equals("")) {
								try {
									printer.printText(entries[j], 0, 0, 1, PrinterConnection.FontType.DEFAULT, 25, PrinterConnection.Alignment.LEFT,false,false,false);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * This returns the device status code, or 0 without touching the device while a job is
	 * printing. If there is no printer, the buffer still holds its initial 0, so the result reads
	 * as ready and the job builds its own connection. If getStatus does not return 0, its failure
	 * code is returned, so the result does not read as ready.
	 */
	public static int queryStatus() {
		int result = -1;
		int[] statusBuf = new int[1];
		if (!printing)
		{
			try {
				if (printer != null) {
					result = printer.getStatus(statusBuf);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// On success the field is updated here too. Example: getStatus returns 0 with 138 in
			// the buffer, so status and the result are 138. If getStatus returns -5, the field is
			// left alone and -5 is returned for the caller to store.
			if (result == 0) {
				status = statusBuf[0];
				Log.d("Report", "Printer status: " + statusBuf[0]);
			} else {
				Log.d("Report", "Fail");
			}
			return result == 0 || printer == null ? statusBuf[0] : result;
		}
		else
			return 0;
	}
	/**
	 * Reads the status field, not a return value, so callers assign status before calling it.
	 */
	void showErrorIfAny() {
		// printer status codes: 0 ready, 6 no printer, 1 parameter error, 138 out of paper, 139 overheat
		if (status != 0) {
			if (status == 6) {
				showToast("Error", "Printer not available");
			} else if (status == 1) {
				showToast("Printer Error", "Parameter error");
			} else if (status == 138) {
				showToast("Printer Error", "Out of Paper");
			} else if (status == 139) {
				showToast("Printer Error", "Overheat");
			} else {
				showToast("Printer Error", "Contact support.");
			}
		}
	}

	/**
	 * Called from background threads, so the toast is built and shown through runOnUiThread. The
	 * message is shown at size 30 in red on a white background.
	 */
	private void showToast(final String string1, final String string2) {
		runOnUiThread(new Runnable()
		{
			public void run() {
				Toast toast = Toast.makeText(getApplicationContext(), string2, Toast.LENGTH_LONG);
				ViewGroup group = (ViewGroup) toast.getView();
				TextView messageTextView = (TextView) group.getChildAt(0);
				messageTextView.setTextSize(30);
				toast.getView().setBackgroundResource(R.color.white);
				messageTextView.setTextColor(Color.rgb(200, 0, 0));
				toast.show();
			}
		});

	}

	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra defaults to 0 when the intent does not carry it.
			int res = intent.getIntExtra("printer_c", 0);
			Log.e("TAG", "res===" + res);
		}
	};

	/**
	 * Logs the result code and always returns 0.
	 */
	private PrintCallback printCallback = new PrintCallback.Stub() {
		@Override
		public int onResult(int result) {
			Log.e("CommonCallback", "code is" + result);
			return 0;
		}
	};

}
