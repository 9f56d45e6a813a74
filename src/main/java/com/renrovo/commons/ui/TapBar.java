package com.renrovo.commons.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.renrovo.commons.binding.interfaces.ICommand;

/**
 * A bindable bar of taps: Values are the low, peak and high values of the current tap window,
 * shown as a band with the thumb at the peak (a tap thumb is set not draggable). Touching the bar
 * runs StartTrackValue, releasing it StopTrackValue. SeekTo is the command that seeks to a tap.
 */
public class TapBar extends ScrollableSeekbar {
	private final Paint bandPaint = new Paint();
	private ICommand seekTo = ICommand.empty;

	public TapBar(Context context) {
		this(context, null);
	}

	public TapBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		bandPaint.setColor(0x44FFFFFF);
	}

	public ICommand getSeekTo() {
		return seekTo;
	}

	public void setSeekTo(ICommand command) {
		this.seekTo = command == null ? ICommand.empty : command;
	}

	@Override
	public void setValues(Float[] values) {
		super.setValues(values);
		Float[] v = getValues();
		if (v.length == 3 && v[1] != null)
			super.setValue(v[1]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Float[] v = getValues();
		if (v.length == 3 && v[0] != null && v[2] != null && v[2] > v[0])
			canvas.drawRect(positionOf(v[0]), 0, positionOf(v[2]), getHeight(), bandPaint);
		super.onDraw(canvas);
	}
}
