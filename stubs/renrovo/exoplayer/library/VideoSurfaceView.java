// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A surface view that keeps the video's aspect ratio.
 */
public class VideoSurfaceView extends SurfaceView {
	private float videoAspectRatio;

	public VideoSurfaceView(Context context) {
		super(context);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoWidthHeightRatio(float widthHeightRatio) {
		if (videoAspectRatio != widthHeightRatio) {
			videoAspectRatio = widthHeightRatio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (videoAspectRatio != 0 && height != 0) {
			float viewRatio = (float) width / height;
			if (viewRatio > videoAspectRatio)
				width = (int) (height * videoAspectRatio);
			else
				height = (int) (width / videoAspectRatio);
		}
		setMeasuredDimension(width, height);
	}
}
