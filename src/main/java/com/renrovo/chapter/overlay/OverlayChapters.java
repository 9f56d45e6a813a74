/*
 * Presents the chapters view model as an overlay: createView inflates the configured layout bound
 * to the shared view model, and destroyView clears the bindings of that view and all its children.
 * The factory that built this overlay owns the view model, so init and dispose here leave it
 * untouched.
 */
package com.renrovo.chapter.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.chapter.viewmodels.ChaptersViewModel;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayChapters extends ViewModel implements IOverlay {
    private ILogger logger = NullLogger.instance;  
    private ChaptersViewModel viewModel;
    private OverlayConfigBase config;
    private Context context;
    private IViewBinder viewBinder;
    private int layoutId;
    
    public OverlayChapters(OverlayConfigBase config, android.content.Context context, IViewBinder viewBinder,
            ChaptersViewModel viewModel, int layoutId) {
        this.config = config;
        this.context = context;
        this.layoutId = layoutId;
        this.viewModel = viewModel;
        this.viewBinder = viewBinder;
    }
    
    @Override
    public View createView() {
        return this.viewBinder.inflate(context, viewModel, layoutId, null);
    }

    @Override
    public OverlayConfigBase getConfig() {
        return config;
    }

    @Override
    public void setLogger(ILogger logger) {
        // A null logger keeps the current one; any other logger is replaced by one derived from it
        // for this instance.
        if (logger == null) return;
        this.logger = logger.getLogger(this);        
    }

    @Override
    public void destroyView(View view) {
        viewBinder.clearBindingForViewAndChildren(view);
    }

    @Override
    public void init() {
        // nothing to do
    }

    @Override
    public void dispose() {
        // nothing to do
    }    
}
