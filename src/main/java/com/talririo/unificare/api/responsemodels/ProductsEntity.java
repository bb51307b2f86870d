/*
 * Holds one product of a service account, filled by Gson and passed between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor keep the same field order, product name
 * then serial number. The getters show "-" for an empty or null value.
 */
package com.talririo.unificare.api.responsemodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ProductsEntity extends BaseResponseEntity implements Parcelable {

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR field, which calls the
     * protected constructor.
     */
    public static final Creator<ProductsEntity> CREATOR = new Creator<ProductsEntity>() {
        @Override
        public ProductsEntity createFromParcel(Parcel in) {
            return new ProductsEntity(in);
        }

        @Override
        public ProductsEntity[] newArray(int size) {
            return new ProductsEntity[size];
        }
    };
    @SerializedName("ProductName")
    private String productName = "";
    @SerializedName("SerialNumber")
    private String serialNumber = "";

    public ProductsEntity() {
    }

    /**
     * Reads in the order writeToParcel writes; swapping either side would mix up the two fields.
     */
    protected ProductsEntity(Parcel in) {
        productName = in.readString();
        serialNumber = in.readString();
    }

    public String getProductName() {
        if (!TextUtils.isEmpty(productName))
            return productName;
        return "-";
    }

    public String getSerialNumber() {
        if (!TextUtils.isEmpty(serialNumber))
            return serialNumber;
        return "-";
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productName);
        dest.writeString(serialNumber);
    }
}
