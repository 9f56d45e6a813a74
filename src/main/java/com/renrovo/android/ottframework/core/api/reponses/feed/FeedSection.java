/*
 * Gson builds a section from its JSON object, filling six string fields, the tags list of strings
 * and the items list. It builds the FeedItem elements of items from their own annotations. A
 * missing key leaves its field null, so a section without an items array has a null list rather
 * than an empty one.
 */
package com.renrovo.android.ottframework.core.api.reponses.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One section of a feed and its items.
 */
public class FeedSection {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    @SerializedName("title")
    private String title;

    /**
     * Read from lower-case "subtitle", while FeedCategory reads "subTitle".
     */
    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("description")
    private String description;

    @SerializedName("visibility")
    private String visibility;

    @SerializedName("tags")
    private List<String> tags;

    @SerializedName("items")
    private List<FeedItem> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Returns the stored list itself, which is null when the JSON had no items key. Callers that
     * iterate over it must check for null first.
     */
    public List<FeedItem> getItems() {
        return items;
    }

    public void setItems(List<FeedItem> items) {
        this.items = items;
    }

}
