/*
 * Gson-mapped download settings: a list of quality selections and a video data path.
 */
package com.renrovo.android.ottframework.core.api.reponses.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DownloadPathObject {

    @SerializedName("qualitySelection")
    private List<QualitySelection> qualities;

    @SerializedName("videodataPath")
    private String videodataPath;

    public List<QualitySelection> getQualities() {

        // A null list yields a fresh empty ArrayList that is not stored, so callers never get
        // null, but items added to that list do not reach this object.
        if (qualities == null)
            return new ArrayList<>();

        return qualities;
    }

    public String getVideodataPath() {
        return videodataPath;
    }

    public void setQualities(List<QualitySelection> qualities) {
        this.qualities = qualities;
    }

    public void setVideodataPath(String videodataPath) {
        this.videodataPath = videodataPath;
    }

}
