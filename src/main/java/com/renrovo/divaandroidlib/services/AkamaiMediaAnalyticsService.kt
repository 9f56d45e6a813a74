/*
 * Declares an Akamai media analytics service: tracing, video data updates, backgrounding and
 * resuming, ending and closing, with dispose chaining to DivaService.
 */
package com.renrovo.divaandroidlib.services

import android.support.annotation.CallSuper
import com.renrovo.divaandroidlib.models.VideoDataModel

interface AkamaiMediaAnalyticsService: DivaService {
    fun startTrace()
    fun updateData(videoDataModel: VideoDataModel)
    fun initialize()
    fun exit()
    fun endVideo()
    fun goInBackground(fullScreenModeIsSwitching: Boolean)
    fun resumeFromBackground()
    fun close()

    @CallSuper
    override fun dispose() {
        super.dispose()
    }

}
