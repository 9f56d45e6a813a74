/*
 * Wires up entitlement checking from the pulled settings. After injection, an enabled setup binds
 * the failure handler, the checker (under two interfaces) and the request manager as singletons; a
 * disabled one binds only a dummy checker as IVideoSourceProtectorEntitlement. init then registers
 * the handler with the failure manager when enabled, so it relies on created having run first.
 */
package com.renrovo.entitlement.embedded;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.TN;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.entitlement.interfaces.IEntitlementChecker;
import com.renrovo.failure.interfaces.IFailureHandler;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.playback.interfaces.IVideoSourceProtectorEntitlement;
import com.renrovo.settings.ISettingsProvider;

public class ModuleEmbeddedEntitlement implements IModule {

	@IInjector.Inject
	private IInjector injector;

	@IInjector.Inject
	private ISettingsProvider settingsProvider;

	@IInjector.Inject
	private IFailureManager failureManager;

	private EmbeddedEntitlementSettings settings;
	
	public ModuleEmbeddedEntitlement() {
	}

	@Override
	public void preInit() {
	}

	@Override
	public void init() {
		if (settings.enabled) {
			// Resolves the handler through the same TN type bound in created, so the registered
			// handler is that singleton.
			failureManager.registerFailureHandler(EmbeddedEntitlementFailure.class, injector.getInstance(new TN<IFailureHandler<EmbeddedEntitlementFailure>>() {}));						
		}
	}

	@Override
	public void initUI() {
	}

	@IInjector.InjectCompleted
	protected void created() {
		settings = settingsProvider.pull(EmbeddedEntitlementSettings.class);
		if (settings.enabled) {
			injector.bind(new TN<IFailureHandler<EmbeddedEntitlementFailure>>() {}).to(EmbeddedEntitlementFailureHandler.class).asSingleton();
			// also as IVideoSourceProtectorEntitlement
			injector.bind(IEntitlementChecker.class).and(IVideoSourceProtectorEntitlement.class).to(EmbeddedEntitlementChecker.class).asSingleton();
			injector.bind(IEmbeddedEntitlementRequestManager.class).to(EmbeddedEntitlementRequestManager.class).asSingleton();
		} else {
			// When disabled, no failure handler, IEntitlementChecker or request manager is bound,
			// and init registers nothing.
			injector.bind(IVideoSourceProtectorEntitlement.class).to(DummyEmbeddedEntitlementChecker.class).asSingleton();
		}
	}

	@Override
	public void dispose() {
	}

	@IInjector.Provides
	public static void PROVIDES(IInjector injector) {
	}

}
