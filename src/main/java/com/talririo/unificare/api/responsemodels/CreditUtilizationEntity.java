package com.talririo.unificare.api.responsemodels;

import org.json.JSONObject;

public class CreditUtilizationEntity extends BaseResponseEntity {

    private String accountNo = "";
    private String creditLimit = "0.00";
    private String exposurePct = "0.00";
    private String cuDate = "";

    public CreditUtilizationEntity() {
    }

    public CreditUtilizationEntity(JSONObject json) {
        // For null or empty input json stays unset and no reader is called, so the field defaults
        // remain.
        if (json != null && json.length() > 0) {
            this.json = json;
            accountNo = getStringValue("AccountNo");
            creditLimit = getStringValue("CreditLimit");
            exposurePct = getStringValue("ExposurePct");
            cuDate = getStringValue("CUDate");
        }
    }

    /**
     * Turns a missing value, which the parent reader returns as "", back into "0.00".
     */
    public String getCreditLimit() {
        if (!creditLimit.equals("") && creditLimit != null)
            return creditLimit;
        else
            return "0.00";
    }

    public String getExposurePct() {
        if (!exposurePct.equals("") && exposurePct != null)
            return exposurePct;
        else
            return "0.00";
    }

}
