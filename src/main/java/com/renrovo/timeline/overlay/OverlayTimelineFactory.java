/*
 * Builds the overlay object for each config type the timeline module uses. supportedConfigs lists
 * the four accepted config classes. createOverlay picks the matching overlay by instanceof and
 * gives it the injected context and view binder, the view model from the locator, and the layout
 * id from the module config. In ModuleTimeline, the same layout ids decide whether each piece is
 * created at all.
 */
package com.renrovo.timeline.overlay;

import android.content.Context;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.panel.OverlaySettingsPanel;
import com.renrovo.panel.OverlaySettingsPanelConfig;

import java.util.ArrayList;
import java.util.List;

public class OverlayTimelineFactory implements IOverlayManager.IOverlayFactory {
	@IInjector.Inject
	private Context context;
	@IInjector.Inject
	private IViewBinder viewBinder;
	@IInjector.Inject
	private ModuleTimelineConfig config;
	@IInjector.Inject
	private IModuleTimelineViewModelsLocator viewModelsLocator;

	@IInjector.InjectCompleted
	protected void created() {

	}

	@Override
	public List<Class<?>> supportedConfigs() {
		// A new list is built on every call.
		List<Class<?>> types = new ArrayList<>();
		types.add(OverlayTimelineConfig.class);
		types.add(OverlayThumbnailsConfig.class);
		types.add(OverlayMulticamTooltipConfig.class);
		types.add(OverlaySettingsPanelConfig.class);
		return types;
	}

	@Override
	public IOverlay createOverlay(String name, OverlayConfigBase overlayConfig) {

		// Besides its layout, the timeline overlay gets seekDrawable and areaDrawable, and uses
		// the latter as its tap thumb.
		if(overlayConfig instanceof OverlayTimelineConfig)
			return new OverlayTimeline(
					(OverlayTimelineConfig)overlayConfig,
					context,
					viewModelsLocator.getViewModel(),
					viewBinder,
					this.config.layoutTimeline,
					this.config.seekDrawable,
					this.config.areaDrawable
			);
		if(overlayConfig instanceof OverlayThumbnailsConfig)
			return new OverlayThumbnails(
					(OverlayThumbnailsConfig)overlayConfig,
					context,
					viewModelsLocator.getViewModel(),
					viewBinder,
					this.config.layoutThumbnails
			);
		if(overlayConfig instanceof OverlayMulticamTooltipConfig)
			return new OverlayMulticamTooltip(
					(OverlayMulticamTooltipConfig)overlayConfig,
					context,
					viewModelsLocator.getViewModel(),
					viewBinder,
					this.config.layoutMulticam
			);

		// OverlaySettingsPanel comes from the panel package but takes the same arguments as the
		// thumbnail and tooltip overlays.
		if(overlayConfig instanceof OverlaySettingsPanelConfig)
			return new OverlaySettingsPanel(
					(OverlaySettingsPanelConfig)overlayConfig,
					context,
					viewModelsLocator.getViewModel(),
					viewBinder,
					this.config.layoutSettingsPanel
			);

		// Any other config type, and a null config, give null.
		return null;
	}

}
