/*
 * Connects a SplashView to its layout with ButterKnife: the constructor finds the progress bar,
 * error text and reload view under the given root and stores them in the target's fields, and it
 * routes reload taps to onReload. unbind releases all of it and may run only once per binding.
 */
package com.renrovo.android.pgatour.screens.splash;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.android.pgatour.R;

public final class SplashView_ViewBinding implements Unbinder {
    private SplashView target;

    private View reloadView;

    @UiThread
    public SplashView_ViewBinding(SplashView target, View view) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(view, R.id.splash_progressbar, "field 'progressBar'", ProgressBar.class);
        target.errorText = Utils.findRequiredViewAsType(view, R.id.error_text, "field 'errorText'", TextView.class);
        View view1;
        // The reload view is also kept in reloadView so that unbind can still remove its click
        // listener after the target's fields have been cleared.
        view1 = Utils.findRequiredView(view, R.id.reload, "field 'reloadBtn' and method 'onReload'");
        target.reloadBtn = view1;
        reloadView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onReload();
            }
        });
    }

    @Override
    public void unbind() {
        SplashView target = this.target;
        // A second unbind throws here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.errorText = null;
        target.reloadBtn = null;

        reloadView.setOnClickListener(null);
        reloadView = null;

    }
}
