/*
 * Registers the social sharing feature with the module system. The static provider binds the
 * overlay factory as a singleton, and the inject-completed hook pulls the social settings. When
 * sharing is enabled, initUI adds a menu action item that opens the overlay and then creates that
 * overlay. initUI reads socialSettings, so it depends on created() having run first.
 */
package com.renrovo.social.overlay;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayNavigationOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.SocialSettings;
import com.renrovo.vocabulary.interfaces.IVocabulary;

public class ModuleSocial implements IModule {

    /**
     * The action item and the overlay creation both use this name, so the opener targets the
     * overlay that initUI creates.
     */
    private static final String overlay_name = "overlaysocial";

    @IInjector.Inject
    private ModuleSocialConfig config;
    @IInjector.Inject
    private IActionItemStore store;
    @IInjector.Inject
    private IOverlayManager manager;
    @IInjector.Inject
    private IVocabulary vocabulary;
    @IInjector.Inject
    private IOverlayNavigationManager overlayNavigationManager;
    @IInjector.Inject
    private ISettingsProvider settings;

    private SocialSettings socialSettings;

    @IInjector.Provides
    public static void PROVIDES(IInjector container) {
        // One factory instance is shared by every overlay the manager builds through this binding.
        container.bind(IOverlayManager.IOverlayFactory.class).to(OverlaySocialFactory.class).asSingleton();
    }

    @IInjector.InjectCompleted
    protected void created() {
        socialSettings = settings.pull(SocialSettings.class);
    }

    @Override
    public void preInit() {

    }

    @Override
    public void init() {

    }

    @Override
    public void initUI() {
        // When sharing is disabled, neither the menu item nor the overlay is created.
        if(socialSettings.socialEnabled) {
            store.put(new OverlayNavigationOpenerActionItem(config.menuActionItemName,
                    vocabulary.getWord("diva_share_button_title").toUpperCase(),
                    overlay_name,
                    "social",
                    overlayNavigationManager,
                    "", "", "", ""));

            // The module config supplies location and animation, and OverlaySocialConfig is the
            // one config type the factory lists in supportedConfigs.
            manager.begin().create(overlay_name, new OverlaySocialConfig(config.overlayLocation, config.overlayAnimation)).commit();
        }
    }

    @Override
    public void dispose() {

    }
}
