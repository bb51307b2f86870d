/*
 * Maps a JSON object into fifteen private nullable String fields, each bound to its key by
 * @SerializedName, and exposes each one through a non-null getter that checks the raw value with
 * isValid(). The getters recompute on every read and keep no state of their own. @Keep stops code
 * shrinking from removing or renaming the class, so Gson's reflection still finds it. Because this
 * is a Parcelable data class, equals, hashCode and copy work on the private raw fields, not on
 * what the getters return.
 */
package com.talririo.unificare.api.responsemodels

import android.os.Parcelable
import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.talririo.unificare.utility.extensions.isValid

import kotlinx.android.parcel.Parcelize

/**
 * Represents CpeInfoEntity object.
 */
@Keep
@Parcelize
data class CpeInfoEntity(

        @SerializedName("ProductType")
        private val mProductType: String? = "-",
        @SerializedName("CustName")
        private val mCustName: String? = "-",
        @SerializedName("ServiceID")
        private val mServiceID: String? = "-",
        @SerializedName("DELNumber")
        private val mDELNumber: String? = "-",
        @SerializedName("BillingAcctNum")
        private val mBillingAcctNum: String? = "-",
        @SerializedName("PhoneExisting")
        private val mPhoneExisting: String? = "-",
        @SerializedName("EmailExisting")
        private val mEmailExisting: String? = "-",
        @SerializedName("Offering")
        private val mOffering: String? = "-",
        @SerializedName("Speed")
        private val mSpeed: String? = "-",
        @SerializedName("CurrentStatus")
        private val mCurrentStatus: String? = "-",
        @SerializedName("CurrentPackageName")
        private val mCurrentPackageName: String? = "-",
        @SerializedName("NewPackageName")
        private val mNewPackageName: String? = "-",
        @SerializedName("ExecuteDate")
        private val mExecuteDate: String? = "-",
        @SerializedName("CPEChangeFlag")
        private val mCPEChangeFlag: String? = "",
        @SerializedName("CCPChargingMethodRes")
        private val mCCPChargingMethodRes: String? = "-"

) : Parcelable {

    /**
     * This getter falls back to "-" when isValid() rejects the raw value, as do customerName,
     * speed, currentPackageName, newPackageName and executeDate. toString() only turns the String?
     * into the non-null return type.
     */
    val productType: String
        get() {
            return when {
                mProductType.isValid() -> mProductType.toString()
                else -> "-"
            }
        }

    val customerName: String
        get() {
            return when {
                mCustName.isValid() -> mCustName.toString()
                else -> "-"
            }
        }

    /**
     * Unlike the "-" group, this getter falls back to an empty string, as do delNumber,
     * billingAcctNumber, phoneExisting, emailExisting, offering, currentStatus, cpeChangeFlag and
     * ccpChargingMethodRes. The constructor default here is still "-", so whether that default
     * reaches callers depends on isValid().
     */
    val serviceID: String
        get() {
            return when {
                mServiceID.isValid() -> mServiceID.toString()
                else -> ""
            }
        }

    val delNumber: String
        get() {
            return when {
                mDELNumber.isValid() -> mDELNumber.toString()
                else -> ""
            }
        }

    val billingAcctNumber: String
        get() {
            return when {
                mBillingAcctNum.isValid() -> mBillingAcctNum.toString()
                else -> ""
            }
        }

    val phoneExisting: String
        get() {
            return when {
                mPhoneExisting.isValid() -> mPhoneExisting.toString()
                else -> ""
            }
        }

    val emailExisting: String
        get() {
            return when {
                mEmailExisting.isValid() -> mEmailExisting.toString()
                else -> ""
            }
        }

    val offering: String
        get() {
            return when {
                mOffering.isValid() -> mOffering.toString()
                else -> ""
            }
        }

    val speed: String
        get() {
            return when {
                mSpeed.isValid() -> mSpeed.toString()
                else -> "-"
            }
        }

    val currentStatus: String
        get() {
            return when {
                mCurrentStatus.isValid() -> mCurrentStatus.toString()
                else -> ""
            }
        }

    val currentPackageName: String
        get() {
            return when {
                mCurrentPackageName.isValid() -> mCurrentPackageName.toString()
                else -> "-"
            }
        }

    /**
     * This getter reads only its own JSON key, and nothing here compares it with
     * currentPackageName.
     */
    val newPackageName: String
        get() {
            return when {
                mNewPackageName.isValid() -> mNewPackageName.toString()
                else -> "-"
            }
        }

    /**
     * The date comes back as the raw string; no parsing or formatting happens here.
     */
    val executeDate: String
        get() {
            return when {
                mExecuteDate.isValid() -> mExecuteDate.toString()
                else -> "-"
            }
        }

    /**
     * This is the only field whose constructor default is "" rather than "-", and a value that
     * isValid() rejects also reads back as "".
     */
    val cpeChangeFlag: String
        get() {
            return when {
                mCPEChangeFlag.isValid() -> mCPEChangeFlag.toString()
                else -> ""
            }
        }

    /**
     * Like the identifier getters, this falls back to "" rather than "-".
     */
    val ccpChargingMethodRes: String
        get() {
            return when {
                mCCPChargingMethodRes.isValid() -> mCCPChargingMethodRes.toString()
                else -> ""
            }
        }
}
