/*
 * Creates media players from a URI or a path, lists the supported video formats and the plugin
 * version, and receives notifyVideoDataError calls when VideoDatasProvider reports a video-data
 * failure.
 */
package com.renrovo.playback.interfaces;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.List;

public interface IMediaPlayerFactory
{
    IMediaPlayer create(Context context, Uri uri) throws IOException;
    IMediaPlayer create(Context context, String path) throws IOException;

    List<String> getSupportVideoFormat ();
    void notifyVideoDataError();
    String getVideoPluginVersion();
}
