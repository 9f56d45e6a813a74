/*
 * Lazily builds a single process-wide DownloadManager around a VideoDownloader and hands it out.
 * The first call constructs it and starts its server once. Every call, including later ones, then
 * starts the download service before returning the shared instance.
 */
package com.renrovo.android.ottframework.core.injections

import android.content.Context

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.offlinevideo.VideoDownloader
import com.renrovo.android.offlinevideo.storage.StorageHelper
import com.renrovo.android.ottframework.core.download.DownloadManager
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.utils.ToastHelper

object DownloadInjection {

    private var downloadManager: DownloadManager? = null

    /**
     * Synchronized so concurrent first calls cannot build two managers; arguments given after the
     * first call are ignored.
     */
    @Synchronized
    fun getDownloadManager(
        context: Context,
        appStorage: AppStorage,
        translator: Translator,
        storageHelper: StorageHelper,
        toastHelper: ToastHelper,
    ): DownloadManager {
        if (downloadManager == null) {
            val downloader = VideoDownloader.create(context)

            downloadManager =
                DownloadManager(
                    context,
                    downloader,
                    appStorage,
                    storageHelper,
                    translator,
                    toastHelper,
                )

            downloadManager!!.startServer()
        }
        downloadManager!!.startDownloadService()

        return downloadManager!!
    }
}
