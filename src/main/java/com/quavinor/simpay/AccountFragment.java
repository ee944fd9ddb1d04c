/*
 * Shows the account tab of a tabbed main screen: a generated card image, a four-row menu that
 * opens ProductScreen with a category extra, and buttons that switch NewMainScreen tabs. onCreate
 * builds the list adapter once, and onCreateView builds the view and wires every listener each
 * time the view is recreated. Tapping the card flips isZoomed and detaches then reattaches this
 * fragment, so onCreateView inflates the other layout. Navigation reuses MainActivity.sharedIntent
 * and static fields on Confirm, ProductScreen and LoginScreen as shared state. onResume sends the
 * user back to MainActivity when SaleFragment has no categories.
 */
package com.quavinor.simpay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.catalog.Category;

import com.technoprepay.tapAndGive.R;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class AccountFragment extends Fragment {

   TextView usageText;


   public static int activeCount = 0;

   private ListView productList;
   
   private android.widget.ImageView cardBackground,
     sendCardView;

   View currentView;
   
   private ArrayAdapter<String> productAdapter;
   public Button plusButton, nextButton;

   /**
    * Holds the 1200x750 card image; it is rebuilt in onCreateView and again each time the share
    * view is tapped.
    */
   public Bitmap cardBitmap = null;
   int pageIndex = 0;

   
   String[] menuItems = new String[7];
   /**
    * Chooses between the accountzoom and account layouts in onCreateView. The field lives on this
    * instance, so it survives the detach and attach used to redraw.
    */
   private boolean isZoomed = false;
   /**
    * Always set together with isZoomed in the card click handler, and decides which direction the
    * next tap goes.
    */
   private boolean zoomToggling = false;

   Context appContext;


    /**
     * Called to do initial creation of a fragment.
     * This is called after onAttach(Activity) and before
     * onCreateView(LayoutInflater,ViewGroup,Bundle) and
     * onActivityCreated(Bundle).
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtils.pref(getActivity(), "keyCountry",
            " ", true);
        
        menuItems[0] = getString(R.string.getBalance);
        menuItems[1] = getString(R.string.NewInvc);
        menuItems[2] = getString(R.string.LstInvc);
        menuItems[3] = getString(R.string.Lst2ndInvc);
        menuItems[4] = getString(R.string.Lst3rdInvc);
        menuItems[5] = getString(R.string.ID_BATCH);
        menuItems[6] = getString(R.string.ID_PHYSICAL);
        
        menuItems = new String[4];
        menuItems[0] = getString(R.string.Register);
        menuItems[1] = "Square";
        menuItems[2] = getString(R.string.BuyEquiment);
        menuItems[3] = getString(R.string.OtherApps);
        
        // Only "0" gives the small row layout here. Any other value, including an empty string,
        // gives myline_big, whereas Wizard also treats "" as small.
        if (LoginScreen.textSizeMode.equals("0")) {
          productAdapter = new ArrayAdapter<String>(getActivity(),
              R.layout.myline, R.id.row_text, menuItems);
        }
        else {
          productAdapter = new ArrayAdapter<String>(getActivity(),
              R.layout.myline_big, R.id.row_text, menuItems);
        }
        
      } 


    /**
     * Creates and returns the view hierarchy associated with the fragment.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
      
      
       appContext = getContext();
       
       
       AppUtils.pref(getActivity(), "ShowCard", "", true);
       
      // Both layouts must contain every id looked up below (textView2, myList, cardbackground,
      // sendcard, Plus, Next). A missing id makes findViewById return null and the following calls
      // throw.
      if (isZoomed)
        currentView = inflater.inflate(R.layout.accountzoom, null);

      else
        currentView = inflater.inflate(R.layout.account, null);
      AppUtils.initActivity(getActivity());
      
      usageText = (TextView) currentView.findViewById(R.id.textView2);
      usageText.setBackgroundColor(Color.rgb(211, 46, 18));
      usageText.setTextColor(Color.rgb(255, 255, 255));

      String usedS = AppUtils.pref(getActivity(), "keyEb",
          "", true);     
      String usage = getString(R.string.ID_USAGEE) + " " + usedS;          
      usageText.setText(usage);
      // The usage line is filled from keyEb but stays hidden.
      usageText.setVisibility(View.INVISIBLE);
      
      productList = (ListView) currentView.findViewById(R.id.myList);
      productList.setAdapter(productAdapter);
      
      cardBackground = (android.widget.ImageView) 
          currentView.findViewById(R.id.cardbackground);
      sendCardView = (android.widget.ImageView) 
          currentView.findViewById(R.id.sendcard);
      
      plusButton = (Button) currentView.findViewById(R.id.Plus);
      nextButton = (Button) currentView.findViewById(R.id.Next);

      cardBackground.setVisibility(View.VISIBLE);
      Result.setResultCode(0);
 
      
      if (LoginScreen.portrait) this.getActivity().setRequestedOrientation(
          ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      else
      this.getActivity().setRequestedOrientation(
         ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
 
      // Only the value "1" shows the pending-download dialog. "0" and any other value skip it.
      final String keyPend = AppUtils.pref(getActivity(), 
          "keySaveSFB", "", true); 
      
      AppUtils.refreshState();
      
      final Bitmap cardImage = BitmapFactory.decodeResource(getResources(),
          R.drawable.ecash);
      
      cardBitmap = Bitmap.createBitmap(1200, 750, Bitmap.Config.ARGB_8888);
      Canvas myCanvas = new Canvas(cardBitmap);
      VoucherScreen.drawQrReceipt(getContext(), myCanvas, 1200, cardImage,
          null,
          false);
     
      cardBackground.setImageBitmap(cardBitmap);
      cardImage.recycle();  

    if (!keyPend.equals("0")) {
    if (keyPend.equals("1")) {
      
      LoginScreen.demoMode = false;

      // The OK button is the only way out because the dialog is not cancelable. It passes the
      // keySavePFB value as the "SEND" extra to BatchResultScreen and finishes the host activity.
      AlertDialog dialog = new AlertDialog.Builder(
          getActivity()) 
      .setTitle(
          getString(R.string.ID_DOWNLOADPENDING))
      .setNegativeButton(
          getString(R.string.ID_OK),
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                int whichButton) {
              
              Bundle bundle = new Bundle();
              String sDATA = AppUtils.pref(getActivity(),
                  "keySavePFB",
                  null, true);
              bundle.putString("SEND", sDATA);
              
              // The shared intent is reused, so putExtras merges into whatever extras earlier
              // screens left on it.
              Intent bITINFO = MainActivity.sharedIntent;  
              bITINFO.putExtras(bundle);
              bITINFO.setClass(getActivity(),
                  BatchResultScreen.class);
              startActivity(bITINFO);
              getActivity().finish();
              
              dialog.dismiss();
            } // onClick
            
          }).create();
      
      dialog.setCancelable(false);
      dialog.show();
      
    } // if 
  } // if (!keyPend.equals("0"))
    
  // Sharing redraws the card from scratch, saves it to the MediaStore under the title "AmazonPay",
  // and sends the returned content URI through a chooser. If insertImage returns null, nothing is
  // shared.
  sendCardView.setOnClickListener(new View.OnClickListener() {
    @SuppressWarnings("deprecation")
    public void onClick(View v) {
  
      Intent share = new Intent(Intent.ACTION_SEND);
      share.setType("image/*");
      
      ByteArrayOutputStream bytes = new ByteArrayOutputStream(); 
      
      cardBitmap = Bitmap.createBitmap(1200, 750, Bitmap.Config.ARGB_8888);
     
      Bitmap cardImage = 
          BitmapFactory.decodeResource(getResources(),
                R.drawable.ecash); 
      Canvas myCanvas = new Canvas(cardBitmap);
      
      VoucherScreen.drawQrReceipt(getContext(), myCanvas,
          1200, cardImage, 
          null,
          false);

      cardBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
      String path = MediaStore.Images.Media.insertImage(
          appContext.getContentResolver(), 
          cardBitmap, "AmazonPay", null);
      if (path == null) return;
      Uri screenshotUri = Uri.parse(path);

      share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
      
      share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      appContext.startActivity(Intent.createChooser(share, "Share via...."));
      
    } // onClick
  }); 
  
  // Switches the host TabHost to tab index 1.
  plusButton.setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) {
      NewMainScreen.tabHost.setCurrentTab(1);
    } // onClick
  }); 

  // Switches the host TabHost to tab index 3.
  nextButton.setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) {
      NewMainScreen.tabHost.setCurrentTab(3);
    } // onClick
  }); 
  
  cardBackground.setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) {

      
      // Detaching destroys the current view, and reattaching makes onCreateView run again with the
      // new isZoomed. Each step is committed in its own transaction. Example: the first tap sets
      // both flags true, and the rebuilt view uses accountzoom.
      if (zoomToggling == false) { 
      zoomToggling = true;
      isZoomed = true;
      currentView = inflater.inflate(R.layout.accountzoom, null);
      
      
      currentView.invalidate();
      FragmentTransaction ft = getFragmentManager().beginTransaction();
      ft.detach(AccountFragment.this);
      ft.commit();
      FragmentTransaction ft2 = getFragmentManager().beginTransaction();
      ft2.attach(AccountFragment.this);
      ft2.commit();
      }
      else {
        zoomToggling = false;
        isZoomed = false;
        currentView = inflater.inflate(R.layout.account, null);
        
        
        
        currentView.invalidate();
        FragmentTransaction ft3 = getFragmentManager().beginTransaction();
        ft3.detach(AccountFragment.this);
        ft3.commit();
        FragmentTransaction ft4 = getFragmentManager().beginTransaction();
        ft4.attach(AccountFragment.this);
        ft4.commit();
      }
        
    } // onCLicK
  });
  
  // Maps the row position to a category extra: 0 "Register", 1 "Square Setup", 2 "Buy Parts", and
  // any other position "Other Apps". Each branch starts ProductScreen and finishes the host
  // activity. Only branches 1 to 3 first copy ProductScreen.selectedItem and productCode into
  // Confirm.
  productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {	    	
    public void onItemClick(AdapterView<?> parent, View view,  
        int position, long id) {  
    
    AppUtils.pref(getActivity(), "keyCountry", " ", true);
    AppUtils.pref(getActivity(), "firstkey", " ", true);
    AppUtils.pref(getActivity(), "servicekey", " ", true);
    AppUtils.pref(getActivity(), "cryptokey", " ", true);
    
    if (position == 0) {
      
      Bundle bundle = new Bundle();  
      bundle.putString("cate", "Register");
      Intent iINFO = MainActivity.sharedIntent;
      iINFO.setClass(getActivity(), ProductScreen.class);
      iINFO.putExtras(bundle);
      startActivity(iINFO); 
      getActivity().finish();      
      return;
    }
    else if (position == 1) {
      
       AppUtils.pref(getActivity(), "firstkey", " ", true);
      
        Bundle bundle = new Bundle();  
        bundle.putString("cate", "Square Setup");   
       
        Confirm.productName = ProductScreen.selectedItem;
        Confirm.storeCode = ProductScreen.productCode;
        Intent iINFO = MainActivity.sharedIntent;
        iINFO.setClass(getActivity(), ProductScreen.class);
        iINFO.putExtras(bundle);
        startActivity(iINFO); 
        getActivity().finish();    
      
        return;
    }
    else if (position == 2) {
    	
    		Bundle bundle = new Bundle();  
    		bundle.putString("cate", "Buy Parts");   
 
          Confirm.productName = ProductScreen.selectedItem;
          Confirm.storeCode = ProductScreen.productCode;
          Intent iINFO = MainActivity.sharedIntent;
          iINFO.setClass(getActivity(), ProductScreen.class);
          iINFO.putExtras(bundle);
          startActivity(iINFO); 
          getActivity().finish();    
        
          return;
    }
    else {
    	
		Bundle bundle = new Bundle();  
		bundle.putString("cate", "Other Apps");
 
      Confirm.productName = ProductScreen.selectedItem;
      Confirm.storeCode = ProductScreen.productCode;
      Intent iINFO = MainActivity.sharedIntent;
      iINFO.setClass(getActivity(), ProductScreen.class);
      iINFO.putExtras(bundle);
      startActivity(iINFO); 
      getActivity().finish();    
    }
    	
    
    } // on item click selected
});

        return currentView;
    } // onCreateView

    
    @Override  
    public void onResume(){ 
        super.onResume();
        
      Log.d("JCV2", "shoudl we reload 1?" 
        + Confirm.storeCode + SaleFragment.categories);
 
      List<Category> categories = SaleFragment.categories;
      
        if (categories == null) {
          Log.d("JCV", "salefragment EMPTY!!!! [2**********************");
           Intent intentX = new Intent(getActivity(), MainActivity.class);
     intentX.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     startActivity(intentX);
     SaleFragment.mActivity.finish();
        return;    
        }
        
        if (categories.isEmpty()) {
          Log.d("JCV", "salefragment c!!!! [**********************");
           Intent intentX = new Intent(getActivity(), MainActivity.class);
     intentX.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     startActivity(intentX);
     SaleFragment.mActivity.finish();
     return;    
        }
      Log.d("JCV2", "Cat? 2= Not Empty" 
        + SaleFragment.categories.toString());
      
    }
    
}
