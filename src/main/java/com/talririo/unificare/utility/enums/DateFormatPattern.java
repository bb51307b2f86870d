package com.talririo.unificare.utility.enums;

/**
 * Formats for date and time, containing enumerated date formats which can be used directly.
 */

public enum DateFormatPattern {
    YEAR_MONTH_DAY("yyyy-MM-dd"),
    YEAR_MONTH_DAY_TIME("yyyy-MM-dd HH:mm:ss"),
    /**
     * Two-digit day, short month name, comma, four-digit year.
     */
    DAY_MONTH_YEAR("dd MMM, yyyy"),
    MONTH_YEAR("MMM, yyyy"),
    DATE_MONTH_YEAR("ddMMMyyyy"),
    DD_MM_YYYY_TIME("dd-MM-yyyy HH:mm:ss"),
    /**
     * Same pattern as DAY_MONTH_YEAR, not a numeric day-month-year.
     */
    DD_MM_YYYY("dd MMM, yyyy");

    String value;

    DateFormatPattern(final String valueArg) {
        this.value = valueArg;
    }

    public final String getValue() {
        return this.value;
    }

}
