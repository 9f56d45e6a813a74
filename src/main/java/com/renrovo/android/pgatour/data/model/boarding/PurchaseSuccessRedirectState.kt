/*
 * Lists the destinations after a successful purchase: play a video with its player configuration,
 * open the profile, or return to the initial screen.
 */
package com.renrovo.android.pgatour.data.model.boarding

import com.renrovo.android.ottframework.core.player.DivaPlayerConfiguration

sealed class PurchaseSuccessRedirectState{
    data class OPEN_VIDEO_PLAY(val divaPlayerConfiguration: DivaPlayerConfiguration) : PurchaseSuccessRedirectState()
    object OPEN_PROFILE : PurchaseSuccessRedirectState()
    object OPEN_INITIAL_SCREEN : PurchaseSuccessRedirectState()
}
