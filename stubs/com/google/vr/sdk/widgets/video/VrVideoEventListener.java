// Stand-in for the Google VR SDK video widget (com.google.vr, a 360 video renderer, not served by any registry): called members only; it renders nothing.
package com.google.vr.sdk.widgets.video;

/**
 * Told of the video widget's events; every callback does nothing unless overridden.
 */
public abstract class VrVideoEventListener {
	public void onLoadSuccess() {
	}

	public void onLoadError(String errorMessage) {
	}

	public void onClick() {
	}

	public void onDisplayModeChanged(int newDisplayMode) {
	}

	public void onCompletion() {
	}

	public void onNewFrame() {
	}
}
