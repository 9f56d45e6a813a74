/*
 * Each nested class extends Failure directly and does not extend any of the others, and the caller
 * picks the severity for each instance.
 */
package com.renrovo.failure;

/**
 * The player's own failures, one class each so that handlers can be registered for them.
 */
public final class DivaFailure {

	/**
	 * Because strict registration matches the exact class, a handler registered for one of these
	 * types receives only that type.
	 */
	public static class VideoDataInvalidFormat extends Failure {
		public VideoDataInvalidFormat(Severity severity, String message) { super(severity, message); }
	}

	public static class VideoDataRequestFailed extends Failure {
		public VideoDataRequestFailed(Severity severity, String message) { super(severity, message); }
	}

	public static class VideoDataInvalidAssetState extends Failure {
		public VideoDataInvalidAssetState(Severity severity, String message) { super(severity, message); }
	}

	public static class VideoPlayerFailed extends Failure {
		public VideoPlayerFailed(Severity severity, String message) { super(severity, message); }
	}

	public static class ServiceFailed extends Failure {
		public ServiceFailed(Severity severity, String message) { super(severity, message); }
	}

	public static class PushEngineRequestFailed extends Failure {
		public PushEngineRequestFailed(Severity severity, String message) { super(severity, message); }
	}

	public static class PushEngineInvalidFormat extends Failure {
		public PushEngineInvalidFormat(Severity severity, String message) { super(severity, message); }
	}
}
