package smsretriever;

public final class SmsRetrieverFeatures {
    public static final m2.c_2 autofillFeature = new m2.c_2("sms_code_autofill", 2L);
    public static final m2.c_2 browserFeature = new m2.c_2("sms_code_browser", 2L);
    public static final m2.c_2 retrieveFeature = new m2.c_2("sms_retrieve", 1L);
    public static final m2.c_2 consentFeature = new m2.c_2("user_consent", 3L);
    /**
     * Order of this array is what the client reports as its supported features.
     */
    public static final m2.c_2[] features = new m2.c_2[]{autofillFeature, browserFeature, retrieveFeature, consentFeature};

}
