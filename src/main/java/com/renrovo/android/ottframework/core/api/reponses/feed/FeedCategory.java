/*
 * Gson fills the five string fields from JSON keys. Four keys match their field names, and
 * subtitle is read from "subTitle". A key missing from the JSON leaves its field null.
 */
package com.renrovo.android.ottframework.core.api.reponses.feed;

import com.google.gson.annotations.SerializedName;

/**
 * The category a feed item is grouped under.
 */
public class FeedCategory {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    /**
     * The JSON key is camel-cased "subTitle", unlike FeedSection, which reads "subtitle". Changing
     * the annotation to match the field name would leave this field null.
     */
    @SerializedName("subTitle")
    private String subtitle;

    @SerializedName("description")
    private String description;

    @SerializedName("type")
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
