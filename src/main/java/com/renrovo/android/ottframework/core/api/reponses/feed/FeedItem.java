/*
 * Represents one feed entry as Gson maps it from JSON and lets it pass between Android components
 * as a Parcelable. Writing goes through writeToParcel and reading through the private Parcel
 * constructor that CREATOR calls; since a Parcel has no keys, both must handle fields in the same
 * order. equals and hashCode cover all fourteen fields, so two items are equal only when every
 * field, including the nested category, links and images, compares equal.
 */
package com.renrovo.android.ottframework.core.api.reponses.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class FeedItem implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("linkTitle")
    private String linkTitle;
    @SerializedName("displayType")
    private String displayType;
    @SerializedName("description")
    private String description;
    @SerializedName("category")
    private FeedCategory category;
    @SerializedName("dateTime")
    private String dateTime;
    /**
     * List fields start explicitly null and stay null when their key is missing from the JSON.
     */
    @SerializedName("tags")
    private List<String> tags = null;
    @SerializedName("extensions")
    private List<String> extensions = null;
    @SerializedName("links")
    private List<FeedLink> links = null;
    @SerializedName("images")
    private List<FeedImage> images = null;
    @SerializedName("stateLabel")
    private String stateLabel;
    @SerializedName("visibility")
    private String visibility;


    /**
     * Android calls this to rebuild items from a Parcel and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<FeedItem> CREATOR = new Parcelable.Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel source) {
            return new FeedItem(source);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel writes them: six strings, dateTime, the two
     * string lists, then visibility. Adding a field to one method without the other at the same
     * position shifts every later read.
     */
    private FeedItem(Parcel source) {
        this.id = source.readString();
        this.title = source.readString();
        this.subtitle = source.readString();
        this.linkTitle = source.readString();
        this.displayType = source.readString();
        this.description = source.readString();
        this.dateTime = source.readString();
        // A null list written with writeStringList comes back null here, so null tags or
        // extensions stay null across the round trip.
        this.tags = source.createStringArrayList();
        this.extensions = source.createStringArrayList();
        this.visibility = source.readString();
    }

    /**
     * Gson uses a no-argument constructor when one exists, then fills the fields by reflection.
     */
    public FeedItem() {

    }

    /**
     * Compares every field with Objects.equals, which treats two nulls as equal; lists compare
     * element by element in order, so tags [a, b] and [b, a] make two items unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FeedItem feedItem = (FeedItem) o;
        return Objects.equals(id, feedItem.id) &&
                Objects.equals(title, feedItem.title) &&
                Objects.equals(subtitle, feedItem.subtitle) &&
                Objects.equals(linkTitle, feedItem.linkTitle) &&
                Objects.equals(displayType, feedItem.displayType) &&
                Objects.equals(description, feedItem.description) &&
                Objects.equals(category, feedItem.category) &&
                Objects.equals(dateTime, feedItem.dateTime) &&
                Objects.equals(tags, feedItem.tags) &&
                Objects.equals(extensions, feedItem.extensions) &&
                Objects.equals(links, feedItem.links) &&
                Objects.equals(images, feedItem.images) &&
                Objects.equals(stateLabel, feedItem.stateLabel) &&
                Objects.equals(visibility, feedItem.visibility);
    }

    public FeedCategory getCategory() {
        return category;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayType() {
        return displayType;
    }

    public List<String> getExtensions() {
        return extensions;
    }

    public String getId() {
        return id;
    }

    public List<FeedImage> getImages() {
        return images;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public List<FeedLink> getLinks() {
        return links;
    }

    public String getStateLabel() {
        return stateLabel;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getVisibility() {
        return visibility;
    }

    /**
     * Uses the same fourteen fields as equals so equal items hash alike; changing a field after
     * putting an item in a HashSet or HashMap changes its hash, and lookups can no longer find it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, title, subtitle, linkTitle, displayType, description, category, dateTime, tags, extensions, links, images, stateLabel, visibility);
    }

    public void setCategory(FeedCategory category) {
        this.category = category;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setExtensions(List<String> extensions) {
        this.extensions = extensions;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(List<FeedImage> images) {
        this.images = images;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setLinks(List<FeedLink> links) {
        this.links = links;
    }

    public void setStateLabel(String stateLabel) {
        this.stateLabel = stateLabel;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns this for chaining, unlike the other setters, which return void.
     */
    public FeedItem setVisibility(String visibility) {
        this.visibility = visibility;
        return this;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order defines the Parcel layout that the Parcel constructor reads back; flags is not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.linkTitle);
        dest.writeString(this.displayType);
        dest.writeString(this.description);
        dest.writeString(this.dateTime);
        dest.writeStringList(this.tags);
        dest.writeStringList(this.extensions);
        dest.writeString(this.visibility);
    }
}
