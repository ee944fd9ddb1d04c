/*
 * Lets the user pick a country once, then hands off to the tabbed main screen. onCreate picks
 * normal or large layouts from LoginScreen.textSizeMode, locks the orientation from
 * LoginScreen.portrait and fills the list. A tap on a row goes one of two ways. If the stored
 * FinalCurrency is not "0", it sends the user to VoucherScreen with an error receipt; otherwise it
 * writes the CurrencyCode and keyCountry preferences and opens NewMainScreen. Each way forward
 * reuses MainActivity.sharedIntent: its target class and "where" extra are changed before starting
 * it and finishing this activity, so later screens read that same intent object.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.technoprepay.tapAndGive.R;

/**
 * Single-screen activity; it finishes itself whenever it navigates on, so it never stays on the
 * back stack behind the main screen.
 */
public class ModeSel extends Activity {

    private VideoView videoView;

    TextView countryLabel;
    
    TextView secondaryText;

    private ListView countryList;

    private ArrayAdapter<String> countryAdapter;


    private ImageView blankView;


    Button plusButton;
    Button infoButton;


    /**
     * Last tapped list position, kept only to pick the preference values in the tap handler.
     */
    int selectedIndex = 0;


    /**
     * Short toast centred on screen rather than at the default bottom position.
     */
    public void showToast( String s )
    {
        Toast toast = Toast.makeText(ModeSel.this, s, Toast.LENGTH_SHORT );
        toast.setGravity( Gravity.CENTER, 0, 0 );
        toast.show();
    }




    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // Runs before setContentView, so any window setup done there applies before the layout is
        // inflated.
        AppUtils.initActivity(this);

        // Text size mode "0" means the normal layouts; any other value selects the _big variants,
        // here and again for the list rows.
        if (LoginScreen.textSizeMode.equals("0"))
          setContentView(R.layout.modeselect) ;

       else
         setContentView(R.layout.modeselect_big) ;


        countryLabel = (TextView) findViewById(R.id.textView1) ;

        secondaryText  = (TextView) findViewById(R.id.textView3) ;

        countryLabel.setBackgroundColor(Color.rgb(211,46,18));
        countryLabel.setTextColor(Color.rgb(255,255,255));




        blankView = (ImageView) findViewById( R.id.myblankView ) ;
        plusButton = (Button) findViewById( R.id.Plus ) ;
        infoButton = (Button) findViewById( R.id.instructions) ;




        videoView = (VideoView)findViewById( R.id.image );

        // The blank image and the plus button start hidden, but the plus button's click handler is
        // still used as the back-key route.
        blankView.setVisibility(View.INVISIBLE);

