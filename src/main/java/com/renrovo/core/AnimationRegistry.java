/*
 * Resolves paired in and out view animations for a location and animation type, with three levels
 * of fallback. A lookup first tries the exact location and type, then a per-type entry registered
 * for any location, then a catch-all pair that starts as empty animations and can be replaced.
 * Keys are lowercased, so case is ignored. Separately, the enum names map straight to fixed
 * built-in animations.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IViewAnimation;
import com.renrovo.core.interfaces.IViewAnimationRegistry;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class AnimationRegistry implements IViewAnimationRegistry {
	
	/**
	 * Holds the forward and reverse animations as one unit, so a lookup returns both from the same
	 * registration.
	 */
	private static class AnimationEntry {
		public final IViewAnimation straight;
		public final IViewAnimation reverse;
		public AnimationEntry(IViewAnimation straight, IViewAnimation reverse) {
			this.straight = straight;
			this.reverse = reverse;
		}
	}
	
	public enum AnimationDiva{scroll_down,scroll_up,scroll_left,scroll_right,fade}
	
	/**
	 * Catch-all pair returned when neither the exact key nor the per-type key is registered.
	 */
	private AnimationEntry nullEntry = new AnimationEntry(ViewAnimatorUtils.Animations.empty, ViewAnimatorUtils.Animations.empty);
	
	private Map<String, AnimationEntry> animations = new HashMap<String,AnimationEntry>();
	private Map<String, AnimationEntry> defaultAnimationsByLocation = new HashMap<String,AnimationEntry>();
	
	private AnimationEntry getEntry(String location, String type) {
		AnimationEntry entry = animations.get(makeKey(location,type));
		// The fallback key uses only the type, so an entry from registerAnimationForLocation
		// applies to every location that lacks its own.
		if (entry == null) entry = defaultAnimationsByLocation.get(makeDefaultKey(type));
		return (entry != null) ? entry : nullEntry;
	}
	
	private String makeDefaultKey(String type){
		return type.toLowerCase();
	}
	
	private String makeKey(String location, String type) {
		// For location "Top" and type "Show" the key is "top_show"; the per-type key is just
		// "show".
		return location.toLowerCase() + "_" + type.toLowerCase();
	}
	
	private void putDefaultEntry(String type, IViewAnimation animation, IViewAnimation reverse){
		AnimationEntry entry = new AnimationEntry(animation,reverse);
		defaultAnimationsByLocation.put(makeDefaultKey(type),entry);
	}
	
	private void putEntry(String location, String type, IViewAnimation animation, IViewAnimation reverse){
		AnimationEntry entry = new AnimationEntry(animation, reverse);
		animations.put(makeKey(location, type), entry);
	}

	@Override
	public IViewAnimation getAnimation(String location, String type) {
		return getEntry(location, type).straight;
	}

	@Override
	public IViewAnimation getReverseAnimation(String location, String type) {
		return getEntry(location, type).reverse;
	}

	@Override
	public void registerAnimation(String location, String type, IViewAnimation animation, IViewAnimation reverse) {
		putEntry(location,type,animation,reverse);
	}
	
	@Override
	public void registerAnimationForLocation(String type, IViewAnimation animation, IViewAnimation reverse) {
		putDefaultEntry(type,animation,reverse);
	}

	@Override
	public void registerDefaultAnimation(IViewAnimation animation, IViewAnimation reverse) {
		// A pair with either side null is ignored, which leaves the earlier catch-all pair in
		// place.
		if (animation == null || reverse == null) return;
		nullEntry = new AnimationEntry(animation, reverse);
	}
	
	@Override
	public IViewAnimation retrieveAnimationDiva(String colorName) {
		IViewAnimation res;
		// Enum.valueOf matches the constant name exactly and throws IllegalArgumentException for
		// any other string, so "fade" works but "Fade" does not.
		AnimationDiva AnimDiva = AnimationDiva.valueOf(colorName);
		switch (AnimDiva) {
			// Names describe the motion: scroll_down enters from the top, scroll_up from the
			// bottom, scroll_left from the right, and scroll_right from the left.
			case scroll_down:
				res = ViewAnimatorUtils.Animations.scrollTopIn;
				break;
			case scroll_up:
				res = ViewAnimatorUtils.Animations.scrollBottomIn;
				break;
			case scroll_left:
				res = ViewAnimatorUtils.Animations.scrollRightIn;
				break;
			case scroll_right:
				res = ViewAnimatorUtils.Animations.scrollLeftIn;
				break;
			case fade:
				res = ViewAnimatorUtils.Animations.fadeIn;
				break;
			default: res = ViewAnimatorUtils.Animations.scrollRightIn;
				break;
		}
		return res;
	}

	@Override
	public IViewAnimation retrieveReverseAnimationDiva(String colorName) {
		IViewAnimation res;
		AnimationDiva AnimDiva = AnimationDiva.valueOf(colorName);
		switch (AnimDiva) {
			// The out animations mirror the in mapping above, so each name yields a matching enter
			// and exit pair.
			case scroll_down:
				res = ViewAnimatorUtils.Animations.scrollTopOut;
				break;
			case scroll_up:
				res = ViewAnimatorUtils.Animations.scrollBottomOut;
				break;
			case scroll_left:
				res = ViewAnimatorUtils.Animations.scrollRightOut;
				break;
			case scroll_right:
				res = ViewAnimatorUtils.Animations.scrollLeftOut;
				break;
			case fade:
				res = ViewAnimatorUtils.Animations.fadeOut;
				break;
			default: res = ViewAnimatorUtils.Animations.scrollRightOut;
				break;
		}
		return res;
	}
}
