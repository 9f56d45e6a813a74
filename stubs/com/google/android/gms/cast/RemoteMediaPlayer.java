// Stand-in for Google Play services' Cast v2 RemoteMediaPlayer (a device's player, not rebuilt):
// it has no status until a receiver reports one, and every command needs a connected client,
// which the GoogleApiClient stand-in never gives.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {
    public interface MediaChannelResult extends Result {
    }

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    private MediaStatus mediaStatus;
    private OnStatusUpdatedListener statusListener;

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return mediaStatus == null ? null : mediaStatus.getMediaInfo();
    }

    public long getApproximateStreamPosition() {
        return 0;
    }

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        this.statusListener = listener;
    }

    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
        return send(client);
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        return send(client);
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        return send(client);
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        return send(client);
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) {
        return send(client);
    }

    private PendingResult<MediaChannelResult> send(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return new PendingResult<>();
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        if (statusListener != null) {
            statusListener.onStatusUpdated();
        }
    }
}
