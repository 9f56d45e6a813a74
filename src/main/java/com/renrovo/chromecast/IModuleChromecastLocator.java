package com.renrovo.chromecast;

/**
 * Gives the view model of the cast overlays.
 */
public interface IModuleChromecastLocator {
	AggregateChromecastViewModel getViewModel();
}
