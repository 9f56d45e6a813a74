/*
 * Fluent builder for ScheduledVideoThumbnail. The two setters chain in any order, and build passes
 * the current templateUrl and overridenFormats values, with null where a setter was not called.
 */
package com.renrovo.android.ottframework.core.dto.scheduledDownload;

import com.renrovo.android.ottframework.core.api.reponses.scheduledDownload.ResponseScheduledVideoThumbnail;

public class ScheduledVideoThumbnailBuilder {
    private String templateUrl;
    private ResponseScheduledVideoThumbnail.OverridenFormats overridenFormats;

    /**
     * Each call makes a new thumbnail that shares the same overrides reference with any thumbnail
     * built earlier.
     */
    public ScheduledVideoThumbnail build() {
        return new ScheduledVideoThumbnail(templateUrl, overridenFormats);
    }

    public ScheduledVideoThumbnailBuilder setOverridenFormats(ResponseScheduledVideoThumbnail.OverridenFormats overridenFormats) {
        this.overridenFormats = overridenFormats;
        return this;
    }

    public ScheduledVideoThumbnailBuilder setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
        return this;
    }
}
