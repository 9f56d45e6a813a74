/*
 * Represents one video entry as a serializable value object. The constructor fills the title,
 * image URL, video URL, id and label, the getters expose them, and there are no setters. Equality
 * and hashing compare all five fields, with two nulls counting as equal, so entries can serve as
 * hash keys and can be compared inside lists.
 */
package com.renrovo.videolist.models;

import java.io.Serializable;

public class Video implements Serializable {

    private String imageUrl;
    private String title;
    private String videoUrl;
    private String id;
    private String label;

    /**
     * Arguments start with the title and then the image URL, which differs from the field order.
     * Swapping these two strings still compiles.
     */
    public Video(String title, String imageUrl, String videoUrl, String id, String label){
        this.imageUrl = imageUrl;
        this.title = title;
        this.videoUrl = videoUrl;
        this.id = id;
        this.label = label;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass instead of using instanceof means a Video360 never equals a plain
        // Video, even when their base fields match. This keeps equals symmetric across the two
        // types.
        if (getClass() != obj.getClass())
            return false;
        Video other = (Video) obj;
        if (imageUrl == null) {
            if (other.imageUrl != null)
                return false;
        } else if (!imageUrl.equals(other.imageUrl))
            return false;
        if (label == null) {
            if (other.label != null)
                return false;
        } else if (!label.equals(other.label))
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        if (videoUrl == null) {
            if (other.videoUrl != null)
                return false;
        } else if (!videoUrl.equals(other.videoUrl))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;

        return true;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals in a chain based on 31, with a null field
        // counting as 0. When every field is null the result is 31^5 = 28629151.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((imageUrl == null) ? 0 : imageUrl.hashCode());
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((videoUrl == null) ? 0 : videoUrl.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }


}
