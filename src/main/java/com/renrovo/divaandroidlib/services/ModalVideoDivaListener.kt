/*
 * Wraps an optional listener so a nested player reports entitlement errors, custom actions,
 * analytics and Firebase events to it unchanged, while its exit is sent to a supplied closure
 * instead. When the wrapped listener is null, the forwarded calls do nothing.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.API.DivaListener
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.models.CustomActionPayload
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.providers.FirebaseEvent

class ModalVideoDivaListener(private val original: DivaListener?, private val onExitClosure: () -> Unit) : DivaListener {
    override fun onEntitlementError(responseCode: Int, actionParameters: String?, videoData: VideoDataModel?) {
        original?.onEntitlementError(responseCode, actionParameters, videoData)
    }

    override fun onCustomActionResponse(payload: CustomActionPayload) {
        original?.onCustomActionResponse(payload)
    }

    override fun onAnalyticEvent(event: AnalyticsPayload) {
        original?.onAnalyticEvent(event)
    }

    override fun onFirebaseEvent(event: FirebaseEvent) {
        original?.onFirebaseEvent(event)
    }

    /**
     * The wrapped listener never sees onExit; only the closure runs.
     */
    override fun onExit() {
        onExitClosure()
    }
}
