/*
 * Registers the chapter services and shows the chapters overlay once data is approved. PROVIDES
 * binds the items provider to ChaptersHandler and binds the overlay factory, both as singletons.
 * initUI subscribes to the data approver and, for each true value, creates and shows the overlay
 * in one manager transaction. dispose releases that subscription.
 */
package com.renrovo.chapter.overlay;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;

public class ModuleChapters implements IModule {
    private static final String overlay_name = "overlaychapters";

    @IInjector.Inject
    private IDataApprover dataApprover;

    @IInjector.Inject
    private IOverlayManager manager;

    @IInjector.Inject
    private ModuleChaptersConfig config;

    private IDisposable approvalSubscription;
    
    @IInjector.Provides 
    public static void PROVIDES(IInjector injector) {
        injector.bind(IChapterItemsProvider.class).to(ChaptersHandler.class).asSingleton();
        injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayChaptersFactory.class).asSingleton();
    }

    @Override
    public void initUI() {
        // takeUntil with untilIsFalse ends the stream once the approver reports false, and where
        // with isTrue lets only true values through, so a false value never creates an overlay.
        approvalSubscription = Observables.from(dataApprover)
            .takeUntil(untilIsFalse)
            .where(isTrue)
            .subscribe(new Observer<Boolean>() {
                @Override
                public void onNext(Boolean value) {
                    // The create and show steps take effect together on commit; the overlay config
                    // carries the location and animation from the module config.
                    manager
                        .begin()
                        .create(overlay_name, new OverlayChaptersConfig(config.overlayLocation, config.overlayAnimation))
                        .show(overlay_name)
                        .commit();
                        
                }
            });
    }
    
    @Override
    public void init() {
        // nothing to do
    }

    @Override
    public void dispose() {
        // Setting the field to null lets dispose run again, or run before initUI, without error.
        if (approvalSubscription != null) {
            approvalSubscription.dispose();
            approvalSubscription = null;
        }
    }
    
    @Override
    public void preInit() {
        // nothing to do
    }

    private Predicate<Boolean> untilIsFalse = new Predicate<Boolean>() {
        @Override
        public Boolean invoke(Boolean value) {
            return !value;
        }
    };

    private Predicate<Boolean> isTrue = new Predicate<Boolean>() {
        @Override
        public Boolean invoke(Boolean value) {
            return value;
        }
    };
}
