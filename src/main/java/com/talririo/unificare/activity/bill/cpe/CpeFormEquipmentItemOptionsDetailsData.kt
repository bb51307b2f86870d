/*
 * Carries the response fields for one option; the four response fields default to "N" and the
 * other three to empty text, so any omitted constructor argument still yields a complete object.
 */
package com.talririo.unificare.activity.bill.cpe

import android.support.annotation.Keep

@Keep
data class CpeFormEquipmentItemOptionsDetailsData(var CCPChargingMethod: String = "",
                                                  var RGResponse: String = "N",
                                                  var BTUResponse: String = "N",
                                                  var RGBTUResponse: String = "N",
                                                  var CustResponse: String = "N",
                                                  var Offering: String = "",
                                                  var Status: String = "")
