// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.text;

/**
 * Receives the subtitle text to show.
 */
public interface TextRenderer {
	void onText(String text);
}
