/*
 * Describes one playable stream and its DRM, DAI, DVR and HDR kinds, with an invalid sentinel and
 * a check for whether switching sources needs a restart.
 */
package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.services.Format

data class VideoSource @JvmOverloads constructor(
        val formatString: String, val uri: String, val name: String = formatString, val dvrType: DVRType = DVRType.full, val drms: List<VideoSourceDrm> = listOf(), val dai: DaiType = DaiType.None, val hdrType: HDRType = HDRType.none, val offset: Long = 0) {
    /**
     * The first DRM entry wins, and this is null when drms is empty.
     */
    val preferredDrm : VideoSourceDrm? get() = drms.getOrNull(0)
    /**
     * Parsed once at construction; as a var it may later differ from formatString.
     */
    var format: Format = Format.fromString(formatString)

    val isValid get() = !isInvalid
    val isInvalid get() = formatString == VideoSource.invalidStringFormat

    fun clone_2(): VideoSource = copy()

    companion object {
        val invalidUrl = "__INVALID_URL__"
        val invalidStringFormat = "invalid"
        @JvmStatic
        fun invalid(): VideoSource {
            return VideoSource(invalidStringFormat, invalidUrl)
        }
    }

    /**
     * Restarts on a null source or a format or DAI change; with a matching non-None DAI, a URI
     * change alone does not restart.
     */
    fun needToRestart(v: VideoSource?): Boolean {
        if (v == null) return true
        if (this.format != v.format) return true
        if (this.dai != v.dai) return true
        if (this.dai != DaiType.None)
            return false // if any dai, do not restart
        return this.uri != v.uri
    }
}
