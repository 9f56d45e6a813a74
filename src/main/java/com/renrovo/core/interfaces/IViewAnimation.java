package com.renrovo.core.interfaces;

import android.view.View;

/**
 * Changes a view along an animation; progression goes from 0 to 1.
 */
public interface IViewAnimation {
	void onStartAnimate(View v);

	void onAnimate(View v, float progression);

	void onEndAnimate(View v);
}
