// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.hls;

import renrovo.exoplayer.library.MediaFormat;
import renrovo.exoplayer.library.chunk.Chunk;

import java.io.IOException;
import java.util.Date;

/**
 * The chunks of an HLS stream, with the live window and program date the fork adds.
 */
public interface HlsChunkSource {
	long getApplicativeLiveBackOff();

	int getBitrate();

	long getChunkDurationUs();

	Chunk getChunkOperation(TsChunk previousChunk, long playbackPositionUs, long availableLengthUs);

	long getDurationUs();

	void getMaxVideoDimensions(MediaFormat out);

	Date getProgramDate();

	long getSlidingStartUs();

	long getStarTimeUs();

	boolean isLive();

	boolean isProgramDateRead();

	void onChunkLoadCompleted(Chunk chunk);

	boolean onChunkLoadError(Chunk chunk, IOException e);
}
