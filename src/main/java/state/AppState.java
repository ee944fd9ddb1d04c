/*
 * Holds one process-wide Context, shared through a public static field.
 */
package state;

import android.content.Context;

/** The context the printer driver renders its barcode and QR images with. */
public class AppState {
    public static Context context;
}
