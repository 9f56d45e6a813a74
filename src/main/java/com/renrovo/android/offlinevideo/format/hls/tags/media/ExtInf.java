package com.renrovo.android.offlinevideo.format.hls.tags.media;

import com.renrovo.android.offlinevideo.format.hls.tags.UnparsedTag;

import java.util.ArrayList;
import java.util.List;

/**
 * A media segment: its #EXTINF line, the tags between it and its URI line, the URI, and the key
 * in force for it (shared by every segment that the same #EXT-X-KEY covers).
 */
public class ExtInf extends UnparsedTag {
    private final List<UnparsedTag> between = new ArrayList<>();
    private final Key key;
    private String uri;

    public ExtInf(UnparsedTag tag, Key key) {
        super(tag);
        this.key = key;
    }

    public void addTagBeforeURI(UnparsedTag tag) {
        between.add(tag);
    }

    public String getURI() {
        return uri;
    }

    public void setURI(String uri) {
        this.uri = uri;
    }

    public Key getKey() {
        return key;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        for (UnparsedTag tag : between) sb.append('\n').append(tag);
        return sb.append('\n').append(uri).toString();
    }
}
