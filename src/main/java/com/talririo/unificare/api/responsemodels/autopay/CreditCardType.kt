package com.talririo.unificare.api.responsemodels.autopay

/**
 * Order matters: CreditCardValidationData compares its matched pattern index against these
 * ordinals.
 */
enum class CreditCardType{
    VISA,MASTERCARD,AMEX,DINERS,DISCOVER,JCB
    //VISA is 0, MASTERCARD is 1, AMEX is 2, DINERS is 3, DISCOVER is 4, JCB is 5
}
