/*
 * Extends the fetch flow to send a request body: connections are opened for output, a subclass
 * hook writes the F value, and the response is decoded as in a plain fetch.
 */
package com.renrovo.commons.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URLConnection;

public abstract class HttpRequester<F, T> extends HttpProvider<T> implements IContentRequester<F, T> {
	@Override
	public Exceptional<T> getContent(String address, F requestData) {
		try {
			URLConnection connection = this.openConnection(address);
			// The body must be written before openStream calls getInputStream, which sends the
			// request; doOutput is already true from the override below, and getOutputStream
			// throws without it.
			OutputStream output = connection.getOutputStream();
			this.setContentData(output, requestData);
			InputStream stream = this.openStream(connection);
			final T content = this.getContentFromStream(stream);

			if (content==null) {
				return Exceptional.wrong(new Exception("decoded content was null"));
			}
			return Exceptional.right(content);
		}
		catch (Exception ex) {
			this.logger.error("request content for " + address + " failed: " + ex);
			return Exceptional.wrong(ex);
		}
	}

	@Override
	protected URLConnection openConnection(String address) throws MalformedURLException, IOException {
		URLConnection connection = super.openConnection(address);

		connection.setDoInput(true);
		connection.setDoOutput(true);
		return connection;
	}

	protected abstract void setContentData(OutputStream stream, F requestData) throws Exception ;

	@Override
	protected abstract T getContentFromStream(InputStream stream) throws Exception;


}
