/*
 * The variant's URI line is held in a plain field that the playlist parser fills, and toString
 * prints both lines together.
 */
package com.renrovo.android.offlinevideo.format.hls.tags.master;

import com.renrovo.android.offlinevideo.format.hls.tags.UnparsedTag;

/**
 * A variant stream: its #EXT-X-STREAM-INF line and the URI line of its media playlist.
 */
public class StreamInf extends UnparsedTag {
    private String uri;

    public StreamInf(UnparsedTag tag) {
        super(tag);
    }

    /**
     * A missing BANDWIDTH counts as 0. A value that is not a number makes parseLong throw
     * NumberFormatException.
     */
    public long getBandwidth() {
        String bandwidth = getAttribute("BANDWIDTH");
        return bandwidth == null ? 0 : Long.parseLong(bandwidth);
    }

    public String getAudio() {
        return getAttribute("AUDIO");
    }

    public String getURI() {
        return uri;
    }

    public void setURI(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return super.toString() + "\n" + uri;
    }
}
