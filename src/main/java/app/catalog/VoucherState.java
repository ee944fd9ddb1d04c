/*
 * Keeps the card, merchant and transaction values of the voucher being processed in static fields,
 * so every VoucherState instance and every static accessor reads and writes one shared set.
 * Constructing an instance calls reset, which clears that shared set for all code at once. Several
 * setters also copy their value into static fields of VoucherScreen, and setVoucherNumber may
 * update Result.info, so those screens see the change without asking for it. Most setters store
 * the value exactly as given.
 */
package app.catalog;

import com.quavinor.simpay.Result;
import com.quavinor.simpay.VoucherScreen;

/** holds voucher base variabes */
public class VoucherState
{
    /**
     * token, cardNumber and phoneNumber are not cleared by reset and keep their values across
     * reset calls; the other fields here are set back to null.
     */
    private static String token,cardNumber,phoneNumber,customerName,receiptEmail,merchantName,merchantAddress,
            merchantPhone,merchantCity,merchantZip,merchantCountry,amount,currency,tip,batchNumber, authCode,rrn;

    /**
     * Public and writable from any code, and reset sets every one of them back to false.
     */
    public static boolean chipRead, debugMode, printerReady,cardInserted,signatureRequired,
            pinRequired, contactless, refundAllowed, voidAllowed,tipEnabled,receiptPrinted;

    /**
     * Armed by CatalogXmlHandler from an Item's id attribute; they route that Item's text to one
     * field and are cleared after one use.
     */
    public static boolean expectCustomerName, expectReceiptEmail, expectCardHolder, expectMerchantAddress,
            expectMerchantPhone, expectMerchantCity, expectMerchantZip, expectMerchantCountry, expectAmount,
            expectCurrency, expectTip;

    private static String bankName,bankCode,terminalId,cardType, merchantId, voucherId,deviceSerial,
            expiryDate,stan,cardHolder,invoiceNo,reference,approvalCode, lastTip, track2Data,track1Data,cardExpiry,
            entryMode,reversalCount,responseCode, receiptNumber, statusMessage,serviceCode, merchantCategory,
            authorizationKey, pinBlock, emvData, aid, transactionType, deviceModel,voucherNumber;
    /**
     * Starts as an empty string, but reset sets it to null. So once the first VoucherState is
     * built, getSessionId returns null until setSessionId runs.
     */
    private static String sessionId = "";

    private static String traceNumber;




    /**
     * Creating an instance resets the shared state, so code that reads values set through another
     * instance sees them cleared too.
     */
    public VoucherState()
    {
        reset();
    }

    /**
     * Stores the number and always mirrors it into VoucherScreen.currentTransaction. Result.info
     * changes only for a value other than an empty string, "empty" or a single space, so passing
     * one of those keeps the earlier info text. vn must not be null, because equals is called on
     * it after the first two assignments.
     */
    public static void setVoucherNumber(String vn){
        voucherNumber = vn;
        VoucherScreen.currentTransaction = vn;
        if(!vn.equals("") && !vn.equals("empty") && !vn.equals(" ")){
            Result.info = vn;
        }

    }

    /**
     * This instance method writes the static voucherId and exposes the same value through
     * VoucherScreen.stateLabel.
     */
    public void setVoucherId(String vi){
        voucherId = vi;
        VoucherScreen.stateLabel = vi;
    }



    /**
     * Returns the shared fields to null or false, except token, cardNumber, phoneNumber and the
     * expect flags that CatalogXmlHandler arms. It does not touch the VoucherScreen or Result
     * fields that setters mirrored values into.
     */
    public void reset()
    {
        bankName = null;
        bankCode = null;
        terminalId = null;
        merchantId = null;
        stan = null;
        invoiceNo = null;
        approvalCode = null;
        track2Data = null;
        cardExpiry = null;
        entryMode = null;
        reversalCount = null;
        responseCode = null;
        receiptNumber = null;
        statusMessage = null;
        deviceSerial = null;
        serviceCode = null;
        merchantCategory = null;
        authorizationKey = null;
        pinBlock = null;
        emvData = null;
        aid = null;
        transactionType = null;
        deviceModel =null;
        voucherNumber=null;

        sessionId = null;
        traceNumber = null;
        customerName = null;
        receiptEmail = null;
        merchantName = null;
        merchantAddress = null;
        merchantPhone = null;
        merchantCity = null;
        merchantZip = null;
        merchantCountry = null;
        amount = null;
        currency = null;
        tip = null;
        chipRead = false;
        debugMode = false;
        cardInserted = false;
        signatureRequired = false;
        pinRequired = false;
        printerReady = false;
        contactless = false;
        refundAllowed = false;
        voidAllowed = false;
        tipEnabled = false;
        receiptPrinted = false;
        authCode = null;
        rrn = null;

        batchNumber = null;

        cardType = null;
        voucherId = null;
        expiryDate = null;
        cardHolder = null;
        reference = null;

        lastTip = null;
        track1Data = null;
        // This only asks the runtime to collect garbage, and the JVM is free to ignore it.
        System.gc();
    }

