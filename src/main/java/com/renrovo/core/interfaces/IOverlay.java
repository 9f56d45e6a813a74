package com.renrovo.core.interfaces;

import android.view.View;

import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.core.OverlayConfigBase;

/**
 * A part of the player shown in one location of the layout; it makes its view when shown.
 */
public interface IOverlay extends ILoggable, IDisposable {
	void init();

	OverlayConfigBase getConfig();

	View createView();

	void destroyView(View view);
}
