/*
 * Shows eight report entries and, on a tap, records a Result code and opens the next screen
 * through the shared intent, finishing this one. The code is reset to 0 on every onCreate before
 * any tap. For the entries that open EnterTime, its title is set first, so the code and the title
 * are both in place when that screen starts. The back button and the back key return to
 * NewMainScreen.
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

/**
 * Report menu. The first entry opens Result with code 16, and the next three (summary 15, clerk 76,
 * detail 13) open EnterTime titled with the chosen label.
 */
public class SalesReport extends Activity {
    /**
     * Eight slots filled from string resources in onCreate; the adapter reads this array directly,
     * so its order is the tap position used below.
     */
    private final String[] menuItems = new String[8];
    private Button backButton;

    int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);

        if (LoginScreen.textSizeMode.equals("0")) {
            setContentView(R.layout.salereport);
        } else {
            setContentView(R.layout.salereport_big);
        }
        TextView titleText;

        titleText = (TextView) findViewById(R.id.textView2);

        titleText.setBackgroundColor(Color.rgb(211, 46, 18));
        titleText.setTextColor(Color.rgb(255, 255, 255));
        backButton = (Button) findViewById(R.id.Plus);

        menuItems[0] = getString(R.string.Enday);
        menuItems[1] = getString(R.string.Sumry);
        menuItems[2] = getString(R.string.Clerk);
        menuItems[3] = getString(R.string.Dtail);
        menuItems[4] = getString(R.string.NewInvc);
        menuItems[5] = getString(R.string.LstInvc);
        menuItems[6] = getString(R.string.Lst2ndInvc);
        menuItems[7] = getString(R.string.Lst3rdInvc);

        if (LoginScreen.portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Each row uses the myline layout and writes its label into row_text.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.myline, R.id.row_text, menuItems);
        ListView reportList = findViewById(R.id.myList);
        reportList.setAdapter(adapter);
        // Clears any code left by an earlier screen; it stays 0 if the user leaves through back.
        Result.setResultCode(0);
        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Result.setResultCode(16);
                    MainActivity.sharedIntent.setClass(SalesReport.this, Result.class);
                } else if (position == 1) {
                    Result.setResultCode(15);
                    // The label at the tapped position becomes the EnterTime title, e.g. position
                    // 2 gives the string from R.string.Clerk.
                    EnterTime.setTitleText(String.valueOf(menuItems[position]));
                    MainActivity.sharedIntent.setClass(SalesReport.this, EnterTime.class);
                } else if (position == 2) {
                    Result.setResultCode(76);
                    EnterTime.setTitleText(String.valueOf(menuItems[position]));
                    MainActivity.sharedIntent.setClass(SalesReport.this, EnterTime.class);
                } else if (position == 3) {
                    Result.setResultCode(13);
                    EnterTime.setTitleText(String.valueOf(menuItems[position]));
                    MainActivity.sharedIntent.setClass(SalesReport.this, EnterTime.class);
                } else {
                    // Positions 4–7, the new and the last three invoices, are Result codes 18–21.
                    Result.setResultCode(position + 14);
                    MainActivity.sharedIntent.setClass(SalesReport.this, Result.class);
                }

                // One start and finish serve every branch, since each branch only sets the code,
                // the title and the target class.
                startActivity(MainActivity.sharedIntent);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the target class changes; extras already on the shared intent are kept.
                MainActivity.sharedIntent.setClass(SalesReport.this, NewMainScreen.class);
                startActivity(MainActivity.sharedIntent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every key event is consumed; back acts like the back button.
            backButton.performClick();
        }

        return true;
    }
}
