package com.renrovo.diva.tagmanager.manager;

/**
 * The raw resource holding the tag manager configuration.
 */
public class ModuleTagManagerConfig {
	public final int jsonConfigurationFile;

	public ModuleTagManagerConfig(int jsonConfigurationFile) {
		this.jsonConfigurationFile = jsonConfigurationFile;
	}
}
