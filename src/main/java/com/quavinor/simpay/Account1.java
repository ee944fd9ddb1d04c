/*
 * Shows one of many account-related info screens inside a single activity, chosen by the static
 * AccountFragment.activeCount. onCreate picks a layout by orientation and text-size mode and hides
 * every optional image. A switch on activeCount then sets the title and HTML body text, and for
 * some screens composes a shareable bitmap into the static qrbmp by stacking logos, a generated QR
 * code and a bordered label with combineImages. The Next button branches on the same activeCount
 * to open a web page, launch or install an app, share qrbmp with the link text from
 * AppUtils.shareText, or hand off to another screen through MainActivity.sharedIntent. The Plus
 * button and the Back key navigate away by product code or activeCount, and each hand-off finishes
 * this activity.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.catalog.HomeFragment;

import com.technoprepay.tapAndGive.R;

import java.io.ByteArrayOutputStream;

public class Account1 extends Activity
{
public static Paint		Paint1			= new Paint();
Button					buttonPlus, buttonNext;
/**
 * Fallback referral code. Screen 4 uses it in its label when no stored code is usable, and screen
 * 3's Next press builds its CAD referral link from it.
 */
public static String	MerchantCode	= "SAMPLEREF";
public static String	LinkCode		= "USERCODE01";
android.widget.ImageView ImageSquare, ImageAmazon, ImageShare;
/**
 * Last composed screen image, written in onCreate and read by the Next button's share branch.
 * Because it is static it outlives this instance until the next onCreate resets it.
 */
public static Bitmap	qrbmp			= null;
/**
 * Holder for decoded drawables. Each use overwrites it just before it is combined or displayed, so
 * it only ever holds the most recent resource.
 */
static Bitmap			logo			= null;
private android.widget.ImageView ImageDisplay, ImageCode, ImageLocation, ImageQRCode, ImgReader;
TextView				TextTitle, TextBody, HeaderInfo;
Context					context;
private int				nProgress;

ProgressBar				progressBar;

/**
 * Stacks c above s on a new white ARGB bitmap. The result is as wide as the wider image and as
 * tall as both together, plus a 100 px gap between them when space is true, and each image is
 * centered horizontally. Example: c at 300x200 and s at 500x100 give a 500x300 result, with c
 * drawn at x=100, y=0 and s at x=0, y=200. A new bitmap is returned on every call, so callers
 * chain calls to build a column of images.
 */
public static Bitmap combineImages(Bitmap c, Bitmap s, Boolean top, Boolean space)
{
	Bitmap cs = null;

	int width = 0, height = 0;

	// A width tie falls to the else branch, which yields the same value; the height is the sum
	// either way.
	if (c.getWidth() > s.getWidth())
	{
		width = c.getWidth();
		height = c.getHeight() + s.getHeight();

	}
	else
	{
		width = s.getWidth();
		height = c.getHeight() + s.getHeight();

	}

	// The extra 100 px added here is matched by the y offset used for s below, so the two must
	// change together.
	if (space)
		cs = Bitmap.createBitmap(width, height + 100, Bitmap.Config.ARGB_8888);
	else
		cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	Canvas comboImage = new Canvas(cs);
	if (cs != null)
	{
		Canvas canvas = new Canvas(cs);
		// New ARGB_8888 bitmaps start fully transparent, so the white fill gives the margins
		// beside the narrower image, and the gap, an opaque background.
		canvas.drawColor(Color.WHITE);

		Rect rect = new Rect(0, 0, width, height);
		canvas.drawBitmap(cs, rect, rect, null);
	}

	// Centering offsets: left is for s and right is for c. The wider image gets 0 and the narrower
	// one a positive offset.
	int left = (width - s.getWidth()) / 2;
	int right = (width - c.getWidth()) / 2;

	// c is centered on top, s is centered below it
	comboImage.drawBitmap(c, right, 0f, null);
	if (space)
		comboImage.drawBitmap(s, left, c.getHeight() + 100, null);
	else
		comboImage.drawBitmap(s, left, c.getHeight(), null);

	return cs;
}

/**
 * Starts the installed app with package pName, or opens its Google Play store page when the
 * package manager gives no launch intent. That happens when the app is not installed or has no
 * launcher activity. Any exception from the lookup is swallowed and treated the same way as a
 * missing app.
 */
public void launchPackageOrStore(Context ctx, String appName, String pName)
{
	// Create component
	Intent intent = null;
	try
	{
		intent = this.getPackageManager().getLaunchIntentForPackage(pName);
	}
	catch (Exception e)
	{

	}
	if (intent == null)
	{
		// Not installed: open its store page
		String str = "https://play.google.com/store/apps/details?id=" + pName;
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str)));
	}
	else
	{
		// Launch activity
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The NEW_TASK flag added above lets ctx start the app even when ctx is not an Activity
		// context.
		ctx.startActivity(intent);

	}
}

/**
 * Opens url with whatever app handles ACTION_VIEW for it, normally a browser. No handler check is
 * made first, so startActivity throws ActivityNotFoundException when no app can open it.
 */
public void openUrl(String url)
{
	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	startActivity(intent);

}

