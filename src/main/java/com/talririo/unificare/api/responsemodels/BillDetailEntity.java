/*
 * Holds one billing-history row. Gson fills it through the SerializedName keys, not through the
 * parent's JSON readers. Fields start with defaults, "" for text and "0.00" for amounts, and Gson
 * keeps a default when its key is missing from the row.
 */
package com.talririo.unificare.api.responsemodels;

import com.google.gson.annotations.SerializedName;

public class BillDetailEntity extends BaseResponseEntity {

    @SerializedName("InvoiceId")
    private String invoiceId = "";
    @SerializedName("BillNo")
    private String billNo = "";
    @SerializedName("AccountNo")
    private String accountNo = "";
    @SerializedName("BillDate")
    private String billDate = "";
    @SerializedName("BillDueDate")
    private String billDueDate = "";
    /**
     * Amounts are kept as text as sent and are not parsed to numbers here.
     */
    @SerializedName("TotalDue")
    private String totalDue = "0.00";
    @SerializedName("TotalCurrent")
    private String totalCurrent = "0.00";
    @SerializedName("TotalPrevious")
    private String totalPrevious = "0.00";
    @SerializedName("TotalPreviousPayment")
    private String totalPreviousPayment = "0.00";
    @SerializedName("TotalOutstanding")
    private String totalOutstanding = "0.00";
    @SerializedName("URL")
    private String url = "";

    public BillDetailEntity() {
    }

    public String getBillNo() {
        return billNo;
    }

    public String getBillDate() {
        return billDate;
    }

    public String getBillDueDate() {
        return billDueDate;
    }

    public String getTotalDue() {
        return totalDue;
    }

    public String getTotalCurrent() {
        return totalCurrent;
    }

    public String getTotalPrevious() {
        return totalPrevious;
    }

    public String getTotalPreviousPayment() {
        return totalPreviousPayment;
    }

    public String getTotalOutstanding() {
        return totalOutstanding;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The only setter, so url is the one field a caller can replace after parsing.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
