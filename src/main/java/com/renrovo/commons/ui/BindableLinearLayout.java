/*
 * A LinearLayout that exposes width, height, x position, click command and background colors as
 * bindable properties, and publishes "Width" and "Height" through a subject created on demand when
 * its size changes. Each color string is converted by DivaUtil and then parsed with
 * Color.parseColor. The selected-state selector uses the stored default color for its fallback
 * state, so setDivaDefaultColor needs to run before setDivaBackgroundSelected.
 */
package com.renrovo.commons.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.util.DivaUtil;

public class BindableLinearLayout extends LinearLayout implements INotifyPropertyChanged, View.OnClickListener {

	private ISubject<String> propertyChanged;
	
	private ICommand onClick = ICommand.empty;
	private String backgroundColor;
	private String selectedColor;	
	private String defaultColor;
	private boolean disposed;
	/**
	 * Last value accepted by setPositionX; getPositionX returns this rather than reading getX.
	 */
	private int x;
	
	public BindableLinearLayout(Context context) {
		super(context);		
	}
	public BindableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	/**
	 * The three-argument LinearLayout constructor needs API level 11, hence the annotation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BindableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
		
	public void setDivaBackground(String color){
		this.backgroundColor = color;
		this.setBackgroundColor(Color.parseColor(DivaUtil.transformIntoAndroidColor(this.backgroundColor)));		
	}
		
	/**
	 * Pressed and selected show the given color and every other state shows defaultColor; the
	 * first matching state wins, so the empty set is added last. The selector replaces any plain
	 * background set earlier.
	 */
	public void setDivaBackgroundSelected(String color){    
		this.selectedColor = color;
			
		StateListDrawable colorSelectorDrawable = new StateListDrawable();
		colorSelectorDrawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.parseColor(DivaUtil.transformIntoAndroidColor(color))));
		colorSelectorDrawable.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(Color.parseColor(DivaUtil.transformIntoAndroidColor(color))));
		colorSelectorDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor(DivaUtil.transformIntoAndroidColor(this.defaultColor))));

		this.setBackground(colorSelectorDrawable);
	}
	
	/**
	 * Paints the background plainly now; a later setDivaBackgroundSelected uses this color as its
	 * fallback.
	 */
	public void setDivaDefaultColor(String color) {
		this.defaultColor = color;
		this.setBackgroundColor(Color.parseColor(DivaUtil.transformIntoAndroidColor(this.defaultColor)));		
	}
	
	/**
	 * Skips the layout request when the measured width already matches; the view needs layout
	 * params before this is called.
	 */
	public void setWidth(int width) {
		if (width == this.getWidth())
			return;
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		lp.width = width;
		setLayoutParams(lp);
	}
	
	/**
	 * Same rule as setWidth, applied to the height.
	 */
	public void setHeight(int height) {
		if (height == this.getHeight())
			return;
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		lp.height = height;
		setLayoutParams(lp);
	}
	
	/**
	 * The int is compared with the float from getX; when they are equal the stored x is left
	 * unchanged.
	 */
	public void setPositionX(int x){
		if(x == this.getX())
			return;
		this.x = x;
		this.setX(this.x);
	}
	
	public int getPositionX(){
		return this.x;
	}	
	
	public String getDivaBackgroundSelected() {
		return selectedColor;
	}
	public String getDivaBackground() {
		return backgroundColor;
	}
	public String getDivaDefaultColor() {
		return this.defaultColor;
	}
	
	/**
	 * Null clears the listener and stores the empty command, so onClick can call it without a null
	 * check.
	 */
	public void setClick(ICommand onClick) {		
		if (onClick == null) {
			this.onClick = ICommand.empty;
			setOnClickListener(null);
		}
		else {
			setOnClickListener(this);
			this.onClick = onClick;
		}
	}
	
	public ICommand getClick() {
		return onClick;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Nothing is published after dispose, or before anyone has asked for the subject.
        if (!disposed && this.propertyChanged != null) {
        	if (w != oldw)
        		this.propertyChanged.onNext("Width");
        	if (h != oldh)
        		this.propertyChanged.onNext("Height");        	
        }
    }	
	
	@Override
	public void onClick(View v) {
		if (onClick.canExecute(null))
			onClick.execute(null);
	}

	@Override
	public IObservable<String> onPropertyChanged() {
		if (this.propertyChanged == null)
			this.propertyChanged = new Subject<String>();
		return this.propertyChanged;
	}

	@Override
	public void dispose() {
		// Repeated calls return here, so the subject is disposed once.
		if (disposed)
			return;
		disposed = true;
		if (this.propertyChanged != null)
			this.propertyChanged.dispose();
		this.propertyChanged = null;
	}	
}
