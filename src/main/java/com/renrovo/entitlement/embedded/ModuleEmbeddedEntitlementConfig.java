package com.renrovo.entitlement.embedded;

/**
 * What the host gives the entitlement module; it is bound so that the failure handler can be
 * filled.
 */
public class ModuleEmbeddedEntitlementConfig {
	public ModuleEmbeddedEntitlementConfig() {
	}
}
