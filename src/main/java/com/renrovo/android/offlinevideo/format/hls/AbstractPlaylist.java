/*
 * Turns the lines of a playlist into typed elements and prints them back in their original order.
 * The constructor walks the lines once. It carries the latest encryption key forward onto each
 * segment and attaches each URI line to the #EXTINF or #EXT-X-STREAM-INF before it. Subclasses
 * pick elements by type through elementsOf, and toString joins all elements with newlines.
 */
package com.renrovo.android.offlinevideo.format.hls;

import com.renrovo.android.offlinevideo.format.hls.tags.UnparsedTag;
import com.renrovo.android.offlinevideo.format.hls.tags.Version;
import com.renrovo.android.offlinevideo.format.hls.tags.master.Media;
import com.renrovo.android.offlinevideo.format.hls.tags.master.StreamInf;
import com.renrovo.android.offlinevideo.format.hls.tags.media.ExtInf;
import com.renrovo.android.offlinevideo.format.hls.tags.media.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist as a list of its lines, with the tags the downloader reads or rewrites turned into
 * their own types. toString() gives the playlist text, with any rewritten URIs.
 */
public abstract class AbstractPlaylist {
    protected final PlaylistVersion playlistVersion;
    /**
     * Holds the playlist in order. A URI line taken by a segment or variant is not added here, so
     * it is printed once, by its owner.
     */
    protected final List<UnparsedTag> elements = new ArrayList<>();
    private Version version;

    protected AbstractPlaylist(PlaylistVersion playlistVersion, List<UnparsedTag> tags) {
        this.playlistVersion = playlistVersion;
        // The key in force for the segments that follow. Each ExtInf gets the Key object current
        // when it is read, so all segments after one #EXT-X-KEY share that object.
        Key key = null;
        // Tag still waiting for its URI line. Tags that come between an #EXTINF and its URI go
        // into the ExtInf, not this list, so they print right after the #EXTINF line.
        UnparsedTag waitingForUri = null;
        for (UnparsedTag tag : tags) {
            String name = tag.getTagName();
            if (tag.isUri()) {
                if (waitingForUri instanceof ExtInf) ((ExtInf) waitingForUri).setURI(tag.getValue());
                else if (waitingForUri instanceof StreamInf) ((StreamInf) waitingForUri).setURI(tag.getValue());
                else elements.add(tag);
                waitingForUri = null;
            } else if (waitingForUri instanceof ExtInf) {
                ((ExtInf) waitingForUri).addTagBeforeURI(tag);
            } else if ("EXT-X-VERSION".equals(name)) {
                version = new Version(tag);
                elements.add(version);
            } else if ("EXT-X-KEY".equals(name)) {
                key = new Key(tag);
                elements.add(key);
                // METHOD=NONE ends the encryption of the following segments.
                if ("NONE".equals(key.getMethod())) key = null;
            } else if ("EXTINF".equals(name)) {
                waitingForUri = new ExtInf(tag, key);
                elements.add(waitingForUri);
            } else if ("EXT-X-STREAM-INF".equals(name)) {
                waitingForUri = new StreamInf(tag);
                elements.add(waitingForUri);
            } else if ("EXT-X-MEDIA".equals(name)) {
                elements.add(new Media(tag));
            } else {
                elements.add(tag);
            }
        }
    }

    public abstract boolean isMasterPlaylist();

    /**
     * The #EXT-X-VERSION tag, or null when the playlist declares none (version 1).
     */
    public Version getVersion() {
        return version;
    }

    /**
     * Keeps list order and matches subclasses too, so asking for UnparsedTag returns every
     * element.
     */
    protected <T> List<T> elementsOf(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (UnparsedTag tag : elements) {
            if (type.isInstance(tag)) list.add(type.cast(tag));
        }
        return list;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (UnparsedTag tag : elements) sb.append(tag).append('\n');
        return sb.toString();
    }
}
