/*
 * Wraps several HLS chunk sources behind one HlsChunkSource and forwards every timing, playlist
 * and chunk call to the source selected at that moment. Track changes go through the player:
 * selectTrack posts a MSG_SELECT_TRACK message, and handleMessage later swaps the selected source
 * by its index. The sources are held in an array fixed at construction, so getTrackCount reports
 * its length whichever source is selected.
 */
package renrovo.exoplayer.library.hls;

import renrovo.exoplayer.library.ExoPlaybackException;
import renrovo.exoplayer.library.ExoPlayer;
import renrovo.exoplayer.library.MediaFormat;
import renrovo.exoplayer.library.MultiTrackSource;
import renrovo.exoplayer.library.chunk.Chunk;
import renrovo.exoplayer.library.util.Assertions;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class MultiTrackHlsChunkSource implements HlsChunkSource, MultiTrackSource, ExoPlayer.ExoPlayerComponent {

    public static final int MSG_SELECT_TRACK = 1;

    /**
     * Fixed at construction; track indexes index into this array, so an index outside 0 to length
     * minus one throws ArrayIndexOutOfBoundsException.
     */
    private final HlsChunkSource[] allSources;

    private boolean enabled;

    /**
     * Every delegated call goes to this source; only the constructor and handleMessage assign it.
     */
    private HlsChunkSource selectedSource;

    public MultiTrackHlsChunkSource(List<HlsChunkSource> sources, int initialTrackIndex) {
        // Copies the list into an array so both constructors share one path.
        this(initialTrackIndex, toHlsChunkSourceArray(sources));
    }

    public MultiTrackHlsChunkSource(int initialTrackIndex, HlsChunkSource... sources) {
        super();
        allSources = sources;
        // With three sources, an initialTrackIndex of 3 throws here.
        selectedSource = allSources[initialTrackIndex];
    }

    @Override
    public long getApplicativeLiveBackOff() {
        return selectedSource.getApplicativeLiveBackOff();
    }

    @Override
    public int getBitrate() {
        return selectedSource.getBitrate();
    }

    @Override
    public long getChunkDurationUs() {
        return selectedSource.getChunkDurationUs();
    }

    @Override
    public Chunk getChunkOperation(TsChunk previousChunk, long playbackPositionUs, long availableLengthUs) {
        // Chunks come only from the selected source, and previousChunk may have come from an
        // earlier selection.
        return selectedSource.getChunkOperation(previousChunk, playbackPositionUs, availableLengthUs);
    }

    @Override
    public long getDurationUs() {
        return selectedSource.getDurationUs();
    }

    @Override
    public void getMaxVideoDimensions(MediaFormat out) {
        selectedSource.getMaxVideoDimensions(out);
    }

    @Override
    public Date getProgramDate() {
        return selectedSource.getProgramDate();
    }

    @Override
    public long getSlidingStartUs() {
        return selectedSource.getSlidingStartUs();
    }

    @Override
    public long getStarTimeUs() {
        return selectedSource.getStarTimeUs();
    }

    @Override
    public int getTrackCount() {
        // Counts all wrapped sources, not only the selected one.
        return allSources.length;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        Assertions.checkState(!enabled);

        if (messageType == MSG_SELECT_TRACK) {
            // The payload must be a boxed Integer track index; any other message type leaves the
            // selection unchanged.
            selectedSource = allSources[(Integer) message];
        }
    }

    @Override
    public boolean isLive() {
        return selectedSource.isLive();
    }

    @Override
    public boolean isProgramDateRead() {
        return selectedSource.isProgramDateRead();
    }

    @Override
    public void onChunkLoadCompleted(Chunk chunk) {
        selectedSource.onChunkLoadCompleted(chunk);
    }

    @Override
    public boolean onChunkLoadError(Chunk chunk, IOException e) {
        return selectedSource.onChunkLoadError(chunk, e);
    }

    @Override
    public void selectTrack(ExoPlayer player, int index) {
        // The switch does not happen here; the player later delivers the message to handleMessage,
        // so calls made before delivery still reach the previous source.
        player.sendMessage(this, MSG_SELECT_TRACK, index);
    }

    private static HlsChunkSource[] toHlsChunkSourceArray(List<HlsChunkSource> sources) {
        // Sized exactly to the list so toArray fills this array instead of allocating a new one.
        HlsChunkSource[] obtained = new HlsChunkSource[sources.size()];
        sources.toArray(obtained);
        return obtained;
    }
}
