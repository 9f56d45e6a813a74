package com.renrovo.core.interfaces;

import android.view.View;

/**
 * Told of the start, the steps and the end of a view animation.
 */
public interface IViewAnimationListener {
	void onStartAnimate(View v);

	void onAnimate(View v, float progression);

	void onEndAnimate(View v);
}
