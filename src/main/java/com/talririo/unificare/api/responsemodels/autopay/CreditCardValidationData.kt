/*
 * Validates a card number against the regexes from Global.creditCardValidations() at construction,
 * and stores the verdict, the matching list index and a brand name.
 */
package com.talririo.unificare.api.responsemodels.autopay

import com.talririo.unificare.utility.Global

class CreditCardValidationData (cardNumber: String){

    var cardType: String = ""
    var isCreditCardValid: Boolean = false
    var creditCardMatchIndex: Int = 0

    //verify number with regex
    init {
        val creditCardValidations = Global.creditCardValidations()
        for((index, item) in creditCardValidations.withIndex()) {
            // Spaces are stripped first, so "1234 5678" is tested as "12345678"; the loop never
            // breaks, so the last matching pattern sets the index.
            if(cardNumber.replace(" ", "").matches(item.toRegex())) {
                isCreditCardValid = true
                creditCardMatchIndex = index
            }
        }

        // The list index is compared with CreditCardType ordinals, so the list must keep the
        // enum's order: index 2 yields "AMEX".
        if(creditCardMatchIndex == CreditCardType.VISA.ordinal)
        {
            cardType = "Visa"
        }
        else if(creditCardMatchIndex == CreditCardType.MASTERCARD.ordinal)
        {
            cardType = "Mastercard"
        }
        else if(creditCardMatchIndex == CreditCardType.AMEX.ordinal)
        {
            cardType = "AMEX"
        }
        else if(creditCardMatchIndex == CreditCardType.DINERS.ordinal)
        {
            cardType = "Diners"
        }
        else if(creditCardMatchIndex == CreditCardType.DISCOVER.ordinal)
        {
            cardType = "Discover"
        }
        else if(creditCardMatchIndex == CreditCardType.JCB.ordinal)
        {
            cardType = "Jcb"
        }
        else
            cardType = ""

    }
}
