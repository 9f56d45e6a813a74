/*
 * Wires the timeline feature into the host. PROVIDES registers the view-model locator and the
 * overlay factory with the injector. At UI setup, initUI asks the popover and overlay managers to
 * create each piece whose layout id in the module config is nonzero, passing a config built from
 * that piece's location and animation settings. The factory later turns those configs into overlay
 * objects. Of the lifecycle hooks, only initUI does any work.
 */
package com.renrovo.timeline.overlay;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.panel.OverlaySettingsPanelConfig;

public class ModuleTimeline implements IModule {
    /**
     * Key under which the timeline overlay is shown and then pinned; it is separate from
     * config.timelineOverlayName, which names the created overlay.
     */
    public static final String overlay_name = "timeline.overlay.main";

    @IInjector.Inject
    private ModuleTimelineConfig config;

    @IInjector.Inject
    private IOverlayManager overlayManager;

    @IInjector.Inject
    private IPopoverManager popoverManager;

    @IInjector.Inject
    private IScreenManager screenManager;

    public ModuleTimeline(){

    }

    @IInjector.InjectCompleted
    protected void created() {

    }

    @IInjector.Provides
    public static void PROVIDES(IInjector container){
        // Both are bound as singletons, so every injection of the locator or the factory receives
        // one shared instance.
        container.bind(IModuleTimelineViewModelsLocator.class).to(ModuleTimelineViewModelsLocator.class).asSingleton();
        container.bind(IOverlayManager.IOverlayFactory.class).to(OverlayTimelineFactory.class).asSingleton();
    }
    @Override
    public void preInit() {

    }

    @Override
	public void initUI() {
        // thumbnails
        if (config.layoutThumbnails != 0) {
            // A layout id of 0 disables the piece; the factory later uses the same id as the
            // layout to inflate.
            popoverManager.begin().create(config.thumbnailsOverlayName, new OverlayThumbnailsConfig(config.thumbnailsLocation, config.thumbnailsAnimation)).commit();
        }

        // multicam icon
        if (config.layoutMulticam != 0) {
            popoverManager.begin().create(config.multicamOverlayName, new OverlayMulticamTooltipConfig(config.multicamLocation, config.multicamAnimation)).commit();
        }

        if(config.layoutTimeline != 0) {
            // Only the timeline overlay is also shown, under overlay_name, in the same transaction
            // before the commit.
            overlayManager.begin().create(config.timelineOverlayName, new OverlayTimelineConfig(config.timelineLocation, config.timelineAnimation)).show(overlay_name).commit();
        }

        // settings panel
        if(config.layoutSettingsPanel != 0) {
            overlayManager.begin().create(config.settingsPanelOverlayName, new OverlaySettingsPanelConfig(config.settingsPanelLocation, config.settingsPanelAnimation)).commit();
        }

        // This runs even when layoutTimeline is 0 and no timeline overlay was created above.
        screenManager.pinOverlay(overlay_name);
	}
    @Override
    public void init() {

    }

    public void dispose() {

    }
}
