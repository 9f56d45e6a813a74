package com.renrovo.settings;

/**
 * Ad templates, mid-roll timing (time texts) and the header logo.
 */
public class AdvertisingSettings {
	public String adTemplatePath = "";
	public String midrollCollectionName = "Midroll";
	public String midrollAdSafeTime = "0";
	public String midrollPreloadTime = "5";
	public String midrollValidity = "0";
	public String headerLogoUrl = "";
	public String headerLogoClick = "";
	public boolean isBackButton;
	public boolean showLoadingInformation;
	public boolean vastRequestOverride;
}
