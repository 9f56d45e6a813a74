package com.renrovo.commons.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renrovo.commons.common.ILoggable;

/**
 * Makes the view for a layout tag name, or declines with null.
 */
public interface IViewResolver extends ILoggable {
	View createView(String name, Context context, AttributeSet attrs);
}
