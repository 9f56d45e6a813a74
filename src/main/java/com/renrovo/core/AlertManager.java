/*
 * Builds and shows in-app alerts by inflating a bound layout into the injected root view, and
 * tracks which alerts are on screen. build returns an Alert that is both the fluent builder and
 * the shown alert. The binder gets that same object as its data, so its getters, doDismiss and
 * doAction serve the layout. show adds the alert to the shared list and dismiss removes it. Text
 * can be given as a string resource id or as a literal string.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Action;
import com.renrovo.core.interfaces.IAlertManager;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

import java.util.ArrayList;
import java.util.List;

public class AlertManager implements IAlertManager {
	@IInjector.Inject private Context context;
    @IInjector.Inject private ViewGroup rootView;
    @IInjector.Inject private IViewBinder viewBinder;
    @IInjector.Inject private Activity activity;
    @IInjector.Inject private ModuleDivaConfig config;
    
	/**
	 * Alerts that have been shown and not yet dismissed.
	 */
	private List<IAlert> alerts;

    @IInjector.InjectCompleted
    protected void created() {
        alerts = new ArrayList<IAlert>();
    }
    
    /**
     * A positive id is looked up as a string resource. Otherwise, or when the lookup fails,
     * current is kept and null becomes "". So setTitle(0, null) gives "", and a missing id leaves
     * the previous title.
     */
    private String safeGetString(int id, String current) {
        if (id > 0) {
            try {
                return context.getResources().getString(id);
            } catch (Resources.NotFoundException e) {
                // these exceptions must be ignored, current string will be returned
            }
        }
        return (current == null ? "" : current);
    }
    
	@Override 
	public IAlertBuilder build() {
		return new Alert();
	}

	@Override
	public void clearAllAlerts() {
		// Iterates a copy because each dismiss removes the alert from the list being walked.
		for (IAlert alert: new ArrayList<IAlert>(alerts)) {
			alert.dismiss();
		}
		alerts.clear();
	}

	@SuppressWarnings("deprecation")
	private class Alert implements IAlertBuilder, IAlert {
		
        private View view = null;
        private Action<IAlert> action = null;
        private String title = "";
        private String message = "";
        private String dismissButtonText = "";
        private String actionButtonText = "";
        private boolean actionButtonEnabled;
        private boolean dismissButtonEnabled;
        /**
         * Starts from the configured default layout. A layout id of 0 makes show do nothing.
         */
        private int layoutId = config.alertDefaultLayoutId;

        public String getTitle() {
            return title;
        }
        
        public String getMessage() {
            return message;
        }
        
        public String getDismissButtonText() {
            return dismissButtonText;
        }
        
        public boolean isDismissButtonEnabled() {
            return dismissButtonEnabled;
        }
        
        public void doDismiss() {
            dismiss();
        }
        
        public String getActionButtonText() {
            return actionButtonText;
        }
        
        public boolean isActionButtonEnabled() {
            return actionButtonEnabled;
        }
        
        public void doAction() {
            // With no action set, pressing the action button does nothing.
            if (action == null) return;
            action.invoke(this);
        }
        
        @Override
        public IAlertBuilder setTitle(int titleId) {
            title = safeGetString(titleId, title);
            return this;
        }
        
        @Override
        public IAlertBuilder setTitle(String title) {
            // Passing 0 skips the resource lookup, so the literal string is stored, with null
            // turned into "".
            this.title = safeGetString(0, title);
            return this;
        }
        
        @Override
        public IAlertBuilder setMessage(int messageId) {
            message = safeGetString(messageId, message);
            return this;
        }
        
        @Override
        public IAlertBuilder setMessage(String message) {
            this.message = safeGetString(0, message);
            return this;
        }
        
        @Override
        public IAlertBuilder setDismissButton(int dismissButtonId) {
            // Any call to a button setter turns that button on, even when its text resolves to "".
            dismissButtonEnabled = true;
            dismissButtonText = safeGetString(dismissButtonId, dismissButtonText);
            return this;
        }
        
        @Override
        public IAlertBuilder setDismissButton(String dismissButtonText) {
            dismissButtonEnabled = true;
            this.dismissButtonText = safeGetString(0, dismissButtonText);
            return this;
        }
        
        @Override
        public IAlertBuilder setActionButton(int actionButtonId, Action<IAlert> action) {
            actionButtonEnabled = true;
            this.action = action;
            actionButtonText = safeGetString(actionButtonId, actionButtonText);
            return this;
        }
        
        @Override
        public IAlertBuilder setActionButton(String actionButtonText, Action<IAlert> action) {
            actionButtonEnabled = true;
            this.action = action;
            this.actionButtonText = safeGetString(0, actionButtonText);
            return this;
        }
        
        @Override
        public IAlertBuilder setCustomLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }
        
        @Override
		public IAlert create() {
			// Returns the builder itself, so it and the alert are one object.
			return this;
		}
        
        @Override
        public void show() {
            // Showing twice is ignored while a view exists, so one alert never adds two views.
            if (view != null || layoutId == 0) return;
            view = viewBinder.inflate(context, this, layoutId, null);
            rootView.addView(view);
            // Keeps the alert above views added to the root earlier.
            view.bringToFront();
            alerts.add(this);
        }
        
        @Override
        public void dismiss() {
            // Removal comes before the view check, so dismissing an alert that was never shown
            // still drops it from the list.
            alerts.remove(this);
            if (view == null) return;
            rootView.removeView(view);
            // Clears the bindings before dropping the view, so the binder no longer updates a view
            // that is off screen.
            viewBinder.clearBindingForViewAndChildren(view);
            view = null;
        }
	}

}
