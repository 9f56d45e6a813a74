/*
 * Turns each custom overlay entry from settings into a registered overlay plus a menu action item
 * that opens it. Once injection completes, created loads the entry list and builds a cached HTTP
 * bitmap provider; initUI reads that list, so it relies on created having run. For each entry,
 * initUI registers the animation and builds a config, then registers at once or after an icon
 * download on the thread pool. Both registration paths create the overlay OVERLAY_NAME + index and
 * store an opener item keyed actionItemsPrefix + index, the names ExternalHtmlViewModel checks.
 * dispose stops icon loads still pending.
 */
package com.renrovo.overlay.html.external;

import android.content.Context;
import android.graphics.Bitmap;

import com.renrovo.commons.common.BitmapContentConverter;
import com.renrovo.commons.common.CachedProvider;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.HttpBitmapProvider;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.OverlayNavigationOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IActionMetadataRegistry;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.core.interfaces.IViewAnimationRegistry;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;

public class ModuleExternalHtml implements IModule {

    /**
     * The entry index is appended to form each overlay name; ExternalHtmlViewModel builds the same
     * form to match hidden-overlay events.
     */
    public static final String OVERLAY_NAME = "overlay.externalhtml.";

    @IInjector.Inject
    private IOverlayManager manager;
    @IInjector.Inject
    private IActionMetadataRegistry actions;
    @IInjector.Inject
    private IActionItemStore store;
    @IInjector.Inject
    private IPathComposer pathComposer;
    @IInjector.Inject
    private IOverlayNavigationManager navigationManager;
    @IInjector.Inject
    private IProductLogger logger;
    @IInjector.Inject
    private IVocabulary vocabulary;
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private IViewAnimationRegistry animationRegistry;
    @IInjector.Inject
    private ModuleExternalHtmlConfig externalHtmlConfig;
    private List<ExternalHtmlSettings> moduleExternalHtmlSettings;
    private IContentProvider<Bitmap> provider;
    private HttpBitmapProvider httpBitmapProvider;
    private IDisposable iconSubscription;
    /**
     * Keeps every icon load subscription so dispose can stop all of them; iconSubscription holds
     * only the latest.
     */
    private final List<IDisposable> iconSubscriptions = new ArrayList<IDisposable>();

    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {

        // Binds the overlay factory interface to OverlayExternalHtmlFactory as a singleton.
        injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayExternalHtmlFactory.class).asSingleton();

    }

    /**
     * A non-numeric percentage becomes -1, which the view model's range check logs and replaces by
     * its default, so the entry is still registered.
     */
    private static int parsePercentage(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Puts the bitmap in as menu icon metadata under the item key before the item itself is
     * created and stored.
     */
    private void registerActionItemIcon(final Bitmap icon, final String overlayName, final OverlayExternalHtmlConfig ocfg,
            final int id) {
        actions.put(externalHtmlConfig.actionItemsPrefix + id, "MenuIconResource", icon);
        registerActionItemText(id, ocfg, overlayName);
    }

    private void registerActionItemText(final int id, final OverlayExternalHtmlConfig ocfg, final String overlayName) {

        // Creates the overlay with its config inside a begin/commit transaction before the action
        // item that opens it is stored.
        manager.begin().create(overlayName, ocfg).commit();

        // The label is the vocabulary word for wordTag in upper case; the analytics tag is
        // lower-cased.
        store.put(
                new OverlayNavigationOpenerActionItem(externalHtmlConfig.actionItemsPrefix + id,
                        vocabulary.getWord(ocfg.wordTag).toUpperCase(), overlayName, ocfg.analyticTag.toLowerCase(),
                        navigationManager, "", "", "", ""));
    }

    @Override
    public void preInit() {
    }

    @Override
    public void init() {
    }

    @IInjector.InjectCompleted
    protected void created() {

        // Fills the entry list that initUI walks.
        moduleExternalHtmlSettings = settingsProvider.pullList(ExternalHtmlSettings.class);
        httpBitmapProvider = new HttpBitmapProvider();
        httpBitmapProvider.setConnectionTimeout(10000);
        httpBitmapProvider.setReadTimeout(30000);
        // Wraps the HTTP provider in a CachedProvider together with BitmapContentConverter and the
        // context.
        provider = new CachedProvider<Bitmap>(httpBitmapProvider, new BitmapContentConverter(), context);
    }

    @Override
    public void initUI() {

        // The loop index becomes the overlay id, so list order fixes overlay names and item keys;
        // i is a final copy for the callbacks.
        for (int id = 0; id < moduleExternalHtmlSettings.size(); id++) {
            final int i = id;
            final ExternalHtmlSettings settings = moduleExternalHtmlSettings.get(i);

            animationRegistry.registerAnimation(settings.animation, settings.position,
                    animationRegistry.retrieveAnimationDiva(settings.animation),
                    animationRegistry.retrieveReverseAnimationDiva(settings.animation));

            final OverlayExternalHtmlConfig ocfg = new OverlayExternalHtmlConfig(settings.position, settings.animation,
                    settings.feedUrl, settings.wordTag, settings.analyticsTag, i, settings.pollingInterval,
                    parsePercentage(settings.widthPercentage), parsePercentage(settings.heightPercentage),
                    settings.iconUrl, settings.autoScroll);

            final String overlayName = OVERLAY_NAME + i;

            // An empty composed icon URL skips the download and registers a text-only item right
            // away.
            final String iconURL = pathComposer.compose(settings.iconUrl);
            if (!iconURL.equals("")) {
                // load icon
                Observable<Bitmap> notnullicon = Observables.range(0L, 1L, ThreadPoolScheduler.instance).select(new Func<Long, Bitmap>() {
                    @Override
                    public Bitmap invoke(Long value) {

                        // Runs inside a select on ThreadPoolScheduler. A failed load is logged and
                        // gives null, and a 1 by 1 bitmap also gives null, so either case falls
                        // back to a text-only item.
                        Exceptional<Bitmap> ex = provider.getContent(iconURL);
                        if (!ex.hasValue()) {

                            logger.deliverLog(
                                    LoggingLevel.STANDARD,
                                    "Error accessing '" + iconURL
                                            + "' for the custom overlay '"
                                            + ocfg.wordTag
                                            + "', using wordTag value as default. Configuration section: customOverlays, parameter in items: iconURL",
                                    "error", "custom overlays");
                            return null;
                        }

                        if (ex.value() != null &&
                                !(ex.value().getHeight() == 1 && ex.value().getWidth() == 1)) {
                            return ex.value();
                        } else {
                            return null;
                        }
                    }
                });

                iconSubscription = notnullicon.subscribe(new Observer<Bitmap>() {

                    @Override
                    public void onNext(Bitmap icon) {
                        // Both paths create the overlay and the action item; only the icon path
                        // adds menu icon metadata first.
                        if (icon != null) {
                            registerActionItemIcon(icon, overlayName, ocfg, i);
                        } else {
                            registerActionItemText(i, ocfg, overlayName);
                        }

                    }
                });
                iconSubscriptions.add(iconSubscription);

            } else {
                registerActionItemText(i, ocfg, overlayName);
            }

        }

    }

    @Override
    public void dispose() {
        // Stops outstanding icon loads and empties the list, so a repeated dispose does nothing
        // more.
        for (IDisposable subscription : iconSubscriptions) {
            subscription.dispose();
        }
        iconSubscriptions.clear();
    }

}
