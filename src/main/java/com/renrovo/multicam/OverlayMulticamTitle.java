/*
 * Multicam title overlay: it inflates its configured layout bound to the aggregate view model and
 * clears those bindings when a view is destroyed. dispose releases the view model only once.
 */
package com.renrovo.multicam;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayMulticamTitle implements IOverlay{

    private boolean mDisposed;
    private OverlayMulticamTitleConfig configBase;
    private AggregateMulticamViewModel viewModel;
    private IViewBinder viewBinder;
    private Context context;
    private int layoutId;
    private ILogger logger = NullLogger.instance;


    public OverlayMulticamTitle(OverlayMulticamTitleConfig configBase, AggregateMulticamViewModel viewModel,
                                IViewBinder viewBinder, Context context, int layoutId) {
        this.configBase = configBase;
        this.viewModel = viewModel;
        this.viewBinder = viewBinder;
        this.context = context;
        this.layoutId = layoutId;

    }

    @Override
    public View createView() {

        return viewBinder.inflate(context, viewModel, this.layoutId, null); //bind the view with ViewModel

    }

    @Override
    public void destroyView(View view) {
        viewBinder.clearBindingForViewAndChildren(view);
    }

    @Override
    public void dispose() {
        // The flag is set before disposing, so a second call returns at once and viewModel.dispose
        // never runs twice.
        if (mDisposed) {
            return;
        }
        mDisposed = true;

        if( viewModel != null)
        {
            viewModel.dispose();
        }

        // Once the reference is dropped, createView has a null view model, so views should be
        // created before disposing.
        viewModel = null;
    }

    @Override
    public void init() {

    }

    @Override
    public OverlayConfigBase getConfig()
    {
        return configBase;
    }

    /**
     * A null argument is ignored and the NullLogger default is kept.
     */
    @Override
    public void setLogger(ILogger logger) {
        if (logger == null)
            return;
        this.logger = logger.getLogger(this); // per quale classe sto stampando
    }
}
