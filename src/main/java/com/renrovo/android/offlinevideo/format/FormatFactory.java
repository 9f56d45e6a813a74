/*
 * Picks the format handler for a video type and passes each handler only the settings it takes.
 * HLS gets the bitrate, language and downloader, the DIVA handler also gets the persistence
 * manager, and MP4 gets nothing.
 */
package com.renrovo.android.offlinevideo.format;

import android.support.annotation.NonNull;

import com.renrovo.android.offlinevideo.VideoType;
import com.renrovo.android.offlinevideo.http.Downloader;
import com.renrovo.android.offlinevideo.realm.QueuePersistenceManager;

public class FormatFactory {

    public static IFormatHandler create(
            @NonNull VideoType type,
            int preferredBitrateKbps,
            @NonNull String preferredLanguage,
            @NonNull Downloader downloader,
            @NonNull QueuePersistenceManager persistenceManager
    ) {
        switch (type) {
            case HLS:
                return new HlsHandler(preferredBitrateKbps, preferredLanguage, downloader);
            case DIVA_VIDEODATA:
                return new DivaVideoDataHandler(preferredBitrateKbps, preferredLanguage, downloader, persistenceManager);
            case MP4:
                return new Mp4Handler();
        }
        // Any VideoType value that no case above matches falls through to the DIVA handler.
        return new DivaVideoDataHandler(preferredBitrateKbps, preferredLanguage, downloader, persistenceManager);
    }
}
