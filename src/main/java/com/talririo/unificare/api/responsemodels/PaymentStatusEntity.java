/*
 * Reads a payment-status reply into flat string fields plus a list of child payment items. Each
 * flat field goes through the parent's string reader, so an absent, null or literal "null" value
 * becomes "". Child transactions come from the childTransactions array, and each element becomes a
 * PaymentItem built from its gross amount, account number and system name. The child fields read
 * at the end come from the top level of the reply, not from the array elements.
 */
package com.talririo.unificare.api.responsemodels;

import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.adapters.PaymentItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentStatusEntity extends BaseResponseEntity {

    private String amount;
    private String currencyCode;
    private String custName;
    private String description;
    private String errCode;
    private String errDesc;
    private String fraudRiskLevel;
    private String fraudRiskScore;
    private String isBlacklisted;
    private String merchantId;
    private String merchantTranId;
    private String paymentMethod;
    private String signature;
    private String tranDate;
    private String transactionId;
    private String txnStatus;
    private List<PaymentItem> childTransactions = new ArrayList<>();
    private String childGrossAmount;
    private String childGrossAmountHasGst;
    private String childGptAmount;
    private String childNettAmount;
    private String childAccountNumber;
    private String childSystemName;

    public PaymentStatusEntity() {
    }

    public PaymentStatusEntity(JSONObject json) {
        // Must be assigned before any reader call below.
        this.json = json;

        amount = getStringValue("AMOUNT");
        currencyCode = getStringValue("CURRENCYCODE");
        custName = getStringValue("CUSTNAME");
        description = getStringValue("DESCRIPTION");
        errCode = getStringValue("ERR_CODE");
        errDesc = getStringValue("ERR_DESC");
        fraudRiskLevel = getStringValue("FRAUDRISKLEVEL");
        fraudRiskScore = getStringValue("FRAUDRISKSCORE");
        isBlacklisted = getStringValue("IS_BLACKLISTED");
        merchantId = getStringValue("MERCHANTID");
        merchantTranId = getStringValue("MERCHANT_TRANID");
        paymentMethod = getStringValue("PAYMENT_METHOD");
        signature = getStringValue("SIGNATURE");
        tranDate = getStringValue("TRANDATE");
        transactionId = getStringValue("TRANSACTIONID");
        txnStatus = getStringValue("TXN_STATUS");

        // get child transactions
        JSONArray childTransactionsArray = getArrayValue("childTransactions");

        // Starts empty and stays empty when childTransactions is missing, null or an empty array,
        // since getArrayValue then gives an empty array.
        childTransactions = new ArrayList<>();
        if (childTransactionsArray != null && childTransactionsArray.length() > 0) {
            // The try wraps the whole loop, so one bad element ends it: items added before it stay
            // in the list and later elements are dropped. For example, with three elements where
            // the second lacks childSystemName, the list ends with one item.
            try {
                for (int i = 0; i < childTransactionsArray.length(); i++) {
                    JSONObject childTransactionObj = childTransactionsArray.getJSONObject(i);
                    // Uses getString directly rather than the parent's reader, so a missing key
                    // throws into the catch below instead of giving "".
                    childTransactions.add(new PaymentItem(childTransactionObj.getString("childGrossAmount"),
                            childTransactionObj.getString("childAccountNumber"),
                            childTransactionObj.getString("childSystemName")));
                }
            } catch (JSONException je) {
                Global.eLog(TAG, "PaymentStatusEntity JSONException je: " + je.getLocalizedMessage());
            }
        }

        // Read from the top-level object, so these stay "" unless the reply also carries the child
        // fields outside the array.
        childGrossAmount = getStringValue("childGrossAmount");
        childGrossAmountHasGst = getStringValue("childGrossAmountHasGST");
        childGptAmount = getStringValue("childGptAmount");
        childNettAmount = getStringValue("childNettAmount");
        childAccountNumber = getStringValue("childAccountNumber");
        childSystemName = getStringValue("childSystemName");
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCustName() {
        return custName;
    }

    public String getDescription() {
        return description;
    }


    public String getErrCode() {
        return errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public String getFraudRiskLevel() {
        return fraudRiskLevel;
    }

    public String getFraudRiskScore() {
        return fraudRiskScore;
    }

    public String getIsBlacklisted() {
        return isBlacklisted;
    }

    public String getMerchantID() {
        return merchantId;
    }

    public String getMerchantTranId() {
        return merchantTranId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getSignature() {
        return signature;
    }

    public String getTranDate() {
        return tranDate;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTxnStatus() {
        return txnStatus;
    }

    /**
     * Returns the list this entity holds, so changes made by the caller show up here too.
     */
    public List<PaymentItem> getChildTransactions() {
        return childTransactions;
    }

    public String getChildGrossAmount() {
        return childGrossAmount;
    }

    public String getChildGrossAmountHasGst() {
        return childGrossAmountHasGst;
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
