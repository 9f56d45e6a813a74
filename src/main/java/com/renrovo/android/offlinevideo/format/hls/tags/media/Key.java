package com.renrovo.android.offlinevideo.format.hls.tags.media;

import com.renrovo.android.offlinevideo.format.hls.tags.UnparsedTag;

/**
 * #EXT-X-KEY: how the following segments are encrypted, and where their key is.
 */
public class Key extends UnparsedTag {
    public Key(UnparsedTag tag) {
        super(tag);
    }

    public String getMethod() {
        return getAttribute("METHOD");
    }

    public String getURI() {
        return getAttribute("URI");
    }

    public void setURI(String uri) {
        setQuotedAttribute("URI", uri);
    }
}
