/*
 * Gson maps each JSON key to the field with the matching @SerializedName. A key missing from the
 * response leaves its field null, and nothing here checks the values.
 */
package com.renrovo.android.ottframework.core.api.reponses.config;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the environment's end_points: type names the endpoint, url is its address.
 */
public class EndPoint {

    @SerializedName("type")
    private String type;

    @SerializedName("url")
    private String url;

    /**
     * Read from the "verb" key and only stored and returned here.
     */
    @SerializedName("verb")
    private String verb;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVerb() {
        return verb;
    }

    public void setVerb(String verb) {
        this.verb = verb;
    }

}
