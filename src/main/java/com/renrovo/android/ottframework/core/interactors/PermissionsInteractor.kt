/*
 * Runs a callback once storage write permission is held, asking a fragment for read and write
 * storage permissions when it is missing. The callbacks are kept until the fragment's result is
 * forwarded to onRequestPermissionsResult. That method posts the matching callback to the handler
 * and then clears both.
 */
package com.renrovo.android.ottframework.core.interactors

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.support.annotation.VisibleForTesting
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

class PermissionsInteractor(
    private val context: Context,
    private val handler: Handler
) {
    private var onPermissionsGranted: (() -> Unit)? = null
    private var onPermissionsDeclined: (() -> Unit)? = null

    /**
     * Only write permission is checked, but both are requested. It returns false after asking, and
     * the answer arrives later through the fragment.
     */
    private fun verifyStoragePermissions(fragment: Fragment): Boolean {
        val permission = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE)
            return false
        }

        return true
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Only the first result decides, and an empty array counts as declined.
            val permissionsGranted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
            handler.post {
                if (permissionsGranted)
                    onPermissionsGranted?.invoke()
                else
                    onPermissionsDeclined?.invoke()

                onPermissionsGranted = null
                onPermissionsDeclined = null
            }
        }
    }

    /**
     * When permission is already held, the granted callback runs at once on the calling thread and
     * neither callback is stored.
     */
    fun withStoragePermissionsCheck(fragment: Fragment, onPermissionsGranted: () -> Unit, onPermissionsDeclined: () -> Unit) {
        if (verifyStoragePermissions(fragment)) {
            onPermissionsGranted()
            return
        } else {
            this.onPermissionsGranted = onPermissionsGranted
            this.onPermissionsDeclined = onPermissionsDeclined
        }
    }

    companion object {
        const val REQUEST_EXTERNAL_STORAGE = 1

        @VisibleForTesting
        val PERMISSIONS_STORAGE = arrayOf(
            READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE
        )
    }
}
