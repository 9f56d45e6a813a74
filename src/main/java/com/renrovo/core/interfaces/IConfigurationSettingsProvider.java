package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.playback.bootstrap.Configuration;

/**
 * Gives the configuration document, downloaded, checked and parsed.
 */
public interface IConfigurationSettingsProvider extends IObservable<Configuration>, IDisposable {
}
