/*
 * Names each backend call. A request carries one, so BaseRequest can omit the bearer token for
 * kLOGIN and skip nested checks, and listeners can tell callbacks apart.
 */
package com.talririo.unificare.api;

//list of all api
public enum RequestApi {
    kLOGIN,
    kREFRESH_TOKEN,
    kPAYMENT_HISTORY,
    kBILL_HISTORY,
    kCUSTOMER_PROFILE,
    kBILL_LIST,
    kBILL_DETAILS,
    kPAYMENT_LINK,
    kCHECK_COVERAGE,
    kPAYMENT_STATUS,
    kUPDATE_BILLING_EMAIL_ADDRESS,
    kREWARDS,
    kREWARDS_VOUCHER,
    kREWARDS_FORM,
    kAUTOPAY_SUBMISSION,
    kAUTOPAY_BANK_LIST,
    kAUTOPAY_TERMINATION,
    kCHANGE_PLAN_PRODUCTS,
    kCHANGE_PLAN_SLOF,
    kCPE_CHECK,
    kCPE_RETRIEVE_INFO,
    kCPE_SUBMIT;
}
