// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.metadata;

import renrovo.exoplayer.library.TrackRenderer;

/**
 * Renders timed metadata to a MetadataRenderer.
 */
public class MetadataTrackRenderer<T> extends TrackRenderer {
	public interface MetadataRenderer<T> {
		void onMetadata(T metadata);
	}
}
