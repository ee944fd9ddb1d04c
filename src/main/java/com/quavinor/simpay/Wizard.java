/*
 * A first-run language picker that only appears when ProductScreen.productCode is "C4" or the
 * keyTer preference is "0". Otherwise it sets demo mode and goes straight to NewMainScreen.
 * Picking a language stores keylan, reloads settings and starts ModeSel. A hidden back button and
 * the hardware back key both route to NewMainScreen with a "where" value of 3. A size toggle saves
 * keySaveUIS and recreates the activity so onCreate picks the other layout.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

import java.util.Random;

public class Wizard extends Activity {

  TextView titleText;
  
  private ListView menuList;   
  private ArrayAdapter<String> menuAdapter;
  Button sizeToggleButton;
  
  String[] languageNames; 
  
  // Random eight-digit number whose first digit is never zero
  public static long randomEightDigitId() {
    Random random = new Random();
    char[] buf = new char[8];
    // nextInt(9) gives 0 to 8, and adding 0x31 (the character '1') yields '1' to '9'. The result
    // therefore lies between 10000000 and 99999999 and fits in a long.
    buf[0] = (char) (random.nextInt(9) + 0x31);
    for (int i = 1; i < 8; ++i)
      buf[i] = (char)(random.nextInt(10) + '0');
    return Long.parseLong(new String(buf));
}
  
  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState); 

    AppUtils.initActivity(this);
    

    
    // An empty textSizeMode counts as small text here, as "0" does.
    if (LoginScreen.textSizeMode.equals("") ||
        LoginScreen.textSizeMode.equals("0")) {
       setContentView(R.layout.wizard);
    }
    else {
      setContentView(R.layout.wizard_big);
    }
   
    if (LoginScreen.portrait) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    else this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
 
   
    String secState= AppUtils.pref(this, "keyTer", " ", true); 

    
    if (ProductScreen.productCode.equals("C4") || 
        secState.equals("0")) {
 
    languageNames = new String[2]; 
    languageNames[0] = this.getResources().getString(R.string.Init_English);
    languageNames[1] = this.getResources().getString(R.string.Init_Franch);
    
        // The Plus button is hidden but still carries the back label and the back click handler.
        Button nameButton = (Button)findViewById(R.id.Plus);
        nameButton.setVisibility(View.INVISIBLE);

    nameButton.setText(getString(R.string.ID_BACK));
    
    sizeToggleButton = (Button) findViewById(R.id.BIGORSMALL);

    
    String textS = AppUtils.pref(this, "keySaveUIS", null, true);
    
    sizeToggleButton.setVisibility(View.INVISIBLE);
    
    // Only "0" and "1" change textSizeMode and the toggle label. Any other stored value leaves
    // both as they are.
    if (textS.equals("0")) { 
      LoginScreen.textSizeMode = "0";
      sizeToggleButton.setText(getString(R.string.ID_BIG));
    }
    else if (textS.equals("1")) {
     LoginScreen.textSizeMode = "1";
      sizeToggleButton.setText(getString(R.string.ID_SMALL));
    }
    
    titleText = (TextView) this.findViewById(R.id.textView1); 
  
    titleText.setBackgroundColor(Color.rgb(211,46,18));   
    titleText.setTextColor(Color.rgb(255,255,255));
    
    
    
    menuList = (ListView) findViewById(R.id.myList);
    // The rows are the two language names, in the same order that LanguageSelect.languageKeys is
    // indexed by the tapped position.
    if (LoginScreen.textSizeMode.equals("0"))
    menuAdapter = new ArrayAdapter<String>(this, 
        R.layout.myline, R.id.row_text, languageNames); 
    else menuAdapter = new ArrayAdapter<String>(this, 
        R.layout.myline_big, R.id.row_text, languageNames); 
    menuList.setAdapter(menuAdapter);  
     
    
    menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int first,
          long arg3) {
        
       // The tapped row's language index is stored, as Settings -> Language stores it.
       selectedLanguage = Integer.parseInt(LanguageSelect.languageKeys[first]);  
       AppUtils.pref(Wizard.this, "keylan", 
           Integer.toString(selectedLanguage), false);
       
       AppUtils.reloadPrefs(Wizard.this);

       VoucherScreen.refreshSettings(Wizard.this);

       String currencyCode = AppUtils.pref(Wizard.this,
           "CurrencyCode", "N/A", true); 

       if (currencyCode.equals("N/A")) { 
         Log.d("Msg", "Currency code N/A");
         MainActivity.sharedIntent.setClass(Wizard.this,
             ModeSel.class);
       }
       else {
         Log.d("Msg", "Currency code " + currencyCode);
         MainActivity.sharedIntent.setClass(Wizard.this,
             NewMainScreen.class);
       }       
       
       // ModeSel is the class set on the shared intent when it is started. Finishing the wizard
       // keeps it off the back stack.
       Intent gL = MainActivity.sharedIntent;
       gL.setClass(Wizard.this, ModeSel.class);
        
        startActivity(gL);
        Wizard.this.finish();
      }
    });
    
    /**
     * Listen for back button
     */
    nameButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        
        // When either Result retry flag is set, goes to NewMainScreen in demo mode with "where"
        // set to 3. Otherwise defers to AppUtils.goBack.
        if ((Result.retryNeeded) || Result.pendingRetry) {
          
          LoginScreen.demoMode = true;
          Bundle b = new Bundle();
          b.putShort("where", (short) 3);
          
          
           Intent intent = MainActivity.sharedIntent;
            intent.setClass(Wizard.this, NewMainScreen.class);            
            intent.putExtras(b);   
            startActivity(intent);
            Wizard.this.finish();
          
          return;
        }
        
        AppUtils.goBack(Wizard.this);
        
      } // onClick
    }); 
       
    /**
     * Toggle between small and big text
     */
    sizeToggleButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
       
      // Flips between "0" and "1" and saves the choice in keySaveUIS. recreate() reruns onCreate,
      // which picks wizard or wizard_big. Any other mode returns without recreating.
      if (LoginScreen.textSizeMode.equals("0")) { 
        LoginScreen.textSizeMode = "1";      
        AppUtils.pref(Wizard.this, "keySaveUIS", "1", false);
      }
      else if (LoginScreen.textSizeMode.equals("1")) { 
        LoginScreen.textSizeMode = "0";
        AppUtils.pref(Wizard.this, "keySaveUIS", "0", false);
      }
      else return;
      
      recreate(); 
    
      } // onClick
    }); 

    }
    else {

      LoginScreen.demoMode = true;
      
      Intent gL = MainActivity.sharedIntent;
      gL.setClass(Wizard.this, NewMainScreen.class);
      startActivity(gL); 
       
      Wizard.this.finish();
      
    }
    
   
  } // onCreate

  /**
   * Holds the last language index chosen from the list, as an int parsed from languageKeys.
   */
  int selectedLanguage = 0;

  private boolean active = true;
   
  /**
   * Back opens NewMainScreen with "where" set to 3 and finishes the wizard. Every key, not only
   * back, returns true and is reported as handled.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {  
       
    if (keyCode == KeyEvent.KEYCODE_BACK) {
       
      Bundle b = new Bundle();
      b.putShort("where", (short) 3);
      
      
      Intent intent = MainActivity.sharedIntent;  
      intent.setClass(Wizard.this, NewMainScreen.class);
      
      
      intent.putExtras(b); 
      startActivity(intent); 
      this.finish();
      }
            
    return true;
  } 
  
}
