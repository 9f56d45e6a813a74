/*
 * Turns an HLS source into a download plan. getDownloadList parses the source playlist. For a
 * master playlist it keeps the variant nearest the preferred bitrate and picks audio renditions by
 * language. It then rewrites the playlist URIs to local names and writes the master, inner and
 * audio playlists through IWriterFromString. Each segment and key becomes a VideoItem that pairs
 * its remote URI with a local path. The player URL, Chromecast URL and audio names are kept in
 * fields that getVideoData reads, so getVideoData only reflects a download list after
 * getDownloadList has run on the same instance.
 */
package com.renrovo.android.offlinevideo.format;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.annimon.stream.Stream;

import com.renrovo.android.offlinevideo.DownloadableVideo;
import com.renrovo.android.offlinevideo.FileNameProvider;
import com.renrovo.android.offlinevideo.VideoItem;
import com.renrovo.android.offlinevideo.contentprotection.URIStringProtection;
import com.renrovo.android.offlinevideo.format.hls.AbstractPlaylist;
import com.renrovo.android.offlinevideo.format.hls.MasterPlaylist;
import com.renrovo.android.offlinevideo.format.hls.MediaPlaylist;
import com.renrovo.android.offlinevideo.format.hls.PlaylistFactory;
import com.renrovo.android.offlinevideo.format.hls.PlaylistVersion;
import com.renrovo.android.offlinevideo.format.hls.tags.master.Media;
import com.renrovo.android.offlinevideo.format.hls.tags.master.StreamInf;
import com.renrovo.android.offlinevideo.format.hls.tags.media.ExtInf;
import com.renrovo.android.offlinevideo.format.hls.tags.media.Key;
import com.renrovo.android.offlinevideo.http.Downloader;
import com.renrovo.android.offlinevideo.storage.IWriterFromString;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the list of files to be downloaded for an HLS playlist and writes the
 * rewritten playlists, pointing to the local files, to storage.
 */
public class HlsHandler implements IFormatHandler {

    // inner quality playlist will be always renamed to this filename (String, File name extension (with dot))
    private static final String FILENAME_INNERPLAYLIST = "inner.m3u8";
    private static final String FILENAME_MASTERPLAYLIST = "master.m3u8";
    /**
     * Gets a 1-based counter in front, giving 1_media.m3u8, 2_media.m3u8 and so on, one per
     * downloaded audio playlist.
     */
    private static final String FILENAME_MEDIAPLAYLIST = "_media.m3u8";
    private static final String FILE_EXTENSION = ".ts";
    private static final String KEY_FILE_EXTENSION = ".key";
    private static final String MEDIA_TYPE_AUDIO = "AUDIO";
    /**
     * The player URL and every written playlist path start with this prefix, while segment paths
     * start with the storage marker passed to getDownloadList.
     */
    private static final String PLAYLIST_LOCATION_PLACEHOLDER = "(INT)";
    private static final String KEY_LOCATION_PLACEHOLDER = "(INT)";
    static final String VIDEODATA_HLS_FORMAT = "HLS";
    static final String VIDEODATA_HLS_CHROMECAST_FORMAT = "CHROMECAST";
    static final String VIDEODATA_HLS_NAME = "HLS";
    private static final String TAG = "HlsHandler";
    private final int desiredBitrate;

    @Nullable
    private final String audioTrack;
    @NonNull
    private final Downloader downloader;

    /**
     * Set only on the master-playlist path of getDownloadList; otherwise it keeps its earlier
     * value, which is null on a new handler. The Chromecast URL below follows the same rule.
     */
    private String playlistFinalPlayerUrl;
    private String playlistFinalChromecastrUrl;
    /**
     * Names of the audio renditions chosen on the master path; left unchanged when no audio group
     * or rendition is selected.
     */
    private List<String> selectedAudioNames;

