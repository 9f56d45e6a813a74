/*
 * Creates menu overlays for the overlay manager from OverlayMenuConfig instances. Each overlay
 * gets a fresh MenuViewModel built from the injected store, analytics tracker, metadata registry,
 * status manager and colors manager. The returned OverlayMenu owns that view model and disposes it
 * with itself, so overlays share only these injected services.
 */
package com.renrovo.overlay.menu;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IActionMetadataRegistry;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.VideolistSettings;

import java.util.ArrayList;
import java.util.List;

public class OverlayMenuFactory implements IOverlayManager.IOverlayFactory {

	@IInjector.Inject
	private IActionItemStore store;
	@IInjector.Inject
	private ISettingsProvider provider;
	@IInjector.Inject
	private IOverlayStatusManager overlayStatusManager;
	@IInjector.Inject
	private IActionMetadataRegistry metadatas;
	@IInjector.Inject
	private IAnalyticsEventTracker eventTracker;
	@IInjector.Inject
	private IColorsManager colorsManager;
	@IInjector.Inject
    private Context context;
	@IInjector.Inject
	private ModuleMenuConfig config;
	@IInjector.Inject
    private IViewBinder viewBinder;
	
    private VideolistSettings settingsVideo;

    @IInjector.InjectCompleted
    @SuppressWarnings("unused")
    private void created() {
    }

	@Override
	public IOverlay createOverlay(String name, OverlayConfigBase config) {
        // Any other config type is rejected with IllegalArgumentException before a view model is
        // made.
        if (!(config instanceof OverlayMenuConfig)) {
            throw new IllegalArgumentException("config must be of type OverlayMenuConfig");
        }
        final OverlayMenuConfig menuConfig = (OverlayMenuConfig)config;
      
		// The pattern selects which of the store's actions this menu lists. Constructing the view
		// model subscribes to those matching actions straight away.
		final MenuViewModel viewModel = new MenuViewModel(menuConfig.getActionItemsPattern(), store, eventTracker, metadatas, overlayStatusManager, colorsManager);
		IOverlay overlay = new OverlayMenu(menuConfig, viewBinder, context, viewModel);
		
		return overlay;
	}

	@Override
	public List<Class<?>> supportedConfigs() {
        List<Class<?>> list = new ArrayList<Class<?>>();
        list.add(OverlayMenuConfig.class);
        return list;
	}
}
