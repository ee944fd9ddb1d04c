/*
 * Callback that receives the outcome of a location-settings check.
 */
package com.fenvevo.merchant.reader.location;

public interface LocationStatusListener {

    void onStatus(boolean isLocationUsable, boolean isUnresolvable);
}
