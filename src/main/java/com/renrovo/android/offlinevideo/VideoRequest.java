package com.renrovo.android.offlinevideo;

import android.support.annotation.NonNull;

import com.renrovo.android.offlinevideo.contentprotection.URIStringProtection;

import java.util.Map;

/**
 * The details of the video that gets added to the download queue.
 */
public class VideoRequest {
    /**
     * The id associated with the descriptor of the video.
     */
    @NonNull
    public final String videoId;
    /**
     * The url of the video to download.
     */
    @NonNull
    public final String url;
    /**
     * The video type of the url to download when adding a video to the download queue.
     */
    @NonNull
    public final VideoType videoType;
    /**
     * The desired bitrate (in kbps) of the video to download.
     */
    public final int desiredKbps;
    /**
     * The video audio track to download.
     */
    @NonNull
    public final String audioTrack;
    /**
     * The protector used to get the protected URI of the url to play when playing the video.
     */
    @NonNull
    public final URIStringProtection sourceUriProtector;
    /**
     * The parameters of the VideoRequest.
     */
    @NonNull
    public final Map<String, String> params;

    /**
     * Creates a VideoRequest with the associated videoId.
     *
     * @param videoId The id associated with the descriptor of the video.
     * @param url The url of the video to download.
     * @param videoType The video type of the url to download.
     * @param desiredKbps The desired bitrate (in kbps) of the video to download.
     * @param audioTrack The video audio track to download.
     * @param sourceUriProtector The protector used to get the protected URI of the url to play when playing the video.
     * @param extraParams A map with additional parameters.
     */
    public VideoRequest(@NonNull String videoId, @NonNull String url, @NonNull VideoType videoType, int desiredKbps, @NonNull String audioTrack, @NonNull URIStringProtection sourceUriProtector, @NonNull Map<String, String> extraParams) {
        // No argument is validated. The params map is kept by reference, so later changes made by
        // the caller show through here.
        this.videoId = videoId;
        this.url = url;
        this.videoType = videoType;
        // Stored as given, with no range or sign check.
        this.desiredKbps = desiredKbps;
        this.audioTrack = audioTrack;
        this.sourceUriProtector = sourceUriProtector;
        this.params = extraParams;
    }
}
