// Stand-in for the Google IMA SDK 3.11 (an ad service, not rebuilt): it serves no ads; a request
// answers with an error on the main looper, so the player goes on with its content.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

/** A live stream request for dynamic ad insertion: the asset key and the ad tag parameters. */
public class StreamRequest {
    private final String assetKey;
    private final String apiKey;
    private final StreamDisplayContainer streamDisplayContainer;
    private Map<String, String> adTagParameters;

    StreamRequest(String assetKey, String apiKey, StreamDisplayContainer container) {
        this.assetKey = assetKey;
        this.apiKey = apiKey;
        this.streamDisplayContainer = container;
    }

    public String getAssetKey() {
        return assetKey;
    }

    public StreamDisplayContainer getStreamDisplayContainer() {
        return streamDisplayContainer;
    }

    public Map<String, String> getAdTagParameters() {
        return adTagParameters;
    }

    public void setAdTagParameters(Map<String, String> adTagParameters) {
        this.adTagParameters = adTagParameters;
    }
}
