/*
 * Holds the fields printed on one receipt, from the title and line width to card, merchant and
 * total values, plus flags such as printed, signed and duplicate. Body lines are collected with
 * addLine and handed as one list to a KeyValuePairs built for the same width when printReceipt
 * runs. getLeftText and getRightText then read back from that KeyValuePairs by position. Both
 * constructors start with zero copies, no header or footer, and the same default account and
 * server address.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.List;

public class Receipt {
    private List<String> lines = null;
    private String title;
    private int lineWidth = 0;
    private String date,time,notes;
    private boolean active,printed = false;
    private KeyValuePairs printer;
    private String receiptNumber;
    /**
     * Starts at zero, and setCopies stores any int it is given without a check.
     */
    private int copies = 0;
    private String amount;
    private String accountId, cardMask, merchantReference,total;
    private String header, footer,serverUrl;
    private boolean cancelled = false,signed = false,duplicate = false,reprinted;

    /**
     * This constructor leaves the line list and the KeyValuePairs null, so addLine, printReceipt,
     * getLeftText and getRightText need a receipt built with the two-argument constructor.
     */
    public Receipt(){
        copies = 0;
        printed = false;
        footer = null;
        header = null;
        reprinted = false;
        accountId = "DEFAULT_ACCOUNT";
        serverUrl = "https://www.vendor.example";
        lineWidth = 0;
    }

    public Receipt(String title, int lineWidth){
        copies = 0;
        printed = false;
        footer = null;
        header = null;
        reprinted = false;
        accountId = "DEFAULT_ACCOUNT";
        serverUrl = "https://www.vendor.example";

        this.title = title;
        this.lineWidth = lineWidth;
        // The KeyValuePairs gets the same lineWidth as this receipt, and the list starts empty so
        // lines can be added before printing.
        printer = new KeyValuePairs(lineWidth);
        lines = new ArrayList<>();
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    /**
     * Hands the line list built up by addLine, in the order the lines were added, to the
     * KeyValuePairs created in the constructor.
     */
    public void printReceipt(){
        printer.load(lines);
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPrinted(boolean printed) {
        this.printed = printed;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Left text comes from the KeyValuePairs value at pos and right text from its key at pos, so
     * both read the pair at the same index.
     */
    public String getLeftText(int pos){
        return printer.getValue(pos);
    }

    public String getRightText(int pos){
        return printer.getKey(pos);
    }

    public String getMerchantReference() {
        return merchantReference;
    }

    public String getCardMask() {
        return cardMask;
    }

    public String getTotal() {
        return total;
    }

    public String getHeader() {
        return header;
    }

    public boolean isSigned() {
        return signed;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public String getFooter() {
        return footer;
    }

    public int getCopies() {
        return copies;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public  boolean isPrinted() {
        return printed;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public String getNotes() {
        return notes;
    }

    public String getTime() {
        return time;
    }

    /**
     * Appends the string at the end of the list in call order, and duplicates are kept.
     */
    public void addLine(String key){
        lines.add(key);
    }

    public void setMerchantReference(String merchantReference) {
        this.merchantReference = merchantReference;
    }

    public void setCardMask(String cardMask) {
        this.cardMask = cardMask;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }
}
