package com.renrovo.android.ottframework.core.api.reponses.geolocation;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped country of a geolocation entry; a missing "isoCode" leaves it null.
 */
public class Country {
    @SerializedName("isoCode")
    private String isoCode;

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }
}
