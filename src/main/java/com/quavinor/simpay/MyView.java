/*
 * Draws a voucher, given as an array of text blocks, onto a scrollable canvas, placing images,
 * barcodes and wrapped text from top to bottom. drawContent is static and keeps its vertical
 * cursor in AppUtils.voucherHeight: it zeroes the cursor at the start and advances it after each
 * drawn item. The scroll listener then reads that total to clamp scrollOffset, and onDraw shifts
 * the canvas by scrollOffset before drawing, so the whole voucher moves as one. Voucher lines,
 * paint, context and screen size are static, so every instance shares them, and the setters affect
 * all views at once.
 */
package com.quavinor.simpay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MyView extends View {


    /**
     * One-based image arrays, read through getImageBitmap and getPromoBitmap; filled from outside
     * this class.
     */
    public static Bitmap[] imageBitmaps ;
    public static Bitmap[] promoBitmaps ;


    /**
     * Full-size boleto barcode, rotated, kept after each draw for use outside the on-screen
     * rendering.
     */
    public static Bitmap boletoBitmap ;

    /**
     * Number of horizontal strips the boleto is cut into; must not exceed the length of
     * sliceBitmaps, which is fixed at 4.
     */
    public static int sliceCount = 4 ;

    public static Bitmap[] sliceBitmaps = new Bitmap[4] ;
    


    /**
     * Voucher text blocks set by setStringVoucher; each entry may hold several lines separated by
     * newlines.
     */
    private static String voucherLines[] ;

    public static int screenWidth ;

    private static int screenHeight ;
    /**
     * Vertical canvas shift in pixels, zero or negative; zero shows the top of the voucher.
     */
    private int scrollOffset = 0 ;

    private final GestureDetector gestureDetector;


    /**
     * Shared by all drawing; its text size is reset before each text line because earlier lines
     * change it.
     */
    private static Paint paint;

    public static Context context ;

    private Bitmap bitmap ;
    private byte[] buffer = null ;

    char[] textChars = {};
    char[] labelChars = {};
    char[] codeChars = {};
    char[] extraChars = {};

    /**
     * Turns drag gestures into a clamped scrollOffset and redraws.
     */
    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {


            invalidate() ;
            // distanceY is positive when the finger moves up, so subtracting it scrolls the
            // content up with the finger.
            scrollOffset += (-distanceY);
            // Lower bound keeps at least half a screen of voucher visible. Example: voucherHeight
            // 2000 and screen height 1000 give a minimum offset of 500 - 2000 = -1500. The upper
            // bound 0 stops scrolling above the top.
            if ( AppUtils.voucherHeight + scrollOffset <  MyView.getScreenHeitht() / 2 )
                   scrollOffset =  MyView.getScreenHeitht() / 2 - AppUtils.voucherHeight ;

             else
            if ( scrollOffset  > 0)
                scrollOffset = 0 ;

            // Cleared after the clamp; the redraw requested by invalidate runs drawContent, which
            // rebuilds the height from the lines.
            AppUtils.voucherHeight = 0 ;
            invalidate() ;

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override  
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        /**
         * Returning true for the down event lets the detector receive the rest of the gesture, so
         * onScroll fires.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }


    /**
     * Walks every line of every block in order, skipping control tokens and drawing the rest at
     * the current voucherHeight. bm is the background image used for ISIMAGE! lines.
     */
    public static void drawContent(Canvas canvasIn, Bitmap bm) {

        Bitmap newBitmap;

        // A null array would make the loop fail, so a single placeholder line is drawn instead.
        if (voucherLines == null) {
        // Avoids a crash here
        voucherLines = new String[1] ;
        voucherLines[0] = "empty" ;
        }


        // Reset so the cursor measures only this pass; the scroll clamp depends on this total.
        AppUtils.voucherHeight = 0;
            
        canvasIn.save();

        newBitmap = bm;


        for (int i = 0; i < voucherLines.length; i++) {

            String[] lines = voucherLines[i].split("\n");

            for( int j = 0; j < lines.length; ++j) {

                String line = lines[j];

                // Control tokens and empty lines are skipped without drawing and without moving
                // the cursor.
                if (line.equals("STOP") || line.equals("RAKI")) {
                    continue;
                }

                if (line.equals("FORCE")) {

                    boolean demoMode = LoginScreen.demoMode;

                    continue;
                }

                if (line.equals("")) {
                   continue;
                }

                if (line.equals("PCUT")) {
                   continue;
                }


                // The image is drawn only when ProductScreen.resultCode is not 0; scaled to at
                // most 384 pixels, it is placed at x 130 and the cursor advances by its height.
                if (line.startsWith("ISIMAGE!")) {

                   if (!( ProductScreen.resultCode == 0)) {

                        newBitmap = VoucherScreen.scaleBitmapToMax(newBitmap, 384);

                        canvasIn.drawBitmap(newBitmap, 130, AppUtils.voucherHeight, paint);

                        AppUtils.voucherHeight += newBitmap.getHeight();

                    }

                    continue;

                } else if (line.startsWith("PROMIMAGE!")) {


                    // The number after the ten-character "PROMIMAGE!" prefix is one-based:
                    // "PROMIMAGE!2" draws promoBitmaps[1].
                    String imageIndex = line.substring(10);
                    int imageNum = Integer.parseInt( imageIndex );


                    // Draw associated promo image
                    if ((promoBitmaps != null) &&
                        (imageNum <= promoBitmaps.length)) {

                        canvasIn.drawBitmap(promoBitmaps[imageNum - 1], 0, AppUtils.voucherHeight, paint);

                        AppUtils.voucherHeight +=  getPromoBitmap(imageNum).getHeight() ;

                        getImageBitmap(imageNum).getHeight() ;
                    }
                    continue;
                }




                // Square code, 384 by 384, built from the text after the first four characters;
                // the cursor advances by the fixed 384 rather than the bitmap's height.
                if (line.startsWith("") || line.startsWith("")) {

                    Bitmap myBitmap = AppUtils.encodeBarcode( context, line.substring(4), 384, 384, 1 ) ;

                        canvasIn.drawBitmap(myBitmap, 130, AppUtils.voucherHeight, paint);
                        AppUtils.voucherHeight += 384;

                    continue;
                }


                if (line.startsWith("")) {

                    Bitmap myBitmap = AppUtils.encodeBarcode( context, line.substring(4), 384, 384, 1 ) ;

                        canvasIn.drawBitmap(myBitmap, 130, AppUtils.voucherHeight, paint);
                        AppUtils.voucherHeight += 384;

                    continue;
                }


                // Flat 384 by 50 barcode from the text after the first four characters; the cursor
                // advances by 50.
                if (line.startsWith("")) {


                    Bitmap myBitmap = AppUtils.encodeBarcode( context, line.substring(4), 384, 50, 0 ) ;
                    canvasIn.drawBitmap(myBitmap, 130, AppUtils.voucherHeight, paint);
                    AppUtils.voucherHeight += 50;

                    continue;
                }
                if (line.startsWith("")) {


                    Bitmap myBitmap = AppUtils.encodeBarcode( context, line.substring(4), 384, 50, 0 ) ;
                    canvasIn.drawBitmap(myBitmap, 130, AppUtils.voucherHeight, paint);
                    AppUtils.voucherHeight += 50;

                    continue;
                }


                // Boleto
                if (line.startsWith("BOLETO")) {


                    // Drops the six-character "BOLETO" prefix; the rest is the data encoded as a
                    // barcode.
                    String newImage = line.substring(6);

                    Matrix m = new Matrix(); 

                    m.postScale(1, 1);

                    // The quarter-turn rotation stands the wide barcode upright, so its long side
                    // runs down the voucher; the unit scale leaves the size unchanged.
                    m.postRotate(90);

                    Bitmap myBitmap = AppUtils.encodeBarcode(context, newImage, 800, 100, 2); 

                    // createBitmap with the matrix makes a rotated copy; the cursor then advances
                    // by that rotated height.
                    Bitmap resizedBitmap2 = Bitmap.createBitmap(myBitmap,
                            0, 0, myBitmap.getWidth(), myBitmap.getHeight(), m, true);


                    canvasIn.drawBitmap(resizedBitmap2, 50, AppUtils.voucherHeight, paint) ;




                    AppUtils.voucherHeight += resizedBitmap2.getHeight() ;

                    // Load the full-size boleto
                    myBitmap = AppUtils.encodeBarcode(context, newImage, 1280, 100, 2); 

                    // The same data is encoded again at 1280 width and rotated with the same
                    // matrix, giving the larger copy kept in boletoBitmap and sliced below.
                    resizedBitmap2 = Bitmap.createBitmap(myBitmap,
                            0, 0, myBitmap.getWidth(), myBitmap.getHeight(), m, true);


                    boletoBitmap = resizedBitmap2 ;


    			       int localWidth =  resizedBitmap2.getWidth();

    			       // Integer division drops leftover rows. Example: height 1282 with 4 slices
    			       // gives strips of 320 rows, and the last 2 rows are left out.
    			       int localHeight =  resizedBitmap2.getHeight() / sliceCount;

                        // One pixel buffer is reused for every strip; createBitmap copies the
                        // colours out, so overwriting it for the next strip is harmless.
                        int[] buffer = new int[localWidth * localHeight];

                        // Divide the boleto bitmap into sliceCount strips
                        for (int slice=0; slice<sliceCount; slice++ ) {


                        	// Copies rows slice*localHeight up to the next strip boundary, at full
                        	// width, into the buffer.
                        	resizedBitmap2.getPixels(buffer, 0, localWidth, 0, slice * localHeight, localWidth, localHeight);
                        	Bitmap copy = Bitmap.createBitmap(buffer, 0, localWidth, localWidth, localHeight, Bitmap.Config.ARGB_8888);
                        	sliceBitmaps[slice] = copy ;
                        }




                    continue ;
                }




                    // INMIDDLE is removed from the text and turns into the 1 layout argument,
                    // where plain lines use 0.
                    if (line.contains("INMIDDLE")) {

                        line = line.replace("INMIDDLE", "");

                        // contains tallfont
                        if (line.contains("TALLFONT")) {

                            // Splitting on TALLFONT and joining the parts deletes every marker.
                            // Example: "AB TALLFONTCD" becomes "AB CD", drawn at size 50 instead
                            // of 30.
                            String[] recTallInMiddle = line.split("TALLFONT");

                            StringBuilder myLine = new StringBuilder() ;

                            for (String lineTInMiddle : recTallInMiddle) {
                                myLine.append(lineTInMiddle) ;
                            }
                            paint.setTextSize(50);

                            AppUtils.drawWrappedText(canvasIn, paint, myLine.toString(), Color.BLACK, 50, MyView.screenWidth, 1, 50);
                        }
                        else {
                            paint.setTextSize(30);
                            AppUtils.drawWrappedText(canvasIn, paint, line, Color.BLACK, 30, MyView.screenWidth, 1, 50);
                        }
                        
                        continue ;
                    } 

                    // no inmiddle - just regular
                    if ( line.contains("TALLFONT")) {

                            String[] recTallLine = line.split("TALLFONT");

                            StringBuilder myLine = new StringBuilder() ;

                            for (String lineTInMiddle : recTallLine) {
                                myLine.append(lineTInMiddle) ;
                            }
                            paint.setTextSize(50);

                            AppUtils.drawWrappedText(canvasIn, paint, myLine.toString(), Color.BLACK, 50, MyView.screenWidth, 0, 50);
                    } 
                    else {
                        paint.setTextSize(30);
                        AppUtils.drawWrappedText(canvasIn, paint, line, Color.BLACK, 30, MyView.screenWidth, 0, 50);
                    }



            }
        }

        // Restores the canvas state saved at the start, so the caller's canvas is left as it found
        // it.
        canvasIn.restore();

    }

    /**
     * One-based: index 1 returns the first bitmap.
     */
    public static Bitmap getImageBitmap (int ind) {


        return imageBitmaps[ind-1] ;
    }

    public static Bitmap getPromoBitmap (int ind) {


        return promoBitmaps[ind-1] ;
    }


  
    /**
     * Layout-inflation constructor; it overwrites the static context and paint, so the newest
     * view's values are used by every instance.
     */
    public MyView(Context context, AttributeSet attrs) {

        super(context, attrs);

        MyView.context = context ;


        paint = new Paint()  ;


        ScrollGestureListener myListener = new ScrollGestureListener();
        gestureDetector = new GestureDetector(context, myListener);

    }

    private void setZeroGroup(int countX) {
        buffer = null;
        System.gc();
        buffer = new byte[countX];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
    }

    /**
     * Decodes the background resource picked by ProductScreen.resultCode on every draw and passes
     * it on for ISIMAGE! lines.
     */
    @Override
    public void onDraw(Canvas canvasIn) {
        super.onDraw(canvasIn);

        canvasIn.translate(0, scrollOffset);

        drawContent(canvasIn, BitmapFactory.decodeResource(getResources(), AppUtils.backgroundResIds[ProductScreen.resultCode]));
    }

    public Bitmap getBitmap1() {
        return bitmap; 
    }

    public void setDrawingCacheEnabled(Boolean cache) {
        super.setDrawingCacheEnabled(cache);
    }

    @Override
    public Bitmap getDrawingCache() {
        return super.getDrawingCache();
    }

    /**
     * All touches go to the gesture detector; its result decides whether this view keeps the
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return gestureDetector.onTouchEvent(me);
    }



    private static int getScreenHeitht() {
        return screenHeight ;
    }

    public static void setScreenHeitht(int screenHeitht) {
        MyView.screenHeight = screenHeitht ;
    }

    public static void setScreenWidth(int screenWidth) {
        MyView.screenWidth = screenWidth ;
    }

    /**
     * Replaces the shared lines for all views; the change shows on the next draw.
     */
    public void setStringVoucher(String[] stringVoucher) {
        voucherLines = stringVoucher;
    }


}
