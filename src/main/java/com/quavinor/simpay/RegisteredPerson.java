/*
 * Lists four fixed person labels and passes the chosen one on to EnterAmount as the "regPerson"
 * extra, which is the position plus one as a string. The next button and the back key skip the
 * choice and open SelectSourceAccountSMS with the shared intent as it is.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

import java.util.ArrayList;
import java.util.List;

public class RegisteredPerson extends Activity
{
	ListView personList;
	Button nextButton;
	String persons[] = {"First", "Second", "Third", "Fourth"};
	ArrayAdapter<String> adapter;
	TextView titleText;
	Bundle extras;
	
    /**
     * Copies the field array into a new ArrayList for the adapter; the local list shadows the
     * field name, so the field is read through this.
     */
    private List<String> getPersonNames()
	{
		List<String> persons = new ArrayList<String>();		
		
		for (int i = 0; i < this.persons.length; i++)
		{
			persons.add(this.persons[i]);
		}
		
		return persons;
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		
		if(LoginScreen.textSizeMode.equals("0")) { setContentView(R.layout.balancesms); }
		else { setContentView(R.layout.balancesms_big); }
		
		personList = (ListView) findViewById(R.id.balasms);
		nextButton = (Button) findViewById(R.id.Plus);
		titleText = (TextView) findViewById(R.id.textView1);
		titleText.setText("Registered person:");
		titleText.setBackgroundColor(Color.rgb(211, 46, 18));
		titleText.setTextColor(Color.rgb(255, 255, 255));
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getPersonNames());
		personList.setAdapter(adapter);
		
		if (LoginScreen.portrait)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		extras = new Bundle();
		
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				MainActivity.sharedIntent.setClass(RegisteredPerson.this, SelectSourceAccountSMS.class);					
				startActivity(MainActivity.sharedIntent);
				finish();
			}
		});
		
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions 0 to 3 map to "1" to "4", and with exactly four rows no other position
				// occurs; a row added to the array would carry no regPerson unless a branch is
				// added here.
				if (position == 0)
				{
					extras.putString("regPerson", "1");
				}
				else if (position == 1)
				{
					extras.putString("regPerson", "2");
				}
				else if (position == 2)
				{
					extras.putString("regPerson", "3");
				}
				else if (position == 3)
				{
					extras.putString("regPerson", "4");
				}
				MainActivity.sharedIntent.setClass(RegisteredPerson.this, EnterAmount.class);
				// The extras merge into the shared intent, replacing any earlier "regPerson" value
				// before EnterAmount starts.
				MainActivity.sharedIntent.putExtras(extras);
				startActivity(MainActivity.sharedIntent);
				finish();
			}
	    });
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
				// Every key event is consumed; back acts like the next button.
				nextButton.performClick();
		}
		return true;
	}
}
