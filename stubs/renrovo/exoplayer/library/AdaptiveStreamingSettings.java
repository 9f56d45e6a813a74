// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library;

/**
 * The size the video is rendered at, which limits the adaptive stream's choice.
 */
public class AdaptiveStreamingSettings {
	public int renderingWidth;
	public int renderingHeight;
}
