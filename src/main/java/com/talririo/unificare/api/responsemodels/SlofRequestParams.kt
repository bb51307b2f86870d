/*
 * Holds the customer, contact, product and address strings for a request; every property is
 * mutable with a default, so it can be built empty and filled in later.
 */
package com.talririo.unificare.api.responsemodels

import android.support.annotation.Keep

@Keep
data class SlofRequestParams(
    var name: String = "",
    var salutation: String = "",
    var idType: String = "",
    var idValue: String = "",
    var mobileNumber: String = "",
    var secondaryMobileNumber: String = "",
    var preferredContactTime: String = "",
    var email: String = "",
    var product: String = "",
    var unitNumber: String = "",
    var level: String = "",
    var complex: String = "",
    var streetType: String = "",
    var streetName: String = "",
    var postcode: String = "",
    var city: String = "",
    var state: String = ""
)
