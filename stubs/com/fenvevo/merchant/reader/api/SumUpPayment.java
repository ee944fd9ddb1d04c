// Stand-in for the SumUp merchant (card reader) SDK, not on Maven Central: one checkout the app
// hands to SumUpAPI.checkout.
package com.fenvevo.merchant.reader.api;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SumUpPayment {

    public enum Currency {
        BGN, BRL, CHF, CLP, COP, CZK, DKK, EUR, GBP, HRK, HUF, NOK, PLN, RON, SEK, USD;

        public String getIsoCode() {
            return name();
        }
    }

    public final BigDecimal total;
    public final Currency currency;
    public final String title;
    public final String receiptEmail;
    public final String receiptSMS;
    public final Map<String, String> additionalInfo;
    public final String foreignTransactionId;
    public final boolean skipSuccessScreen;
    public final boolean skipFailedScreen;

    private SumUpPayment(Builder b) {
        total = b.total;
        currency = b.currency;
        title = b.title;
        receiptEmail = b.receiptEmail;
        receiptSMS = b.receiptSMS;
        additionalInfo = b.additionalInfo;
        foreignTransactionId = b.foreignTransactionId;
        skipSuccessScreen = b.skipSuccessScreen;
        skipFailedScreen = b.skipFailedScreen;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private BigDecimal total;
        private Currency currency;
        private String title;
        private String receiptEmail;
        private String receiptSMS;
        private final Map<String, String> additionalInfo = new LinkedHashMap<>();
        private String foreignTransactionId;
        private boolean skipSuccessScreen;
        private boolean skipFailedScreen;

        private Builder() {
        }

        public Builder total(BigDecimal total) {
            this.total = total;
            return this;
        }

        public Builder currency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder receiptEmail(String receiptEmail) {
            this.receiptEmail = receiptEmail;
            return this;
        }

        public Builder receiptSMS(String receiptSMS) {
            this.receiptSMS = receiptSMS;
            return this;
        }

        public Builder addAdditionalInfo(String key, String value) {
            additionalInfo.put(key, value);
            return this;
        }

        public Builder foreignTransactionId(String foreignTransactionId) {
            this.foreignTransactionId = foreignTransactionId;
            return this;
        }

        public Builder skipSuccessScreen() {
            skipSuccessScreen = true;
            return this;
        }

        public Builder skipFailedScreen() {
            skipFailedScreen = true;
            return this;
        }

        /** total and currency are mandatory. */
        public SumUpPayment build() {
            if (total == null || currency == null) {
                throw new IllegalArgumentException("total and currency are mandatory");
            }
            return new SumUpPayment(this);
        }
    }
}
