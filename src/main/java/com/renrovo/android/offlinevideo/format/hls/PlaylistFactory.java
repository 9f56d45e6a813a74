package com.renrovo.android.offlinevideo.format.hls;

import com.renrovo.android.offlinevideo.format.hls.tags.UnparsedTag;
import com.renrovo.android.offlinevideo.format.hls.v12.MasterPlaylistV12;
import com.renrovo.android.offlinevideo.format.hls.v12.MediaPlaylistV12;
import com.renrovo.android.offlinevideo.http.Downloader;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class PlaylistFactory {

    /**
     * Downloads and parses a playlist. A playlist with #EXT-X-STREAM-INF is a master playlist,
     * any other a media playlist. Returns null when the text does not start with #EXTM3U.
     */
    public static AbstractPlaylist parsePlaylist(PlaylistVersion version, URI uri, Downloader downloader) throws IOException {
        String text = downloader.downloadToString(uri.toURL());
        List<UnparsedTag> tags = new ArrayList<>();
        boolean master = false;
        for (String line : (text == null ? "" : text).split("\r?\n")) {
            if (line.trim().isEmpty()) continue;
            UnparsedTag tag = new UnparsedTag(line.trim());
            master |= "EXT-X-STREAM-INF".equals(tag.getTagName());
            tags.add(tag);
        }
        if (tags.isEmpty() || !"EXTM3U".equals(tags.get(0).getTagName())) {
            return null;
        }
        // TWELVE is the only version.
        return master ? new MasterPlaylistV12(tags) : new MediaPlaylistV12(tags);
    }
}
