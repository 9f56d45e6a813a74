/*
 * Runs an IViewAnimation on a view. Each call can add an easing that maps progress to eased
 * progress, such as Easings.quadraticInOut, and a listener told of the start, each step and the
 * end.
 */
package com.renrovo.core.interfaces;

import android.view.View;
import com.renrovo.commons.reactive.Func;
import com.renrovo.core.interfaces.IViewAnimation;
import com.renrovo.core.interfaces.IViewAnimationListener;

/**
 * Runs view animations.
 */
public interface IViewAnimator {
	void animate(View view, IViewAnimation animation);
	void animate(View view, IViewAnimation animation, IViewAnimationListener listener);
	void animate(View view, IViewAnimation animation, Func<Float, Float> easing);
	void animate(View view, IViewAnimation animation, Func<Float, Float> easing, IViewAnimationListener listener);
	void dispose();
}
