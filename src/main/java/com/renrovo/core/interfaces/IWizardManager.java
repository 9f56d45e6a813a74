/*
 * Opens the wizard, automatically or not, closes it, and publishes whether it is open.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.IObservable;

/**
 * The discovery wizard.
 */
public interface IWizardManager {
	void close();
	IObservable<Boolean> getSubjectWizardOpen();
	void open(boolean automatic);
}
