package com.renrovo.playback.bootstrap;

import android.os.Bundle;

/**
 * What the launcher was started with: where the configuration is, the key that checks and
 * decrypts it, the launch extras, and the kind of screen.
 */
public class ModuleDivaLauncherConfig {
	public final String urlConfiguration;
	public final String masterKey;
	public final Bundle informationSettings;
	public final boolean isTablet;
	public final boolean fullMode;

	public ModuleDivaLauncherConfig(String urlConfiguration, String masterKey, Bundle informationSettings, boolean isTablet, boolean fullMode) {
		this.urlConfiguration = urlConfiguration;
		this.masterKey = masterKey;
		this.informationSettings = informationSettings;
		this.isTablet = isTablet;
		this.fullMode = fullMode;
	}
}
