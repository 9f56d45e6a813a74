package com.renrovo.playback.interfaces;

import com.renrovo.playback.bootstrap.Configuration;

/**
 * Reads sections of the configuration document into typed settings.
 */
public interface IConfiguratorInterpreter {
	void settingsInterpreter(Configuration configuration);
}
