package com.renrovo.entitlement.embedded;

/**
 * The entitlement service: its calls, the shared secret the requests are signed with, the
 * heartbeat interval (a time text) and the session credentials of the user.
 */
public class EmbeddedEntitlementSettings {
	public boolean enabled;
	public String entitlementCallPath = "";
	public String heartBeatCallPath = "";
	public String closeVideoCallPath = "";
	public String processingUrlCallPath = "";
	public String secretTxt = "";
	public String other = "";
	public String heartbeatInterval = "300";
	public String entitlementSessionCredentials = "";
}
