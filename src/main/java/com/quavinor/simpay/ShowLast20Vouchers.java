/*
 * Shows one saved voucher image, read from the path in ProductListActivity.selectedImagePath and
 * scaled to the screen width, in an ImageView that a touch listener pans and zooms. The loaded
 * file and bitmap sit in static fields, and the delete and share handlers and onActivityResult all
 * read them, so they always act on the image loaded last. Delete asks for confirmation, removes
 * the file and then leaves through the plus button. Share inserts the bitmap into the MediaStore
 * and offers it in a chooser. getRealPathFromUri turns document, content and file Uris into
 * filesystem paths, querying the _data column through getDataColumn where needed.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.catalog.ProductListActivity;

import com.technoprepay.tapAndGive.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShowLast20Vouchers extends Activity
{
	/**
	 * The initial load and the handler both set this view's bitmap, and PinchZoomTouchListener
	 * replaces its image matrix on every touch event.
	 */
	android.widget.ImageView voucherImage = null;
	Button plusButton,shareButton,deleteButton;
	TextView titleView,titleText;
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		appContext = ShowLast20Vouchers.this;
		
		if (LoginScreen.textSizeMode.equals("0"))
			setContentView(R.layout.showpics);
		else
			setContentView(R.layout.showpics);
		
		plusButton = (Button) findViewById(R.id.Plus);
		shareButton = (Button) findViewById(R.id.SEND);
		deleteButton = (Button) findViewById(R.id.Delete);
		voucherImage = (android.widget.ImageView) findViewById(R.id.realVoucher);
		titleText = (TextView) findViewById(R.id.textView2);
		titleView = (TextView) findViewById(R.id.textView3);
		titleText.setText("Saved Vouchers");
		  titleText.setBackgroundColor(Color.rgb(211, 46, 18));
		  titleText.setTextColor(Color.rgb(255, 255, 255));
		// Both title views are styled but then hidden, so only the image and the buttons show.
		titleText.setVisibility(View.INVISIBLE);
		titleView.setVisibility(View.INVISIBLE);
		shareButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
		
		try
		{
		
			// The path comes from the static ProductListActivity.selectedImagePath. A file Uri comes
			// back from getRealPathFromUri as its plain path.
			Uri uri = Uri.fromFile(new File(ProductListActivity.selectedImagePath));
			
			String realPath = getRealPathFromUri(ShowLast20Vouchers.this,uri);
			
			currentFile = new File(realPath);
			
			// decodeFile returns null when the file cannot be decoded; the scaling below then
			// throws, the catch leaves currentBitmap null, and the delete and share handlers do
			// nothing.
			currentBitmap = BitmapFactory.decodeFile(currentFile.getPath());
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); 
	
			int scrWidth = displaymetrics.widthPixels;
	
			// This keeps the aspect ratio at the screen width with integer arithmetic: a 600x900
			// image on a 1080-pixel-wide screen becomes 1080 x (900*1080/600) = 1080x1620.
			// Multiplying before dividing keeps the height from being truncated to a whole-number
			// ratio first.
			currentBitmap = Bitmap.createScaledBitmap(currentBitmap, scrWidth, currentBitmap.getHeight() * scrWidth / currentBitmap.getWidth(), false);
			
			voucherImage.setImageBitmap(currentBitmap);
		}
		catch(Exception e)
		{
			e.toString();
		}
		
		// The requested orientation follows LoginScreen.portrait, whatever the device is currently
		// showing.
		if (LoginScreen.portrait)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else 
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		voucherImage.setOnTouchListener(new PinchZoomTouchListener());
		
		// This click reuses the shared MainActivity.sharedIntent, retargets it at NewMainScreen
		// with a short "where" extra of 0, and finishes this activity. Delete, back and an
		// unsuccessful pick all leave through this same click.
		plusButton.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Bundle sistartintent = new Bundle();
							sistartintent.putShort("where", (short) 0);
							MainActivity.sharedIntent.setClass(ShowLast20Vouchers.this,NewMainScreen.class);
							MainActivity.sharedIntent.putExtras(sistartintent);
							ShowLast20Vouchers.this.startActivity(MainActivity.sharedIntent);
							ShowLast20Vouchers.this.finish();
						}
					});
		
		deleteButton.setOnClickListener(new OnClickListener()
		{						
			public void onClick(View v)
			{
				// Delete is only offered once an image was decoded. The dialog is made
				// non-cancelable, so the user must answer yes or no.
				if(currentBitmap != null)
				{
					AlertDialog d1 = new AlertDialog.Builder(ShowLast20Vouchers.this).setIcon(R.drawable.ic_warning)
							.setTitle("Warning").setMessage("Image will be erased permanently, continue?")
							.setPositiveButton(getString(R.string.ID_YES), new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int whichButton) 
								{
									try
									{
										// The PosImages folder on external storage is created if
										// it is missing, but the file removed is currentFile
										// wherever it lives.
										File mediastore = new File(Environment.getExternalStorageDirectory(),"PosImages");
									 	if (!mediastore.exists())
									 	{
									 		mediastore.mkdirs();
									 	}
										if(currentFile.exists())
										{
											if(currentFile.delete())
											{
												// Only after a successful delete is the media
												// scanner told about the path, so gallery listings
												// drop the removed image.
												sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(currentFile)));
											}
											else
											{
												Toast.makeText(appContext, "Image "+currentFile.getPath() +"  Failed to delete",
														Toast.LENGTH_SHORT).show();
											}
										}
										else
										{
											Toast.makeText(appContext, "Image "+currentFile.getPath() +"  Failed to find",
													Toast.LENGTH_SHORT).show();
										}
									}	
									catch(Exception e) 
									{
										Toast.makeText(appContext, "Unable to delete exception"+currentFile.getName(), Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
									
									// Whatever the delete outcome, the dialog closes and the
									// activity leaves through the plus button.
									dialog.dismiss();
									plusButton.performClick();
								}
							}
							).setNegativeButton(getString(R.string.ID_NO), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									dialog.dismiss();
								}
							}).create();
					
					d1.setCancelable(false);
					d1.show();
				}
			}
		});
		
		shareButton.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View v)
			{
				if(currentBitmap != null)
				{
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); 
					String  mywatermarkchoice = AppUtils.pref(ShowLast20Vouchers.this, "receipt", "", true);
					
					try{
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/*");
						
						// AppUtils.shareText uses a single space to mean empty. Any other value is
						// attached as text once and then reset to the space, so it is not sent
						// again with a later share.
						if (!AppUtils.shareText.equals(" "))
						{
							shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, AppUtils.shareText);
							AppUtils.shareText = " ";
						}
						// The scaled bitmap is shared, not the original file, and each press
						// inserts it into the MediaStore as a new image.
						shareIntent.putExtra(Intent.EXTRA_STREAM, insertBitmapIntoMediaStore(appContext,currentBitmap));	
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						appContext.startActivity(Intent.createChooser(shareIntent, "Share via...."));
					}
					catch(Exception e)
					{
						Toast.makeText(appContext, "Unable to share image", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}				
			}
		});		
	}



		/**
		 * A small state machine drives the gestures. One finger pans from the point where it went
		 * down; a second finger switches to scaling around the midpoint between the two fingers.
		 * Each gesture works from savedMatrix, the image matrix copied when it began, so every
		 * move sets an absolute offset or scale instead of adding to the last event's.
		 */
		private final class PinchZoomTouchListener implements View.OnTouchListener 
		{

			private final int none = 0;
			private final int touching = 1;
			private final int pinching = 2;
			private int mode = none;
			private PointF startPoint = new PointF();
			private Matrix savedMatrix = new Matrix();
			private Matrix matrix = new Matrix();
			private float distBetweenFingers;
			private PointF midPoint;

			/**
			 * This is the straight-line distance between pointers 0 and 1, so it needs at least
			 * two pointers on the screen.
			 */
			private float fingerSpacing(MotionEvent event) 
			{
				float x = event.getX(1) - event.getX(0);
				float y = event.getY(1) - event.getY(0);
				return (float) Math.sqrt(x * x + y * y);
			}

			private PointF midPointOf(MotionEvent event) 
			{
				float x = (event.getX(1) + event.getX(0)) / 2;
				float y = (event.getY(1) + event.getY(0)) / 2;
				return new PointF(x, y);
			}

			public boolean onTouch(View v, MotionEvent event) 
			{
				switch (event.getAction() & MotionEvent.ACTION_MASK) 
				{
					case MotionEvent.ACTION_DOWN:
						mode = touching;
						savedMatrix.set(voucherImage.getImageMatrix());
						startPoint.set(event.getX(), event.getY());
						break;
					
					case MotionEvent.ACTION_POINTER_DOWN:
						mode = pinching;
						distBetweenFingers = fingerSpacing(event);
						// A new midpoint and base matrix are recorded only when the fingers are
						// more than 10 pixels apart.
						if (distBetweenFingers > 10f) 
						{
							midPoint = midPointOf(event);
							savedMatrix.set(voucherImage.getImageMatrix());
						}
						break;
				
					case MotionEvent.ACTION_MOVE:
						if (mode == touching) 
						{
							float dx = event.getX() - startPoint.x;
							float dy = event.getY() - startPoint.y;
							matrix.set(savedMatrix);
							matrix.postTranslate(dx, dy);
						} 
						else if (mode == pinching) 
						{
							float currentDist = fingerSpacing(event);
							float scale;
							if (currentDist > 10f) 
							{
								// Scale is the current spread over the starting spread: fingers
								// that start 200 pixels apart and move to 300 give 1.5, applied
								// around midPoint on top of savedMatrix.
								scale = currentDist / distBetweenFingers;
								matrix.set(savedMatrix);
								matrix.postScale(scale, scale, midPoint.x, midPoint.y);
							}
						}
						break;
					
					
					// Lifting any finger ends the gesture, and moves are then ignored until the
					// next down event.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						mode = none;
						break;
				}
				
				// The matrix is pushed to the view after every event type, so down and up events
				// re-apply the last computed pan or zoom.
				voucherImage.setImageMatrix(matrix);
				voucherImage.invalidate();
				return true; // indicate event was handled
			}
		}
	
	/**
	 * Back behaves like the plus button, and returning true for every key code consumes all key
	 * presses.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)	
		{
			plusButton.performClick();
		}
		return(true);
	}

	 /**
	  * These fields are static, so they outlive this activity instance. The listeners and the
	  * handler read them when they run, not when they were created.
	  */
	 static Bitmap currentBitmap;
	 static Context appContext;
	 static File currentFile;
	 /**
	  * onActivityResult matches this request code for an image pick.
	  */
	 public final int pickImageRequestCode = 3;
	 
	
        
        /**
         * insertImage stores the bitmap under the title "Title" and returns its content Uri as a
         * string, which is parsed back into the Uri used as the share stream.
         */
        private Uri insertBitmapIntoMediaStore(Context context,Bitmap imageToSave) 
		{

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(context.getContentResolver(),imageToSave, "Title", null);
		return Uri.parse(path);
		}
        

        @Override
		protected void onResume()
		{
			super.onResume();
		}
        
        /**
         * A pick that returns RESULT_OK (-1) repeats the onCreate load for the chosen Uri, then
         * posts to the main-looper handler to show the new bitmap. A pick with any other result,
         * or any other request code, leaves through the plus button.
         */
        @Override
        protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
		{
		       switch (requestCode)
		       {
		               case pickImageRequestCode:
		                       if (resultCode == -1) 
		                       {
		                    	   try
		                    	   {
			                    		String newpath = getRealPathFromUri(ShowLast20Vouchers.this,data.getData());
			                    		
			                    			currentFile = new File(newpath);
			                    		
			                    			currentBitmap = BitmapFactory.decodeFile(currentFile.getPath());
			      	
			                    			DisplayMetrics displaymetrics = new DisplayMetrics();
			                    			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); 
			
			                    			int scrWidth = displaymetrics.widthPixels;
			
			                    			currentBitmap = Bitmap.createScaledBitmap(currentBitmap, scrWidth, currentBitmap.getHeight() * scrWidth / currentBitmap.getWidth(), false);
			                    			
			                    			// The handler never reads the message fields; any
			                    			// message makes it show currentBitmap.
			                    			Message msgObj = handler.obtainMessage(0,1,0,"");
			                    			handler.sendMessage(msgObj);
			                    	}
			                    	catch(Exception e)
			                    	{
			                    		e.toString();
			                    	}
			
		                       } 
		                       else 
		                       {
			                        plusButton.performClick();
		                       }
		                       break;
		                          
		                      
		               	default:
		               		
		            	plusButton.performClick();
		               		
		               break;
		               
		       }
		}
        
      
    /**
     * Bound to the main looper, so the image view is always updated on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper())
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		voucherImage.setImageBitmap(currentBitmap);
    	}
    };
    
    /**
     * These three checks compare a Uri's authority with the external storage, downloads and media
     * document providers that getRealPathFromUri branches on.
     */
    public static boolean isExternalStorageDocument(Uri uri) 
	{
	    return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	
	public static boolean isDownloadsDocument(Uri uri) 
	{
	    return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
	
	public static boolean isMediaDocument(Uri uri) 
	{
	    return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	
	/**
	 * Returns null for a null context or Uri, for a document Uri from another provider, for a
	 * non-primary storage volume, and for any scheme other than content or file.
	 */
	public String getRealPathFromUri(Activity context, Uri contentUri) 
	{
			   if (context == null || contentUri == null) 
		        {
		        	return null;
		        }
		        
		        
		        //  DocumentProvider
		        if (DocumentsContract.isDocumentUri(context, contentUri)) 
		        {
		            // ExternalStorageProvider
		        	if (isExternalStorageDocument(contentUri))
		        	{
		        		// External storage document ids look like "primary:Pictures/x.jpg": the
		        		// type before the colon picks the volume, and the rest is appended to the
		        		// external storage directory after a slash.
		        		String docId = DocumentsContract.getDocumentId(contentUri);
		        		String[] split = docId.split(":");
		        		String type = split[0];
		
		        		if ("primary".equalsIgnoreCase(type)) 
		        		{
		        			return Environment.getExternalStorageDirectory() + "/" + split[1];
		        		}
		        	}
		            
		            //  DownloadProvider
		            else if (isDownloadsDocument(contentUri)) 
		            {
		
		                String id = DocumentsContract.getDocumentId(contentUri);
		                // The downloads document id is used as a numeric row id on the public
		                // downloads Uri; Long.valueOf throws NumberFormatException if the id is
		                // not a number.
		                Uri contentUriss = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
		                return getDataColumn(context, contentUriss, null, null);
		            }
		            
		            //  MediaProvider
		            else if (isMediaDocument(contentUri)) 
		            {
		                // Media document ids have the form type:rowId, so "image:42" selects the
		                // row with _id 42 from the external images table. Any type other than
		                // image or video leaves the table Uri null.
		                String docId = DocumentsContract.getDocumentId(contentUri);
		                String[] split = docId.split(":");
		                String type = split[0];
		
		                Uri contentUriss = null;
		                if ("image".equals(type)) 
		                {
		                    contentUriss = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		                } 
		                else if ("video".equals(type))
		                {
		                    contentUriss = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		                } 
		
		                final String selection = "_id=?";
		                final String[] selectionArgs = new String[] 
		                {
		                    split[1]
		                };
		
		                return getDataColumn(context, contentUriss, selection, selectionArgs);
		            }
		        } 
		        
		       
		        else if ("content".equalsIgnoreCase(contentUri.getScheme())) 
		        {
		
		        	// For the photos content authority, the Uri's last path segment is returned
		        	// instead of a queried column.
		        	if (isGooglePhotosUri(contentUri))
        				return contentUri.getLastPathSegment();
        			return getDataColumn(context,contentUri, null, null);
		        } 
		        
		        else if ("file".equalsIgnoreCase(contentUri.getScheme())) 
		        {
		            return contentUri.getPath();
		        }
		return null;
		
	}
	
	/**
	 * Returns the _data column of the first row the uri yields, or null when there are
	 * no rows. The cursor is closed on every path, including exceptions.
	 */
	public String getDataColumn(Context context, Uri uri, String selection,String[] selectionArgs) 
	{
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };
		 
		try 
		{
			// managedQuery runs on this activity, whatever context was passed in.
			cursor = managedQuery(uri,projection, 
					selection, selectionArgs, 
					null);
	    if (cursor != null && cursor.moveToFirst()) 
	    	{
	    		final int index = cursor.getColumnIndexOrThrow(column);
	        return cursor.getString(index);
	    	} 
		} 
		
		finally 
		{
	        if (cursor != null)
	        	cursor.close();
		}
		return null;
	}
	
	public static boolean isGooglePhotosUri(Uri uri) 
	{
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}
}
