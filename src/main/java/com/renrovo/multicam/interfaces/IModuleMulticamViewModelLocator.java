package com.renrovo.multicam.interfaces;

import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.multicam.AggregateMulticamViewModel;

/**
 * Gives the view model of the multicam overlays.
 */
public interface IModuleMulticamViewModelLocator extends IDisposable {
	AggregateMulticamViewModel getViewModel();
}
