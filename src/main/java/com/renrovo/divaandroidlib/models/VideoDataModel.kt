/*
 * Holds the metadata of one video asset and derives playback choices from it: the source to play,
 * the streaming type, the audio track, localized text and offset-adjusted times. A source is
 * chosen either in place through initPreferredSource or on a copy through
 * withPreferredVideoSource. The offset getters and is24_7 read whichever source is set, and see
 * the invalid default until one is chosen. needToRestartVideo and needToUpdate360 compare two
 * models to tell a player what must be redone.
 */
package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.services.Format
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import java.util.Date

data class VideoDataModel(
        val thumbnailUrl: String? = null,

        val videoDescription: String? = null,

        val lang: String? = null,

        val publicationDate: String? = null,

        val area: String? = null,

        val section: String? = null,

        val tournament: String? = null,

        val category1: String? = null,

        val category2: String? = null,

        val category3: String? = null,

        val category4: String? = null,

        val category5: String? = null,

        val category6: String? = null,

        val category7: String? = null,

        val category8: String? = null,

        val category9: String? = null,

        val category10: String? = null,

        val assetId: String? = null,

        val eventId: String? = null,

        val isMultistream: String? = null,

        val timeCodeIn: String? = null,

        val duration: String? = null,

        val trimIn: Long? = null,

        val trimOut: Long? = null,

        val postrollTemplate: String? = null,

        val videoSourceURLTokenized: String? = null,

        val title: String? = null,

        val videoId: String? = null,

        val kind: String? = null,

        val camId: String? = null,

        val alternateId: String? = null,

        val tags: String? = null,

        val audioTrackDefault: String? = null,

        val audioTracks: List<AudioTrack> = listOf(),

        val assetState: Int = 0,

        val is360: Boolean = false,

        val mode360: Mode360 = Mode360.MONOSCOPIC,

        val prerollTemplate: String? = null,

        val sources: List<VideoSource> = listOf(),

        val translations: List<Translation> = listOf(),

        val customAttributes: Map<String, String> = HashMap(),

        val melmetixProgramId: String = "",

        var preferredVideoSource: VideoSource = VideoSource.invalid(),

        val capabilities: Capabilities = Capabilities()
) {
    // Sets only videoId; every other property keeps its default.
    constructor(testVideId: String?) : this(videoId = testVideId)

    fun deepCopy(): VideoDataModel {
        // Data-class copy() is shallow, so lists and maps stay shared with this model; only the
        // preferred source is replaced by its own copy() result.
        return this.copy(preferredVideoSource = preferredVideoSource.copy())
    }

    // Asset state 2 maps to LIVE_SYNC; any other value, including the default 0, maps to
    // ON_DEMAND.
    private fun initStreamType(assetState: Int): StreamingType {
        return when (assetState) {
            2 -> StreamingType.LIVE_SYNC
            else -> StreamingType.ON_DEMAND
        }
    }

    // Returns timeCodeIn unchanged when no valid source is set or its offset is zero; otherwise
    // the offset is added as milliseconds to the parsed time and the result is reformatted.
    private fun getTimeWithOffset(): String? {
        var offsetTimestamp = this.timeCodeIn

        if (!preferredVideoSource.isInvalid && preferredVideoSource.offset != 0L) {
            val timestamp = TimeAbsolute.parse(this.timeCodeIn)
            // If parsing yields null, epoch zero is used, so the result is the offset alone rather
            // than null.
            val time = timestamp ?: Date(0L)
            val newDate = time.time + preferredVideoSource.offset

            offsetTimestamp = TimeAbsolute.formatter.format(Date(newDate))
        }

        return offsetTimestamp
    }

    // Computed on every read, so it follows later changes to preferredVideoSource.
    val timeCodeInWithOffset: String?
        get() = this.getTimeWithOffset()

    // Evaluated once at construction; copies get their own value because copy() runs the
    // constructor again.
    val streamingType: StreamingType = initStreamType(this.assetState)

    // Priority order wins over source order: with priorities [hls, dash] and sources [dash, hls],
    // hls is returned. Null priorities or no supported match give an invalid source.
    fun getPreferredSource(sourcePriorities: List<String>?): VideoSource {
        if (sourcePriorities == null) return VideoSource.invalid()
        for (sourceTag in sourcePriorities) {
            for (source in sources) {
                if (Format.UNSUPPORTED != source.format && sourceTag.equals(source.name, ignoreCase = true)) {
                    return source
                }
            }
        }
        return VideoSource.invalid()
    }

    // trimIn is in seconds and the offset in milliseconds: trimIn 5 and offset 2000 give 3000,
    // while trimIn 1 and offset 3000 clamp to 0.
    val triminWithOffset: Long
        get() = maxOf(0L, (trimIn ?: 0L) * 1000 - preferredVideoSource.offset)

    // Mutates this instance, unlike withPreferredVideoSource, which returns a copy.
    fun initPreferredSource(sourcePriorities: List<String>?) {
        preferredVideoSource = getPreferredSource(sourcePriorities)
    }

    // True only for live assets whose chosen source has no DVR.
    fun is24_7(): Boolean {
        return assetState == 2 && preferredVideoSource.dvrType === DVRType.none
    }

    // The default is searched only among tracks with a non-empty id. Without a match, the first
    // track of the full list is used, even one with an empty id, and null is returned when there
    // are no tracks.
    val preferredAudioTrack: AudioTrack?
        get() {
            val defaultAudioTrack: AudioTrack?
            val audioTracksOnlyLanguage = audioTracks.filter { it.id.isNullOrEmpty().not() }
            defaultAudioTrack = audioTracksOnlyLanguage.firstOrNull { it.id.equals(audioTrackDefault, ignoreCase = true) }
            return defaultAudioTrack ?: audioTracks.firstOrNull()
        }

    // Null or a foreign type forces a restart, and the same instance never does; otherwise the
    // decision is delegated to the preferred sources.
    fun needToRestartVideo(model: Any?): Boolean {
        if (model == null) return true
        if (this === model) return false
        if (model !is VideoDataModel) return true
        if (preferredVideoSource.needToRestart(model.preferredVideoSource)) return true
        return false
    }

    // Any change in the 360 flag or mode, or a different class, requires a 360 update.
    fun needToUpdate360(model: Any?): Boolean {
        if (this === model) return false
        if (model == null || javaClass != model.javaClass) return true
        if (is360 != (model as VideoDataModel).is360 || mode360 !== model.mode360) return true
        return false
    }

    fun withLocale(locale: String): VideoDataModel {
        // Title and description fall back separately, so a translation that has a title but no
        // description keeps the original description.
        val translation = translations.firstOrNull { it.languageCode.equals(locale, ignoreCase = true) }
        val title = translation?.title ?: this.title
        val description = translation?.description ?: this.videoDescription

        return this.copy(
                title = title,
                videoDescription = description,
        )
    }


    fun withPreferredVideoSource(
            priorities: List<String>,
            prioritiesChromecast: List<String>,
            chromecastMode: Boolean,
            hdrMode: Boolean
    ): VideoDataModel {
        // A source must match both the tag and the exact HDR type. With hdrMode true, only hdr10
        // sources are tried first; the single recursive call then searches sources with no HDR.
        val candidates = if (chromecastMode) prioritiesChromecast else priorities

        val hdrType = if(hdrMode) HDRType.hdr10 else HDRType.none
        for (tag in candidates) {
            this.sources.forEach { source ->
                if (source.format != Format.UNSUPPORTED && tag.equals(source.name, ignoreCase = true)) {
                    if (source.hdrType == hdrType) {
                        return this.copy(preferredVideoSource = source)
                    }
                }
            }
        }

        // No HDR source matched: retry with SDR sources
        if(hdrType != HDRType.none){
            return withPreferredVideoSource(priorities,
                    prioritiesChromecast,
                    chromecastMode,
                    false)
        }

        return this.copy(preferredVideoSource = VideoSource.invalid())
    }

    // True if any source has the given HDR type.
    fun hashHdr(type: HDRType): Boolean {
        return this.sources.any { it.hdrType === type }
    }

    // Each value carries the string stored for its 360 layout.
    enum class Mode360(val value: String) {
        UP_DOWN("UPDOWN360"),
        MONOSCOPIC("MONOSCOPIC360")
    }
}
