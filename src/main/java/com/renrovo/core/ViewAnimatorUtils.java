/*
 * Holds shared, stateless view animations and one easing curve. Each animation prepares the view
 * in onStartAnimate (first alpha or offset, then VISIBLE), sets it from the progression in
 * onAnimate and snaps it to its final value in onEndAnimate, so callers run start, the steps, then
 * end. Fade drives alpha, FadeScale adds a scale from 0.5 to 1, and Scroll drives the translation
 * by the view's own width or height. Their fields are final, so one instance can drive many views.
 */
package com.renrovo.core;

import android.view.View;

import com.renrovo.commons.reactive.Func;
import com.renrovo.core.interfaces.IViewAnimation;

/**
 * The standard view animations and easing curves.
 */
public final class ViewAnimatorUtils {

	public static final class Easings {
		/**
		 * Slow at both ends: 0.5 gives 0.5, 0.25 gives 0.125.
		 */
		public static final Func<Float, Float> quadraticInOut = new Func<Float, Float>() {
			@Override public Float invoke(Float t) {
				// The two halves meet at 0.5, so the curve has no jump: 0.75 gives 1 - 2 * 0.25 *
				// 0.25 = 0.875.
				return t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
			}
		};
	}

	public static final class Animations {
		/**
		 * Changes nothing, for views that appear or leave without an effect.
		 */
		public static final IViewAnimation empty = new IViewAnimation() {
			@Override public void onStartAnimate(View v) { }
			@Override public void onAnimate(View v, float progression) { }
			@Override public void onEndAnimate(View v) { }
		};

		public static final IViewAnimation fadeIn = new Fade(true);
		public static final IViewAnimation fadeOut = new Fade(false);
		public static final IViewAnimation fadein_scalein = new FadeScale(true);
		public static final IViewAnimation fadeOut_scaleout = new FadeScale(false);
		/**
		 * Direction -1, 0 puts the incoming view one width to the left, and it slides to its
		 * place.
		 */
		public static final IViewAnimation scrollLeftIn = new Scroll(-1, 0, true);
		public static final IViewAnimation scrollLeftOut = new Scroll(-1, 0, false);
		public static final IViewAnimation scrollRightIn = new Scroll(1, 0, true);
		public static final IViewAnimation scrollRightOut = new Scroll(1, 0, false);
		public static final IViewAnimation scrollTopIn = new Scroll(0, -1, true);
		public static final IViewAnimation scrollTopOut = new Scroll(0, -1, false);
		public static final IViewAnimation scrollBottomIn = new Scroll(0, 1, true);
		public static final IViewAnimation scrollBottomOut = new Scroll(0, 1, false);
	}

	/**
	 * Alpha from 0 to 1 coming in, from 1 to 0 going out.
	 */
	private static class Fade implements IViewAnimation {
		private final boolean in;

		Fade(boolean in) {
			this.in = in;
		}

		@Override public void onStartAnimate(View v) {
			// Alpha is set before the view turns VISIBLE, so an incoming view never shows at full
			// alpha first.
			v.setAlpha(in ? 0f : 1f);
			v.setVisibility(View.VISIBLE);
		}

		@Override public void onAnimate(View v, float progression) {
			v.setAlpha(in ? progression : 1f - progression);
		}

		@Override public void onEndAnimate(View v) {
			// Visibility is not changed here, so a faded-out view stays VISIBLE at alpha 0.
			v.setAlpha(in ? 1f : 0f);
		}
	}

	/**
	 * A fade that also grows the view from half size coming in, and shrinks it to half going out.
	 */
	private static class FadeScale extends Fade {
		/**
		 * Fade's flag is private, so the subclass keeps its own copy.
		 */
		private final boolean in;

		FadeScale(boolean in) {
			super(in);
			this.in = in;
		}

		@Override public void onAnimate(View v, float progression) {
			super.onAnimate(v, progression);
			// At progression 0.4 the scale is 0.7 coming in and 0.8 going out.
			float scale = 0.5f + 0.5f * (in ? progression : 1f - progression);
			v.setScaleX(scale);
			v.setScaleY(scale);
		}

		@Override public void onEndAnimate(View v) {
			super.onEndAnimate(v);
			// Scale goes back to 1 even going out, leaving the view at full size for its next use.
			v.setScaleX(1f);
			v.setScaleY(1f);
		}
	}

	/**
	 * Slides the view by its own size from (in) or to (out) the side given by dx, dy.
	 */
	private static class Scroll implements IViewAnimation {
		private final int dx;
		private final int dy;
		private final boolean in;

		Scroll(int dx, int dy, boolean in) {
			this.dx = dx;
			this.dy = dy;
			this.in = in;
		}

		private void place(View v, float offset) {
			// Offset 1 is one full size away: width 200, dx -1 and offset 0.25 give -50. Before
			// layout getWidth is 0, so nothing moves.
			v.setTranslationX(dx * offset * v.getWidth());
			v.setTranslationY(dy * offset * v.getHeight());
		}

		@Override public void onStartAnimate(View v) {
			place(v, in ? 1f : 0f);
			v.setVisibility(View.VISIBLE);
		}

		@Override public void onAnimate(View v, float progression) {
			// Coming in, progression 0.25 leaves the view at offset 0.75, still three quarters of
			// its size away.
			place(v, in ? 1f - progression : progression);
		}

		@Override public void onEndAnimate(View v) {
			place(v, in ? 0f : 1f);
		}
	}
}
