/*
 * Maps each rewards product type to a string label, which getType returns.
 */
package com.talririo.unificare.utility.enums;

public enum RewardsProductType {
    ZERO("PreUnifi"),
    TURBO("Unifi"),
    VOUCHER("Voucher"),
    CPE("CPE");


    private String value;

    RewardsProductType(final String valueArg){
        this.value = valueArg;
    }

    public final String getType() {
        return this.value;
    }
}
