package com.renrovo.commons.common;

import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;

/**
 * Tells the names of the properties that change.
 */
public interface INotifyPropertyChanged extends IDisposable {
	IObservable<String> onPropertyChanged();
}
