/*
 * Reads a nullable parcelable that was written with a leading int flag, where 0 means null.
 */
package smsretriever;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelHelper {

    /**
     * A parcelable written with its presence flag first: 0 for null, otherwise the object follows.
     */
    static <T extends Parcelable> T readParcelable(Parcel data, Parcelable.Creator<T> creator) {
        return data.readInt() == 0 ? null : creator.createFromParcel(data);
    }
}
