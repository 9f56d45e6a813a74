package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.IDisposable;
import android.view.View;
import com.renrovo.core.interfaces.IViewManager;

/**
 * Puts views into the locations of the player layout and animates them in and out.
 */
public interface IViewManager extends IDisposable {
	IViewManager addViewById(String id, View v, String location, String animation);
	IViewManager enterViewById(String id);
	IViewManager exitViewById(String id);
	IViewManager removeViewByid(String id, View[] result);
}
