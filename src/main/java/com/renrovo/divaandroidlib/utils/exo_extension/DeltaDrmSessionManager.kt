package com.renrovo.divaandroidlib.utils.exo_extension

import android.os.Handler
import com.renrovo.android.exoplayer2.drm.ExoMediaCrypto
import com.renrovo.android.exoplayer2.drm.DrmSessionManager
import com.renrovo.android.exoplayer2.drm.FrameworkMediaDrm
import com.renrovo.android.exoplayer2.drm.MediaDrmCallback
import java.util.UUID

/**
 * A DRM session manager whose licence callback is set later, once the entitlement has given the
 * licence URL and token (BasicExoPlayer.drmCallbackInit).
 */
class DeltaDrmSessionManager<T : ExoMediaCrypto>(
        val uuid: UUID,
        val mediaDrm: FrameworkMediaDrm,
        val eventHandler: Handler?,
        val optionalKeyRequestParameters: HashMap<String, String>?) : DrmSessionManager<T> {

    var callback: MediaDrmCallback? = null
        private set

    fun setCallback(callback: MediaDrmCallback) {
        this.callback = callback
    }
}
