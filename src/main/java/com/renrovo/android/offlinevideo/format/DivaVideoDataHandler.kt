/*
 * Downloads and parses a Diva XML descriptor, picks an HLS or MP4 handler from the listed sources
 * and audio tracks, then hands the download-list work to that handler. The descriptor's title and
 * source URI are replaced with values from the parsed data and persisted before the handler runs.
 * The parsed data and the chosen handler are kept as shared state. getDownloadList must therefore
 * run before getVideoData, which adds the Diva metadata to the handler's video data.
 */
package com.renrovo.android.offlinevideo.format

import android.util.Log
import com.annimon.stream.Stream
import com.renrovo.android.offlinevideo.DownloadableVideo
import com.renrovo.android.offlinevideo.FileNameProvider
import com.renrovo.android.offlinevideo.VideoItem
import com.renrovo.android.offlinevideo.contentprotection.URIStringProtection
import com.renrovo.android.offlinevideo.http.Downloader
import com.renrovo.android.offlinevideo.realm.QueuePersistenceManager
import com.renrovo.android.offlinevideo.storage.IWriterFromString
import java.net.URL

/**
 * IFormatHandler implementation for Diva based Video files.
 */
internal class DivaVideoDataHandler(
    private val desiredKbps: Int,
    private val audioTrack: String,
    private val downloader: Downloader,
    private val persistenceManager: QueuePersistenceManager
) : IFormatHandler {
    /**
     * Both fields are assigned only in getDownloadList, and reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var divaVideoData: VideoData
    private lateinit var handlerChosen: IFormatHandler

    /**
     * first returns the earliest match when names or formats repeat, and throws
     * NoSuchElementException when nothing matches.
     */
    private fun getUriByFormat(format: String) = divaVideoData.videosources.videosources.first { it.format == format }.uri
    private fun getUriByName(name: String) = divaVideoData.videosources.videosources.first { it.name == name }.uri
    private fun hasFormat(format: String) = divaVideoData.videosources.videosources.any { f -> f.format == format }
    private fun hasName(name: String) = divaVideoData.videosources.videosources.any { f -> f.name == name }

    @Throws(Exception::class)
    override fun getDownloadList(
        videoDescriptor: DownloadableVideo,
        protectionFunction: URIStringProtection,
        stringWriter: IWriterFromString,
        fileNameProvider: FileNameProvider,
        saveToSD: Boolean
    ): Stream<VideoItem> {
        // recupera i dati
        val divaXmlString = downloader.downloadToString(URL(videoDescriptor.sourceUriString))
        // The download above sits outside this try, so its failures propagate without this log
        // line.
        try {
            divaVideoData  = VideoDataXmlParser().parse(divaXmlString)
            videoDescriptor.title = divaVideoData.title

            // determina quale formato selezionare (lo imposta nel videoDescriptor).
            val hasAudio = divaVideoData.audioTracks.audioTrack.isNotEmpty()
            // Branch order matters. For example, with no audio tracks and a CHROMECAST source,
            // this branch wins even if an HLS source also exists.
            if (!hasAudio && hasFormat("CHROMECAST")) { // accetta chromecast solo se non ha audio aggiuntivi.
                handlerChosen = HlsHandler(desiredKbps, audioTrack, downloader)
                videoDescriptor.sourceUriString = getUriByFormat("CHROMECAST")
            } else if (hasAudio && hasName("HLS")){ // lavora con hls se trova audio aggiuntivi
                handlerChosen = HlsHandler(desiredKbps, audioTrack, downloader)
                videoDescriptor.sourceUriString = getUriByName("HLS")
            } else if (hasName("HLS")){ // lavora con hls anche se trova HLS generico ma senza audio tracks
                // This branch is reached only with no audio tracks, no CHROMECAST source and an
                // HLS source, so no audio track is requested.
                handlerChosen = HlsHandler(desiredKbps, null, downloader)
                videoDescriptor.sourceUriString = getUriByName("HLS")
            } else { // altrimenti MP4
                // This is reached when no branch above matched, for example when audio tracks are
                // listed but there is no HLS source.
                handlerChosen = Mp4Handler()
                videoDescriptor.sourceUriString = getUriByFormat("MP4")
            }
            // The rewritten title and source URI are stored before delegating.
            persistenceManager.update(videoDescriptor)

        } catch (e: Exception) {
            // The exception is logged and rethrown unchanged.
            Log.e(Companion.TAG, "Error downloading the HLS playlist: ${e.message}")
            throw e
        }

        // The delegate sees the rewritten sourceUriString, so it fetches the chosen stream rather
        // than the Diva XML.
        return handlerChosen.getDownloadList(videoDescriptor, protectionFunction, stringWriter, fileNameProvider, saveToSD)

    }

    override fun getVideoData(videoDescriptor: DownloadableVideo): VideoDataProvider {

        // The delegate's data is overwritten with the Diva title, description, kind, trims and ten
        // categories.
        val videoData = handlerChosen.getVideoData(videoDescriptor)
        videoData.setTitle(divaVideoData.title)
        videoData.setDescription(divaVideoData.description)
        videoData.setKind(divaVideoData.kind)
        videoData.setTrimIn(divaVideoData.trimIn)
        videoData.setTrimOut(divaVideoData.trimOut)
        videoData.setCategory1(divaVideoData.category1)
        videoData.setCategory2(divaVideoData.category2)
        videoData.setCategory3(divaVideoData.category3)
        videoData.setCategory4(divaVideoData.category4)
        videoData.setCategory5(divaVideoData.category5)
        videoData.setCategory6(divaVideoData.category6)
        videoData.setCategory7(divaVideoData.category7)
        videoData.setCategory8(divaVideoData.category8)
        videoData.setCategory9(divaVideoData.category9)
        videoData.setCategory10(divaVideoData.category10)

        return videoData
    }

    companion object {

        private val TAG = DivaVideoDataHandler::class.java.simpleName
    }
}