    /**
     * Assigning through this still writes the shared static field. The value is also mirrored into
     * VoucherScreen.currentBatch.
     */
    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
        VoucherScreen.currentBatch = transactionType;
    }

    /**
     * The value is also mirrored into VoucherScreen.currentSerial.
     */
    public void setAid(String aid) {
        this.aid = aid;
        VoucherScreen.currentSerial = aid;
    }

    /**
     * A static read of the amount that the instance method setAmount writes, so code without an
     * instance can read it.
     */
    public static String getAmount() {
        return amount;
    }

    public static String getVoucherNumber() {
        return voucherNumber;
    }

    public static void setExpiryDate(String expiryDate) {
        VoucherState.expiryDate = expiryDate;
    }

    public static void setReference(String reference) {
        VoucherState.reference = reference;
    }

    public static void setTrack1Data(String track1Data) {
        VoucherState.track1Data = track1Data;
    }

    /**
     * This sets token, which getToken returns and reset leaves in place.
     */
    public static void setTokenDetail(String token) {
        VoucherState.token = token;
    }

    /**
     * Returns the tip stored by setTip, or null after reset.
     */
    public static String getTip() {
        return tip;
    }

    public static String getReference() {
        return reference;
    }

    public static void setCardHolder(String cardHolder) {
        VoucherState.cardHolder = cardHolder;
    }

    public static String getTrack1Data() {
        return track1Data;
    }

    public static String getCardHolder() {
        return cardHolder;
    }

    public static String getCurrency() {
        return currency;
    }

    /**
     * Nothing in this class assigns cardNumber and reset never clears it, so this returns whatever
     * was last stored in the field, or null if nothing was.
     */
    public String getCardNumber() {
        return cardNumber;
    }

    public void setEntryMode(String entryMode) {
        this.entryMode = entryMode;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getBankName() {
        return bankName;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCardExpiry() {
        return cardExpiry;
    }

    public String getEntryMode() {
        return entryMode;
    }

    public String getToken() {
        return token;
    }

    public void setAuthorizationKey(String authorizationKey) {
        this.authorizationKey = authorizationKey;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTraceNumber(String traceNumber) {
        this.traceNumber = traceNumber;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setTrack2Data(String track2Data) {
        this.track2Data = track2Data;
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public void setPinBlock(String pinBlock) {
        this.pinBlock = pinBlock;
    }

    public void setEmvData(String emvData) {
        this.emvData = emvData;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setMerchantPhone(String merchantPhone) {
        this.merchantPhone = merchantPhone;
    }

    public String getTraceNumber() {
        return traceNumber;
    }

    public void setMerchantCity(String merchantCity) {
        this.merchantCity = merchantCity;
    }

    public String getStan() {
        return stan;
    }

    public void setMerchantZip(String merchantZip) {
        this.merchantZip = merchantZip;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setMerchantCountry(String merchantCountry) {
        this.merchantCountry = merchantCountry;
    }

    public String getTrack2Data() {
        return track2Data;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPinBlock() {
        return pinBlock;
    }

    /**
     * Writes tip through the class name while the nearby setters use this; both reach the same
     * static field.
     */
    public void setTip(String tip) {
        VoucherState.tip = tip;
    }

    public String getEmvData() {
        return emvData;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setReceiptEmail(String receiptEmail) {
        this.receiptEmail = receiptEmail;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getReceiptEmail() {
        return receiptEmail;
    }

    public void setMerchantCategory(String merchantCategory) {
        this.merchantCategory = merchantCategory;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setReversalCount(String reversalCount) {
        this.reversalCount = reversalCount;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getTerminalId() {
        return terminalId;
    }

    /**
     * This receiptNumber is VoucherState's own static field and is separate from the receiptNumber
     * kept by each Receipt.
     */
    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public String getMerchantCategory() {
        return merchantCategory;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getAid() {
        return aid;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getReversalCount() {
        return reversalCount;
    }

    /**
     * Like the other instance setters, this changes the value seen through every instance and
     * every static getter.
     */
    public void setCardExpiry(String cardExpiry) {
        this.cardExpiry = cardExpiry;
    }
}
