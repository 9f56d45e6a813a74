/*
 * Reads the attributes of an #EXT-X-MEDIA tag with their quotes removed. setUri writes the URI
 * back quoted, and from then on the tag prints from its attribute map instead of its original
 * line.
 */
package com.renrovo.android.offlinevideo.format.hls.tags.master;

import com.renrovo.android.offlinevideo.format.hls.tags.UnparsedTag;

/**
 * #EXT-X-MEDIA: an alternative rendition (audio, subtitles, ...) of a group.
 */
public class Media extends UnparsedTag {
    public Media(UnparsedTag tag) {
        super(tag);
    }

    public String getType() {
        return getAttribute("TYPE");
    }

    public String getGroupId() {
        return getAttribute("GROUP-ID");
    }

    public String getName() {
        return getAttribute("NAME");
    }

    public String getURI() {
        return getAttribute("URI");
    }

    public void setUri(String uri) {
        setQuotedAttribute("URI", uri);
    }
}
