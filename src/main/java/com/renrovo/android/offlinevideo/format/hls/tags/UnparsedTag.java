package com.renrovo.android.offlinevideo.format.hls.tags;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One line of a playlist: a tag such as "#EXT-X-KEY:METHOD=AES-128,URI="k.key"" (name
 * "EXT-X-KEY", value after the colon), a URI line (no name), or a comment. It prints back as read
 * until one of its attributes is changed.
 */
public class UnparsedTag {
    private final String line;
    private final String name;
    private final String value;
    private Map<String, String> attributes;
    private boolean changed;

    public UnparsedTag(String line) {
        this.line = line;
        if (line.startsWith("#EXT")) {
            int colon = line.indexOf(':');
            this.name = colon < 0 ? line.substring(1) : line.substring(1, colon);
            this.value = colon < 0 ? "" : line.substring(colon + 1);
        } else {
            this.name = null;
            this.value = line;
        }
    }

    protected UnparsedTag(UnparsedTag tag) {
        this(tag.line);
    }

    /**
     * The tag name without "#", or null for a URI line or a comment.
     */
    public String getTagName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isUri() {
        return name == null && !line.startsWith("#");
    }

    /**
     * Splits the attribute list at the commas outside quoted strings; the values keep their
     * quotes.
     */
    private Map<String, String> attributes() {
        if (attributes == null) {
            attributes = new LinkedHashMap<>();
            int start = 0;
            boolean quoted = false;
            for (int i = 0; i <= value.length(); i++) {
                if (i == value.length() || (value.charAt(i) == ',' && !quoted)) {
                    String pair = value.substring(start, i);
                    int eq = pair.indexOf('=');
                    if (eq > 0) attributes.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    start = i + 1;
                } else if (value.charAt(i) == '"') {
                    quoted = !quoted;
                }
            }
        }
        return attributes;
    }

    /**
     * The attribute's value without its quotes, or null when the tag has no such attribute.
     */
    protected String getAttribute(String key) {
        String v = attributes().get(key);
        if (v != null && v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
            return v.substring(1, v.length() - 1);
        }
        return v;
    }

    protected void setQuotedAttribute(String key, String v) {
        attributes().put(key, "\"" + v + "\"");
        changed = true;
    }

    @Override
    public String toString() {
        if (!changed) {
            return line;
        }
        StringBuilder sb = new StringBuilder("#").append(name).append(':');
        String sep = "";
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            sb.append(sep).append(a.getKey()).append('=').append(a.getValue());
            sep = ",";
        }
        return sb.toString();
    }
}
