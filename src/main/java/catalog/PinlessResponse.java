/*
 * Immutable holder of one sale reply's fields, except the transaction number, which is static.
 * Each new PinlessResponse overwrites that number, so getTransactionNumber returns it from the
 * most recently built reply, whichever object is in hand.
 */
package catalog;

/**
 * Fields of a sale reply from the shop's server (pin, transaction number, serial, batch, expiry,
 * amount, currency, reference), as VoucherScreen puts them into the voucher fields.
 */
public class PinlessResponse {
	private static String transactionNumber;
	private final String voucherCode, serialNumber, batchNumber, expiry, amount, currency, reference;

	public PinlessResponse(String voucherCode, String transNo, String serialNumber, String batchNumber,
			String expiry, String amount, String currency, String reference) {
		this.voucherCode = voucherCode;
		transactionNumber = transNo;
		this.serialNumber = serialNumber;
		this.batchNumber = batchNumber;
		this.expiry = expiry;
		this.amount = amount;
		this.currency = currency;
		this.reference = reference;
	}

	/**
	 * Null until the first PinlessResponse is constructed.
	 */
	public static String getTransactionNumber() {
		return transactionNumber;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public String getExpiry() {
		return expiry;
	}

	public String getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	public String getReference() {
		return reference;
	}
}
