/*
 * Alerts are made through build(), whose setters return the builder so they chain. create() then
 * gives an IAlert to show or dismiss, and clearAllAlerts clears them all.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.Action;

/**
 * Builds alert dialogs over the player and clears them.
 */
public interface IAlertManager {

	interface IAlert {
		void show();

		void dismiss();
	}

	interface IAlertBuilder {
		IAlertBuilder setTitle(int titleId);

		IAlertBuilder setTitle(String title);

		IAlertBuilder setMessage(int messageId);

		IAlertBuilder setMessage(String message);

		IAlertBuilder setDismissButton(int dismissButtonId);

		IAlertBuilder setDismissButton(String dismissButtonText);

		/**
		 * The action receives the alert itself, so it can dismiss it.
		 */
		IAlertBuilder setActionButton(int actionButtonId, Action<IAlert> action);

		IAlertBuilder setActionButton(String actionButtonText, Action<IAlert> action);

		IAlertBuilder setCustomLayout(int layoutId);

		IAlert create();
	}

	IAlertBuilder build();

	void clearAllAlerts();
}
