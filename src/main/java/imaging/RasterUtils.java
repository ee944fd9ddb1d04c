/*
 * Turns a bitmap into an ESC/POS raster command. A caller scales it with resize, turns it grey on
 * white with convertForPrinting, reads its ARGB pixels with getPixels and packs them with
 * toRasterBytes. concat then joins that command with other printer bytes into one buffer.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Bitmap and byte helpers for ESC/POS printers: images are sent as a GS v 0 raster, one bit per
 * dot, 1 = black.
 */
public class RasterUtils {

    /** Joins the arrays in order into one new array. */
    public static byte[] concat(byte[][] parts) {
        // There are two passes: the first adds up the lengths so the result is allocated only
        // once. An empty parts array gives an empty result, and a null element throws
        // NullPointerException.
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }
        return result;
    }

    public static Bitmap resize(Bitmap bmp, int width, int height) {
        // The last argument turns on filtering, which smooths edges when scaling. The aspect ratio
        // is kept only if the caller passes matching sizes.
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    /** A grey copy on white, so transparent parts print as paper. */
    public static Bitmap convertForPrinting(Bitmap bmp) {
        Bitmap grey = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grey);
        // White is painted before the image is drawn over it, so fully transparent pixels end up
        // white. Read raw, they would have zero colour channels and print black.
        canvas.drawColor(Color.WHITE);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 makes the colour filter map every pixel to its grey value.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bmp, 0, 0, paint);
        return grey;
    }

    public static int[] getPixels(Bitmap bmp) {
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return pixels;
    }

    /**
     * GS v 0 with the given mode (0 normal, 1 double width, 2 double height, 3 both), then the rows
     * of width dots; a dot is black where the pixel's luminance is under half.
     */
    public static byte[] toRasterBytes(int[] pixels, int width, int mode) {
        // The height comes from the pixel count, so pixels must hold whole rows; any pixels left
        // over after the last full row are ignored.
        int height = pixels.length / width;
        // Each row is padded to whole bytes. Width 10 gives (10 + 7) / 8 = 2 bytes per row, and
        // the last 6 bits of each row stay 0, which prints white.
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[8 + rowBytes * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = (byte) mode;
        // Bytes per row and the row count are each written low byte first, so each is limited to
        // 65535. For example, a height of 300 is written as 0x2C then 0x01.
        data[4] = (byte) (rowBytes & 0xFF);
        data[5] = (byte) ((rowBytes >> 8) & 0xFF);
        data[6] = (byte) (height & 0xFF);
        data[7] = (byte) ((height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                // This is a weighted luminance from 0 to 255. Pure red (255,0,0) gives
                // 255*299/1000 = 76, which is under 128, so it prints black. Alpha is not read,
                // which is why transparent areas need the white background.
                int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (luminance < 128) {
                    // The leftmost dot is the byte's high bit. For example, x = 9 lands in byte 1
                    // of the row with mask 0x80 >> 1 = 0x40.
                    data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
