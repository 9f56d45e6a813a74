/*
 * Registers Google IMA advertising. PROVIDES binds IVideoAdvertising to AdvertisingGoogleIMA as a
 * singleton, so every injection shares one instance; the lifecycle hooks do nothing.
 */
package com.renrovo.diva.googleIMA;

import com.renrovo.advertising.IVideoAdvertising;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IModule;

public class ModuleGoogleIMA implements IModule {

    @Override
    public void preInit() {

    }

    @Override
    public void init() {

    }

    @Override
    public void initUI() {

    }

    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {

        injector.bind(IVideoAdvertising.class).to(AdvertisingGoogleIMA.class).asSingleton();
    }



    @Override
    public void dispose() {

    }

}
