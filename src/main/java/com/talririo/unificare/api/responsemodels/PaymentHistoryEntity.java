/*
 * Holds one payment-history row mapped by Gson from the SerializedName keys. The fields have no
 * defaults, so a key missing from the row leaves its getter returning null.
 */
package com.talririo.unificare.api.responsemodels;

import com.google.gson.annotations.SerializedName;

public class PaymentHistoryEntity extends BaseResponseEntity {

    @SerializedName("PaymentAmount")
    private String paymentAmount;
    @SerializedName("PaymentMode")
    private String paymentMode;
    /**
     * Mapped from the key RecieptNumber exactly as written; the annotation must match the reply's
     * key for this field to be filled.
     */
    @SerializedName("RecieptNumber")
    private String receiptNumber;
    @SerializedName("TransactionDatetime")
    private String transDateNTime;

    public PaymentHistoryEntity() {
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getTransDateNTime() {
        return transDateNTime;
    }
}
