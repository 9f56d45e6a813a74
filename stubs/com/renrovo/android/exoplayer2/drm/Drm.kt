// Stand-in for the DRM classes of the renrovo ExoPlayer 2.10 fork (a device service, not rebuilt):
// they hold the scheme, properties and the licence request settings; no licence is fetched.
package com.renrovo.android.exoplayer2.drm

import com.renrovo.android.exoplayer2.upstream.HttpDataSource
import java.util.UUID

interface ExoMediaCrypto

class FrameworkMediaCrypto : ExoMediaCrypto

class FrameworkMediaDrm private constructor(val uuid: UUID) {
    private val properties = mutableMapOf<String, String>()
    fun setPropertyString(name: String, value: String) { properties[name] = value }
    fun getPropertyString(name: String): String? = properties[name]

    companion object {
        @JvmStatic
        fun newInstance(uuid: UUID): FrameworkMediaDrm = FrameworkMediaDrm(uuid)
    }
}

interface MediaDrmCallback

class HttpMediaDrmCallback(val defaultLicenseUrl: String, val dataSourceFactory: HttpDataSource.Factory) : MediaDrmCallback {
    val keyRequestProperties = mutableMapOf<String, String>()
    fun setKeyRequestProperty(name: String, value: String) { keyRequestProperties[name] = value }
}

interface DrmSessionManager<T : ExoMediaCrypto>

interface DrmSession<T : ExoMediaCrypto> {
    class DrmSessionException(cause: Throwable) : Exception(cause)
}

/** Events of a DRM session manager. */
interface DefaultDrmSessionEventListener {
    fun onDrmSessionAcquired() {}
    fun onDrmKeysLoaded() {}
    fun onDrmSessionManagerError(error: Exception?) {}
    fun onDrmKeysRestored() {}
    fun onDrmKeysRemoved() {}
    fun onDrmSessionReleased() {}
}
