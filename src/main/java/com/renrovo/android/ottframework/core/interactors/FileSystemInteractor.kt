/*
 * Reports free storage in gigabytes as a formatted label. It reads the external path when the
 * stored setting asks for SD and such a path exists, and the internal path otherwise.
 */
package com.renrovo.android.ottframework.core.interactors

import android.content.Context
import com.renrovo.android.offlinevideo.storage.StorageHelper
import com.renrovo.android.ottframework.core.settings.AppStorage
import java.util.Locale

class FileSystemInteractor(
        private val storageHelper: StorageHelper,
        private val appStorage: AppStorage,
        private val context: Context) {
    private fun getStorageFreeSize(useSd: Boolean): Double {
        var path = storageHelper.externalPath

        if (!useSd || path == null)
            path = storageHelper.getSafeInternalPath(context)

        val freeB = storageHelper.getFreeBytesAtPath(path)
        // Divides bytes by 1024³, so 2147483648 free bytes give 2.0.
        return freeB / SIZE_GB
    }

    @JvmOverloads
    fun getStorageFreeSpaceLabel(label: String = "%.2f"): String {
        val freeSize = getStorageFreeSize(appStorage.useSD)
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format(Locale.getDefault(), label, freeSize)
    }

    companion object {
        private const val SIZE_KB = 1024
        private const val SIZE_GB = (SIZE_KB * SIZE_KB * SIZE_KB).toDouble()
    }
}
