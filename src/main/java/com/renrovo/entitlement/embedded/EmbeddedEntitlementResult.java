/*
 * Holds the immutable outcome of one entitlement call: a status flag, an optional failure, the
 * video source returned by the server, and a heartbeat override in milliseconds. Three static
 * factories build success, general failure and token failure.
 */
package com.renrovo.entitlement.embedded;

import com.renrovo.failure.Failure;

public class EmbeddedEntitlementResult {

	/**
	 * Zero tells callers to keep their default heartbeat.
	 */
	public final static int HEARTBEAT_MILLIS_UNMODIFIED = 0; // default heartbeat

	public final boolean status;
	public final Failure failure;
	public final String protectedVideoSource;
	public final int modifyHeartbeatMillis;
	
	/**
	 * Used for general failures: empty source and unmodified heartbeat.
	 */
	private EmbeddedEntitlementResult(boolean status, Failure failure) {
		this.modifyHeartbeatMillis = HEARTBEAT_MILLIS_UNMODIFIED;
		this.status = status;
		this.failure = failure;
		this.protectedVideoSource = "";
	}

	// report a fail where processing-url returned error
	public static final EmbeddedEntitlementResult TokenFail(Failure failure) {
		// The source is set to the literal "tokenFail" instead of "", which is what sets this
		// result apart from Fail.
		return new EmbeddedEntitlementResult(false, failure, "tokenFail", HEARTBEAT_MILLIS_UNMODIFIED);
	}

	// fails any other call
	public static final EmbeddedEntitlementResult Fail(Failure failure) {
		return  new EmbeddedEntitlementResult(false, failure);
	}

	public static final EmbeddedEntitlementResult Success(String protectedVideoSource, int heartbeatSeconds) {
		return new EmbeddedEntitlementResult(true, null, protectedVideoSource, heartbeatSeconds);
	}
	
	private EmbeddedEntitlementResult(boolean status, Failure failure, String protectedVideoSource, int heartbeatSeconds) {
		// Converts seconds to milliseconds: 30 becomes 30000, and 0 stays 0, which equals
		// HEARTBEAT_MILLIS_UNMODIFIED.
		this.modifyHeartbeatMillis = heartbeatSeconds * 1000;
		this.status = status;
		this.failure = failure;
		this.protectedVideoSource = protectedVideoSource;

	}
	
}
