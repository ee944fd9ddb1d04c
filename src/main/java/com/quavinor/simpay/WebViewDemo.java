/*
 * Shows a web page, or opens an outside app, chosen by ProductScreen.productCode, then returns to
 * the app's own screens. onCreate configures the WebView and a blocking progress dialog. It then
 * picks a URL from a shared AppUtils value, a stored preference or a fixed address, and some codes
 * open another app instead. A WebViewClient keeps navigation inside the view, except for listed
 * link schemes that go to other apps and set launchedExternal. The back key, or coming back after
 * such a launch, puts "where" = 0 on MainActivity.sharedIntent and opens VoucherScreen or
 * NewMainScreen depending on the product code.
 */
package com.quavinor.simpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.technoprepay.tapAndGive.R;

public class WebViewDemo extends Activity {

	private WebView webView;	
	Activity activity;

	private ProgressDialog progressDialog;

	/**
	 * Set only when another app's activity has been started from here. onRestart acts only while
	 * it is true, so an ordinary stop and restart keeps the page open.
	 */
	private boolean launchedExternal = false;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview);
		activity = this;

		// create a progress bar 
		progressDialog = ProgressDialog.show(WebViewDemo.this, "Loading", "Please wait...", true);
		progressDialog.setCancelable(false);

		webView = (WebView) findViewById(R.id.webView);
		webView.requestFocus();
		// Starts at 70 percent scale. With overview mode and a wide viewport, pages are fitted to
		// the screen width.
		webView.setInitialScale(70);
		webView.setWebChromeClient(new WebChromeClient());
	    webView.setPadding(0, 0, 0, 0);
		webView.getSettings().setJavaScriptEnabled(true);  // values for all pages
  		webView.getSettings().setLoadWithOverviewMode(true);// values for all pages
         webView.getSettings().setUseWideViewPort(true);// values for all pages
		webView.getSettings().setBuiltInZoomControls(false);// values for all pages
       	webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// values for all pages
		webView.setScrollbarFadingEnabled(false);
		webView.setWebViewClient(new WebViewClient() {

			// Shows the dialog for each navigation. lightning: links, the listed external schemes
			// and whatsapp: links go to other apps; every other URL loads in this view. Returning
			// true in all cases stops the WebView's own loading, so view.loadUrl is the only way
			// an in-page link loads here.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				progressDialog.show();
				// for strike / or local url
				if (url.startsWith("lightning:")) {


					VoucherScreen.returnedFromWallet = true;

					VoucherScreen.backAllowed = true;

					final android.content.Intent  intent = MainActivity.sharedIntent;

					intent.setClass(WebViewDemo.this, VoucherScreen.class);


					// Sends the whole lightning: URL as plain text to one fixed package. If that
					// app is missing, the failure is only logged.
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, url);
					sendIntent.setType("text/plain");
					sendIntent.setPackage("zapsolutions.strike");
					try {
                        startActivity(sendIntent);
                        launchedExternal = true;
                    } catch (ActivityNotFoundException anfe) {
						Log.v("VOLLEY","no strike");
                    }
					return true;
				}
				else if (url.startsWith("bitcoin:") || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("geo:") || url.startsWith("http:") || url.startsWith("https:") ) {
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(in);
						launchedExternal = true;
					} catch (ActivityNotFoundException anfe) {
						progressDialog.dismiss();
						Toast.makeText(WebViewDemo.this, "No app found for this link", Toast.LENGTH_SHORT).show();
					}
				} else if ( url.startsWith("whatsapp:"))
				{
					// Sends a fixed text, not the link, to the named package.
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
					sendIntent.setType("text/plain");
					sendIntent.setPackage("com.whatsapp");
					startActivity(sendIntent);
					launchedExternal = true;
				}
				else
				{
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// hide the progress bar when page finished loading
				progressDialog.dismiss();
			}
		});

		AppUtils.pref(this,"keyUSDTowner"," ",true);
		AppUtils.pref(this,"keyUSDAddress"," ",true);
		String billurl = AppUtils.redirectUrl;
        // DP and RT load AppUtils.redirectUrl as it was left by an earlier screen.
        if (ProductScreen.productCode.equals("DP")) {
            String urlCard = AppUtils.redirectUrl;
            webView.loadUrl(urlCard);
        }else
		if (ProductScreen.productCode.equals("RT")) {
			String urlCard = AppUtils.redirectUrl;
			webView.loadUrl(urlCard);
		}else if (ProductScreen.productCode.equals("BS")) {
            webView.loadUrl("https://vendors.example/vendors/index.php");
		}else
		if (ProductScreen.productCode.equals("BS")) {
			webView.loadUrl("https://vendors.example/vendors/index.php");
		}else if (ProductScreen.productCode.equals("DK")) {   // DirecPay

			// The "direcpayadr" preference supplies the address, or "N/a" when none is stored.
			String urlCard = AppUtils.pref(this, "direcpayadr", "N/a", true);

			webView.loadUrl(urlCard);
		}



		else
			if ( ProductScreen.productCode.equals("RK") || ProductScreen.productCode.equals("URB") ||  ProductScreen.productCode.equals("UR")) {
				String urlCard = AppUtils.pref(this, "direcpayadr", "N/a", true);

				webView.loadUrl(urlCard);
		    	}else
					if (ProductScreen.productCode.equals("VO")) {

						// VO opens an external page instead of loading one here. If that fails, a
						// toast is shown and the exception is rethrown as a RuntimeException,
						// which ends onCreate.
						try {

							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("https://wallet.unique.network/UNIQUE/my-tokens/nft/"));
							startActivity(intent);     // to nft wallet
							launchedExternal = true;
						} catch (Exception e) {

							Toast.makeText(this, "Browser Installed?", Toast.LENGTH_SHORT).show();
							throw new RuntimeException(e);


						}

					}
					else
						if (ProductScreen.productCode.equals("TZ") ||  ProductScreen.productCode.equals("K4")) {

							// TZ and K4 load AppUtils.activationUrl with extra settings: scripts
							// may open windows, DOM storage and file access are on, and the user
							// agent string is replaced.
							final String   urlAzte      = AppUtils.activationUrl;

							WebSettings webSettings =webView.getSettings();
							webSettings.setJavaScriptEnabled(true);
							webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
							webSettings.setLoadWithOverviewMode(true);
							webSettings.setUseWideViewPort(true);
							webSettings.setPluginState(WebSettings.PluginState.ON);
							webSettings.setAllowFileAccess(true);
							webSettings.setDomStorageEnabled(true);

							webSettings.setUserAgentString("Android WebView");

						webView.loadUrl(urlAzte);
					}else
						if (ProductScreen.productCode.equals("UU")) {
							// UU loads nothing, so the dialog is dismissed here to free the
							// screen.
							progressDialog.dismiss();



						}
				else if (ProductScreen.productCode.equals("RR")) {
					String biff = "https://squareup.com/dashboard/sales/transactions";
					webView.loadUrl(biff);
				}
				else if (ProductScreen.productCode.equals("V2")) {
						String biff = "https://id.wompi.sv/Account/Login?";
						webView.loadUrl(biff);
				}
					else if (ProductScreen.productCode.equals("SY")) {
							String biff = "https://map.community-shops.example";

							webView.loadUrl(biff);
					}
					else {
						// Any other code loads nothing and only clears the dialog.
						progressDialog.dismiss();
					}
	}

	/**
	 * Back sends the user to VoucherScreen for the listed codes and to NewMainScreen otherwise.
	 * Both branches set the same two VoucherScreen flags; only the target class differs. True is
	 * returned for every key, so other keys are swallowed too.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
    if(keyCode == KeyEvent.KEYCODE_BACK){
     	Log.v("VOLLEY","KEY back:");
    
		Bundle b = new Bundle();

		b.putShort("where", (short) 0);
        MainActivity.sharedIntent.putExtras(b);

		 if ( ProductScreen.productCode.equals("UC") || ProductScreen.productCode.equals("UU") ||  ProductScreen.productCode.equals("K4") ||
			      ProductScreen.productCode.equals("DO") || ProductScreen.productCode.equals("VO") || ProductScreen.productCode.equals("DO") ||
				  ProductScreen.productCode.equals("WP") || ProductScreen.productCode.equals("RT")   ||
				  ProductScreen.productCode.equals("FC") || ProductScreen.productCode.equals("GI")   || ProductScreen.productCode.equals("TZ")) {
			 VoucherScreen.returnedFromWallet = true;

			 VoucherScreen.backAllowed = true;

			 MainActivity.sharedIntent.setClass(WebViewDemo.this, VoucherScreen.class);

		 }else
		 {
			 VoucherScreen.returnedFromWallet = true;

			 VoucherScreen.backAllowed = true;

			 MainActivity.sharedIntent.setClass(WebViewDemo.this, NewMainScreen.class);
		 }

        startActivity(MainActivity.sharedIntent);
		
        finish();        
    }
	return true;
  }

  /**
   * Runs when the activity comes back after being stopped, such as when the user returns from an
   * app opened for a link. Its code list is the back key's list plus EN.
   */
  @Override
  protected void onRestart()
	{
		super.onRestart();

		if (!launchedExternal) {
			return;
		}

		Log.d("JCV","WebView onRestart [**********************");
 
		final android.content.Intent finshed = MainActivity.sharedIntent;

		Bundle b = new Bundle();

        b.putShort("where", (short) 0);
        finshed.putExtras(b);

		  if ( ProductScreen.productCode.equals("UC") || ProductScreen.productCode.equals("UU") ||  ProductScreen.productCode.equals("K4") ||
                ProductScreen.productCode.equals("EN")|| ProductScreen.productCode.equals("DO") || ProductScreen.productCode.equals("WP")
                || ProductScreen.productCode.equals("RT") || ProductScreen.productCode.equals("FC") || ProductScreen.productCode.equals("VO") || ProductScreen.productCode.equals("GI") || ProductScreen.productCode.equals("TZ")){

			  VoucherScreen.returnedFromWallet = true;

			  VoucherScreen.backAllowed = true;

			  finshed.setClass(WebViewDemo.this, VoucherScreen.class);

        }else
		{
			VoucherScreen.returnedFromWallet = true;

			VoucherScreen.backAllowed = true;

			finshed.setClass(WebViewDemo.this, NewMainScreen.class);
		}

        startActivity(finshed);


        finish();
	}

}
