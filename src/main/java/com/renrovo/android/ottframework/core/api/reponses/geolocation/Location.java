/*
 * Gson model for the geolocation object. It maps the "country" and "isAccurate" JSON keys onto a
 * nested Country and a flag, read through getters and writable through setters.
 */
package com.renrovo.android.ottframework.core.api.reponses.geolocation;

import com.google.gson.annotations.SerializedName;

public class Location {
    @SerializedName("country")
    private Country country;

    @SerializedName("isAccurate")
    private boolean isAccurate;

    public Country getCountry() {
        return country;
    }

    public boolean isAccurate() {
        return isAccurate;
    }

    public void setAccurate(boolean accurate) {
        isAccurate = accurate;
    }

    public void setCountry(Country country) {
        this.country = country;
    }
}
