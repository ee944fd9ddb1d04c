/*
 * Initialises the printer helper and wires a print button and an exit button. It then clicks both
 * in code, so opening the activity prints the voucher lines and finishes it at once. printLines is
 * static and takes the helper as a parameter, so other code can print a line array without the
 * activity.
 */
package com.Sunmi.Printer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.quavinor.simpay.VoucherScreen;
import com.technoprepay.tapAndGive.R;

import sunmi.SunmiPrinterHelper;

/**
 * Activity that prints VoucherScreen.voucherLines on the Sunmi built-in printer, with the same line
 * markers as MyV1Printer. Like MyV1Printer it prints as soon as it opens and then closes.
 */
public class MySunmiPrinter extends AppCompatActivity {
	Button printButton;
	Button exitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sunmi_printer);
		SunmiPrinterHelper.getInstance().initPrinter(this);

		printButton = findViewById(R.id.buttonprinter);
		exitButton = findViewById(R.id.buttonexitprint);
		printButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				printLines(VoucherScreen.voucherLines, SunmiPrinterHelper.getInstance());
			}
		});
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The clicks run in this order, print then exit, while onCreate is still running.
		printButton.performClick();
		exitButton.performClick();
	}

	/**
	 * Each element may hold several lines split on "\n". Markers are read as in MyV1Printer: QR
	 * (PQRC, PHQR, PRQR), Code128 (P128), centred (INMIDDLE) and tall bold (TALLFONT) lines; control
	 * and image lines are not printed, nor are blank lines.
	 */
	public static void printLines(String[] lines, SunmiPrinterHelper printer) {
		for (int i = 0; i < lines.length; i++) {
			String[] entries = lines[i].split("\n");
			for (int j = 0; j < entries.length; j++) {
				String entry = entries[j];
				if (entry.equals("STOP") || entry.equals("RAKI") || entry.equals("FORCE")
						|| entry.equals("FOOTER") || entry.equals("HEADER") || entry.equals("PPRT")
						|| entry.startsWith("ISIMAGE!")) {
					// marker lines are not printed
				} else if (entry.startsWith("PQRC") || entry.startsWith("PHQR") || entry.startsWith("PRQR")) {
					// All three QR markers are four characters long, so substring(4) leaves only
					// the data to encode.
					printer.printQr(entry.substring(4), 300);
				} else if (entry.startsWith("P128")) {
					// replace removes every P128 in the line, not only the leading one.
					printer.printBarCode(entry.replace("P128", ""), 50);
				} else if (entry.indexOf("INMIDDLE") != -1) {
					// This is checked before TALLFONT, so a line carrying both is printed centred
					// and tall. "INMIDDLETotalTALLFONT" prints "Total" with alignment 1, size 30
					// and the bold flag true.
					String head = entry.replace("INMIDDLE", "");
					boolean tall = head.indexOf("TALLFONT") != -1;
					printer.printText(head.replace("TALLFONT", ""), 1, tall ? 30 : 25, tall);
				} else if (entry.indexOf("TALLFONT") != -1) {
					printer.printText(entry.replace("TALLFONT", ""), 0, 30, true);
				} else if (!entry.equals("")) {
					printer.printText(entry, 0, 25, false);
				}
			}
		}
		// Paper is fed once after all lines, even for an empty array.
		printer.feedPaper(3);
	}
}