/** Called when the activity is first created. */
@Override
protected void onCreate(Bundle savedInstanceState)
{
	// Setup order matters here. A layout must be set before any findViewById below, and every
	// optional view is hidden before the switch so each screen case only has to turn on what it
	// shows.
	super.onCreate(savedInstanceState);

	AppUtils.initActivity(this);
	context = this;
	// send is the stored merchant identifier. It is printed in the text of screens 9 and 19 (live
	// mode only), 12 and 15.
	String send = AppUtils.pref(this, "keyMer", "", true);

	// Landscape always uses the horizontal layout. In portrait, LoginScreen.textSizeMode chooses
	// the layout, and only "0" selects the normal-size one.
	if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	{
		// On Landscape View
		setContentView(R.layout.common_onebutton2horizontal);

	}
	else
		// On Portrait view
	{
		if ((LoginScreen.textSizeMode).equals("0"))
			setContentView(R.layout.common_onebutton2);
		else
			setContentView(R.layout.common_onebutton_big2);

	}

	AppUtils.initActivity(this);

	buttonPlus = (Button) findViewById(R.id.Plus);
	buttonNext = (Button) findViewById(R.id.Print);

	ImageQRCode = (android.widget.ImageView) findViewById(R.id.qrcodeimg);
	ImageCode = (android.widget.ImageView) findViewById(R.id.qrcodeload);
	ImgReader = (android.widget.ImageView) findViewById(R.id.readerButton);

	// Next starts with the ID_NEXT label; screens 0, 4 and 8 relabel it to ID_SEND in the switch.
	buttonNext.setText(getString(R.string.ID_NEXT));

	TextTitle = (TextView) findViewById(R.id.textView2);
	TextBody = (TextView) findViewById(R.id.textView1);
	HeaderInfo = (TextView) findViewById(R.id.headerinfo);
	ImageSquare = (android.widget.ImageView) findViewById(R.id.square);
	ImageAmazon = (android.widget.ImageView) findViewById(R.id.amazon);
	ImageShare = (android.widget.ImageView) findViewById(R.id.ShareCashpay);
	ImageLocation = (android.widget.ImageView) findViewById(R.id.locationimg);

	progressBar = (ProgressBar) findViewById(R.id.progressBar1);
	// In indeterminate mode the bar only spins; it stays hidden until Next is pressed, and
	// onResume hides it again.
	progressBar.setIndeterminate(true);
	progressBar.setVisibility(View.INVISIBLE);

	ImageAmazon.setVisibility(View.INVISIBLE);
	ImageSquare.setVisibility(View.INVISIBLE);
	ImageShare.setVisibility(View.INVISIBLE);
	ImgReader.setVisibility(View.INVISIBLE);
	ImageQRCode.setVisibility(View.INVISIBLE);
	ImageCode.setVisibility(View.INVISIBLE);
	ImageLocation.setVisibility(View.INVISIBLE);
	buttonNext.setVisibility(View.VISIBLE);
	HeaderInfo.setVisibility(View.INVISIBLE);
	// qrbmp is static, so it is cleared here to keep a bitmap composed by an earlier screen from
	// being shared from this one.
	qrbmp = null;

	// Each case configures one screen by number. Numbers without a case fall to default, and
	// screen 11 keeps the hidden state set above.
	switch (AccountFragment.activeCount)
	{
	case 0: {
		buttonNext.setText(getString(R.string.ID_SEND));
	}
		break;

	case 2: {
		// e-Cashpay Loads
		ImageAmazon.setVisibility(View.VISIBLE);
		TextTitle.setText("Partner eCash Account");
		HeaderInfo.setText("\nYou will be redirected to eCash App, login with your phone number and TapAndGive password and load funds and buy gift cards and collect cash payments, fees apply\n");
		HeaderInfo.setVisibility(View.VISIBLE);
		TextBody.setVisibility(View.INVISIBLE);
	}
		break;

	// Screen 3 only shows text here; its Next press opens the referral or signup page depending on
	// currency.
	case 3: {
		// Square Account Info
		ImageSquare.setVisibility(View.INVISIBLE);
		TextTitle.setText("Register in Square");
		HeaderInfo
				.setText("\nYou will be redirected to Square where you will be able to apply for an account. You will be able to accept debit and credit cards payments. USE THIS LINK AND PROCESS $1,000 FREE\nEligible referrals who activate a Square account through this link will receive free processing on up to $1,000 in sales during their first 180 days. Only merchants new to Square are eligible.\n");
		HeaderInfo.setVisibility(View.VISIBLE);
		TextBody.setVisibility(View.INVISIBLE);
	}
		break;

	// Builds a referral poster as wide as the display. From top to bottom it holds the share logo,
	// a 750 px QR code of the referral link, a bordered label with the referral code, and the
	// download image.
	case 4: {
		// Refer Square Account Info
		int nWidth, nHeight;
		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		nWidth = metrics.widthPixels;
		nHeight = 1000;

		TextTitle.setText("Refer Square");
		buttonNext.setText(getString(R.string.ID_SEND));
		ImageShare.setVisibility(View.INVISIBLE);
		ImageQRCode.setVisibility(View.VISIBLE);
		TextBody.setVisibility(View.INVISIBLE);

		// An empty stored referral code is seeded with SAMPLESQ and saved before the read below.
		if (AppUtils.pref(this, "SquareRefer", "", true).equals(""))
			AppUtils.pref(this, "SquareRefer", "SAMPLESQ", false);
		String Reference = AppUtils.pref(this, "SquareRefer", "SAMPLEREF", true);
		String CurrencyCode = AppUtils.pref(this, "CurrencyCode", "0", true);

		// With "0" passed as the default, only an empty or null result is changed to USD and
		// saved. Only CAD gets the referral link; every other value, "0" included, gets the signup
		// page.
		if (CurrencyCode == null ||   CurrencyCode.equals("") )
		{
			AppUtils.pref(this, "CurrencyCode", "USD", false);
			CurrencyCode = "USD" ;

		}

		String strQR = null;
		if (CurrencyCode.equals("CAD")  )
		{
			if (!Reference.isEmpty())
			{
				strQR = "https://squareup.com/i/" + Reference;
				// The same link goes into AppUtils.shareText so that the Next button's share
				// branch can attach it as text.
				AppUtils.shareText = strQR;

			}
			else
			{
				strQR = "https://squareup.com/i/" + MerchantCode;
				AppUtils.shareText = strQR;
			}
		}
		else
		{
			strQR = "https://squareup.com/signup";
			AppUtils.shareText = "https://squareup.com/signup";

		}

		ImageDisplay = (android.widget.ImageView) findViewById(R.id.qrcodeimg);
		// The canvas is the display width by a fixed 1000 px. The QR code fills only the top 750
		// px, and the rest stays transparent until combineImages draws it onto white.
		qrbmp = Bitmap.createBitmap(nWidth , nHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(qrbmp);
		float scale = getResources().getDisplayMetrics().density;
		int qrCodeSize = 750;

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(22);
		Bitmap bitmap = AppUtils.encodeBarcode(context, strQR, Integer.valueOf(qrCodeSize), Integer.valueOf(qrCodeSize), 1);
		// Centers the code horizontally: on a 1080 px wide display it is drawn at x = (1080 - 750)
		// / 2 = 165.
		canvas.drawBitmap(bitmap, (nWidth - qrCodeSize) / 2, 0, paint);

		Paint paint1 = new Paint();
		paint1.setStrokeWidth(2);
		paint1.setStyle(Paint.Style.STROKE);
		// Add the border
		paint1.setColor(Color.BLACK);
		paint1.setTextSize(70);
		String stars = null;
		String NowMerchantID = AppUtils.pref(this, "SquareRefer", "", true);

		// A stored code that is empty or "0" falls back to MerchantCode for the label.
		if (NowMerchantID.equals("") || NowMerchantID.equals("0"))
		{
			stars = "Referral: " + MerchantCode;
		}
		else
		{
			stars = "Referral: " + NowMerchantID;

		}

		// The 130 px label strip gets a 2 px stroke border inset 5 px, down to y=115. The same
		// paint, switched to FILL, then draws the 70 px text.
		Bitmap bmp = Bitmap.createBitmap(nWidth, 130, Bitmap.Config.ARGB_8888);
		Canvas canvas1 = new Canvas(bmp);
		canvas1.drawRect(5, 5, nWidth - 5, 115, paint1);

		paint1.setStyle(Paint.Style.FILL);

		float width = paint1.measureText(stars);
		// Centers the text by its measured width, shifted 5 px right, with the baseline at y=75.
		// For example, text 600 px wide on a 1080 px strip starts at x = 245.
		canvas1.drawText(stars, (nWidth - width) / 2 + 5, 75, paint1);

		// Stacking order: the QR bitmap goes over the label, then the share logo over that result,
		// then the download image below; each call centers the narrower part.
		qrbmp = combineImages(qrbmp, bmp, true, false);

		logo = BitmapFactory.decodeResource(getResources(), R.drawable.ecashpayshare);

		qrbmp = combineImages(logo, qrbmp, true, false);
		logo = BitmapFactory.decodeResource(getResources(), R.drawable.downloadapp);

		qrbmp = combineImages(qrbmp, logo, true, false);
		ImageDisplay.setImageBitmap(qrbmp);

	}
		break;

	// Screen 8 shows a fixed referral QR code between the share logo and the download image, and
	// sets the same link as the share text.
	case 8: {
		// Invite Contacts Account Info
		int nWidth;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		nWidth = metrics.widthPixels;

		buttonNext.setText(getString(R.string.ID_SEND));

		TextTitle.setText(getString(R.string.Referfriends));
		ImageShare.setVisibility(View.INVISIBLE);
		ImageQRCode.setVisibility(View.VISIBLE);
		TextBody.setVisibility(View.INVISIBLE);
		AppUtils.shareText = "https://squareup.com/i/SAMPLEREF";

		ImageDisplay = (android.widget.ImageView) findViewById(R.id.qrcodeimg);
		qrbmp = Bitmap.createBitmap(nWidth, 500, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(qrbmp);
		float scale = getResources().getDisplayMetrics().density;
		int qrCodeSize = 450;

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(22);
		Bitmap bitmap = AppUtils.encodeBarcode(context, "https://squareup.com/i/SAMPLEREF", Integer.valueOf(qrCodeSize), Integer.valueOf(500),
				1);
		// The code is requested 450 wide by 500 high and placed as if it were 500 wide: on a 1080
		// px display x = (1080 - 500) / 2 = 290.
		canvas.drawBitmap(bitmap, (nWidth - 500) / 2, 0, paint);

		Paint paint1 = new Paint();
		paint1.setStrokeWidth(2);
		paint1.setStyle(Paint.Style.STROKE);
		// Add the border
		paint1.setColor(Color.BLACK);
		paint1.setTextSize(70);

		AppUtils.pref(this, "keyMer", "", true);

		Bitmap bmp = Bitmap.createBitmap(nWidth, 120, Bitmap.Config.ARGB_8888);
		Canvas canvas1 = new Canvas(bmp);
		canvas1.drawRect(5, 5, nWidth - 5, 105, paint1);

		paint1.setStyle(Paint.Style.FILL);

		logo = BitmapFactory.decodeResource(getResources(), R.drawable.ecashpayshare);
		// As in screen 4, the share logo goes above the QR bitmap and the download image below it.
		qrbmp = combineImages(logo, qrbmp, true, false);
		logo = BitmapFactory.decodeResource(getResources(), R.drawable.downloadapp);

		qrbmp = combineImages(qrbmp, logo, true, false);

		ImageDisplay.setImageBitmap(qrbmp);

	}
		break;

	// Screen 9 shows a logo in the qrcodeload view with bank transfer instructions. Only the live
	// text includes the merchant ID from send; demo mode shows a warning instead.
	case 9: {
		// Loadhub Info
		ImageShare.setVisibility(View.INVISIBLE);
		ImageCode.setVisibility(View.VISIBLE);
		ImageQRCode.setVisibility(View.INVISIBLE);
		ImageLocation.setVisibility(View.INVISIBLE);
		buttonNext.setVisibility(View.INVISIBLE);
		TextTitle.setText("Interac e-Transfer");

		ImageDisplay = (android.widget.ImageView) findViewById(R.id.qrcodeload);
		qrbmp = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(qrbmp);

		logo = BitmapFactory.decodeResource(getResources(), R.drawable.payway53);
		ImageDisplay.setImageBitmap(logo);

		if (LoginScreen.demoMode)
		{
			TextBody.setText(Html
					.fromHtml("<b>THIS IS A DEMONSTRATION ONLY!" + ", Please register to load funds and use the system</i></b>"+

					"<br><br>" + "<b><i>Step 1: Creating an Interac e-Transfer Recipient</i></b><br><br>"+
							"1. Log in to your online Baking<br>" + 
							"2. Choose <b>Interac e-Transfer</b><br>"+
							"3. Add a New Recipient by copying the Recipient Name and email"+
							"<br><br>"+
							"   Recipient Name: <u>Demo Recipient</u><br>"+
							"   Email Address: <u>interac@demo.example</u><br>"+
							"<br><b><i>Step 2: Sending your Interac e-Transfer</i></b><br>"+
							 "1. Select the recipient<br>"+
							"2. Enter the following: "+
							"<br><br>   Security Question: <u>SECURITY_QUESTION</u><br>"+
							 "   Security Answer: <u>SECURITY_ANSWER</u><br><br>"+
							"3. Verify the information is correct, and then send your e-Transfer"+
							"<br><br>For questions about the service: <u>support@help.example</u> or 1-800-555-0100 "+
							"<br>"));
		}
		else
		{
			TextBody.setText(Html
					.fromHtml("<b><i>Load your eCash account using INTERAC e-Transfer (Canada only)</i></b>" + "<br><br>"
							+ "<b>Recipient Name: <u>Tap2Donate</u></b><br><br>"
							+ "<b>Recipient Email Address: <u>load@payments.example</u></b><br><br>"
							+ "Select the recipient, enter the amount you want to load, then use the Security Question and Answer below to send your e-Transfer.<br><br>"
							+ "<b>Security Question: <u>SECURITY_QUESTION</u></b><br><br>"
							+ "<b>Security Answer: <u>SECURITY_ANSWER</u></b><br><br>"
							+ "<b>Once you send your e-Transfer</b><br><br>"
							+ "Your bank will send you an email confirming that you have sent an e-Transfer to us and another email confirming that we have acceted the money.<br>"
							+ "Once we have received your money, we will load your eCash account. This usually takes a few minutes, but it may take up to one business day.<br>"
							+ "We will email your receipt and send you a push notification.<br><br>" + "<br>"
							+ "<b>e-Transfer Alerts:</b><br>"
							+ "If you receive a notification that your e-Transfer has an issue, do not send another e-Transfer. Our support team will be investigating and will contact you wiht a solution. Your funds will not be lost.<br>"
							+ "if payment is over 500.00, repeat transactions until fully paid.<br><br>"
							+ "For questions about the Loadhub service: <u>support@help.example</u> or 1-800-555-0100<br>"
							+ "<b>MerchantID: " + send + "</b><br>"));
		}

	}
		break;

	// Screen 10 builds two bitmaps in turn for the qrcodeload view. The second, a 500 px code
	// drawn at the origin of a 500x500 bitmap, is the one left displayed and left in qrbmp.
	case 10: {
		// Loadhub Info from Canadapost
		ImageLocation.setVisibility(View.VISIBLE);
		buttonNext.setVisibility(View.INVISIBLE);
		TextTitle.setText("Loadhub Merchant");
		ImageCode.setVisibility(View.INVISIBLE);
		ImageQRCode.setVisibility(View.INVISIBLE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);

		qrbmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(qrbmp);

		Bitmap bitmap = AppUtils.encodeBarcode(context, "063491087813000005PSIEC000000000000NTbp0", Integer.valueOf(300), Integer.valueOf(300),
				1);
		canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
		qrbmp = SaleFragment.replaceColor(qrbmp, Color.WHITE, HomeFragment.defaultFlag);

		canvas.drawBitmap(qrbmp, 840.0f, 40.0f, paint);

		ImageDisplay = (android.widget.ImageView) findViewById(R.id.qrcodeload);
		// This image is replaced at the end of the case, when the view is given the second bitmap.
		ImageDisplay.setImageBitmap(qrbmp);

		if (LoginScreen.demoMode)

			TextBody.setText(Html
					.fromHtml("<br><b><i>THIS IS A DEMONSTRATION ONLY!</i></b><br><br>" + "1. Visit your nearest Now Prepay or Canada Post Location<br>"
							+ "2. Display this QR code to the clerk<br>" + "3. Make your payment with cash or debit<br><br>"
							+ "Receipt is proof of payment.<br>"));
		else
			TextBody.setText(Html
					.fromHtml("<br><b><i>THIS IS A DEMONSTRATION ONLY!</i></b><br><br>" + "1. Visit your nearest Now Prepay or Canada Post Location<br>"
							+ "2. Display this QR code to the clerk<br>" + "3. Make your payment with cash or debit<br><br>"
							+ "Receipt is proof of payment.<br>"));

		ImageShare.setVisibility(View.INVISIBLE);
		ImageCode.setVisibility(View.VISIBLE);

		ImageDisplay = (android.widget.ImageView) findViewById(R.id.qrcodeload);
		qrbmp = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		Canvas canvas1 = new Canvas(qrbmp);
		float scale1 = getResources().getDisplayMetrics().density;
		int qrCodeSize1 = 500;

		Paint paint1 = new Paint();
		paint1.setColor(Color.BLACK);
		paint1.setTextSize(22);
		Bitmap bitmap1 = AppUtils.encodeBarcode(context, "06349108781300005PSIEC000000000000NTb", Integer.valueOf(qrCodeSize1),
				Integer.valueOf(qrCodeSize1), 1);
		canvas1.drawBitmap(bitmap1, 0.0f, 0.0f, paint1);

		ImageDisplay.setImageBitmap(qrbmp);
		// Caps the view's requested width at 400 px for the 500 px image.
		ImageDisplay.setMaxWidth(400);

	}
		break;

	case 11:
		// nothing extra to set up for this screen
		break;

	// Screen 12 builds a printable sign: the accepted logo, a 1000 px QR code in an 1100 px
	// square, a bordered merchant-ID label, and the download image.
	case 12: {
		// Large Retail QR Code
		ImageShare.setVisibility(View.INVISIBLE);
		ImageQRCode.setVisibility(View.VISIBLE);
		TextBody.setVisibility(View.INVISIBLE);

		TextTitle.setText("Print and display Sign");
		AppUtils.shareText = "https://www.shop.example";

		ImageDisplay = (android.widget.ImageView) findViewById(R.id.qrcodeimg);
		qrbmp = Bitmap.createBitmap(1100, 1100, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(qrbmp);
		float scale = getResources().getDisplayMetrics().density;
		int qrCodeSize = 1000;

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(22);
		Bitmap bitmap = AppUtils.encodeBarcode(context, "https://www.shop.example", Integer.valueOf(qrCodeSize), Integer.valueOf(qrCodeSize), 1);
		canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int nWidth = metrics.widthPixels;

		// The label width is capped at the QR bitmap's 1100 px so it is never wider than the sign.
		// On a 720 px display the label is 720 wide, and combineImages centers it at x = 190
		// beneath the 1100 px code.
		if (nWidth > 1100)
			nWidth = 1100;

		Paint paint1 = new Paint();
		paint1.setStrokeWidth(2);
		paint1.setStyle(Paint.Style.STROKE);
		// Add the border
		paint1.setColor(Color.BLACK);
		paint1.setTextSize(70);
		String stars = null;

		// An empty send leaves only the prefix on the label.
		stars = "Merchant ID: " + send;

		Bitmap bmp = Bitmap.createBitmap(nWidth, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas1 = new Canvas(bmp);
		canvas1.drawRect(5, 5, nWidth - 5, 95, paint1);

		paint1.setStyle(Paint.Style.FILL);

		float width = paint1.measureText(stars);
		canvas1.drawText(stars, (nWidth - width) / 2 + 5, 65, paint1);

		qrbmp = combineImages(qrbmp, bmp, true, false);

		logo = BitmapFactory.decodeResource(getResources(), R.drawable.ecashaccepted);
		qrbmp = combineImages(logo, qrbmp, true, false);

		logo = BitmapFactory.decodeResource(getResources(), R.drawable.downloadapp);

		qrbmp = combineImages(qrbmp, logo, true, false);

		ImageDisplay.setImageBitmap(qrbmp);

	}
		break;

	// Screens 13 and 14 only show a header line; Next opens the matching merchant lookup page.
	case 13: {
		// eCash Info
		TextTitle.setText("Locations");
		HeaderInfo.setText("\nFind locations where eCash is accepted\n");
		HeaderInfo.setVisibility(View.VISIBLE);
		TextBody.setVisibility(View.INVISIBLE);
	}
		break;

	case 14: {
		// eCash Info
		TextTitle.setText("Locations that accept payment");
		HeaderInfo.setText("\nFind locations where Changejar is accepted\n");
		HeaderInfo.setVisibility(View.VISIBLE);
		TextBody.setVisibility(View.INVISIBLE);
	}
		break;

	// Screen 15 shows instructions ending with the merchant ID from send; Next opens the
	// transactions dashboard.
	case 15: {
		// Other info
		ImageSquare.setVisibility(View.INVISIBLE);
		String strValue = "<br><b><i>Login to see Transactions</i></b><br>" + "<br>" + "<b>Instructions:</b><br>"
				+ "Login to reverse or cancel transactions.<br>" + "Contact support if you have questions.<br><br>"
				+ "Your receipt is your proof of payment and your account will be credited automatically<br>" + "<br>" + "<b>MerchantID: " + send
				+ "</b><br>" + "<b>LH Code:</b>";

		TextBody.setText(Html.fromHtml(strValue));
		TextTitle.setText("Square Transactions");
		TextBody.setVisibility(View.VISIBLE);

	}
		break;

	// Screen 16 shows the reader image and an information request text; Next goes straight to the
	// Result screen.
	case 16: {
		// Other info
		ImageShare.setVisibility(View.INVISIBLE);
		ImgReader.setVisibility(View.VISIBLE);
		ImageQRCode.setVisibility(View.INVISIBLE);
		TextBody.setVisibility(View.VISIBLE);

		TextTitle.setText("Accept card payments");
		String strValue = "<br><b><i>Accept credit/debit payments for your business</i></b><br><br>"+

				"<b>We are working to bring this new product</b><br>" + "If you are interested in having a FREE credit/debit machine" + "that works even without internet connectivity, "
				+ "then" + "press the link below to receive more information.<br>";
		TextBody.setText(Html.fromHtml(strValue));

	}
		break;

	// Screen 17 shows a logo and deposit instructions with Next visible; Next starts EnterAmount
	// with a zero amount.
	case 17: {
		String strValue;
		ImageShare.setVisibility(View.INVISIBLE);
		ImageCode.setVisibility(View.VISIBLE);
		ImageQRCode.setVisibility(View.INVISIBLE);
		ImageLocation.setVisibility(View.INVISIBLE);
		buttonNext.setVisibility(View.VISIBLE);
		TextBody.setVisibility(View.VISIBLE);
		TextTitle.setText("Load Funds");

		ImageDisplay = (android.widget.ImageView) findViewById(R.id.qrcodeload);
		qrbmp = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(qrbmp);

		logo = BitmapFactory.decodeResource(getResources(), R.drawable.pakistan23);
		ImageDisplay.setImageBitmap(logo);

		if (LoginScreen.demoMode)
		{
			strValue = "<b>You will use Square to deposit funds to your account using Credit and Debit cards</i></b><br><br>"
					+ "<b><i>You have to login to Square using<br><br>          Account:</i></b><br><br>" + "<b><i>          Password:</i></b><br><br>"
					+ "Step 1: Press NEXT to access Square App<br>"
					+ "Step 2: Logout from your personal Square account and Login with your provided account and password<br>"
					+ "Step 3: Use your debit card and charge the required amount.<br>"
					+ "Step 4: keep your receipt and switch back to your personal account.<br><br>"
					+ "It can take up to 24 hours to process your transaction.<br>"
					+ "If you receive a notification that your Transfer has an issue, do not send another Transfer. Our support team will be investigating and will contact you wiht a solution. Your funds will not be lost.<br>"
					+ "Minimum is $5, maximum $5,000.<br><br>" + "<b>Your MerchantID: DEMO</b><br>" + "<b>Your Password: DEMO</b><br>";

			TextBody.setText(Html.fromHtml(strValue));
		}
		else
		{
			strValue = "<b>You will use Square to deposit funds to your account using Credit and Debit cards</i></b><br><br>"
					+ "<b><i>You have to login to Square using<br><br>          Account:</i></b><br><br>" + "<b><i>          Password:</i></b><br><br>"
					+ "Step 1: Press NEXT to access Square App<br>"
					+ "Step 2: Logout from your personal Square account and Login with your provided account and password<br>"
					+ "Step 3: Use your debit card and charge the required amount.<br>"
					+ "Step 4: keep your receipt and switch back to your personal account.<br><br>"
					+ "It can take up to 24 hours to process your transaction.<br>"
					+ "If you receive a notification that your Transfer has an issue, do not send another Transfer. Our support team will be investigating and will contact you wiht a solution. Your funds will not be lost.<br>"
					+ "Minimum is $5, maximum $5,000.<br><br>" + "<b>Your MerchantID: DEMO</b><br>" + "<b>Your Password: DEMO</b><br>";

			TextBody.setText(Html.fromHtml(strValue));

		}

	}
		break;

	// Screen 19 shows mobile-money steps in Portuguese. The live text ends with the merchant ID
	// from send, the demo text with DEMO.
	case 19: {
		ImageShare.setVisibility(View.INVISIBLE);
		ImageCode.setVisibility(View.VISIBLE);
		ImageQRCode.setVisibility(View.INVISIBLE);
		ImageLocation.setVisibility(View.INVISIBLE);
		buttonNext.setVisibility(View.INVISIBLE);
		TextTitle.setText("mKesh");

		ImageDisplay = (android.widget.ImageView) findViewById(R.id.qrcodeload);
		qrbmp = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(qrbmp);

		logo = BitmapFactory.decodeResource(getResources(), R.drawable.etopup33);
		ImageDisplay.setImageBitmap(logo);

		if (LoginScreen.demoMode)
		{
			TextBody.setText(Html
					.fromHtml("<b> ESTA É APENAS UMA DEMONSTRAÇÃO !, Registre-se para carregar fundos e usar o sistema </i> </b> <br> <br>"
							+ "<b> <i> Carregue sua conta eCash usando a mKesh Moçambique </i> </b> <br> <br>"

							+ "Etapa 1: digite * 150 # no seu celular Vodaphone <br>"
							+ "Etapa 2: selecione 6 - Pagamentos <br>"
							+ "Etapa 3: selecione 1- Comerciante pagafacil <br>"
							+ "Etapa 4: digite: <b><u>504733</u> </b> <br>"
							+ "Etapa 5: selecione 8 para caxa <b><u> 504733-08</u> </b> <br>"
							+ "Etapa 6: confirme e insira seu PIN <br> <br>"
							+ "Pode levar até 24 horas para processar sua transação. <br>"
							+ "Se você receber uma notificação de que sua transferência tem um problema, não envie outra transferência. Nossa equipe de suporte investigará e entrará em contato com você com uma solução. Seus fundos não serão perdidos. <br>"
							+ "Mínimo é 50 MZN, máximo 10.000 MZN. <br> <br>" + "For questions about the Loadhub service: <u>support@help.example</u> or 1-800-555-0100<br>"
							+ "<b> Seu MerchantID: DEMO </b> <br>"));
		}
		else
		{
			TextBody.setText(Html
					.fromHtml("<b> <i> Carregue sua conta eCash usando a mKesh Moçambique </i> </b> <br> <br>"
							+ "Etapa 1: digite * 150 # no seu celular Vodaphone <br>"
							+ "Etapa 2: selecione 6 - Pagamentos <br>"
							+ "Etapa 3: selecione 1- Comerciante pagafacil <br>"
							+ "Etapa 4: digite: <b><u>504733</u> </b> <br>"
							+ "Etapa 5: selecione 8 para caxa <b><u> 504733-08</u> </b> <br>"
							+ "Etapa 6: confirme e insira seu PIN <br> <br>"
							+ "Pode levar até 24 horas para processar sua transação. <br>"
							+ "Se você receber uma notificação de que sua transferência tem um problema, não envie outra transferência. Nossa equipe de suporte investigará e entrará em contato com você com uma solução. Seus fundos não serão perdidos. <br>"
							+ "Mínimo é 50 MZN, máximo 10.000 MZN. <br> <br>" + "For questions about the Loadhub service: <u>support@help.example</u> or 1-800-555-0100<br>"
							+ "<b> Seu MerchantID: " + send + "</b> <br>"));
		}

	}
		break;

	// Screen 18 shows a logo and a list of bank accounts for deposits, with Next hidden.
	case 18: {
		ImageShare.setVisibility(View.INVISIBLE);
		ImageCode.setVisibility(View.VISIBLE);
		ImageQRCode.setVisibility(View.INVISIBLE);
		ImageLocation.setVisibility(View.INVISIBLE);
		buttonNext.setVisibility(View.INVISIBLE);
		TextBody.setVisibility(View.VISIBLE);
		TextTitle.setText("Deposito Bancario");

		ImageDisplay = (android.widget.ImageView) findViewById(R.id.qrcodeload);
		qrbmp = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(qrbmp);

		logo = BitmapFactory.decodeResource(getResources(), R.drawable.vodacom50);
		ImageDisplay.setImageBitmap(logo);

		TextBody.setText(Html.fromHtml("Deposit at Bank institutions<br>"
				+ "You can deposit funds at the participating banks or ATM.<br><br>"
				+ "Accounts are under the name SAMPLE HOLDINGS.If your account has the option for On-Line service, you can transfer funds electronically.<br><br>"
				+ "<b>Banco Davivienda</b> (cuenta de ahorro):<br><b><u>  009 - 54 - 03601 – 53</u></b><br><br>"
				+ "<b>Banco Agrícola</b> (cuenta corriente):<br><b><u> 0570 - 002319 – 8</u></b><br><br>"
				+ "<b>Banco Cuscatlán</b> (cuenta corriente):<br><b><u> 2001 - 31955</u></b><br><br>"
				+ "<b>Banco Scotiabank</b> (cuenta corriente):<br><b><u> 07 - 01105303</u></b><br><br>"
				+ "<b>Banco de América Central</b> (cuenta corriente):<br><b><u> 200007680</u></b><br><br>"
				+ "<b>Banco Atlántida</b> (cuenta corriente):<br><b><u> 060301061102 - 5</u></b><br><br>"
				+ "<b>Banco Hipotecario</b> (cuenta corriente) :<br><b><u> 0020 - 015 - 206 - 0</u></b><br><br>"
				+ "<b>Banco Azul</b> (cuenta corriente):<br><b><u> 10000000571267</u></b><br><br>"
				+ "<b>Banco Promérica</b> (cuenta corriente):<br><b><u> 100000 - 33000056</u></b><br><br>"
				+ "<b>Credicomer</b> (cuenta de ahorro):<br><b><u> 101 - 001 - 01786 – 7</u></b><br><br>"
				+ "<b>Banco de Fomento Agropecuario</b> (cuenta corriente):<br><b><u> 100 - 010 - 700220 – 4</u></b><br>"

		));
	}
		break;

	// Screen 20 only sets visibility and the title; no image is loaded.
	case 20: {
		ImageShare.setVisibility(View.INVISIBLE);
		ImageCode.setVisibility(View.VISIBLE);
		ImageQRCode.setVisibility(View.INVISIBLE);
		ImageLocation.setVisibility(View.INVISIBLE);
		buttonNext.setVisibility(View.INVISIBLE);
		TextBody.setVisibility(View.VISIBLE);
		TextTitle.setText("Paypal QRcode");

	}
		break;

	// Screen numbers without their own case get this generic text. Their Next press opens the
	// store page, except for 6 and 7, which have their own branches.
	default: {
		// Other info
		TextTitle.setText("Retailer Central");
		TextBody.setText(Html.fromHtml("<b>You will use web portal for info"+

				"Step 1: Press NEXT to access eCash information" + "<br>" + "<b>Your MerchantID: DEMO</b>" + "<br>" + "<b>Your Password: DEMO</b>"+"<br>"));
	}
		break;
	}

	// Title colors are applied after the switch so every screen gets the same white-on-red header.
	TextTitle.setBackgroundColor(Color.rgb(211, 46, 18));
	TextTitle.setTextColor(Color.rgb(255, 255, 255));

	// Locks orientation from LoginScreen.portrait. If that differs from the current orientation,
	// the system may recreate the activity, and onCreate then picks the layout for the new
	// orientation.
	if (LoginScreen.portrait)
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	else
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	// Locations Button

	ImageLocation.setOnTouchListener(new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Screen 10 opens the post-office finder. Every other screen opens the merchant
			// lookup.
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if (AccountFragment.activeCount == 10)
					openUrl("http://www.canadapost.ca/cpotools/apps/fpo/personal/findPostOffice");
				else
					openUrl("https://lookup.example/MerchantLookUp/live/?prod1=EFQERY");
			}
			// Returning true consumes every touch event, including the DOWN that starts a gesture,
			// which is needed for the listener to receive the later UP.
			return true;
		}
	});

	buttonNext.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Shows the spinner while the chosen action starts; onResume hides it when the user
			// comes back.
			progressBar.setProgress(nProgress);
			progressBar.setVisibility(View.VISIBLE);

			// Branches on the same screen number used in onCreate, so a new screen needs matching
			// cases in both places.
			int activeCount = AccountFragment.activeCount;

			if (activeCount == 2)
			{
				// Screen 2 opens the partner app, or its store page if it is not installed.
				launchPackageOrStore(Account1.this, "my eCash", "ca.paymentsource.myecash");
			}
			else if (activeCount == 17)
			{
				Intent intent;

				// Static Confirm fields carry the zero amount and store code to EnterAmount.
				// MainActivity.sharedIntent is one shared object, so setClass retargets it and any
				// extras already on it travel along.
				Confirm.amountValue = "0";
				Confirm.storeCode = "XQ";
				intent = MainActivity.sharedIntent;
				intent.setClass(Account1.this, EnterAmount.class);
				Account1.this.startActivity(intent);
				// Finishing removes this screen from the back stack so Back from EnterAmount does
				// not return here, and the return skips the rest of the handler.
				Account1.this.finish();
				return;
			}
			else if (activeCount == 3)
			{
				// Same currency handling as screen 4: only an empty or null value becomes USD, and
				// only CAD gets the referral link, here built from MerchantCode.
				String CurrencyCode = AppUtils.pref(Account1.this, "CurrencyCode", "0", true);

				if (CurrencyCode == null || CurrencyCode.equals("") )
				{
					AppUtils.pref(Account1.this, "CurrencyCode", "USD", false);
					CurrencyCode = "USD";
				}

				if (CurrencyCode.equals("CAD"))
					openUrl("https://squareup.com/i/" + MerchantCode);
				else

					openUrl("https://squareup.com/signup");

			}
			else if (activeCount == 7)
				openUrl("https://retailer.example/Retailer/RC/Password.aspx");
			else if (activeCount == 6 || activeCount == 4 || activeCount == 8 || activeCount == 12)
			{

				// share the generated image
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				// The image type matches the stream of qrbmp attached below; the link rides along
				// as optional text.
				email.setType("image/*");

				// A value of " " marks the share text as used. It is attached once and then reset,
				// so a second share sends only the image until onCreate sets the link again.
				if (!AppUtils.shareText.equals(" "))
				{
					email.putExtra(android.content.Intent.EXTRA_TEXT, AppUtils.shareText);
					AppUtils.shareText = " ";
				}

				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				if (qrbmp != null)
					qrbmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
				// insertImage saves qrbmp to the shared image store and returns a content URI
				// string; only the title differs by screen. For screen 6 onCreate leaves qrbmp
				// null, so nothing is attached as a stream there.
				if (AccountFragment.activeCount == 6)
				{
					if (qrbmp != null)
						email.putExtra(Intent.EXTRA_STREAM,
								Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), qrbmp, "TapAndPay", null)));
				}
				else if (AccountFragment.activeCount == 4)
				{
					email.putExtra(Intent.EXTRA_STREAM,
							Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), qrbmp, "Tap2Donate", null)));

				}
				else
				{
					email.putExtra(Intent.EXTRA_STREAM,
							Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), qrbmp, "eCashpay", null)));

				}

				// NEW_TASK lets context start the chooser activity; context here is this activity.
				email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// The chooser lets the user pick the target app, and the title string appears on
				// its dialog.
				context.startActivity(Intent.createChooser(email, "Share via...."));

			}
			else if (activeCount == 13)
			{
				openUrl("https://lookup.example/MerchantLookUp/live/?prod1=EFQERY");
			}
			else if (activeCount == 14)
			{
				openUrl("https://lookup.example/MerchantLookUp/live/");
			}
			else if (activeCount == 15)
			{
				openUrl("https://squareup.com/dashboard/sales/transactions");
			}
			else if (activeCount == 16)
			{

				// Skip Select Amount And Enter Amount Screen
				Bundle bundle = new Bundle(); 

				// Screen 16 skips amount selection. The static Confirm, EnterAmount and Result
				// fields are set directly, then the Result screen is opened through the shared
				// intent.
				Confirm.productName ="Request Information";
				Confirm.productCode = "READER"; 
				Confirm.storeCode = "TV";
				Confirm.resultAmount = null;

				bundle.putShort("where", (short) 0); 

				EnterAmount.phoneRequired = true;
				bundle.putString("result", "01234567");
				bundle.putString("bill merchant", "01234567");

				Result.setResultCode(0x40);	
				Result.setMessageAndReference("READERINFO","0");	

				Intent i = MainActivity.sharedIntent;  

				i.setClass(Account1.this, Result.class);
				Account1.this.startActivity(i);

				Account1.this.finish();
				return;

			}
			else
			{
				// Every screen number without its own branch ends here, including screen 0's Send
				// button. Screens 9, 10, 18, 19 and 20 hide the button, so they cannot reach it.
				openUrl("http://www.store.example");

			}

		}
	});

	// Plus Button

	buttonPlus.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{

			// The product code is checked before the screen number; these four codes return to
			// ProductScreen.
			if (ProductScreen.productCode.equals(("RR")) || ProductScreen.productCode.equals(("RS")) || ProductScreen.productCode.equals(("V2"))
					|| ProductScreen.productCode.equals(("JS")))
			{
				Intent i = MainActivity.sharedIntent;
				i.setClass(Account1.this, ProductScreen.class);
				Account1.this.startActivity(i);
				Account1.this.finish();

			}
			else if (ProductScreen.productCode.equals(("LL")))

			{

				// For LL, the where = 2 extra tells NewMainScreen which view to show.
				Bundle bundle = new Bundle();
				bundle.putShort("where", (short) 2);
				Intent i = MainActivity.sharedIntent;
				i.putExtras(bundle);
				i.setClass(Account1.this, NewMainScreen.class);
				Account1.this.startActivity(i);
				Account1.this.finish();

			}
			else if (ProductScreen.productCode.equals(("LP")) || ProductScreen.productCode.equals(("LM")) || ProductScreen.productCode.equals(("LW"))
					|| ProductScreen.productCode.equals(("LE")) || ProductScreen.productCode.equals(("LL")))

			{
				// The remaining listed product codes also return to ProductScreen.
				Intent i = MainActivity.sharedIntent;
				i.setClass(Account1.this, ProductScreen.class);
				Account1.this.startActivity(i);
				Account1.this.finish();

			}

			else
			{
				// For any other product code, the screen number picks the NewMainScreen where
				// value: 1 for screen 15, 2 for screens 3, 4 and 8, and 0 for all others, screens
				// 9 through 12 included.
				int activeCount = AccountFragment.activeCount;

				if (activeCount == 9 || activeCount == 10 || activeCount == 11 || activeCount == 12)
				{
					Bundle bundle = new Bundle();
					bundle.putShort("where", (short) 0);
					Intent i = MainActivity.sharedIntent;
					// putExtras merges into the shared intent, so a where value already on it is
					// overwritten rather than duplicated.
					i.putExtras(bundle);
					i.setClass(Account1.this, NewMainScreen.class);

				}
				else if (activeCount == 15)
				{
					Bundle bundle = new Bundle();

					bundle.putShort("where", (short) 1);
					Intent i = MainActivity.sharedIntent;
					i.putExtras(bundle);
					i.setClass(Account1.this, NewMainScreen.class);
				}
				else if (activeCount == 3 || activeCount == 4 || activeCount == 8)
				{
					Bundle bundle = new Bundle();

					bundle.putShort("where", (short) 2);
					Intent i = MainActivity.sharedIntent;
					i.putExtras(bundle);
					i.setClass(Account1.this, NewMainScreen.class);
				}
				else
				{
					Bundle bundle = new Bundle();

					bundle.putShort("where", (short) 0);
					Intent i = MainActivity.sharedIntent;
					i.putExtras(bundle);
					i.setClass(Account1.this, NewMainScreen.class);

				}

				// The four branches above only prepare sharedIntent, so it is started once here
				// after them.
				Account1.this.startActivity(MainActivity.sharedIntent);
				Account1.this.finish();
			}

		}
	});
}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Hides the spinner shown by Next when the user returns from a launched app, page or
		// chooser.
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		switch (keyCode)
		{
		// Back runs the Plus button's navigation, so both lead to the same place.
		case KeyEvent.KEYCODE_BACK:
			buttonPlus.performClick();
			break;
		}
		// Returns true for every key code, so all key-down events are reported as handled here,
		// not only Back.
		return true;
	}
}
