// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.text;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shows subtitle text in a caption style.
 */
public class SubtitleView extends TextView {
	public SubtitleView(Context context) {
		super(context);
	}

	public void setStyle(CaptionStyleCompat style) {
		setTextColor(style.foregroundColor);
		setBackgroundColor(style.backgroundColor);
	}

	@Override
	public void setTextSize(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
