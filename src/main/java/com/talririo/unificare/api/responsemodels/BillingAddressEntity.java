/*
 * Wraps a billing address read from a JSON object through the parent's string reader. With the
 * JSON constructor, each of the six fields is either the sent text or "" when the key is missing
 * or null. The no-argument constructor leaves every field null until a setter is called.
 */
package com.talririo.unificare.api.responsemodels;

import org.json.JSONObject;

public class BillingAddressEntity extends BaseResponseEntity {

    private String address1;
    private String address2;
    private String city;
    private String country;
    private String postalCode;
    private String state;

    public BillingAddressEntity() {
    }

    public BillingAddressEntity(JSONObject billingAddressJson) {
        // Assigned first because each getStringValue call below reads from json.
        json = billingAddressJson;

        address1 = getStringValue("address1");
        address2 = getStringValue("address2");
        city = getStringValue("city");
        country = getStringValue("country");
        postalCode = getStringValue("postalCode");
        state = getStringValue("state");
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
