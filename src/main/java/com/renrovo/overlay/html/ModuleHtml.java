/*
 * Registers this package's implementations with the injector and teaches the view binder to build
 * HtmlOverlayWebView instances. PROVIDES sets up bindings for command parsing, content formatting,
 * command interpretation and overlay creation. init then registers a view resolver, which needs
 * viewBinder to have been injected first. preInit, initUI and dispose do nothing.
 */
package com.renrovo.overlay.html;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.interactive.IViewResolver;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.TN;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.overlays.data.HtmlCommand;

import java.util.List;

public class ModuleHtml implements IModule {
	
	@IInjector.Inject
	private IViewBinder viewBinder;
	
	@IInjector.Provides
	public static void PROVIDES(IInjector injector) {

		// Nine parser classes are each bound as singletons to the same IHtmlCommandParser
		// interface.
		injector.bind(IHtmlCommandParser.class).to(HtmlCommandNavParser.class)
				.asSingleton();
		injector.bind(IHtmlCommandParser.class).to(HtmlCommandNav2Parser.class)
				.asSingleton();
		injector.bind(IHtmlCommandParser.class)
				.to(HtmlCommandCloseParser.class).asSingleton();
		injector.bind(IHtmlCommandParser.class)
				.to(HtmlCommandCloseAllParser.class).asSingleton();
		injector.bind(IHtmlCommandParser.class)
				.to(HtmlCommandLinkParser.class).asSingleton();
		injector.bind(IHtmlCommandParser.class)
				.to(HtmlCommandSeekAbsParser.class).asSingleton();
		injector.bind(IHtmlCommandParser.class)
				.to(HtmlCommandVideoLinkParser.class).asSingleton();
		injector.bind(IHtmlCommandParser.class)
				.to(HtmlCommandVideoLinkSeekAbsParser.class).asSingleton();
        injector.bind(IHtmlCommandParser.class)
                .to(HtmlCommandD3InternalTrackingParser.class).asSingleton();
		
		// The empty anonymous TN subclass carries the generic type List<HtmlCommand>, which a
		// plain class literal cannot express.
		injector.bind(new TN<IParser<List<HtmlCommand>>>() {
		}).to(HtmlCommandsParser.class).asSingleton();
		
		injector.bind(IHtmlContentFormatter.class).to(
				HtmlContentFormatter.class).asSingleton();
		
		// OverlayHtmlFactory, bound here, builds the overlays for OverlayHtmlConfig.
		injector.bind(IOverlayManager.IOverlayFactory.class).to(
				OverlayHtmlFactory.class).asSingleton();
		
		injector.bind(IHtmlCommandInterpreter.class).to(HtmlCommandInterpreter.class).asSingleton();
	}

	@Override
	public void preInit() {

	}

	@Override
	public void init() {
		viewBinder.registerViewResolver(new IViewResolver() {

			@Override
			public void setLogger(ILogger l) {
			}

			@Override
			public View createView(final String name, final Context context, final AttributeSet attrs) {
				
				// Matches by suffix, so both a plain WebView tag and a fully qualified
				// android.webkit.WebView get an HtmlOverlayWebView. Any other name returns null.
				if (name.endsWith("WebView")) {
					return new HtmlOverlayWebView(context, attrs);
				} else {
					return null;
				}					
			}
		});		
	}

	@Override
	public void initUI() {
	}

	@Override
	public void dispose() {

	}
}
