/*
 * Builds HTML overlays from OverlayHtmlConfig. It derives an item stream from the overlay data for
 * the config's track and creates a view model with an HTTP text provider. It then wraps that view
 * model in OverlayHtml, using the module's layout id.
 */
package com.renrovo.overlay.html;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;

import java.util.ArrayList;
import java.util.List;

public class OverlayHtmlFactory implements IOverlayManager.IOverlayFactory {

	@IInjector.Inject private IViewBinder viewBinder;
	@IInjector.Inject private Context context;
	@IInjector.Inject private IAnalyticsEventTracker tracker;
	@IInjector.Inject private IOverlayNavigationManager navigationManager;
	@IInjector.Inject private ModuleHtmlConfig config;
	@IInjector.Inject private IHtmlCommandInterpreter commandInterpreter;
	@IInjector.Inject private IHtmlContentFormatter contentFormatter;
	
	@IInjector.Inject private IOverlayDataManager overlayDataManager;
	
	@Override
	public List<Class<?>> supportedConfigs() {

		// Builds a fresh list on each call, holding only OverlayHtmlConfig.
		final List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(OverlayHtmlConfig.class);
		return list;
	}

	@Override
	public IOverlay createOverlay(String overlayName, OverlayConfigBase config) {
		// Any other config type is rejected with IllegalArgumentException rather than failing at
		// the cast below.
		if (!(config instanceof OverlayHtmlConfig)) {
			throw new IllegalArgumentException(
					"config must be of type OverlayHtmlConfig");
		}

		final OverlayHtmlConfig cfg = (OverlayHtmlConfig) config;
		
		
		// Each select narrows the current overlay data for the track, first to its entry, then to
		// its PNG entry, then to its HtmlItem. distinctUntilChanged drops an item equal to the one
		// before it, so the view model does not fetch and reload the same page twice in a row.
		final Observable items = Observables.from(overlayDataManager.currentOverlayForTrackId(cfg.getTrackId()))
														.select(overlayDataManager.getOverlayEntryFromOverlayDataSelector())
														.select(overlayDataManager.getPngEntryFromOverlayEntrySelector())
														.select(overlayDataManager.getHtmlItemFromPngEntrySelector())
														.distinctUntilChanged();
		
		// Each overlay gets its own provider instance.
		final IContentProvider<String> contentProvider = new HttpTextProvider();

		final HtmlViewModel viewModel = new HtmlViewModel(context,
				navigationManager, commandInterpreter, contentFormatter,
				contentProvider,
				items,
				tracker,
				overlayName,
				cfg.getInitialPngEntry());
		return new OverlayHtml(cfg, viewBinder, context,
				viewModel, this.config.getLayoutId());
	}
}
