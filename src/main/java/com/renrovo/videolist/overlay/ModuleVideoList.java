/*
 * Registers the video list module and, at UI setup, turns each configured settings entry into an
 * overlay plus an action button that opens it. The static provider binds the overlay factory, the
 * injection-completed hook loads the settings list, and initUI then walks that list by index. The
 * index ties the pieces together: it becomes the overlay key, the action item id suffix and the
 * overlay index, so the button for entry i opens overlay i.
 */
package com.renrovo.videolist.overlay;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayNavigationOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.VideolistSettings;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.List;

public class ModuleVideoList implements IModule {
    @IInjector.Inject
    private ModuleVideoListConfig config;

    @IInjector.Inject
    private IOverlayManager manager;

    @IInjector.Inject
    private IOverlayNavigationManager navigationManager;

    @IInjector.Inject
    private ISettingsProvider settings;

    @IInjector.Inject
    private IProductLogger divalogger;

    @IInjector.Inject
    private IVocabulary vocabulary;

    @IInjector.Inject
    private IPathComposer pathComposer;

    @IInjector.Inject
    private IActionItemStore store;

    /**
     * created() fills this after injection, and initUI depends on that having happened first.
     */
    private List<VideolistSettings> moduleTdmfVideoListSettings;

    /**
     * Merges the module-wide overlay location and animation from the injected config with this
     * entry's URL, word tag, behaviour, analytics, feed format and polling interval.
     */
    private OverlayVideoListConfig overlayConfigFromSettings(VideolistSettings settings, int overlayIndex){
        return new OverlayVideoListConfig(config.overlayLocation, config.overlayAnimation, settings.url, settings.wordTag, settings.behavior, settings.behaviorAnalytic, settings.feedFormat, settings.analyticTag, overlayIndex, settings.pollingInterval);
    }

    @IInjector.Provides
    public static void PROVIDES(IInjector locator) {
        // Because the binding is a singleton, one factory instance builds every video list
        // overlay.
        locator.bind(IOverlayManager.IOverlayFactory.class).to(OverlayVideoListFactory.class).asSingleton();
    }

    @IInjector.InjectCompleted
    protected void created() {
        moduleTdmfVideoListSettings = settings.pullList(VideolistSettings.class);
    }

    @Override
    public void preInit() {
    }

    @Override
    public void init() {
    }

    @Override
    public void initUI() {
        for (int i = 0; i<moduleTdmfVideoListSettings.size(); i++){
            VideolistSettings  textSetting = moduleTdmfVideoListSettings.get(i);
            OverlayVideoListConfig overlayConfig = overlayConfigFromSettings(textSetting, i);
            // For index 2 this gives "overlay.videolist.2", the same key the action button
            // receives so that it opens this overlay.
            String keyForOverlay = "overlay.videolist." + i;
            manager.begin().create(keyForOverlay, overlayConfig).commit();
            // The label is the vocabulary word in upper case and the analytic tag is lower-cased,
            // so analyticTag must not be null. The four colours pass through the path composer
            // first.
            OverlayNavigationOpenerActionItem actionButton = new OverlayNavigationOpenerActionItem(config.actionItemsPrefix + i, vocabulary.getWord(overlayConfig.wordTag).toUpperCase(), keyForOverlay, (overlayConfig.analyticTag).toLowerCase(), navigationManager, pathComposer.compose(textSetting.upTextColor), pathComposer.compose(textSetting.overTextColor), pathComposer.compose(textSetting.upColor), pathComposer.compose(textSetting.overColor));
            store.put(actionButton);
        }
    }

    @Override
    public void dispose() {
    }
}
