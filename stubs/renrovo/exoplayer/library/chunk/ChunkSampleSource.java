// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.chunk;

import java.io.IOException;

/**
 * Samples from chunks; its listener is told of the loads.
 */
public class ChunkSampleSource {
	public interface EventListener {
		void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, int mediaStartTimeMs, int mediaEndTimeMs);

		void onLoadCompleted(int sourceId, long bytesLoaded);

		void onLoadCanceled(int sourceId, long bytesLoaded);

		void onLoadError(int sourceId, IOException e);

		void onUpstreamDiscarded(int sourceId, int mediaStartTimeMs, int mediaEndTimeMs);

		void onDownstreamFormatChanged(int sourceId, Format format, int trigger, int mediaTimeMs);
	}
}
