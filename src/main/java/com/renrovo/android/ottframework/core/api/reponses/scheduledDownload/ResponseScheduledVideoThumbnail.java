/*
 * Gson model for a video thumbnail: a templateUrl string plus an overridenFormats object. The
 * nested class declares no fields, so Gson builds that object but keeps none of its contents.
 */
package com.renrovo.android.ottframework.core.api.reponses.scheduledDownload;

import com.google.gson.annotations.SerializedName;

public class ResponseScheduledVideoThumbnail {

    @SerializedName("overridenFormats")
    private OverridenFormats overridenFormats;

    @SerializedName("templateUrl")
    private String templateUrl;

    public OverridenFormats getOverridenFormats() {
        return this.overridenFormats;
    }

    public String getTemplateUrl() {
        return this.templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public static class OverridenFormats {
    }
}
