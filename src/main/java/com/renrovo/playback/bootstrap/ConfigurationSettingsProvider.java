/*
 * Publishes the remote configuration as an observable stream built once injection completes.
 * Indices from a range on a dedicated single-thread scheduler are mapped through a download
 * function, then passed through distinctUntilChanged, replay(1) and refCount; subscribe simply
 * delegates to that stream. The download function fetches the configured URL, verifies the
 * signature with the master key, extracts the decrypted section and parses it. At the first
 * failing step it returns the matching Configuration sentinel. dispose releases the scheduler.
 */
package com.renrovo.playback.bootstrap;

import android.content.Context;
import android.util.Log;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.SingleThreadScheduler;
import com.renrovo.core.interfaces.IConfigurationSettingsProvider;
import com.renrovo.core.interfaces.IDecryptionSection;
import com.renrovo.core.interfaces.ISignatureCheck;
import com.renrovo.path.IPathComposer;

import java.util.concurrent.Future;

public class ConfigurationSettingsProvider implements IConfigurationSettingsProvider {
	
	/**
	 * Supplies urlConfiguration and masterKey to the download function.
	 */
	@IInjector.Inject private ModuleDivaLauncherConfig config;
	@IInjector.Inject private Context context;
	@IInjector.Inject private IPathComposer pathComposer;
	@IInjector.Inject private ISignatureCheck signatureCheck;
	@IInjector.Inject private IDecryptionSection encryptionSection;
		
	private Future<String> configurationContent;
	private HttpTextProvider provider;
	
	private IParser<Configuration> configurationParser;
	
	private Observable<Configuration> internalObservale;
	
	private IScheduler scheduler;
	
	@IInjector.InjectCompleted
	private void created() {
		
		this.configurationParser = new ConfigurationParser(context);
		scheduler = SingleThreadScheduler.newInstance();
		// The stream exists only after this runs, so subscribe depends on injection having
		// completed; distinctUntilChanged compares Configuration values, whose equals looks at map
		// contents.
		internalObservale = Observables.range(0L, 1L, scheduler).select(downloadConfiguration()).distinctUntilChanged().replay(1, scheduler).refCount();
	}
	
	@Override
	public IDisposable subscribe(IObserver<Configuration> observer) {
		return internalObservale.subscribe(observer);
	}
	
	@Override
	public void dispose() {
		// Only the scheduler is released; a scheduler that is not disposable is left as is.
		if (scheduler instanceof IDisposable)
			((IDisposable) scheduler).dispose();
	}

	private Func<Long, Configuration> downloadConfiguration() {
		
		return new Func<Long, Configuration>() {
			
			@Override
			public Configuration invoke(Long arg0) {
				
				HttpTextProvider provider = new HttpTextProvider();
				Exceptional<String> downloadedContent = null;
				
				// The fetch result is wrapped, so a failure is reported through hasValue and
				// exception, and is logged below.
				downloadedContent = provider.getContentUsingReadAll(pathComposer.compose(config.urlConfiguration));
				
				if (!downloadedContent.hasValue()) {
					Log.e("DivaLauncher", "failed downloading content of configuration, exception : "+downloadedContent.exception());
					return Configuration.empty;
				}
				
				// The signature is checked on the raw download before decryption, and each failing
				// step returns its own sentinel so subscribers can tell the cause by identity.
				if (!signatureCheck.checkSignature(downloadedContent.value(), config.masterKey))
					return Configuration.signature_invalid;
				
				String configurationContent = encryptionSection.checkDecryptedSection(downloadedContent.value(), config.masterKey);
				// A null section means decryption failed.
				if (configurationContent==null)
					return Configuration.decryption_invalid;
				
				// The parser is the single instance made in created, so its Configuration
				// accumulates entries across invocations.
				return configurationParser.parse(configurationContent);
			}
		};
	}

}
