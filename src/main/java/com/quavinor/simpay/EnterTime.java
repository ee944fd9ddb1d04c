/*
 * Lets the user pick a start and an end date and time, turns them into one 24-character range
 * string in the public static selectedRange, then opens Result. The four fields are not focusable.
 * Tapping one sets its pending flag and posts a message to the handler, which opens a date or time
 * picker dialog; the dialog's OK writes the chosen value into whichever field's flag is set.
 * Picker state and field references are static, shared by the listeners and the static helpers.
 * The range defaults to the whole current day, 00:00 to 23:59.
 */
package com.quavinor.simpay;

import android.content.pm.ActivityInfo;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.technoprepay.tapAndGive.R;

import java.util.Calendar;

public class EnterTime extends Activity { 
	
	/**
	 * Static picker state. month is zero-based as Calendar gives it, and hour runs 0 to 23. The OK
	 * handlers write here before formatting a field.
	 */
	private static int year;
	private static int month;
	private static int day;
	private static int hour;
	private static int minute;
	/**
	 * Each pending flag marks which field opened the picker now showing. It is set on tap and
	 * cleared by OK or Cancel.
	 */
	private static boolean startDatePending;
	private static boolean startTimePending;
	private static boolean endDatePending;
	private static boolean endTimePending;
	private static DatePickerDialog.OnDateSetListener dateSetListener=new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int y,
				int m, int d) {
			year = y;
			month = m;
			day = d;
			if (startDatePending) {
				updateDateText(startDateField);
			} else if (endDatePending) {
				updateDateText(endDateField);
			}
			startDatePending = false;
			endDatePending = false;
		}
	};
	private static TimePickerDialog.OnTimeSetListener timeSetListener=new TimePickerDialog.OnTimeSetListener(){
		@Override
		public void onTimeSet(TimePicker view, int h, int m) {
			hour = h;
			minute = m;
			if (startTimePending) {
				updateTimeText(startTimeField);
			} else if (endTimePending) {
				updateTimeText(endTimeField);
			}
			startTimePending = false;
			endTimePending = false;
		}
	};
	
	private Button plusButton;
	/**
	 * Shown in the title bar on create. It stays empty unless setTitleText is called before this
	 * activity starts.
	 */
	private static String titleText = "";
	/**
	 * Static so the static helpers and dialog handlers can write into them. They are reassigned to
	 * the current layout's views on each create.
	 */
	private static EditText startDateField;
	private static EditText startTimeField;
	private static EditText endDateField;
	private static EditText endTimeField;
	/**
	 * Set to null when Next starts, then to the 24-character start-then-end string.
	 */
	public static String selectedRange;
	
	/**
	 * dialogId 0 shows a date picker, 1 a 24-hour time picker; any other value shows nothing.
	 * Cancel clears the pending flags, so the next OK fills the field that opened its picker.
	 */
	private static void showPickerDialog(Context context, int dialogId) {
		if(0==dialogId){
			final DatePicker picker=new DatePicker(context);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(null);
			// Non-cancelable, so the dialog closes only through OK or Cancel, and both clear the
			// pending flags.
			builder.setCancelable(false);
			builder.setView(picker);
			builder.setPositiveButton(R.string.ID_OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							year = picker.getYear();
							month= picker.getMonth();
							day = picker.getDayOfMonth();
							// Start is tested before end, so if both flags were set only the start
							// field would be filled. Both flags are cleared afterwards in either
							// case.
							if (startDatePending) {
								updateDateText(startDateField);
							} else if (endDatePending) {
								updateDateText(endDateField);
							}
							startDatePending = false;
							endDatePending = false;
						}
					});	
			builder.setNegativeButton(R.string.ID_CANCEL, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Canceled
							startDatePending = false;
							endDatePending = false;
						}
					});	
			builder.create();
			builder.show();
		}else if(1==dialogId){
			final TimePicker picker=new TimePicker(context);
			// Forces hours 0 to 23, so updateTimeText produces the two-digit hour that the Next
			// parsing expects.
			picker.setIs24HourView(Boolean.TRUE);
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			builder.setIcon(null);
			builder.setCancelable(false);
			
			builder.setView(picker);
			builder.setPositiveButton(R.string.ID_OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							hour = picker.getCurrentHour();
							minute = picker.getCurrentMinute();
							if (startTimePending) {
								updateTimeText(startTimeField);
							} else if (endTimePending) {
								updateTimeText(endTimeField);
							}
							startTimePending = false;
							endTimePending = false;
						}
					});	
			builder.setNegativeButton(R.string.ID_CANCEL, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startTimePending = false;
							endTimePending = false;
						}
					});

			builder.create();
			builder.show();
		}
		
	}

	/**
	 * Puts today's date into both date fields. onCreate sets the time fields right after this
	 * call.
	 */
	private void setDefaultDateTime() {
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH);
		day = now.get(Calendar.DAY_OF_MONTH);
		updateDateText(startDateField);
		updateDateText(endDateField);
	}
	
	/**
	 * Writes yyyy-MM-dd with month and day zero-padded. month is stored zero-based, so one is
	 * added: month 0 and day 7 give -01-07. Next depends on this exact layout when it slices the
	 * text.
	 */
	private static void updateDateText(EditText targetField) {
		String m = (month + 1) < 10 ? "0" + (month + 1) : (month + 1) + "";
		String d = day < 10 ? "0" + day : day + "";
		targetField.setText(new StringBuilder().append(year).append("-")
				.append(m).append("-").append(d));
	}
	
	/**
	 * Writes HH:mm with both parts padded to two digits; for example, hour 9 and minute 5 give
	 * 09:05.
	 */
	private static void updateTimeText(EditText targetField) {
		String h = hour < 10 ? "0" + hour : hour + "";
		String min = minute < 10 ? "0" + minute : minute + "";		
		targetField.setText(new StringBuilder().append(h).append(":").append(min));
	}
	
	/**
	 * Field taps reach the pickers through this handler, so each dialog opens on the main thread
	 * after the tap handler has set its flag. what 0 opens a date picker, 1 a time picker, and
	 * other values do nothing.
	 */
	private final Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showPickerDialog(EnterTime.this, 0);
				break;
			case 1:
				showPickerDialog(EnterTime.this, 1);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		
		if(LoginScreen.textSizeMode.equals("0"))
		{
			setContentView(R.layout.time);
		}else{
			setContentView(R.layout.time_big);
		}
		final TextView title = (TextView) findViewById(R.id.textView2);
		title.setText(titleText);
		title.setBackgroundColor(Color.rgb( 211, 46, 18)); 
		title.setTextColor(Color.rgb(255, 255, 255));
		// Seeds the picker state with the current moment, and setDefaultDateTime then copies the
		// date part into both date fields.
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		
		Button nextButton=(Button)findViewById(R.id.NEXT);
		plusButton=(Button)findViewById(R.id.Plus);
		startDateField=(EditText)findViewById(R.id.editText1);
		startTimeField=(EditText)findViewById(R.id.editText2);
		endDateField=(EditText)findViewById(R.id.editText3);
		endTimeField=(EditText)findViewById(R.id.editText4);
		// Not focusable, so no keyboard edits them. Their text comes only from pickers and
		// defaults, which keeps the fixed formats that Next slices.
		startDateField.setFocusable(false);
		startTimeField.setFocusable(false);
		endDateField.setFocusable(false);
		endTimeField.setFocusable(false);
		
		if(LoginScreen.portrait)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setDefaultDateTime();
		// Midnight to 23:59 makes the default range cover the whole day.
		startTimeField.setText("00:00");
		endTimeField.setText("23:59");
		
		startDateField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message=new Message();
				message.what=0;
				// Set before the message is sent, so the flag is in place when the dialog's OK
				// runs.
				startDatePending=true;
				handler.sendMessage(message);
			}
		});
		
		startTimeField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message=new Message();
				message.what=1;
				startTimePending=true;
				handler.sendMessage(message);
			}
		});
		
		endDateField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message=new Message();
				message.what=0;
				endDatePending=true;
				handler.sendMessage(message);
			}
		});
		
		endTimeField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message=new Message();
				message.what=1;
				endTimePending=true;
				handler.sendMessage(message);
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selectedRange = null;
				String sr1, sr2, sr3, sr4, result = "";
				// Slicing assumes the fixed yyyy-MM-dd and HH:mm text. For dates, positions 2 to 3
				// give the two-digit year, 5 to 6 the month and 8 to 9 the day.
				sr1 = startDateField.getText().toString();
				sr2 = startTimeField.getText().toString();
				sr3 = endDateField.getText().toString();
				sr4 = endTimeField.getText().toString();
				
				// yyMMddHHmmss for start, then the same for end
				sr1 = sr1.substring(2,4)+sr1.substring(5,7)+sr1.substring(8,10);
				// Seconds are always 00; for example, 23:59 becomes 235900.
				sr2 = sr2.substring(0,2)+sr2.substring(3,5)+"00";
				sr3 = sr3.substring(2,4)+sr3.substring(5,7)+sr3.substring(8,10);
				sr4 = sr4.substring(0,2)+sr4.substring(3,5)+"00";
				// 12 characters of start followed by 12 of end. With the default times, the time
				// parts are 000000 and 235900.
				result = sr1+sr2+sr3+sr4;

				selectedRange = result;
				
				Intent intent = MainActivity.sharedIntent;
				intent.setClass(EnterTime.this, Result.class);
				EnterTime.this.startActivity(intent);
				EnterTime.this.finish();
			}
		});


		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// where is 2 here and rides to NewMainScreen in the shared intent's extras.
				bundle.putShort("where", (short) 2);
				Intent intent = MainActivity.sharedIntent;
				intent.putExtras(bundle);
				intent.setClass(EnterTime.this, NewMainScreen.class);
				intent.putExtras(bundle);
				EnterTime.this.startActivity(intent);
				EnterTime.this.finish();
			}
		});
	}
	
	/**
	 * onCreate reads titleText only once, so this must be called before the activity is created to
	 * change the title.
	 */
	public static void setTitleText(String s)
	{
		titleText = s;
	}
	
	/**
	 * True is returned for every key code, so all key events are consumed. Back acts as a Plus
	 * press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) plusButton.performClick();
		return true;
	}

}
