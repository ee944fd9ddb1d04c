// Stand-in for the SumUp merchant (card reader) SDK, not on Maven Central: the login request the
// app hands to SumUpAPI.openLoginActivity.
package com.fenvevo.merchant.reader.api;

public final class SumUpLogin {

    public final String affiliateKey;

    private SumUpLogin(String affiliateKey) {
        this.affiliateKey = affiliateKey;
    }

    public static Builder builder(String affiliateKey) {
        return new Builder(affiliateKey);
    }

    public static final class Builder {
        private final String affiliateKey;

        private Builder(String affiliateKey) {
            this.affiliateKey = affiliateKey;
        }

        public SumUpLogin build() {
            return new SumUpLogin(affiliateKey);
        }
    }
}
