/*
 * Plans a direct MP4 download as a single VideoItem. The item pairs the protected source URI with
 * a local path built from the storage marker, video id and provider file name. That path is kept
 * in a field and becomes both the player URL and the Chromecast URL in getVideoData, so
 * getDownloadList must run first.
 */
package com.renrovo.android.offlinevideo.format;

import android.util.Log;

import com.annimon.stream.Stream;

import com.renrovo.android.offlinevideo.DownloadableVideo;
import com.renrovo.android.offlinevideo.FileNameProvider;
import com.renrovo.android.offlinevideo.VideoItem;
import com.renrovo.android.offlinevideo.contentprotection.URIStringProtection;
import com.renrovo.android.offlinevideo.storage.IWriterFromString;

import java.net.URI;

/**
 * Builds the download list for a single MP4 file.
 */
public class Mp4Handler implements IFormatHandler {

    private static final String FILE_EXTENSION = ".mp4";
    private static final String TAG = "Mp4Handler";
    static final String VIDEODATA_MP4_FORMAT = "MP4";

    private String finalUrl;

    @Override
    public Stream<VideoItem> getDownloadList(DownloadableVideo video, URIStringProtection uriStringProtection, IWriterFromString writeToFile, FileNameProvider fileNameProvider, boolean useExternalStorage) throws Exception {
        String originalSourceUri = video.getSourceUriString();
        try {
            String storageType = useExternalStorage ? "(SDC)" : "(INT)";
            String filename = fileNameProvider.getFileName(originalSourceUri);
            // Example: external storage, id v1 and provider name abc give (SDC)/v1/abc.mp4.
            finalUrl = storageType + "/" + video.getId() + "/" + filename + FILE_EXTENSION;
            uriStringProtection.protect(video.getSourceUriString());
            // The local path comes from the unprotected source URI, while the download source is
            // the protected one.
            final VideoItem videoItem = new VideoItem(video.getId(), URI.create(uriStringProtection.protect(originalSourceUri)), finalUrl, false);
            Log.d(TAG, video.getId() + ": creation of video list on MP4Handler");
            return Stream.of(new VideoItem[]{videoItem});
        } catch (Exception x) {
            Log.e(TAG, "Error downloading the HLS playlist: " + x.getMessage());
            throw x;
        }
    }

    @Override
    public VideoDataProvider getVideoData(DownloadableVideo video) {
        VideoDataProvider provider = new VideoDataProvider(video.getId());
        provider.setPlayerURL(finalUrl);
        provider.setPlayerFormat(VIDEODATA_MP4_FORMAT);
        // Unlike HLS, the Chromecast URL here is the same local MP4 path as the player URL.
        provider.setChromecastURL(finalUrl);
        return provider;
    }
}
