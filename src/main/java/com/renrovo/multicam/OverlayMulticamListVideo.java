/*
 * Shows a layout inflated by the view binder and bound to the aggregate multicam view model.
 * destroyView clears the bindings on that view and its children. dispose runs its body only once,
 * disposing and dropping the view model, so views should be created before dispose.
 */
package com.renrovo.multicam;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

import java.util.List;
import java.util.concurrent.Future;

public class OverlayMulticamListVideo implements IOverlay {

    private boolean mDisposed;
    private OverlayMulticamListVideoConfig configBase;
    private AggregateMulticamViewModel viewModel;
    private IViewBinder viewBinder;
    private Context context;
    private int layoutId;
    private ILogger logger = NullLogger.instance;

    private IParser<VideoMrss> parser;
    private Future<VideoMrss> videoMrss;
    private List<MulticamAssociation> videoReferences;


    public OverlayMulticamListVideo(OverlayMulticamListVideoConfig configBase, AggregateMulticamViewModel viewModel,
                               IViewBinder viewBinder, Context context, int layoutId) {
        this.configBase = configBase;
        this.viewModel = viewModel;
        this.viewBinder = viewBinder;
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * Each call inflates a new view from layoutId, bound to the current view model.
     */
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
        // This guard makes repeat calls do nothing, so the view model is disposed at most once.
        if (mDisposed) {
            return;
        }
        mDisposed = true;



        if( viewModel != null)
        {
            viewModel.dispose();
        }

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
     * A null logger is ignored and the NullLogger default stays. Otherwise a logger scoped to this
     * instance is derived from the given one.
     */
    @Override
    public void setLogger(ILogger logger) {
        if (logger == null)
            return;
        this.logger = logger.getLogger(this); // per quale classe sto stampando
    }
}
