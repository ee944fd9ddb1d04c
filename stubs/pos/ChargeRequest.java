// Stand-in for the Square Point of Sale client library (not on Maven Central): one charge the app
// asks the Square Point of Sale app to take, and the result or error the Square app hands back.
package pos;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class ChargeRequest {

    public enum PaymentMethod {
        CARD
    }

    /** Why the Square app did not take the charge. UNEXPECTED stands for a code this client doesn't know. */
    public enum ChargeErrorCode {
        /**
         * The Square library's error-code enum has more members than these four (NO_NETWORK, for
         * one), so parseChargeError in this stub turns any such code into UNEXPECTED, where the
         * library would name it.
         */
        TRANSACTION_ALREADY_IN_PROGRESS, TRANSACTION_CANCELED, USER_NOT_LOGGED_IN, UNEXPECTED
    }

    public final int totalAmount;
    public final Currency currency;
    public final String note;
    public final String referenceId;
    public final String customerId;
    public final long autoReturnMillis;
    public final String metadata;
    public final Set<PaymentMethod> paymentMethods;

    private ChargeRequest(ChargeRequestBuilder b) {
        totalAmount = b.totalAmount;
        currency = b.currency;
        note = b.note;
        referenceId = b.referenceId;
        customerId = b.customerId;
        autoReturnMillis = b.autoReturnMillis;
        metadata = b.metadata;
        paymentMethods = Collections.unmodifiableSet(EnumSet.copyOf(b.paymentMethods));
    }

    public static final class ChargeRequestBuilder {
        private final int totalAmount;
        private final Currency currency;
        private String note = "";
        private String referenceId = "";
        private String customerId = "";
        private long autoReturnMillis;
        private String metadata = "";
        private Set<PaymentMethod> paymentMethods = EnumSet.allOf(PaymentMethod.class);

        /** totalAmount in the currency's smallest unit (cents). */
        public ChargeRequestBuilder(int totalAmount, Currency currency) {
            if (totalAmount < 0) {
                throw new IllegalArgumentException("totalAmount < 0");
            }
            this.totalAmount = totalAmount;
            this.currency = currency;
        }

        public ChargeRequestBuilder setNote(String note) {
            this.note = note;
            return this;
        }

        public ChargeRequestBuilder setReferenceId(String referenceId) {
            this.referenceId = referenceId;
            return this;
        }

        public ChargeRequestBuilder setCustomerId(String customerId) {
            this.customerId = customerId;
            return this;
        }

        /** 0 leaves the Square app on its result screen. */
        public ChargeRequestBuilder setAutoReturn(long timeout, TimeUnit unit) {
            this.autoReturnMillis = unit.toMillis(timeout);
            return this;
        }

        public ChargeRequestBuilder setMetadata(String metadata) {
            this.metadata = metadata;
            return this;
        }

        public ChargeRequestBuilder restrictTo(PaymentMethod first, PaymentMethod... others) {
            this.paymentMethods = EnumSet.of(first, others);
            return this;
        }

        public ChargeRequestBuilder restrictTo(Set<PaymentMethod> methods) {
            if (methods.isEmpty()) {
                throw new IllegalArgumentException("no payment method");
            }
            this.paymentMethods = EnumSet.copyOf(methods);
            return this;
        }

        public ChargeRequest build() {
            return new ChargeRequest(this);
        }
    }

    /** A charge the Square app took. */
    public static final class ChargeResult {
        public final String transactionId;
        public final String clientTransactionId;
        public final String requestMetadata;

        public ChargeResult(String transactionId, String clientTransactionId, String requestMetadata) {
            this.transactionId = transactionId;
            this.clientTransactionId = clientTransactionId;
            this.requestMetadata = requestMetadata;
        }
    }

    /** A charge the Square app did not take. */
    public static final class ChargeError {
        public final ChargeErrorCode code;
        public final String description;
        public final String detail;

        public ChargeError(ChargeErrorCode code, String description, String detail) {
            this.code = code;
            this.description = description;
            this.detail = detail;
        }
    }
}
