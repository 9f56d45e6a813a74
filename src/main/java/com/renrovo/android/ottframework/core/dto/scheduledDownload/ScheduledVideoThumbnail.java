/*
 * Thumbnail data for a scheduled video: a template URL plus the format overrides. The overrides
 * keep the response layer's ResponseScheduledVideoThumbnail.OverridenFormats type and are passed
 * through without conversion.
 */
package com.renrovo.android.ottframework.core.dto.scheduledDownload;

import com.renrovo.android.ottframework.core.api.reponses.scheduledDownload.ResponseScheduledVideoThumbnail;

public class ScheduledVideoThumbnail {
    private String templateUrl;
    private ResponseScheduledVideoThumbnail.OverridenFormats overridenFormats;

    public ScheduledVideoThumbnail(String templateUrl, ResponseScheduledVideoThumbnail.OverridenFormats overridenFormats) {
        this.templateUrl = templateUrl;
        this.overridenFormats = overridenFormats;
    }

    public ResponseScheduledVideoThumbnail.OverridenFormats getOverridenFormats() {
        return overridenFormats;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public static class OverridenFormats {

    }
}
