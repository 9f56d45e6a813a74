/*
 * Represents an HLS media playlist at playlist version twelve by passing the raw unparsed tags to
 * the shared MediaPlaylist base.
 */
package com.renrovo.android.offlinevideo.format.hls.v12;

import com.renrovo.android.offlinevideo.format.hls.MediaPlaylist;
import com.renrovo.android.offlinevideo.format.hls.PlaylistVersion;
import com.renrovo.android.offlinevideo.format.hls.tags.UnparsedTag;

import java.util.List;

public class MediaPlaylistV12 extends MediaPlaylist {

    public MediaPlaylistV12(List<UnparsedTag> tags) {
        super(PlaylistVersion.TWELVE, tags);
    }

}
