package com.renrovo.android.ottframework.core.push

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import com.renrovo.android.ottframework.core.interactors.ScheduledDownloadInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 * Dependencies are resolved lazily from the supplied Kodein on first use.
 */
class PushDataProcessor(private val context: Context, override val kodein: Kodein) : KodeinAware {
    private val scheduledDownloadInteractor: ScheduledDownloadInteractor by instance()
    private val appStorage: AppStorage by instance()

    /**
     * @return true if is granted the permission to write to external storage of device, otherwise false
     */
    private fun canWriteToExternalStorage() =
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * @return `true` if user is logged in, otherwise `false`.
     */
    private fun isLoggedIn() = appStorage.isLoggedIn()

    fun processData(scheduledVideoInfo: ScheduledVideoInfo) {
        // Both checks run on every push. If either fails, the push is dropped with no retry or
        // deferral.
        if (isLoggedIn() && canWriteToExternalStorage()) {
            scheduledDownloadInteractor.downloadScheduledVideos(scheduledVideoInfo)
        }
    }
}
