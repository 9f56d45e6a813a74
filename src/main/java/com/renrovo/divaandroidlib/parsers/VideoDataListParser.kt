/*
 * Parses the video entries found under videos in the document at origin into VideoDataModel items,
 * using VideoDataParser for each one.
 */
package com.renrovo.divaandroidlib.parsers

import com.renrovo.divaandroidlib.models.VideoDataModel

class VideoDataListParser(val origin: String) : Parser<List<VideoDataModel>> {
    @Throws(ParseException::class)
    override fun parse(): List<VideoDataModel> {
        return try {
            val videosNodes = findIgnoreCaseAll(getDocument(origin), "videos", "video")
            // An entry whose parse throws is dropped, so one bad item shortens the list instead of
            // failing it.
            val models = videosNodes.mapNotNull { node ->
                try {
                    VideoDataParser.parse(node)
                } catch (e: Exception) { null }
            }
            models
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
