/*
 * Runs time-based view animations on the UI thread by polling. animate queues a context, and run,
 * scheduled every sampleMillis, starts queued ones, advances active ones by eased completion and
 * ends those past their end time. Both lists are guarded by lock and copied before callbacks run,
 * so animation code runs without the lock held. run reschedules itself while either list is
 * non-empty, and dispose clears both and makes the next run stop.
 */
package com.renrovo.core;

import android.view.View;

import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.reactive.Func;
import com.renrovo.core.interfaces.IViewAnimation;
import com.renrovo.core.interfaces.IViewAnimationListener;
import com.renrovo.core.interfaces.IViewAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ViewAnimator implements IViewAnimator, Runnable {
	
	/**
	 * Delay in ms between ticks, about 66 ticks per second at 15.
	 */
	private int sampleMillis = 15;
	/**
	 * Every animation lasts this long, 500 ms by default; it is applied when the animation starts,
	 * not when it is queued.
	 */
	private int durationMillis = 1000 / 2;
	private boolean disposed;
	private Object lock = new Object(); 
	/**
	 * Filled by animate and moved into activeAnimations by the next run.
	 */
	private List<AnimationContext> startingAnimations = new ArrayList<ViewAnimator.AnimationContext>();
	private List<AnimationContext> activeAnimations = new ArrayList<ViewAnimator.AnimationContext>();	

	private static class AnimationContext {
		
		private final View view;
		private final Func<Float, Float> easing;
		private final IViewAnimation animation;		
		private final IViewAnimationListener listener;
		private long startMillis;
		private long endMillis;
		
		public AnimationContext(View view, IViewAnimation animation, Func<Float, Float> easing, IViewAnimationListener listener) {
			this.view = view;
			this.easing = easing;
			this.animation = animation;
			this.listener = listener;			
		}
		
		// returns the eased completion of the animation
		private float getCompletion() {
			// Time is clamped to endMillis so the raw fraction stays in 0..1. Example: start 1000,
			// end 1500, now 1250 gives 0.5 before easing, and now 1600 gives 1.0.
			long millis = System.currentTimeMillis();
			if ( millis > endMillis )
				millis = endMillis;
			// A zero duration would divide by zero, so completion is reported as finished.
			if ( startMillis == endMillis ) 
				return 1.0f;
			return easing.invoke((float) (millis - startMillis) / (endMillis - startMillis));
		}

		public void doAnimate() {
			animation.onAnimate(view, getCompletion());
			// getCompletion is read again, so the listener may see a slightly later value than the
			// animation did.
			if ( listener != null ) listener.onAnimate(view, getCompletion());
		}
	
		public void doStart(int durationMillis) {
			// Times are set at the first tick rather than in animate, so the wait in the queue
			// does not shorten the animation.
			startMillis = System.currentTimeMillis();
			endMillis = startMillis + durationMillis; 			
			animation.onStartAnimate(view);
			if ( listener != null ) listener.onStartAnimate(view);
		}
		
		public void doEnd() {
			animation.onEndAnimate(view);
			if ( listener != null ) listener.onEndAnimate(view);
		}

		public boolean isFinished() {
			// Checked after doAnimate in run, so an animation whose last frame landed before
			// endMillis gets one more tick.
			return System.currentTimeMillis() >= endMillis; 
		}
	}
	
	private void scheduleIfNeeded() {
		boolean schedule = false;
		synchronized (lock) {
			// Decides under the lock but schedules outside it.
			if ( startingAnimations.size() > 0 ) schedule = true; else
			if ( activeAnimations.size() > 0 ) schedule = true;			
		}
		if ( schedule ) UiThreadScheduler.instance.schedule(this, sampleMillis, TimeUnit.MILLISECONDS);
	}

	public ViewAnimator(int sampleMillis, int durationMillis) {
		this();
		this.sampleMillis = sampleMillis;
		this.durationMillis = durationMillis;
	}
	
	public ViewAnimator() {
	}
	
	@Override
	public void animate(View view, IViewAnimation animation) {
		this.animate(view, animation, ViewAnimatorUtils.Easings.quadraticInOut);
	}

	@Override
	public void animate(View view, IViewAnimation animation, IViewAnimationListener listener) {
		this.animate(view, animation, ViewAnimatorUtils.Easings.quadraticInOut, listener);
	}
	
	@Override
	public void animate(View view, IViewAnimation animation, Func<Float, Float> easing) {
		this.animate(view, animation, easing, null);
	}		

	@Override
	public void animate(View view, IViewAnimation animation, Func<Float, Float> easing, IViewAnimationListener listener) {
		synchronized (lock) {
			startingAnimations.add(new AnimationContext(view, animation, easing, listener));						
		}
		// Each call posts a run after sampleMillis, whether or not one is already pending.
		scheduleIfNeeded();
	}

	@Override
	public void dispose() {
		synchronized (lock) {
			// Repeated dispose does nothing; pending runs see disposed and return without
			// rescheduling.
			if ( disposed ) return;
			disposed = true;
			startingAnimations.clear();
			activeAnimations.clear();
		}
	}

	@Override
	public void run() {
		List<AnimationContext> starting = null;
		List<AnimationContext> active = null;
		synchronized (lock) {
			if ( disposed ) return;
			if ( startingAnimations.size() > 0 ) {
				// Copied and cleared under the lock so animate can keep queuing while the
				// callbacks run.
				starting = new ArrayList<ViewAnimator.AnimationContext>(startingAnimations);
				startingAnimations.clear();
			}					
			if ( activeAnimations.size() > 0 )
				active = new ArrayList<ViewAnimator.AnimationContext>(activeAnimations);
		}
		if ( starting != null ) {
			for ( AnimationContext animation : starting ) {
				// Newly started animations get their first frame on the next tick, since they join
				// activeAnimations only after this pass.
				animation.doStart(durationMillis);
			}
		}
		List<AnimationContext> done = null;
		if ( active != null ) {
			for ( AnimationContext animation : active ) {
				animation.doAnimate();
				if ( animation.isFinished() ) {
					if ( done == null ) done = new ArrayList<ViewAnimator.AnimationContext>();
					done.add(animation);
					animation.doEnd();
				}
			}
		}
		synchronized (lock) {
			if ( starting != null ) synchronized (lock) {activeAnimations.addAll(starting);};
			// Finished animations are removed after their doEnd call, so no later tick animates
			// them again.
			if ( done != null ) activeAnimations.removeAll(done);
		}
		if ( starting != null ) starting.clear();
		if ( done != null ) done.clear();
		if ( active != null ) active.clear();
		
		// Polling stops once both lists are empty, and the next animate starts it again.
		scheduleIfNeeded();
	}
	
}
