/*
 * Sharing starts off while both network buttons start on, and both message tags start empty.
 */
package com.renrovo.settings;

/**
 * Sharing to social networks.
 */
public class SocialSettings {
	public boolean socialEnabled;
	public boolean buttonFacebookEnable = true;
	public boolean buttonTwitterEnable = true;
	public String messageWordTagFacebook = "";
	public String messageWordTagTwitter = "";
}
