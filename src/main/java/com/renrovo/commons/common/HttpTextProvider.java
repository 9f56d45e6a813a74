/*
 * Reads the response as text: getContent uses Streams.readAllText, while getContentUsingReadAll
 * uses readAllTextButReallyAll with UTF-8.
 */
package com.renrovo.commons.common;

import java.io.InputStream;

public class HttpTextProvider extends HttpProvider<String> {

	@Override
	public void dispose() {
	}

	@Override
	protected String getContentFromStream(InputStream stream) throws Exception {
		return Streams.readAllText(stream);
	}

	@Override
	protected String getContentFromStreamReadingAll(InputStream stream) throws Exception {
		return Streams.readAllTextButReallyAll(stream, "UTF-8");
	}

}
