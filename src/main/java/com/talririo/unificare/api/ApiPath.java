/*
 * Holds the absolute endpoint URLs as compile-time string constants; all but CHECK_COVERAGE share
 * one API host, while that one sits on a separate coverage-map host.
 */
package com.talririo.unificare.api;

public class ApiPath {

    /**
     * Points at a customer-profile path, which matches ApiManager's offline mode answering kLOGIN
     * with the customer profile entry.
     */
    public static final String LOGIN = "https://api.provider.example/api/v1/composite/dice/get-customer-profile";
    /**
     * Token refresh sits under an oauth path on the same host rather than under the api prefix
     * used by the others.
     */
    public static final String REFRESH_TOKEN = "https://api.provider.example/oauth/postpaid/getnewtoken";
    /**
     * Split over two lines only for width; the two literals join into one constant string.
     */
    public static final String BILL_LIST =
            "https://api.provider.example/api/v3/composite/dice/get-billing-account-list-unbilled-usage";
    public static final String REWARDS = "https://api.provider.example/api/v2/zero/bip/details";
    public static final String BILL_DETAILS = "https://api.provider.example/api/v3/composite/dice/get-bill-info";
    public static final String PAYMENT_STATUS = "https://api.provider.example/api/v1/payment/oses/get-oses-payment-status";
    public static final String PAYMENT_LINK = "https://api.provider.example/api/v2/payment/generate-transID";
    public static final String CHECK_COVERAGE = "https://coverage-map.provider.example/coverage/map";
    public static final String REWARDS_VOUCHER = "https://api.provider.example/api/v2/vouchers";
    public static final String CPE_RETRIEVE_INFO = "https://api.provider.example/api/v2/cpe/retrieve";
    public static final String CPE_CHECK = "https://api.provider.example/api/v2/cpe/check";
    public static final String CPE_SUBMIT = "https://api.provider.example/api/v2/cpe/update";
    public static final String REWARDS_FORM = "https://api.provider.example/api/v2/zero/bip/update";
    public static final String RETRIEVE_CUSTOMER_DETAILS = "https://api.provider.example/api/postpaid/user/retrievedetails";
    public static final String CHANGE_PLAN_SLOF = "https://api.provider.example/api/v2/slof/dice/pre/ijoin/leave-contact-details";
    public static final String CHANGE_PLAN_PRODUCTS = "https://api.provider.example/api/v1/products";
    public static final String UPDATE_BILLING_EMAIL_ADDRESS = "https://api.provider.example/api/v3/composite/dice/update-billing-profile";
    /**
     * One path named for both autopay submission and termination; nothing in the path itself tells
     * the two apart.
     */
    public static final String AUTOPAY_SUBMIT_TERMINATE = "https://api.provider.example/api/v2/billing/autopay";
    public static final String AUTOPAY_BANK_LIST = "https://api.provider.example/api/v2/bank-list";
}
