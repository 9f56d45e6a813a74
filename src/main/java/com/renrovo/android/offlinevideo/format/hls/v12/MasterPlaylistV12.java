/*
 * Represents an HLS master playlist at playlist version twelve by passing the raw unparsed tags to
 * the shared MasterPlaylist base.
 */
package com.renrovo.android.offlinevideo.format.hls.v12;

import com.renrovo.android.offlinevideo.format.hls.MasterPlaylist;
import com.renrovo.android.offlinevideo.format.hls.PlaylistVersion;
import com.renrovo.android.offlinevideo.format.hls.tags.UnparsedTag;

import java.util.List;

public class MasterPlaylistV12 extends MasterPlaylist {

    public MasterPlaylistV12(List<UnparsedTag> tags) {
        super(PlaylistVersion.TWELVE, tags);
    }

}
