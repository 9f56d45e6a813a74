/*
 * A PathProvider with the same constructors. Its buildScope override only calls the parent method,
 * so every path comes out exactly as PathProvider builds it.
 */
package com.renrovo.commons.pushengine;

import java.util.Map;

public class LanguageAwarePathProvider extends PathProvider
{
	private String cultureExt = "";

	public LanguageAwarePathProvider(
            final String basePath,
            final Map<String, String> aliases,
            final String splittingSpecification) {
		super(basePath, aliases, splittingSpecification);
    }

	@Override
	protected String buildScope(final String scope) {
		return super.buildScope(scope);
	}

	public LanguageAwarePathProvider(final String basePath) {
        super(basePath);
    }

	public LanguageAwarePathProvider(final String basePath, final Map<String, String> aliases) {
        super(basePath, aliases);
    }
}
