/*
 * Holds the rel, href and type strings of one image as Gson reads them. A key missing from the
 * JSON leaves its field null, and nothing here checks the values.
 */
package com.renrovo.android.ottframework.core.api.reponses.feed;

import com.google.gson.annotations.SerializedName;

/**
 * An image of a feed item.
 */
public class FeedImage {

    @SerializedName("rel")
    private String rel;

    @SerializedName("href")
    private String href;

    @SerializedName("type")
    private String type;

    public String getRel() {
        return rel;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
