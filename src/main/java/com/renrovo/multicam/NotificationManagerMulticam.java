/*
 * Notification manager whose only working path is a timed run: showWithTimeout runs the action
 * item given to setParameters. After the timeout it reports completion on the UI thread and
 * cancels that item. show, dismiss, dispose and the injection callback do nothing.
 */
package com.renrovo.multicam;

import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.INotificationManager;
import com.renrovo.settings.MulticamSettings;

import java.util.concurrent.TimeUnit;

public class NotificationManagerMulticam implements INotificationManager, IDisposable {

	private MulticamSettings multicamSettings;
	private ActionItem actionItem;
	
	@IInjector.InjectCompleted
	public void created() {
		

	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void dismiss() {
		
	}

	@Override
	public void setParameters(ActionItem actionItem) {
		
		this.actionItem = actionItem;
	}

	@Override
	public void show() {
		
	}

	@Override
	public void showWithTimeout(int timeoutMillisecond, final OnTooltipsComplete onTooltipsComplete) {
		
		// setParameters must have been called first, since actionItem is only assigned there.
		actionItem.run();
		UiThreadScheduler.instance.schedule(new Runnable() {

			@Override
			public void run() {
				
				onTooltipsComplete.onTooltipsComplete();
				// The completion callback fires before the item is cancelled.
				actionItem.cancel();
			}
		}, timeoutMillisecond, TimeUnit.MILLISECONDS);
	}

}
