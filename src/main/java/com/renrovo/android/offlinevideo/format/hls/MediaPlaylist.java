/*
 * A media playlist whose segments are the ExtInf elements built by the parent constructor. Each
 * segment carries its URI, the tags before that URI, and its key.
 */
package com.renrovo.android.offlinevideo.format.hls;

import com.renrovo.android.offlinevideo.format.hls.tags.UnparsedTag;
import com.renrovo.android.offlinevideo.format.hls.tags.media.ExtInf;

import java.util.List;

/**
 * A media playlist: the segments of one rendition.
 */
public class MediaPlaylist extends AbstractPlaylist {

    public MediaPlaylist(PlaylistVersion version, List<UnparsedTag> tags) {
        super(version, tags);
    }

    @Override
    public boolean isMasterPlaylist() {
        return false;
    }

    public List<ExtInf> getSegments() {
        return elementsOf(ExtInf.class);
    }
}
