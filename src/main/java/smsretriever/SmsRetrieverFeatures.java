/*
 * Feature names and versions this client declares. The features array lists all four and is what
 * SmsRetrieverServiceClient reports as its API features, while retrieveFeature is the one
 * startSmsRetriever requires.
 */
package smsretriever;

import com.google.android.gms.common.Feature;

public final class SmsRetrieverFeatures {
    public static final Feature autofillFeature = new Feature("sms_code_autofill", 2L);
    public static final Feature browserFeature = new Feature("sms_code_browser", 2L);
    public static final Feature retrieveFeature = new Feature("sms_retrieve", 1L);
    public static final Feature consentFeature = new Feature("user_consent", 3L);
    public static final Feature[] features = new Feature[]{autofillFeature, browserFeature, retrieveFeature, consentFeature};

}
