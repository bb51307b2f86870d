/*
 * Carries card, card-holder and email details for an autopay request, each as a mutable String
 * with a default value.
 */
package com.talririo.unificare.api.responsemodels.autopay

import android.support.annotation.Keep

@Keep
data class RequestParams(
        var ccNumber: String = "",
        var ccIssuerBank: String= "",
        var ccIssuerBankName: String= "",
        var ccExpiryMonth: String= "" ,
        var ccExpiryYear: String = "",
        var ccHolderName: String = "",
        var ccOwnerIdType: String= "",
        var ccOwnIdVal: String ="",
        var ccOwnRelAcc: String ="",
        var ccCardType: String = "",
        var emailAddress: String = "",
)
