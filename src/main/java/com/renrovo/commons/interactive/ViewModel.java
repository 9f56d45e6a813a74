/*
 * Base for view models that announce property changes: raisePropertyChanged pushes a property name
 * into a subject exposed as an observable through onPropertyChanged, and dispose disposes that
 * subject.
 */
package com.renrovo.commons.interactive;

import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;

public class ViewModel implements ILoggable, INotifyPropertyChanged, IDisposable {
	private ISubject<String> propertyChanges = new Subject<String>();
	protected ILogger logger = NullLogger.instance;

	@Override
	public void dispose() {
		propertyChanges.dispose();
	}
	
	public IObservable<String> onPropertyChanged() {
		return propertyChanges;
	}
	
	/**
	 * Subclasses call this after changing state so subscribers of onPropertyChanged receive the
	 * name.
	 */
	protected void raisePropertyChanged(String propertyName) {
		propertyChanges.onNext(propertyName);
	}

	@Override
	public void setLogger(ILogger logger) {
		this.logger = logger.getLogger(this);
	}
}
