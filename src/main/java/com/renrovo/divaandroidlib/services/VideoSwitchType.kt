package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyAlert

/**
 * Why the engine switches to another video. performDeeplink: the new video starts at the current
 * player time (streams of the same event); performAdPhase: the ads of the new video are played.
 */
sealed class VideoSwitchType(val videoId: String, val performDeeplink: Boolean, val performAdPhase: Boolean) {
    /** The first video the engine opens. */
    class Initial : VideoSwitchType("", false, true)

    /** To the video of an alert; its seek time is the deep link. */
    class Alert(val alert: PlayByPlayBodyAlert) : VideoSwitchType(alert.videoId, false, false)

    /** Back from an alert's video to the one the user came from. */
    class AlertBack(val alert: PlayByPlayBodyAlert) : VideoSwitchType(alert.videoId, false, false)

    /** To another stream of the multistream list, at the same time. */
    class Multistream(videoId: String) : VideoSwitchType(videoId, true, false)

    /** To a video of a video list or a recommendation. */
    class VideoList(videoId: String) : VideoSwitchType(videoId, false, true)
}
