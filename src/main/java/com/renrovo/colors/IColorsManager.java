package com.renrovo.colors;

/**
 * The player's colours, as a view model the layouts bind to.
 */
public interface IColorsManager {
	ColorsViewModel getColorViewModel();
}
