// Stand-in for the Conviva SDK's ContentMetadata: what a session is about.
package com.conviva.api;

import java.util.HashMap;
import java.util.Map;

public class ContentMetadata {
    public enum StreamType { UNKNOWN, LIVE, VOD }

    public String assetName;
    public String viewerId;
    public String applicationName;
    public String defaultResource;
    public String streamUrl;
    public StreamType streamType = StreamType.UNKNOWN;
    public int duration;
    public int encodedFrameRate = -1;
    public Map<String, String> custom = new HashMap<>();
}
