package com.renrovo.commons.tdmf;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Base TDMF content loader.
 * <p>Loads a TDMF message from an endpoint.
 */
public class TDMFMessageFactory implements ITDMFMessageFactory {
	private IContentProvider<String> provider;
	private IParser<TDMFMessage> parser;
	private ILogger logger = NullLogger.instance;
	private Map<String, String> placeholders;
	
	/**
	 * Creates a new TDMFMessageFactory instance to generate {@link TDMFMessage}s from the specified content.
	 * @param provider A content provider that fetches content from a given endpoint.
	 * @param parser A parser to parse the content from the endpoint. Typically a {@link TDMFMessageParser} will be passed.
	 */
	public TDMFMessageFactory(IContentProvider<String> provider, IParser<TDMFMessage> parser) {
		this.provider = provider;
		this.parser = parser;
		this.placeholders = new HashMap<String, String>();
	}
	
	/**
	 * Each "{name}" token is replaced literally with its mapped value. For example, "/feed/{lang}"
	 * with lang=en becomes "/feed/en". Tokens with no map entry stay in the URL unchanged.
	 */
	private String resolveUrl(Item item) {
		String url = item.Url;
		for (String p : this.placeholders.keySet()) {
			// literal replacement of "{name}" tokens
			url = url.replace("{" + p + "}", this.placeholders.get(p));
		}
		return url;
	}
	
	public TDMFMessage fromItem(Item item) {
		this.logger.debug("Requesting message from item " + item);
		return this.fromUrl(this.resolveUrl(item));
	}
	
	public TDMFMessage fromUrl(String url) {
		this.logger.debug("Loading message from url " + url);
		// A provider result with no value returns the shared empty message instead of null.
		Exceptional<String> source = this.provider.getContent(url);
		if (source.hasValue()) {
			return this.parser.parse(source.value());
		}
		else {
			return TDMFMessage.empty;
		}
	}
	
	public void setLogger(ILogger logger) {
		// The logger is scoped to this instance through getLogger rather than stored as given.
		this.logger = logger.getLogger(this);
	}

	public void setPlaceholders(Map<String, String> value) {
		// The map is kept by reference, so later changes to it affect every later resolveUrl call.
		this.placeholders = value;
	}

}
