/*
 * Sends a String body with Streams.writeAllText and reads the reply back as text.
 */
package com.renrovo.commons.common;

import java.io.InputStream;
import java.io.OutputStream;

public class HttpTextRequester extends HttpRequester<String, String> {

	
	@Override
	public void dispose() {
	}

	@Override
	protected String getContentFromStream(InputStream stream) throws Exception {
		return Streams.readAllText(stream);
	}

	@Override
	protected void setContentData(OutputStream stream, String requestData) throws Exception {
		Streams.writeAllText(stream, requestData);
	}

	@Override
	protected String getContentFromStreamReadingAll(InputStream stream)	throws Exception {
		// Because this returns null, getContentUsingReadAll on this class always yields a failed
		// result.
		return null;
	}

}
