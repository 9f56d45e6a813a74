// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.text;

import android.graphics.Color;

/**
 * Colours of captions.
 */
public class CaptionStyleCompat {
	public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat(Color.WHITE, Color.BLACK);

	public final int foregroundColor;
	public final int backgroundColor;

	public CaptionStyleCompat(int foregroundColor, int backgroundColor) {
		this.foregroundColor = foregroundColor;
		this.backgroundColor = backgroundColor;
	}
}
