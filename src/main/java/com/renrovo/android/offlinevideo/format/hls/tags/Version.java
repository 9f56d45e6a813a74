package com.renrovo.android.offlinevideo.format.hls.tags;

/**
 * #EXT-X-VERSION: the protocol version the playlist declares.
 */
public class Version extends UnparsedTag {
    public Version(UnparsedTag tag) {
        super(tag);
    }

    public int getVersion() {
        return Integer.parseInt(getValue().trim());
    }
}
