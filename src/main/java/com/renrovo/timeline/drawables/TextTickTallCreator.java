package com.renrovo.timeline.drawables;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.renrovo.data.ImageResolver;
import com.renrovo.timeline.models.TimelineMarker;
import com.renrovo.util.DivaUtil;

/**
 * Writes the game time of a tall tick into the text view the image map names "textTickTall", in
 * the timeline's foreground colour.
 */
public class TextTickTallCreator implements IViewRendererFromTimelineMarker {
	private final ImageResolver imageResolver;
	private final String color;

	public TextTickTallCreator(ImageResolver imageResolver, String color) {
		this.imageResolver = imageResolver;
		this.color = color;
	}

	@Override
	public View createView(View view, TimelineMarker marker) {
		Integer id = imageResolver.getImages().get("textTickTall");
		if (view == null || id == null)
			return null;
		TextView text = (TextView) view.findViewById(id);
		if (text == null)
			return null;
		text.setText(marker.getStartGameTime());
		if (color != null && DivaUtil.isColorAndroidValid(color))
			text.setTextColor(Color.parseColor(DivaUtil.transformIntoAndroidColor(color)));
		return view;
	}
}