    HlsHandler(int desiredBitrateKbps, @Nullable String audioTrack, @NonNull Downloader downloader) {
        // Stored in bits per second, e.g. 800 kbps becomes 800000, which is the value given to
        // variantStreamClosestToBitrate.
        this.desiredBitrate = desiredBitrateKbps * 1000;
        this.audioTrack = audioTrack;
        this.downloader = downloader;
    }

    @Override
    @NonNull
    public Stream<VideoItem> getDownloadList(DownloadableVideo video, URIStringProtection uriStringProtector, IWriterFromString writeToFile, FileNameProvider fileNameProvider, boolean useExternalStorage) throws Exception {
        ArrayList<VideoItem> list = new ArrayList<>();
        try {

            // Segment paths begin with this marker, (SDC) for external and (INT) for internal
            // storage, while playlist and key paths use the fixed placeholders.
            String storageType = useExternalStorage ? "(SDC)" : "(INT)";
            URI innerPlaylistUri = null;
            // The source URI goes through the protector before parsing, and later relative URIs
            // resolve against this protected form.
            URI playlistUri = URI.create(uriStringProtector.protect(video.getSourceUriString()));
            AbstractPlaylist playlist = PlaylistFactory.parsePlaylist(PlaylistVersion.TWELVE, playlistUri, downloader);
            // A null parse result skips both branches and the final step, so the list stays empty
            // and an empty stream is returned.
            if (playlist != null && playlist.isMasterPlaylist()) {
                // master playlist
                Log.d(TAG, video.getId() + ": playlist '" + video.getSourceUriString() + "' is a variant playlist");

                // ---
                // Selects which inner playlist to download
                final StreamInf streamInf = manageVideoBitrates((MasterPlaylist) playlist);

                // ---
                // Get the inner playlist and download the video chunks
                innerPlaylistUri = playlistUri.resolve(streamInf.getURI());
                Log.d(TAG, "Selected inner playlist: " + innerPlaylistUri.toString() + "'");
                AbstractPlaylist innerPlaylist = PlaylistFactory.parsePlaylist(PlaylistVersion.TWELVE, innerPlaylistUri, downloader);
                // The variant is renamed to inner.m3u8 only after its remote playlist has been
                // fetched, so the master written later points at the local copy written by
                // getDownloadListForPlaylist.
                streamInf.setURI(FILENAME_INNERPLAYLIST);

                // ---
                // Select audio media
                if (playlist.getVersion() != null && playlist.getVersion().getVersion() >= 4) {
                    // Audio selection runs only for playlist version 4 and above, and the group
                    // searched is the AUDIO attribute of the chosen variant.
                    List<Media> audioMedias = selectAudiotracks((MasterPlaylist) playlist, audioTrack, streamInf.getAudio());
                    if (audioMedias != null && !audioMedias.isEmpty()) {

                        // ---
                        // update audio tracks names for final data
                        selectedAudioNames = Stream.of(audioMedias).map(m -> m.getName()).toList();

                        // ---
                        // Get all selected audio media
                        Set<String> selectedSet = new HashSet(Stream.of(audioMedias).map(m -> m.getURI()).toList());
                        // Counts only the renditions whose playlists are actually fetched, so the
                        // first one becomes 1_media.m3u8.
                        int i = 0;
                        for (Media m : ((MasterPlaylist) playlist).getMediaStreams()) {
                            // Renditions are matched by URI against the selected set; a rendition
                            // without its own URI is skipped and gets no local file.
                            if (m.getURI() != null && selectedSet.contains(m.getURI())) {
                                URI mediaPlaylistUri = playlistUri.resolve(m.getURI());
                                AbstractPlaylist mediaPlaylist = PlaylistFactory.parsePlaylist(PlaylistVersion.TWELVE, mediaPlaylistUri, downloader);
                                i++;
                                String uri = i + FILENAME_MEDIAPLAYLIST;
                                getDownloadListForPlaylist(video.getId(), writeToFile, fileNameProvider, (MediaPlaylist) mediaPlaylist, mediaPlaylistUri, list, uri, storageType);
                                // Renaming the URI after its playlist has been written still works
                                // because the master playlist is written only later.
                                m.setUri(uri);
                            }
                        }
                    }
                }

                // ---
                // master_playlist file name
                playlistFinalPlayerUrl = PLAYLIST_LOCATION_PLACEHOLDER + "/" + video.getId() + "/" + FILENAME_MASTERPLAYLIST;
                // From version 4 up the Chromecast URL is null; for version 3 and below, and when
                // the version is missing, the local master also serves as the Chromecast source.
                if (playlist.getVersion() != null && playlist.getVersion().getVersion() > 3) {
                    playlistFinalChromecastrUrl = null;
                } else {
                    playlistFinalChromecastrUrl = playlistFinalPlayerUrl;
                }

                // ---
                // create the actual file with master playlist download list
                writeToFile.writeFromString(playlistFinalPlayerUrl, playlist.toString());

                // continue with the selected inner playlist
                playlist = innerPlaylist;

            } else if (playlist != null) {
                // inner playlist
                Log.d(TAG, video.getId() + ": playlist '" + video.getSourceUriString() + "' is an inner playlist");
                // A plain media playlist acts as its own inner playlist, so its segments resolve
                // against the source URI.
                innerPlaylistUri = playlistUri;
            }

            // Both branches end here: on the master path, playlist now holds the parsed inner
            // playlist, and the cast treats it as a media playlist.
            if (playlist != null)
                getDownloadListForPlaylist(video.getId(), writeToFile, fileNameProvider, (MediaPlaylist) playlist, innerPlaylistUri, list, FILENAME_INNERPLAYLIST, storageType);

            // Sorted by local file name ignoring case, so segments, keys and audio items end up
            // ordered by name rather than by playlist position.
            return Stream.of(list).sorted((a, b) -> a.getFileName().compareToIgnoreCase(b.getFileName()));


        } catch (Exception x) {
            // Logged and rethrown unchanged, so callers see the original exception type.
            Log.e(TAG, "Error downloading the HLS playlist: " + x.getMessage());
            throw x;
        }
    }

