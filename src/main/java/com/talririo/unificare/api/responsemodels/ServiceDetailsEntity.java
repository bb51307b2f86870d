/*
 * Describes one service account, its address parts and its product list. Gson maps it from the
 * SerializedName keys, and it is Parcelable so it can be passed between Android components.
 * writeToParcel writes fourteen strings and then the product list, and the Parcel constructor
 * reads them back in exactly that order, so an added field must sit at the same position on both
 * sides. Each string getter shown turns an empty or null value into "-" for display, while
 * getProductEntityList returns the list as is.
 */
package com.talririo.unificare.api.responsemodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailsEntity extends BaseResponseEntity implements Parcelable {

    @SerializedName("ProductType")
    private String productType = "";
    @SerializedName("ProdPromName")
    private String prodPromName = "";
    @SerializedName("Status")
    private String status = "";
    @SerializedName("Postcode")
    private String postcode = "";
    @SerializedName("BuildingName")
    private String buildingName = "";
    @SerializedName("StreetType")
    private String streetType = "";
    @SerializedName("StreetName")
    private String streetName = "";
    @SerializedName("Section")
    private String section = "";
    @SerializedName("City")
    private String city = "";
    @SerializedName("State")
    private String state = "";
    @SerializedName("Country")
    private String country = "";
    @SerializedName("StartDate")
    private String startDate = "";
    @SerializedName("UnitLot")
    private String unitLot = "";
    @SerializedName("FloorNo")
    private String floorNo = "";
    /**
     * Null at declaration; the no-argument constructor, which Gson uses, sets an empty list, and a
     * Products array in the JSON replaces it.
     */
    @SerializedName("Products")
    private List<ProductsEntity> products;

    /**
     * Android rebuilds instances from a Parcel through this field; ProductsEntity.CREATOR plays
     * the same part for the nested list.
     */
    public static final Creator<ServiceDetailsEntity> CREATOR = new Creator<ServiceDetailsEntity>() {
        @Override
        public ServiceDetailsEntity createFromParcel(Parcel in) {
            return new ServiceDetailsEntity(in);
        }

        @Override
        public ServiceDetailsEntity[] newArray(int size) {
            return new ServiceDetailsEntity[size];
        }
    };

    public ServiceDetailsEntity() {
        // Gives a non-null list when the JSON has no Products key, since Gson keeps the value the
        // constructor set.
        products = new ArrayList<>();
    }

    protected ServiceDetailsEntity(Parcel in) {
        productType = in.readString();
        prodPromName = in.readString();
        status = in.readString();
        postcode = in.readString();
        buildingName = in.readString();
        streetType = in.readString();
        streetName = in.readString();
        section = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        startDate = in.readString();
        unitLot = in.readString();
        floorNo = in.readString();
        // Uses ProductsEntity.CREATOR to rebuild each product, matching writeTypedList in
        // writeToParcel.
        products = in.createTypedArrayList(ProductsEntity.CREATOR);
    }

    public List<ProductsEntity> getProductEntityList() {
        return products;
    }

    public String getStatus() {
        // TextUtils.isEmpty is true for both null and "", so a status sent as "" is shown as "-".
        if (!TextUtils.isEmpty(status))
            return status;
        return "-";
    }

    public void setStatus(String status) {
        // The only setter, letting a caller replace the status after parsing; the getter still
        // shows "-" if the new value is empty.
        this.status = status;
    }

    public String getPostcode() {
        if (!TextUtils.isEmpty(postcode))
            return postcode;
        return "-";
    }

    public String getBuildingName() {
        if (!TextUtils.isEmpty(buildingName))
            return buildingName;
        return "-";
    }

    public String getStreetType() {
        if (!TextUtils.isEmpty(streetType))
            return streetType;
        return "-";
    }

    public String getStreetName() {
        if (!TextUtils.isEmpty(streetName))
            return streetName;
        return "-";
    }

    public String getSection() {
        if (!TextUtils.isEmpty(section))
            return section;
        return "-";
    }

    public String getCity() {
        if (!TextUtils.isEmpty(city))
            return city;
        return "-";
    }

    public String getState() {
        if (!TextUtils.isEmpty(state))
            return state;
        return "-";
    }

    public String getCountry() {
        if (!TextUtils.isEmpty(country))
            return country;
        return "-";
    }

    public String getStartDate() {
        if (!TextUtils.isEmpty(startDate))
            return startDate;
        return "-";
    }

    public String getUnitLot() {
        if (!TextUtils.isEmpty(unitLot))
            return unitLot;
        return "-";
    }

    public String getFloorNo() {
        if (!TextUtils.isEmpty(floorNo))
            return floorNo;
        return "-";
    }

    public String getProdPromName() {
        if (!TextUtils.isEmpty(prodPromName))
            return prodPromName;
        return "-";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // productType has no getter here, yet it is written and read back, so it survives the
        // round trip.
        dest.writeString(productType);
        dest.writeString(prodPromName);
        dest.writeString(status);
        dest.writeString(postcode);
        dest.writeString(buildingName);
        dest.writeString(streetType);
        dest.writeString(streetName);
        dest.writeString(section);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(startDate);
        dest.writeString(unitLot);
        dest.writeString(floorNo);
        // A null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(products);
    }
}
