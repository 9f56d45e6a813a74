// Stand-in for the MelmeTix engagement SDK core (a chat and widget service, not rebuilt): a local
// user and content sessions that keep their program and clock; nothing is sent or received.
package com.melmetix.engagementsdk

/** The session of one program: it can be paused, resumed and closed, and reads the player clock. */
class MelmeTixContentSession(val sdk: EngagementSDK, val programId: String,
                             private val timecodeGetter: EngagementSDK.TimecodeGetter) {
    var paused = false
        private set
    var closed = false
        private set

    val currentTimecode: EpochTime get() = timecodeGetter.getTimecode()

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun close() {
        closed = true
    }
}
