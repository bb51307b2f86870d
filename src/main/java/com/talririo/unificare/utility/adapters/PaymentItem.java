/*
 * Holds one payment line as plain strings: a gross amount, an account number and a system name,
 * plus a GST flag and a nett amount that no method here can change. The constructor copies the
 * gross amount into the GPT amount, so the two start equal until either setter changes one of
 * them.
 */
package com.talririo.unificare.utility.adapters;

public class PaymentItem {
    /**
     * Has no setter, so getChildGrossAmountHasGST always returns "N".
     */
    private String childGrossAmountHasGst = "N";
    private String childAccountNumber;
    private String childGrossAmount;
    private String childGptAmount;
    /**
     * Has no setter, so getChildNettAmount always returns this default.
     */
    private String childNettAmount = "00.00";
    private String childSystemName;

    public PaymentItem(String childGrossAmount, String childAccountNumber, String childSystemName) {
        this.childGrossAmount = childGrossAmount;
        this.childGptAmount = childGrossAmount;
        this.childAccountNumber = childAccountNumber;
        this.childSystemName = childSystemName;
    }

    public String getChildGrossAmount() {
        return childGrossAmount;
    }

    public void setChildGrossAmount(String childGrossAmount) {
        this.childGrossAmount = childGrossAmount;
    }

    public String getChildGrossAmountHasGST() {
        return childGrossAmountHasGst;
    }

    public void setChildGptAmount(String childGptAmount) {
        this.childGptAmount = childGptAmount;
    }

    public String getChildGptAmount() {
        return childGptAmount;
    }

    public String getChildNettAmount() {
        return childNettAmount;
    }

    public String getChildAccountNumber() {
        return childAccountNumber;
    }

    public String getChildSystemName() {
        return childSystemName;
    }
}
