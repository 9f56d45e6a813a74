/*
 * Declares the custom-action contract: set up with a string resolver and video data service,
 * dispatch payloads, register or remove Listener receivers, and build a response payload for an
 * action id.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.models.CustomActionPayload

interface CustomActionsService : DivaService{
    fun init(stringResolver: StringResolverService, videoDataService: VideoDataService)
    interface Listener{
        fun receive(payload: CustomActionPayload)
    }
    fun dispatch(payload: CustomActionPayload)
    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)
    fun createResponse(actionId: String): CustomActionPayload
}
