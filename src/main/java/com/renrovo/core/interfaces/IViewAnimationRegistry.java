/*
 * Stores view animations together with their reverses. They can be registered for a location and
 * type, for a type alone, or as a default, and they are read back by location and type, or by a
 * color name.
 */
package com.renrovo.core.interfaces;

import com.renrovo.core.interfaces.IViewAnimation;

/**
 * The animations of views, by location and type, with their reverse.
 */
public interface IViewAnimationRegistry {
	IViewAnimation getAnimation(String location, String type);
	IViewAnimation getReverseAnimation(String location, String type);
	void registerAnimation(String location, String type, IViewAnimation animation, IViewAnimation reverse);
	void registerAnimationForLocation(String type, IViewAnimation animation, IViewAnimation reverse);
	void registerDefaultAnimation(IViewAnimation animation, IViewAnimation reverse);
	IViewAnimation retrieveAnimationDiva(String colorName);
	IViewAnimation retrieveReverseAnimationDiva(String colorName);
}
