/*
 * Both switches start off, and the URL and cookie name start empty.
 */
package com.renrovo.settings;

/**
 * The discovery wizard.
 */
public class WizardSettings {
	public boolean enabled;
	public boolean automaticEnabled;
	public String url = "";
	public String cookieName = "";
}
