/*
 * Chooses the IVideoSourceProtector implementation once injection completes, using the
 * tokenisation setting, and binds it as a singleton in the injector; the other module lifecycle
 * hooks do nothing.
 */
package com.renrovo.tokenisation.token;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.playback.interfaces.IVideoSourceProtector;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.StreamingProtectionSettings;
import com.renrovo.tokenisation.token.edgecast.EdgeCastProtection;
import com.renrovo.tokenisation.token.sitedelivery.AkamaiSiteDeliveryProtection;
import com.renrovo.tokenisation.token.universalstreaming.AkamaiUniversalStreamingProtection;

public class ModuleTokenizationFactory implements IModule {

    private StreamingProtectionSettings Settings;
    @IInjector.Inject	    private ISettingsProvider settingsProvider;
    
    @IInjector.Inject private IInjector injector;
    
    @IInjector.InjectCompleted
    protected void created() {
    	Settings = settingsProvider.pull(StreamingProtectionSettings.class);
    	// Matching is case-insensitive: akamai-v1 maps to site delivery, akamai-v2 to universal
    	// streaming, edgecast to EdgeCast, and any other value, including an empty one, to
    	// DummyStreamingProtection.
    	if (Settings.tokenisation.equalsIgnoreCase("akamai-v1"))
    	{
    		injector.bind(IVideoSourceProtector.class).to(AkamaiSiteDeliveryProtection.class).asSingleton();
    	}
    	else if (Settings.tokenisation.equalsIgnoreCase("akamai-v2"))
    	{
    		injector.bind(IVideoSourceProtector.class).to(AkamaiUniversalStreamingProtection.class).asSingleton();
    	}
    	else if (Settings.tokenisation.equalsIgnoreCase("edgecast"))
    	{
    		injector.bind(IVideoSourceProtector.class).to(EdgeCastProtection.class).asSingleton();
    	}
    	else
    	{
    		 // This fallback means IVideoSourceProtector is bound for any non-null setting.
    		 injector.bind(IVideoSourceProtector.class).to(DummyStreamingProtection.class).asSingleton();
    	}
    }
    

	@Override
	public void dispose() {
		
	}

	@Override
	public void preInit() {
		
	}

	@Override
	public void init() {
		
	}

	

	@Override
	public void initUI() {
		
	}
	
	/**
	 * Contributes no bindings of its own; the binding happens in created instead.
	 */
	@IInjector.Provides
	public static void PROVIDES(IInjector injector) {
		
	}
	
}
