/*
 * Wraps a view model and a layout id as an overlay. createView inflates the layout through the
 * view binder with the view model as its binding source, and destroyView clears the bindings on
 * the view it is given and on its children. getConfig returns the config passed to the
 * constructor, and setLogger, init and dispose do nothing.
 */
package com.renrovo.panel;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlaySettingsPanel implements IOverlay
{
    private OverlayConfigBase config;
    private IViewBinder viewBinder;
    private Context context;
    private ViewModel viewModel;
    private int layoutId;

    public OverlaySettingsPanel(OverlayConfigBase config, Context context, ViewModel viewModel, IViewBinder viewBinder, int layout)
    {
        this.config = config;
        this.viewBinder = viewBinder;
        this.context = context;
        this.viewModel = viewModel;
        this.layoutId = layout;
    }

    public void setLogger(ILogger logger)
    {
    }

    public View createView()
    {
        return viewBinder.inflate(context, viewModel, layoutId, null);
    }

    public void destroyView(View view)
    {
        viewBinder.clearBindingForViewAndChildren(view);
    }

    public OverlayConfigBase getConfig()
    {
        return config;
    }
	@Override
	public void init() {

	}
	@Override
	public void dispose() {

	}
}