        if (LoginScreen.portrait)
           setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);




        plusButton.setVisibility(View.INVISIBLE);

        // Default settings are initialised before the list listener is attached, so the tap
        // handler reads preferences that already exist.
        Confirm.initDefaultSettings( this );




        countryLabel.setText( getResources().getString(R.string.ID_COUNTRY) );

        // Rows are shown in this order, so the tap position maps straight to these entries:
        // positions 0 and 1 are blank rows, position 2 is the Canada entry and position 6 is the
        // Spain entry.
        String[] numbersArray = new String[] { "", "", "Canada-CAD$", "Australia-AUS$", "Japan-Yen", "France-EUR", "Spain-EUR",};




        // The row layout must contain a TextView with id row_text, since the adapter writes each
        // string into that view.
        countryList = (ListView)findViewById(  R.id.myList );

        // In large text size mode, we use the "big" list layout
        if (LoginScreen.textSizeMode.equals("0"))
           countryAdapter = new ArrayAdapter<String>(this, R.layout.myline, R.id.row_text,
                                                numbersArray);
        else
          countryAdapter = new ArrayAdapter<String>(this, R.layout.myline_big, R.id.row_text,
                                  numbersArray);




        // The info button shows rich text built from HTML, with bold-italic title, line breaks and
        // underlined site text; tapping it opens a web page through the listener below.
        infoButton.setText( Html.fromHtml(
                "<b><i>Acme Topup App</i></b>" + "<br><br>" + "Acme Topup, by Acme Billing, provides prepaid mobile top ups, gift cards and financial products and services to more than 15,000 retailers across Canada." + "<u> www.acmetopup.example</u>"  )
               );


        countryList.setAdapter(countryAdapter);

        // Show the countries input UI element and setup callback function
        countryList.setOnItemClickListener( new AdapterView.OnItemClickListener() {


            // Handles one tap: first checks the currency lock, then stores the chosen country and
            // moves on to the main tabs.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Read with the final flag true, so this fetches the stored value instead of
                // writing one.
                String finalCurrency = AppUtils.pref(ModeSel.this, "FinalCurrency", null,true) ;

                // Do not allow to change currency after a transaction
                if (!finalCurrency.equals( "0" ) )
                {

                    // Clearing the store and product codes and setting resultCode 3 makes
                    // VoucherScreen show lastCode as the receipt rather than a real transaction.
                    Confirm.storeCode = "";
                    ProductScreen.productCode = "";
                    ProductScreen.resultCode = 3;
                    // Receipt template split into lines by "|"; the brace tokens are filled in by
                    // the receipt renderer.
                    ProductScreen.lastCode = "||{c}{d}Currency already|{c}{d}selected!||{LOGO}||{c}Can not change currency|{c}after doing transactions|{c}Delete App and reinstall|{c}||Trans: {TNUM}  Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by Demovendor.example||";


                    // Flags VoucherScreen to refresh when it comes up, so the new receipt text is
                    // shown.
                    VoucherScreen.refreshPending = 1;

                    // Reuses the shared intent instead of a new one, so extras already on it
                    // travel along to VoucherScreen.
                    Intent tempIntent = MainActivity.sharedIntent;
                    tempIntent.setClass(ModeSel.this,
                       VoucherScreen.class);

                    // Finishing right after starting keeps this screen off the back stack; the
                    // return stops the tap from also storing a country.
                    ModeSel.this.startActivity(tempIntent);
                    ModeSel.this.finish();
                    return ;

                }


                showToast("Warning: Can not modify currency after transaction") ;

                // Example: tapping the "Japan-Yen" row gives position 4, which stores keyCountry
                // "Japan" and an empty CurrencyCode.
                selectedIndex = position;
                // Called before the preferences are written; it reads the device serial in the
                // context of this activity.
                VoucherScreen.getDeviceSerial( ModeSel.this );

                // Each branch writes both keys with the final flag false, meaning a write;
                // position 0 falls back to "United States" like the final else branch.
                if (selectedIndex == 0) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "United States", false);
                } else if (selectedIndex == 1) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "", false);
                } else if (selectedIndex == 2) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "Canada", false);
                } else if (selectedIndex == 3) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "Australia", false);
                } else if (selectedIndex == 4) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "Japan", false);
                } else if (selectedIndex == 5) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "France", false);
                } else if (selectedIndex == 6) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "Spain", false);
                } else if (selectedIndex == 7) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "Nigeria", false);
                } else if (selectedIndex == 8) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "India", false);
                } else if (selectedIndex == 9) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "Pakistan", false);
                } else if (selectedIndex == 10) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "Brazil", false);
                } else if (selectedIndex == 11) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "Honduras", false);
                } else if (selectedIndex == 12) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "Guatemala", false);
                } else if (selectedIndex == 13) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "Costa Rica", false);
                } else if (selectedIndex == 14) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "Nicaragua", false);
                } else if (selectedIndex == 15) {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "Mexico", false);
                } else {
                    AppUtils.pref(ModeSel.this, "CurrencyCode", "", false);
                    AppUtils.pref(ModeSel.this, "keyCountry", "United States", false);
                    Toast.makeText(ModeSel.this, "", Toast.LENGTH_LONG).show();
                }

                // The "first" preference decides which tab opens: "1" means first run, so it is
                // flipped to "0" and tab 0 is requested; any other value requests tab 3.
                String firstRun = AppUtils.pref(ModeSel.this, "first", "", true);
                Bundle bnd = new Bundle();
                // Example: on a first run "where" becomes 0 and "first" is saved as "0", so every
                // later pick opens tab 3 instead.
                if (firstRun.equals("1")) {
                    AppUtils.pref(ModeSel.this, "first", "0", false);
                    bnd.putShort("where", (short) 0);
                    MainActivity.sharedIntent.putExtras(bnd);
                } else {
                    bnd.putShort("where", (short) 3);
                    MainActivity.sharedIntent.putExtras(bnd);
                }

                // Extras were put on the shared intent above, so NewMainScreen reads "where" from
                // this same object.
                Intent nextIntent = MainActivity.sharedIntent;
                nextIntent.setClass(ModeSel.this, NewMainScreen.class);
                ModeSel.this.startActivity(nextIntent);
                ModeSel.this.finish();
            }


        }) ;



        // Opens the web page in whatever app handles ACTION_VIEW for that URI.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acmecards.example"));
                startActivity(myIntent);
            }

        });




        // Goes to the main tabs on tab 3 without changing any preference; the back key reaches
        // this path too.
        plusButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bnd  = new Bundle() ;
                bnd.putShort("where", (short) 3);
                Intent i = MainActivity.sharedIntent ;
                i.setClass(ModeSel.this, NewMainScreen.class);
                i.putExtras(bnd);
                ModeSel.this.startActivity(i);
                ModeSel.this.finish();
            }
        }) ;



    }



    /**
     * Consumes every key, because it returns true in all cases; only Back does anything, by
     * running the plus button's click.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
              // performClick runs the listener even though the button is invisible, so Back leaves
              // for NewMainScreen.
              plusButton.performClick() ;
            }

        return true;
    }



    @Override
    public void onRestart() {

  super.onRestart() ;



    }

    @Override
    public void onResume() {

      super.onResume() ;



    }

}
