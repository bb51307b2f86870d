/*
 * Reads a transaction id and a payment link from JSON, giving 0 and "" when either is missing or
 * null.
 */
package com.talririo.unificare.api.responsemodels;

import org.json.JSONObject;

public class PaymentLinkEntity extends BaseResponseEntity {

    private int transId;
    private String link;

    public PaymentLinkEntity() {
    }

    public PaymentLinkEntity(JSONObject json) {
        this.json = json;

        transId = getIntValue("transID");
        link = getStringValue("link");
    }

    public int getTransId() {
        return transId;
    }

    public String getLink() {
        return link;
    }

}
