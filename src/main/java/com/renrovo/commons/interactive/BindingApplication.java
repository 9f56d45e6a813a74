/*
 * Application subclass that creates the shared logger, scheduler and view binder when the process
 * starts, and exposes them to other components.
 */
package com.renrovo.commons.interactive;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.AndroidLogger;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.reactive.IScheduler;

public class BindingApplication extends Application {

    protected ILogger logger;
    protected IScheduler notificationScheduler;
    protected IViewBinder viewBinder;

    public String getApplicationName() {
        Context context = getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            // A failed lookup leaves applicationInfo null, and the name then falls back to
            // "(unknown)".
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
    }

    public ILogger getLogger() {
        return logger;
    }

    public IScheduler getScheduler() {
        return notificationScheduler;
    }

    public IViewBinder getViewBinder() {
        return viewBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Order matters here: the logger needs the app name, and the view binder needs both the
        // scheduler and the logger.
        logger = new AndroidLogger(getApplicationName());
        // Application.onCreate runs on the main thread, so this Handler is tied to the main looper
        // and scheduled work runs on the UI thread.
        notificationScheduler = new HandlerScheduler(new Handler());
        viewBinder = new ViewBinder(notificationScheduler, logger);
    }
}
