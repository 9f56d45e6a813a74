// Stand-in for the Google IMA SDK 3.11 (an ad service, not rebuilt): the player the app gives the
// SDK to play ads on, and the callback the SDK listens with.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
    interface VideoAdPlayerCallback {
        void onPlay();
        void onVolumeChanged(int percentage);
        void onPause();
        void onResume();
        void onEnded();
        void onError();
    }

    void playAd();

    void loadAd(String url);

    void stopAd();

    void pauseAd();

    void resumeAd();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();
}
