/*
 * Turns a DOM video-data document into a VideoDataModel. The instance parse builds a document from
 * the origin string, finds the video node and passes it to the companion parse. The companion
 * parse reads the node's fields and hands the nested parts to helpers: sources go to
 * parseVideoDataSource, which calls parseDai for each source, tags go to parseTags and capability
 * flags go to parseCaps. The helpers keep no state and work only on the node they are given.
 * Exceptions raised inside the try blocks, such as failed null assertions or number conversions,
 * reach callers of either parse wrapped in a ParseException.
 */
package com.renrovo.divaandroidlib.parsers

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.exceptions.ParsingException
import com.renrovo.divaandroidlib.models.AudioTrack
import com.renrovo.divaandroidlib.models.Capabilities
import com.renrovo.divaandroidlib.models.DVRType
import com.renrovo.divaandroidlib.models.DaiType
import com.renrovo.divaandroidlib.models.HDRType
import com.renrovo.divaandroidlib.models.Translation
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.VideoSource
import com.renrovo.divaandroidlib.models.VideoSourceDrm
import com.renrovo.divaandroidlib.parsers.ParserUtils.findIgnoreCase
import com.renrovo.divaandroidlib.parsers.ParserUtils.findIgnoreCaseAll
import com.renrovo.divaandroidlib.parsers.ParserUtils.getAttributeOrElse
import com.renrovo.divaandroidlib.parsers.ParserUtils.getAttributeOrNull
import com.renrovo.divaandroidlib.parsers.ParserUtils.getDocument
import com.renrovo.divaandroidlib.parsers.ParserUtils.getOrElse
import com.renrovo.divaandroidlib.parsers.ParserUtils.getOrNull
import com.renrovo.divaandroidlib.parsers.ParserUtils.textContent
import com.renrovo.divaandroidlib.parsers.ParserUtils.toBool
import com.renrovo.divaandroidlib.parsers.ParserUtils.toInt
import com.renrovo.divaandroidlib.utils.TimeSpan

import java.util.LinkedList
import java.util.Locale

import org.w3c.dom.Node

/**
 * Holds only the raw origin text; nothing is parsed until parse is called, and each call rebuilds
 * the document from scratch.
 */
internal class VideoDataParser(private val origin: String) : Parser<VideoDataModel> {
    @Throws(ParseException::class)
    override fun parse(): VideoDataModel {
        // The companion parse already wraps its own failures, so this catch can wrap them again,
        // and callers may see a ParseException whose cause is another ParseException.
        return try {
            val document = getDocument(origin)
            val videoNode = document.findIgnoreCase("video")

            parse(videoNode)
        } catch (ex: Exception) {
            throw ParseException(ex)
        }
    }

