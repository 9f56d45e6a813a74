// Stand-in for Google Play services' Cast v2 RemoteMediaPlayer (a device's player, not rebuilt):
// every command needs a connected client; the device keeps the media it is given, its play or
// pause state and the position it is told, and reports each change as its status.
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
    private long position;

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return mediaStatus == null ? null : mediaStatus.getMediaInfo();
    }

    /**
     * Returns the last loaded or sought position and does not advance while playing, unlike the
     * library, which estimates it from the last status and the time since.
     */
    public long getApproximateStreamPosition() {
        return position;
    }

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        this.statusListener = listener;
    }

    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
        return send(client);
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        PendingResult<MediaChannelResult> result = send(client);
        position = playPosition;
        report(new MediaStatus(mediaInfo, autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED));
        return result;
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        PendingResult<MediaChannelResult> result = send(client);
        report(new MediaStatus(getMediaInfo(), MediaStatus.PLAYER_STATE_PLAYING));
        return result;
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        PendingResult<MediaChannelResult> result = send(client);
        report(new MediaStatus(getMediaInfo(), MediaStatus.PLAYER_STATE_PAUSED));
        return result;
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) {
        PendingResult<MediaChannelResult> result = send(client);
        this.position = position;
        report(mediaStatus);
        return result;
    }

    private PendingResult<MediaChannelResult> send(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return PendingResult.of(new MediaChannelResult() {
            @Override
            public com.google.android.gms.common.api.Status getStatus() {
                return com.google.android.gms.common.api.Status.RESULT_SUCCESS;
            }
        });
    }

    private void report(MediaStatus status) {
        mediaStatus = status;
        if (statusListener != null) {
            statusListener.onStatusUpdated();
        }
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        if (statusListener != null) {
            statusListener.onStatusUpdated();
        }
    }
}
