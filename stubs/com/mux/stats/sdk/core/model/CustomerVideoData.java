// Stand-in for the Mux Stats SDK 4.2 core (a video analytics service, not rebuilt): it keeps the
// customer data, device, screen size and the playback events dispatched to it; it sends nothing.
package com.mux.stats.sdk.core.model;

public class CustomerVideoData {
    private String videoId;
    private String videoTitle;
    private String videoSeries;
    private Boolean videoIsLive;
    private String videoStreamType;
    private Long videoDuration;
    private String videoSourceMimeType;
    private String videoContentType;
    private String videoCdn;
    private String videoProducer;
    private String videoLanguageCode;
    private String videoSourceUrl;

    public void setVideoId(String value) { videoId = value; }
    public String getVideoId() { return videoId; }
    public void setVideoTitle(String value) { videoTitle = value; }
    public String getVideoTitle() { return videoTitle; }
    /**
     * In this stub the series, content type, CDN, producer and language code can be set but have
     * no getters, so they are stored and never read back, unlike Mux's CustomerVideoData, which
     * also returns them.
     */
    public void setVideoSeries(String value) { videoSeries = value; }
    public void setVideoIsLive(Boolean value) { videoIsLive = value; }
    public Boolean getVideoIsLive() { return videoIsLive; }
    public void setVideoStreamType(String value) { videoStreamType = value; }
    public String getVideoStreamType() { return videoStreamType; }
    public void setVideoDuration(Long value) { videoDuration = value; }
    public Long getVideoDuration() { return videoDuration; }
    public void setVideoSourceMimeType(String value) { videoSourceMimeType = value; }
    public String getVideoSourceMimeType() { return videoSourceMimeType; }
    public void setVideoContentType(String value) { videoContentType = value; }
    public void setVideoCdn(String value) { videoCdn = value; }
    public void setVideoProducer(String value) { videoProducer = value; }
    public void setVideoLanguageCode(String value) { videoLanguageCode = value; }
    public void setVideoSourceUrl(String value) { videoSourceUrl = value; }
    public String getVideoSourceUrl() { return videoSourceUrl; }
}