    companion object {
        /**
         * Each flag is true unless its capabilities child has an enabled attribute exactly equal
         * to "false". A missing node or attribute therefore counts as enabled. The comparison is
         * case-sensitive, so "FALSE" also leaves the flag on, unlike the audio track enabled check
         * below.
         */
        private fun parseCaps(video: Node): Capabilities = Capabilities(
                score = video.findIgnoreCase("capabilities", "score").getAttributeOrNull("enabled") != "false",
                commentary = video.findIgnoreCase("capabilities", "commentary").getAttributeOrNull("enabled") != "false",
                timeline = video.findIgnoreCase("capabilities", "timeline").getAttributeOrNull("enabled") != "false",
                multicam = video.findIgnoreCase("capabilities", "multicam").getAttributeOrNull("enabled") != "false",
                multicam360 = video.findIgnoreCase("capabilities", "multicam360").getAttributeOrNull("enabled") != "false",
                dataPanels = video.findIgnoreCase("capabilities", "dataPanels").getAttributeOrNull("enabled") != "false",
                cc = video.findIgnoreCase("capabilities", "cc").getAttributeOrNull("enabled") != "false",
                xRay = video.findIgnoreCase("capabilities", "xRay").getAttributeOrNull("enabled") != "false"
        )


        @Throws(Exception::class)
        private fun parseDai(videoSourceNode: Node): DaiType {
            // Only a google child under dai is considered, and without one the source has no
            // dynamic ad insertion.
            val daiNode = videoSourceNode.findIgnoreCase("dai", "google") ?: return DaiType.None
            val type = daiNode.getAttributeOrNull("type").orEmpty()

            // The type is lowercased with the root locale so that "LIVE" and "live" both match
            // regardless of device locale, and every other type, including an empty one, gives
            // None.
            return when (type.lowercase(Locale.ROOT)) {
                "live" -> {
                    val assetKey = daiNode.getOrNull("assetKey")?.trim()

                    // A blank or whitespace-only assetKey is trimmed to empty and yields None
                    // rather than a GoogleLive with no key.
                    if (assetKey.isNullOrEmpty()) DaiType.None
                    else DaiType.GoogleLive(assetKey)
                }
                else -> DaiType.None
            }
        }

        /**
         * Collects the non-empty name attributes of tags/tag nodes in document order and joins
         * them with ";". For example, names "a", "" and "b" give "a;b", and no usable names give
         * null instead of an empty string.
         */
        private fun parseTags(video: Node): String? {
            val tags = mutableListOf<String>()

            video.findIgnoreCaseAll("tags", "tag").forEach {
                val name = it.getAttributeOrNull("name")
                if (!name.isNullOrEmpty()) {
                    tags.add(name)
                }
            }
            if (tags.isEmpty())
                return null

            return tags.joinToString(separator = ";")
        }

        @Throws(Exception::class)
        private fun parseVideoDataSource(videoSources: List<Node>): List<VideoSource> {
            val results = mutableListOf<VideoSource>()
            for (videoSource in videoSources) {

                val id = videoSource.attributes.getNamedItem("format").textContent()
                // The hdrType attribute is trimmed, and an absent one becomes "" before
                // HDRType.fromString.
                val hdrType = videoSource.attributes.getNamedItem("hdrType").textContent()?.trim() ?: ""
                var title = videoSource.attributes.getNamedItem("name").textContent()
                var url = videoSource.getOrElse("uri", null)

                // dvrType defaults to "" so that DVRType.fromString always receives a non-null
                // string.
                val dvrType = videoSource.getOrNull("dvrType") ?: ""
                val dvrTimespanStart =
                    videoSource.attributes.getNamedItem("offset").textContent()

                var offsetMs = 0L
                // An offset that TimeSpan cannot parse leaves offsetMs at 0 instead of rejecting
                // the source; only ParsingException is absorbed, and other exceptions still fail
                // the whole parse.
                try {
                    offsetMs = TimeSpan.parse(dvrTimespanStart, true).toMilliseconds()
                } catch (ex: ParsingException) {
                }

                if (Commons.Strings.isNullOrEmpty(url) || url == "http://") {
                    url = VideoSource.invalidUrl
                }
                // A source without a name takes its format string as its title.
                if (Commons.Strings.isNullOrEmpty(title)) {
                    title = id
                }

                // Widevine is added before AES, so when both are present the list order is
                // widevine first, then aes.
                val drms = LinkedList<VideoSourceDrm>()

                val drmWidevineNode =
                    videoSource.findIgnoreCase("drm", "widevine")
                if (drmWidevineNode != null) {
                    drms.add(
                        VideoSourceDrm(
                            type = "widevine",
                            authCookieName = drmWidevineNode.getOrElse("authType", "")!!,
                            authCookieData = drmWidevineNode.getOrElse("contentKeyData", "")!!,
                            providerDataUrl = drmWidevineNode.getOrElse("licenseUrl", "")!!
                        )
                    )
                }

                val drmAesNode = videoSource.findIgnoreCase("drm", "aes")

                if (drmAesNode != null) {
                    drms.add(
                        VideoSourceDrm(
                            type = "aes",
                            authCookieName = drmAesNode.getOrElse("authType", "")!!,
                            authCookieData = drmAesNode.getOrElse("contentKeyData", "")!!,
                            providerDataUrl = drmAesNode.getOrElse("licenseUrl", "")!!
                        )
                    )
                }

                // If the format attribute yields null, id and the title copied from it are both
                // null, and the assertions here throw, failing the whole document.
                results.add(
                    VideoSource(
                        formatString = id!!,
                        uri = url!!.trim(),
                        name = title!!,
                        dvrType = DVRType.fromString(dvrType),
                        drms = drms,
                        dai = parseDai(videoSource),
                        hdrType = HDRType.fromString(hdrType),
                        offset = offsetMs
                    )
                )
            }

            return results
        }

        @Throws(ParseException::class)
        fun parse(video: Node?): VideoDataModel {
            try {
                if (video == null)
                    throw Exception()

                val thumbnailUrl =
                    video.getOrElse("thumbnailUrl", null)

                val description =
                    video.getOrElse("description", null)?.trim()

                val lang = video.getOrElse("lang", null)

                val publicationDate =
                    video.getOrElse("publicationDate", null)

                val area = video.getOrElse("area", null)

                val section = video.getOrElse("section", null)

                val tournament =
                    video.getOrElse("tournament", null)
                val category1 =
                    video.getOrElse("category1", null)
                val category2 =
                    video.getOrElse("category2", null)
                val category3 =
                    video.getOrElse("category3", null)
                val category4 =
                    video.getOrElse("category4", null)
                val category5 =
                    video.getOrElse("category5", null)
                val category6 =
                    video.getOrElse("category6", null)
                val category7 =
                    video.getOrElse("category7", null)
                val category8 =
                    video.getOrElse("category8", null)
                val category9 =
                    video.getOrElse("category9", null)
                val category10 =
                    video.getOrElse("category10", null)
                val assetId = video.getOrElse("assetId", null)
                val isMultistream =
                    video.getOrElse("isMultistream", null)

                // The time code is compared as a 17-digit number against the default. A
                // non-numeric value makes toLong throw NumberFormatException, which the outer
                // catch turns into a ParseException.
                var timeCodeIn =
                    video.getOrElse("timeCodeIn")
                // Missing or earlier time codes fall back to the epoch
                var timeCodeStart = "19700101000000000"
                if (Commons.Strings.isNullOrEmpty(timeCodeIn)) {
                    timeCodeIn = "19700101000000000"
                }
                // A numeric value below the default keeps the default string, so timeCodeStart is
                // never smaller than it.
                if (timeCodeIn!!.toLong() >= timeCodeStart.toLong()) {
                    timeCodeStart = timeCodeIn
                }
                val duration = video.getOrElse("duration", null)
                val camId = video.getOrElse("camId", null)

                // Milliseconds are integer-divided to whole seconds, so 90500 ms becomes 90; a
                // value TimeSpan cannot parse gives null instead of failing.
                val trimIn = try {
                    TimeSpan.parse(
                        video.getOrElse("trimIn", null),
                        false
                    ).toMilliseconds() / 1000
                } catch (ex: ParsingException) {
                    null
                }

                var trimOut = try {
                    TimeSpan.parse(
                           video.getOrElse("trimOut", null),
                        false
                    ).toMilliseconds() / 1000
                } catch (ex: ParsingException) {
                    null
                }
                // A trim window that is empty or inverted drops only the end: trimIn 120 with
                // trimOut 60, or both 120, leaves trimIn 120 and trimOut null.
                if ((trimIn != null) && (trimOut != null) && (trimIn >= trimOut)) {
                    trimOut = null
                }

                val videoSourceUrlTokenized =
                    video.getOrElse("videoSourceURLTokenized", null)

                val videoId = video.getOrElse("videoId", null)

                val title =
                    video.getOrElse("title", null)?.trim()

                val kind = video.getOrElse("kind", null)

                // The assertion makes a missing assetState fail the whole parse, and the string is
                // converted with toInt(3) before it is stored.
                val assetState =
                    video.getOrElse("assetState")!!
                val assetStateInt = assetState.toInt(3)!!

                // An absent is360 value defaults to "false" before conversion, so the assertion
                // cannot fail for a missing value.
                val is360 =
                    video.getOrElse("is360", "false")!!.toBool()

                val eventId = video.findIgnoreCase("events", "event")
                    .getAttributeOrElse("id", null)

                val mode360 =
                    video.getOrElse("mode360")!!
                // Only "updown360", compared in any case after lowercasing, selects UP_DOWN; any
                // other value, including an empty one, is monoscopic.
                val mode = if (mode360.lowercase(Locale.getDefault()) == "updown360") {
                    VideoDataModel.Mode360.UP_DOWN
                } else {
                    VideoDataModel.Mode360.MONOSCOPIC
                }

                val videoSources =
                    parseVideoDataSource(
                        video.findIgnoreCaseAll(
                            "videoSources",
                            "videoSource"
                        )
                    )

                // The preroll template is stored as prerollTemplate in the model, alongside the
                // postroll template.
                val adTagUrl = video
                    .findIgnoreCase("preroll")
                    .getAttributeOrElse("template", null)

                val postRollTemplate = video
                    .findIgnoreCase("postroll")
                    .getAttributeOrElse("template", null)

                val translations = mutableListOf<Translation>()
                // A translation is kept only if it has a languageCode attribute and a title; the
                // description is optional and is trimmed when present.
                for (node in video.findIgnoreCaseAll("translations", "translation")) {
                    val languageCode = node.getAttributeOrNull("languageCode") ?: continue
                    val languageTitle = node.getOrElse("title", null)?.trim() ?: continue
                    val languageDescription = node.getOrElse("description", null)?.trim()
                    translations.add(
                        Translation(
                            languageCode,
                            languageTitle,
                            languageDescription
                        )
                    )
                }

                val alternateId = video.getOrNull("alternateId")

                // Entries missing either attribute, or with an empty key, are dropped. associate
                // keeps the last pair for a repeated key, so key "a" with values "1" and then "2"
                // maps to "2".
                val customAttributes = video.findIgnoreCaseAll("customAttributes", "attribute").mapNotNull {
                    val key = it.getAttributeOrNull("key") ?: return@mapNotNull null
                    val value = it.getAttributeOrNull("value") ?: return@mapNotNull null
                    if (key.isEmpty()) return@mapNotNull null
                    key to value
                }.associate { it }

                // The default audio track tag comes from an attribute on the audioTracks
                // container, not from any single track, and is null when absent.
                val defaultAudioTrackLangTag = video.findIgnoreCase("audioTracks").getAttributeOrNull("default")

                // Tracks whose text content is empty are skipped, and the text becomes the track's
                // value. Missing id, lang and displayName become "". A track is disabled only when
                // enabled equals "false" ignoring case, so an absent attribute leaves it enabled.
                val audioTracks = video.findIgnoreCaseAll("audioTracks", "audioTrack").mapNotNull { node ->

                    val label = node.textContent ?: ""
                    if (label.isNotEmpty()) {
                        AudioTrack(
                            id = node.getAttributeOrNull("id") ?: "",
                            lang = node.getAttributeOrNull("lang") ?: "",
                            enabled = node.getAttributeOrNull("enabled")?.equals("false", ignoreCase=true) != true,
                            displayName = node.getAttributeOrNull("displayName") ?: "",
                            value = label
                        )
                    } else {
                        null
                    }
                }

                val tags = parseTags(video)

                val melmetix = video.findIgnoreCase("melmetix")
                // A missing melmetix node or programId attribute yields an empty program id rather
                // than null.
                val channelId = melmetix.getAttributeOrNull("programId") ?: ""

                val videoCaps = parseCaps(video)
                return VideoDataModel(
                    thumbnailUrl = thumbnailUrl,
                    videoDescription = description,
                    lang = lang,
                    publicationDate = publicationDate,
                    area = area,
                    section = section,
                    tournament = tournament,
                    category1 = category1,
                    category2 = category2,
                    category3 = category3,
                    category4 = category4,
                    category5 = category5,
                    category6 = category6,
                    category7 = category7,
                    category8 = category8,
                    category9 = category9,
                    category10 = category10,
                    assetId = assetId,
                    eventId = eventId,
                    isMultistream = isMultistream,
                    timeCodeIn = timeCodeStart,
                    duration = duration,
                    trimIn = trimIn,
                    trimOut = trimOut,
                    postrollTemplate = postRollTemplate,
                    videoSourceURLTokenized = videoSourceUrlTokenized,
                    title = title,
                    videoId = videoId,
                    kind = kind,
                    camId = camId,
                    alternateId = alternateId,
                    tags = tags,
                    audioTrackDefault = defaultAudioTrackLangTag,
                    audioTracks = audioTracks,
                    assetState = assetStateInt,
                    is360 = is360,
                    mode360 = mode,
                    prerollTemplate = adTagUrl,
                    sources = videoSources,
                    translations = translations,
                    customAttributes = customAttributes,
                    melmetixProgramId = channelId,
                    capabilities = videoCaps
                )
            } catch (ex: Exception) {
                // Null assertions, number conversions, source parsing and the explicit null-node
                // throw all end here and reach the caller wrapped in a ParseException.
                throw ParseException(ex)
            }
        }
    }
}
