/*
 * Locates, checks and deletes a downloaded video's files on the roots that StorageHelper found. A
 * video owns a folder named by its id under the internal and external roots, plus an XML data
 * store whose relative path comes from videoStorePath. The prefix of the video's file name picks
 * which root isVideoExists checks. deleteVideo clears the data store under both the app files
 * directory and the internal root, and the folders under both roots, whatever the prefix.
 */
package com.renrovo.android.offlinevideo.storage;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.renrovo.android.offlinevideo.DownloadState;
import com.renrovo.android.offlinevideo.VideoItem;

import java.io.File;

public class FilesystemHelper {
    private static final String TAG = "FilesystemHelper";
    private static final String DATASTORE_EXTENSION = ".xml";
    private static final String VIDEODATA_FOLDER = "/videodata/";

    @NonNull
    private final StorageHelper storageHelper;
    @NonNull
    private final Context context;

    public FilesystemHelper(@NonNull StorageHelper storageHelper, @NonNull Context context) {
        this.storageHelper = storageHelper;
        this.context = context;
    }

    /**
     * Removes one file if it is present; the delete result is ignored, so a failure passes
     * silently.
     */
    private void clean(@NonNull File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Checks <shared external storage>/<id>, which isVideoExists uses for (SDC) videos when
     * StorageHelper has no external path.
     */
    private boolean existsInEnvironmentExternalPath(String videoId)
    {
        File file = new File(Environment.getExternalStorageDirectory(), videoId);
        return file.exists();
    }

    private boolean existsInInternalPath(String videoId)
    {
        File file = new File(storageHelper.getSafeInternalPath(context), videoId);
        return file.exists();
    }

    @NonNull
    private File getOldVideoDataStore(String videoId) {
        return new File(context.getFilesDir() + videoStorePath(videoId));
    }

    /**
     * Each root that StorageHelper reports as null is skipped rather than falling back to another
     * location.
     */
    public void deleteVideo(String videoId) {
        clean(getOldVideoDataStore(videoId));

        String iPath = storageHelper.getInternalPath();
        if (iPath != null) {
            final File newVideoData = new File(iPath + videoStorePath(videoId));
            clean(newVideoData);

            File internalDir = new File(iPath, videoId);
            storageHelper.deleteRecursive(internalDir);
        }

        String ePath = storageHelper.getExternalPath();
        if (ePath != null) {
            File externalDir = new File(ePath, videoId);
            storageHelper.deleteRecursive(externalDir);
        }
    }

    /**
     * (INT) and (EXT) names both live under the internal root, and a QUEUED video counts as
     * present there even without a folder. For (SDC) the folder under the external root is checked
     * unless the video is QUEUED; with no external root the shared-storage folder is checked
     * whatever the state. Any other prefix, (RES) included, gives false.
     */
    public boolean isVideoExists(VideoItem video) {
        final String id = video.getDownloadableVideoId();
        final String fileName = video.getFileName();
        if (fileName.startsWith(StorageProvider.INTERNAL_STORAGE_PLACEHOLDER) || fileName.startsWith(StorageProvider.EXTERNAL_STORAGE_PLACEHOLDER)) {
            if (video.getState() != DownloadState.QUEUED && !existsInInternalPath(id)) {
                return false;
            }
        } else if (fileName.startsWith(StorageProvider.SD_CARD_PLACEHOLDER)) {
            final String ePath = storageHelper.getExternalPath();
            if (ePath != null) {
                final File externalDir = new File(ePath, id);
                if (video.getState() != DownloadState.QUEUED && !externalDir.exists())
                    return false;
            } else if (!existsInEnvironmentExternalPath(id))
                return false;

        } else {
            return false;
        }
        return true;
    }


    /**
     * Example: id "abc" gives "/videodata/abc.xml"; the leading slash lets callers append it
     * straight to a root path string.
     */
    @NonNull
    public String videoStorePath(@NonNull String videoId) {
        return VIDEODATA_FOLDER + videoId + DATASTORE_EXTENSION;
    }
}
