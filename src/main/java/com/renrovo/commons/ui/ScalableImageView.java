/*
 * An image view that, in both of its constructors, calls setIsScalableImageView(true) on its
 * BindableImageView base right after the base constructor runs.
 */
package com.renrovo.commons.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ScalableImageView extends BindableImageView{

	public ScalableImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setIsScalableImageView(true);
		
	}
	public ScalableImageView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs,defStyle);
		setIsScalableImageView(true);
	}

}
