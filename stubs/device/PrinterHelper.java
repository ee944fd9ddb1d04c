// Stand-in for the V1/Wiseasy printer SDK's helper object; the app only constructs it.
package device;

import android.content.Context;

public class PrinterHelper {

    public PrinterHelper(Context context) {
    }
}
