package com.renrovo.videos360;

import com.renrovo.commons.reactive.IDisposable;

/**
 * Gives the view model of the 360 video list overlay.
 */
public interface IModule360ViewModelsLocator extends IDisposable {
	Aggregate360ViewModel getViewModel();
}
