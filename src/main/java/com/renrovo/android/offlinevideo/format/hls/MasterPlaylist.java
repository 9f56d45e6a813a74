package com.renrovo.android.offlinevideo.format.hls;

import com.renrovo.android.offlinevideo.format.hls.tags.UnparsedTag;
import com.renrovo.android.offlinevideo.format.hls.tags.master.Media;
import com.renrovo.android.offlinevideo.format.hls.tags.master.StreamInf;

import java.util.List;

/**
 * A master (variant) playlist: variant streams and alternative renditions.
 */
public class MasterPlaylist extends AbstractPlaylist {

    public MasterPlaylist(PlaylistVersion version, List<UnparsedTag> tags) {
        super(version, tags);
    }

    @Override
    public boolean isMasterPlaylist() {
        return true;
    }

    public List<Media> getMediaStreams() {
        return elementsOf(Media.class);
    }

    /**
     * The variant whose BANDWIDTH is nearest to the given bits per second; the first one on a tie,
     * null when there is none.
     */
    public StreamInf variantStreamClosestToBitrate(int bitrate) {
        StreamInf closest = null;
        for (StreamInf streamInf : elementsOf(StreamInf.class)) {
            if (closest == null || Math.abs(streamInf.getBandwidth() - bitrate) < Math.abs(closest.getBandwidth() - bitrate)) {
                closest = streamInf;
            }
        }
        return closest;
    }

    public void keepVariantStreamClosestToBitrate(int bitrate) {
        StreamInf closest = variantStreamClosestToBitrate(bitrate);
        elements.removeIf(tag -> tag instanceof StreamInf && tag != closest);
    }

    public void removeAllIFrameStreams() {
        elements.removeIf(tag -> "EXT-X-I-FRAME-STREAM-INF".equals(tag.getTagName()));
    }
}
