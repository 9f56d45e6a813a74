/*
 * Draws a track across the padded width, filled from the left edge to Value, with an optional
 * thumb centred there, and turns touches into new values. valueAt and positionOf map between
 * pixels and values over the same padded width. onTouchEvent sets tracking so that setValue
 * ignores bound updates during a drag, and moveTo sends "Value" through propertyChanges for each
 * change. TapBar extends it and reads values.
 */
package com.renrovo.commons.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Subject;

/**
 * A bindable seek bar: a track from MinimumValue to MaximumValue, filled up to Value, with a thumb
 * at Value. Dragging it moves Value (notified as "Value", for a two-way binding) between the
 * StartTrackValue and StopTrackValue commands.
 */
public class ScrollableSeekbar extends View implements INotifyPropertyChanged {
	/**
	 * A plain Subject, so only observers subscribed at the time hear a change; dispose completes
	 * it.
	 */
	private final ISubject<String> propertyChanges = new Subject<String>();
	private final Paint trackPaint = new Paint();
	private final Paint fillPaint = new Paint();

	private float minimumValue = 0f;
	/**
	 * Boxed so a binding may pass null; setMaximumValue turns null into 0.
	 */
	private Float maximumValue = 0f;
	private Float value = 0f;
	/**
	 * Not drawn here. setValues stores a copy, so later changes to the caller's array do not reach
	 * the view.
	 */
	private Float[] values = new Float[] { 0f, 0f, 0f };
	private ICommand startTrackValue = ICommand.empty;
	private ICommand stopTrackValue = ICommand.empty;
	private Drawable thumb;
	private String thumbName;
	private boolean thumbDraggable = true;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
	 */
	private boolean tracking;

	public ScrollableSeekbar(Context context) {
		this(context, null);
	}

	public ScrollableSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setColor(0x66FFFFFF);
		fillPaint.setColor(0xFFFFFFFF);
	}

	/**
	 * Draws the named thumb from a drawable resource; a draggable thumb follows the finger.
	 */
	public void setThumb(String name, int drawableResId, boolean draggable) {
		this.thumbName = name;
		// A resource id of 0 means no thumb is drawn.
		this.thumb = drawableResId != 0 ? getResources().getDrawable(drawableResId) : null;
		this.thumbDraggable = draggable;
		invalidate();
	}

	public String getThumbName() {
		return thumbName;
	}

	public float getMinimumValue() {
		return minimumValue;
	}

	public void setMinimumValue(float minimumValue) {
		this.minimumValue = minimumValue;
		invalidate();
	}

	public Float getMaximumValue() {
		return maximumValue;
	}

	public void setMaximumValue(Float maximumValue) {
		this.maximumValue = maximumValue == null ? 0f : maximumValue;
		invalidate();
	}

	public Float getValue() {
		return value;
	}

	/** While the user drags, the bound value does not move the thumb. */
	public void setValue(Float value) {
		// Null is ignored too, so value keeps its last number.
		if (tracking || value == null)
			return;
		this.value = value;
		invalidate();
	}

	public Float[] getValues() {
		return values;
	}

	public void setValues(Float[] values) {
		this.values = values == null ? new Float[] { 0f, 0f, 0f } : values.clone();
		invalidate();
	}

	public void setStartTrackValue(ICommand command) {
		this.startTrackValue = command == null ? ICommand.empty : command;
	}

	public void setStopTrackValue(ICommand command) {
		this.stopTrackValue = command == null ? ICommand.empty : command;
	}

	@Override
	public IObservable<String> onPropertyChanged() {
		return Observables.asObservable(propertyChanges);
	}

	@Override
	public void dispose() {
		propertyChanges.onCompleted();
	}

	/** The value at x pixels, kept within the range. */
	protected float valueAt(float x) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// An unlaid view, or an empty or inverted range, maps every x to the minimum.
		if (width <= 0 || maximumValue <= minimumValue)
			return minimumValue;
		// Example: left padding 10, width 200, range 0 to 100. x = 60 gives ratio 0.25 and value
		// 25; x = 300 is clamped to ratio 1, value 100.
		float ratio = Math.max(0f, Math.min(1f, (x - getPaddingLeft()) / width));
		return minimumValue + ratio * (maximumValue - minimumValue);
	}

	/** The x pixel of a value. */
	protected float positionOf(float v) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Without a range, every value sits at the left padding edge.
		if (maximumValue <= minimumValue)
			return getPaddingLeft();
		float ratio = Math.max(0f, Math.min(1f, (v - minimumValue) / (maximumValue - minimumValue)));
		return getPaddingLeft() + ratio * width;
	}

	/**
	 * Touching runs StartTrackValue and releasing runs StopTrackValue; only a draggable thumb
	 * follows the finger.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				tracking = true;
				// The commands get a null parameter and run only when canExecute allows.
				if (startTrackValue.canExecute(null))
					startTrackValue.execute(null);
				moveTo(event.getX());
				return true;
			case MotionEvent.ACTION_MOVE:
				moveTo(event.getX());
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The release point is applied before tracking ends, so the final value is
				// notified while bound updates are still ignored.
				moveTo(event.getX());
				tracking = false;
				if (stopTrackValue.canExecute(null))
					stopTrackValue.execute(null);
				return true;
			default:
				return false;
		}
	}

	private void moveTo(float x) {
		// A fixed thumb still runs the start and stop commands but never changes Value.
		if (!thumbDraggable)
			return;
		float v = valueAt(x);
		// Unboxed comparison: an unchanged value sends no notification and no redraw.
		if (value != null && v == value)
			return;
		value = v;
		propertyChanges.onNext("Value");
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getHeight() / 2f;
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		canvas.drawRect(left, cy - 2, right, cy + 2, trackPaint);
		float x = positionOf(value == null ? minimumValue : value);
		canvas.drawRect(left, cy - 2, x, cy + 2, fillPaint);
		if (thumb != null) {
			// A drawable with no intrinsic size is drawn as a square the height of the view.
			int w = thumb.getIntrinsicWidth() > 0 ? thumb.getIntrinsicWidth() : getHeight();
			int h = thumb.getIntrinsicHeight() > 0 ? thumb.getIntrinsicHeight() : getHeight();
			thumb.setBounds((int) (x - w / 2f), (int) (cy - h / 2f), (int) (x + w / 2f), (int) (cy + h / 2f));
			thumb.draw(canvas);
		}
	}
}
