// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library;

/**
 * A renderer for a slot that has nothing to render.
 */
public class DummyTrackRenderer extends TrackRenderer {
	public DummyTrackRenderer() {
	}
}