    /**
     * Changes the given playlist in place. Each segment and key URI is swapped for a local path,
     * and a VideoItem holding the remote URI resolved against playlistUri goes into the shared
     * list. The rewritten playlist is then written as (INT)/videoId/playlistOutputFilename.
     */
    private void getDownloadListForPlaylist(@NonNull String videoId,
                                            @NonNull IWriterFromString writeToFile,
                                            @NonNull FileNameProvider fileNameProvider,
                                            @NonNull MediaPlaylist playlist,
                                            @NonNull URI playlistUri,
                                            @NonNull ArrayList<VideoItem> list,
                                            @NonNull String playlistOutputFilename,
                                            @NonNull String storageType) {

        // =====================================================================
        // point segments and keys to local files, then write the playlist
        String extendedStorageType = storageType + "/" + videoId;
        List<ExtInf> extInfList = playlist.getSegments();
        // Keyed by the remote key URI, so each distinct key URI gets at most one download entry,
        // however many segments refer to it.
        HashMap<String, String> keyMap = new HashMap<>();
        for (ExtInf extInf : extInfList) {
            String uri = extInf.getURI();
            // Example: storage (SDC), video v1 and provider name abc give (SDC)/v1/abc.ts, and the
            // playlist then refers to /(SDC)/v1/abc.ts.
            String uriFilename = extendedStorageType + "/" + fileNameProvider.getFileName(uri) + FILE_EXTENSION;
            extInf.setURI("/" + uriFilename);
            // uri still holds the segment's original reference here, so the download source is the
            // remote segment and not the rewritten local path.
            list.add(new VideoItem(videoId, playlistUri.resolve(uri), uriFilename, true));

            // check if key is present
            Key key = extInf.getKey();
            if (key != null) {
                uri = key.getURI();
                if (!keyMap.containsValue(uri)) {
                    uriFilename = "/" + KEY_LOCATION_PLACEHOLDER + "/" + videoId + "/" + fileNameProvider.getFileName(uri) + KEY_FILE_EXTENSION;
                    keyMap.put(uri, uriFilename);
                    key.setURI(uriFilename);
                }
            }
        }
        // add to list all the keys, to be downloaded
        for (String key : keyMap.keySet()) {
            // Keys are added after all segments; their place in the list does not matter because
            // getDownloadList sorts the result by file name.
            list.add(new VideoItem(videoId, playlistUri.resolve(key), keyMap.get(key), true));
        }
        // Written only after every segment and key URI has been rewritten, so the saved playlist
        // refers to local files.
        writeToFile.writeFromString(PLAYLIST_LOCATION_PLACEHOLDER + "/" + videoId + "/" + playlistOutputFilename, playlist.toString());
    }

