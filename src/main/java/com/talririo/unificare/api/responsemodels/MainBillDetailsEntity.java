/*
 * Splits a bill-details reply into credit utilisation, service accounts, billing history and
 * payment history. Credit utilisation goes through CreditUtilizationEntity's own JSON reading.
 * Each of the three arrays is turned back into text and mapped by Gson into a typed list, with
 * TypeToken carrying the generic List type that a plain class literal cannot express. A null or
 * empty reply, or an absent or empty array, leaves the matching list empty. The credit, bill and
 * payment getters substitute a fresh empty value if their field is null.
 */
package com.talririo.unificare.api.responsemodels;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainBillDetailsEntity extends BaseResponseEntity {

    private List<BillDetailEntity> billDetailsList = new ArrayList<>();
    private List<PaymentHistoryEntity> paymentDetailsList = new ArrayList<>();
    private List<ServiceDetailsEntity> serviceDetailsList = new ArrayList<>();
    /**
     * Stays null after the no-argument constructor or a null or empty reply;
     * getCreditUtilizationEntity covers that case.
     */
    private CreditUtilizationEntity creditUtilization;

    public MainBillDetailsEntity() {
    }

    public MainBillDetailsEntity(JSONObject detailsJson) {
        if (detailsJson != null) {
            if (detailsJson.length() > 0) {
                // Set before the readers below, which all read from json.
                json = detailsJson;
                JSONObject creditUtilizationJSON = getObjectValue("CreditUtilization");

                // An empty object gets the default entity, whose amount getters return "0.00".
                if (creditUtilizationJSON.length() > 0)
                    creditUtilization = new CreditUtilizationEntity(creditUtilizationJSON);
                else
                    creditUtilization = new CreditUtilizationEntity();

                // getArrayValue returns an empty array rather than null for a missing key, so a
                // missing ServiceAccount keeps the empty list from the field initializer.
                JSONArray serviceDetailsArray = getArrayValue("ServiceAccount");
                if (serviceDetailsArray != null && serviceDetailsArray.length() > 0) {
                    Type servicesType = new TypeToken<List<ServiceDetailsEntity>>(){}.getType();
                    Gson gson = new Gson();

                    // Gson builds each ServiceDetailsEntity with its public no-argument
                    // constructor, so fields absent from an element keep their defaults.
                    serviceDetailsList = gson.fromJson(serviceDetailsArray.toString(), servicesType);
                }

                JSONArray billDetailsArray = getArrayValue("BillingHistory");

                if (billDetailsArray != null) {
                    if (billDetailsArray.length() > 0) {
                        Type billDetailType = new TypeToken<List<BillDetailEntity>>() {
                        }.getType();
                        Gson gson = new Gson();

                        // Keeps the array order; for example, an array of two objects gives a list
                        // of two rows, the first object first.
                        billDetailsList = gson.fromJson(billDetailsArray.toString(), billDetailType);
                    }
                } else {
                    billDetailsList = new ArrayList<>();
                }

                JSONArray paymentDetailsArray = getArrayValue("PaymentHistory");

                if (paymentDetailsArray != null) {
                    if (paymentDetailsArray.length() > 0) {
                        Type paymentDetailsType = new TypeToken<List<PaymentHistoryEntity>>() {}.getType();
                        Gson gson = new Gson();

                        paymentDetailsList = gson.fromJson(paymentDetailsArray.toString(), paymentDetailsType);
                    }
                } else {
                    paymentDetailsList = new ArrayList<>();
                }
            } else {
                billDetailsList = new ArrayList<>();
                paymentDetailsList = new ArrayList<>();
                serviceDetailsList = new ArrayList<>();
            }
        } else {
            billDetailsList = new ArrayList<>();
            paymentDetailsList = new ArrayList<>();
            serviceDetailsList = new ArrayList<>();
        }
    }

    public CreditUtilizationEntity getCreditUtilizationEntity() {
        if (creditUtilization != null)
            return creditUtilization;
        else
            return new CreditUtilizationEntity();
    }

    public List<BillDetailEntity> getBillDetailsList() {
        if (billDetailsList != null)
            return billDetailsList;
        else
            return new ArrayList<>();
    }

    public List<PaymentHistoryEntity> getPaymentDetailsList() {
        if (paymentDetailsList != null)
            return paymentDetailsList;
        else
            return new ArrayList<>();
    }

    public List<ServiceDetailsEntity> getServiceDetailsEntityList() {
        // Returned as is; every constructor path leaves this field non-null.
        return serviceDetailsList;
    }
}
