/*
 * Pairs building a download list with reporting a video's playback data.
 */
package com.renrovo.android.offlinevideo.format;

import com.renrovo.android.offlinevideo.DownloadableVideo;

public interface IFormatHandler extends IDownloadListFunction {
    VideoDataProvider getVideoData(DownloadableVideo video);
}
