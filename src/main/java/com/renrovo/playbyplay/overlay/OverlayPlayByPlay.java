/*
 * Wraps a play-by-play view model as an overlay: createView inflates the configured layout bound
 * to that view model, and destroyView clears those bindings again. The view model is supplied and
 * owned by the factory, so dispose here leaves it alone.
 */
package com.renrovo.playbyplay.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.playbyplay.viewmodels.PlayByPlayViewModel;

public class OverlayPlayByPlay implements IOverlay {

    /**
     * NullLogger is the default so the logger field is never null, even if setLogger is not
     * called.
     */
    private ILogger logger = NullLogger.instance;
    private int layoutId;
    private IViewBinder viewBinder;
    private OverlayConfigBase config;
    private Context context;
    private PlayByPlayViewModel viewModel;

    public OverlayPlayByPlay(OverlayConfigBase config, IViewBinder viewBinder, Context context, PlayByPlayViewModel viewModel, int resLayoutIdentifier) {
        this.viewModel = viewModel;
        this.config = config;
        this.viewBinder = viewBinder;
        this.context = context;
        layoutId = resLayoutIdentifier;
    }


    @Override
    public void init() {
    }

    @Override
    public View createView() {
        return viewBinder.inflate(context, viewModel, layoutId, null);
    }

    @Override
    public void destroyView(final View view) {
        // Bindings are cleared for the whole subtree, so no child view stays bound to the shared
        // view model.
        viewBinder.clearBindingForViewAndChildren(view);
    }

    @Override
    public OverlayConfigBase getConfig() {
        return config;
    }

    @Override
    public void setLogger(ILogger logger) {
        // A null logger is ignored and the previous logger is kept.
        if (logger == null)
            return;

        this.logger = logger.getLogger(this);
    }

    @Override
    public void dispose() {

    }
}
