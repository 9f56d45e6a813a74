package com.renrovo.core.interfaces;

import com.renrovo.core.ActionItem;

/**
 * Shows a tooltip for an action, for a while or until dismissed.
 */
public interface INotificationManager {
	void dismiss();
	void setParameters(ActionItem actionItem);
	void show();
	void showWithTimeout(int timeoutMillisecond, OnTooltipsComplete onTooltipsComplete);
	interface OnTooltipsComplete {
		void onTooltipsComplete();
	}
}