    /*
    Selects which inner playlist to download
     */
    private StreamInf manageVideoBitrates(@NonNull MasterPlaylist playlist) {
        // The variant is chosen from the full variant list first; the two pruning calls then shape
        // the master that getDownloadList writes out.
        final StreamInf streamInf = playlist.variantStreamClosestToBitrate(desiredBitrate);
        playlist.keepVariantStreamClosestToBitrate(desiredBitrate);
        playlist.removeAllIFrameStreams();
        return streamInf;
    }

    /**
     * Builds a new stream on each call, because an annimon Stream can be consumed only once;
     * selectAudiotracks rebuilds it after matchesExactlyByName has used one up. Type and group are
     * compared ignoring case.
     */
    @NonNull
    private Stream<Media> getAudioMedia(@NonNull MasterPlaylist masterPlaylist, String groupId) {
        return Stream.of(masterPlaylist.getMediaStreams())
                .filter(m -> m.getType().equalsIgnoreCase(MEDIA_TYPE_AUDIO))
                .filter(m -> m.getGroupId().equalsIgnoreCase(groupId));
    }

    /*
       Returns true when exactly one media has a name matching 'name'
    */
    private boolean matchesExactlyByName(String name, @NonNull Stream<Media> audioMedia) {
        // Example: names ita and eng with a request of ITA give a count of 1, so true; names ita
        // and Ita give 2, so false, and the whole group is kept.
        return audioMedia
                // get names media
                .map(m -> m.getName())
                // filter media exactly with requested language
                .filter(m -> m.equalsIgnoreCase(name))
                // avvisto se ho un solo match
                .count() == 1;
    }

    /**
     * Returns null when the variant names no audio group. Otherwise it returns the whole group, or
     * only the single rendition whose name matches the requested language exactly.
     */
    @Nullable
    private List<Media> selectAudiotracks(@NonNull MasterPlaylist masterPlaylist, @Nullable String media, @Nullable String groupId) {
        // no data about audio units, no audio
        if (groupId == null || groupId.equals(""))
            return null;

        Stream<Media> audioMedia = getAudioMedia(masterPlaylist, groupId);

        if (media == null || media.equals("")) {
            // no language requested: all audio media of the group
            return audioMedia.toList();
        }

        // ---
        // request a specific langage for audio unit

        // check for exact match
        if (matchesExactlyByName(media, audioMedia)) {
            // Exactly one name matched, so this filter keeps that rendition. With zero or several
            // matches, the else branch keeps the whole group; e.g. asking for fra in a group of
            // ita and eng downloads both.
            return getAudioMedia(masterPlaylist, groupId).filter(m -> m.getName().equalsIgnoreCase(media)).toList();
        } else {
            return getAudioMedia(masterPlaylist, groupId).toList();
        }
    }

    @Override
    public VideoDataProvider getVideoData(DownloadableVideo video) {
        // Reads fields that getDownloadList fills. If that call never took the master-playlist
        // path, the player URL, Chromecast URL and audio names can be null.
        VideoDataProvider provider = new VideoDataProvider(video.getId());
        provider.setPlayerURL(playlistFinalPlayerUrl);
        provider.setPlayerFormat(VIDEODATA_HLS_FORMAT);
        provider.setChromecastURL(playlistFinalChromecastrUrl);
        provider.setAudioTracks(selectedAudioNames);
        return provider;
    }
}
