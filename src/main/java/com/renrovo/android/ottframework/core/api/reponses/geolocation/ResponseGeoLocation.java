/*
 * Gson model for the geolocation response, holding a nested Location and a language string.
 * getCountryCode walks that nesting to reach the country's ISO code, so callers don't null-check
 * each level themselves.
 */
package com.renrovo.android.ottframework.core.api.reponses.geolocation;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class ResponseGeoLocation {

    @SerializedName("geoLocation")
    private Location geoLocation;

    @SerializedName("language")
    private String language;

    /**
     * Returns null when the response lacks either the geoLocation object or its country, instead
     * of throwing on a partial body.
     */
    @Nullable
    public String getCountryCode() {
        if(geoLocation != null) {
            Country country = geoLocation.getCountry();
            if(country != null)
                return country.getIsoCode();

            return null;
        }

        return null;
    }

    public Location getGeoLocation() {
        return geoLocation;
    }

    public String getLanguage() {
        return language;
    }

    public void setGeoLocation(Location geoLocation) {
        this.geoLocation = geoLocation;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
