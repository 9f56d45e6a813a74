// Stand-in for the Google IMA SDK 3.11 (an ad service, not rebuilt): it serves no ads; a request
// answers with an error on the main looper, so the player goes on with its content.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class AdDisplayContainer {
    private ViewGroup adContainer;

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }
}
