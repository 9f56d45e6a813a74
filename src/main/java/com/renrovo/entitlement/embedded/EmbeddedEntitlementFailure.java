package com.renrovo.entitlement.embedded;

import com.renrovo.failure.Failure;

/**
 * An entitlement call that failed: the code the service answered (or 21 for a bad signature, 22
 * for a failed request), the video, and the action the service asks for.
 */
public class EmbeddedEntitlementFailure extends Failure {
	public final int returnCode;
	public final String videoId;
	public final String action;
	public final String actionParameters;

	public EmbeddedEntitlementFailure(String message, int returnCode, String videoId, String action, String actionParameters) {
		super(Severity.Severe, message);
		this.returnCode = returnCode;
		this.videoId = videoId;
		this.action = action;
		this.actionParameters = actionParameters;
	}
}
