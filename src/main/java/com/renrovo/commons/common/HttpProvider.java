/*
 * Fetches a URL and decodes the response body into a T, returning the value or the failure wrapped
 * in an Exceptional. Each fetch calls openConnection to apply the timeouts, cache flag and
 * headers, then openStream to open the response and record timing, then a subclass hook to decode.
 * One static timing record is shared by every instance.
 */
package com.renrovo.commons.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public abstract class HttpProvider<T> implements IContentProvider<T> {
	/**
	 * Starts as all zeros until the first response is opened; the lock below guards replacement of
	 * the reference, and each record is immutable once built.
	 */
	private static RequestTimeInfo lastRequestTimeInfo = new RequestTimeInfo(0, 0, 0);
	
	private static Object lastRequestTimeLock = new Object();
	
	/**
	 * Sent as the Accept header; the q weights rank XML at 0.9 and any other type at 0.8. Setting
	 * it to null omits the header.
	 */
	protected String accept = "application/json,text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8";
	
	protected String userAgent = "";
	
	protected boolean useCaches = false;

	protected String lastModified = "";
	 
	
	protected ILogger logger = NullLogger.instance;
	
	/**
	 * Both timeouts are in milliseconds and are passed straight to URLConnection, where zero means
	 * wait without limit.
	 */
	protected int connectionTimeoutMillis = 3000;
	
	protected int readTimeoutMillis = 5000;
	
	protected long unixServerTime;

	public static RequestTimeInfo getLastRequestTimeInfo() {
		synchronized (lastRequestTimeLock) {
			return lastRequestTimeInfo;
		}
	}

	protected static void setLastRequestTimeInfo(RequestTimeInfo info) {
		synchronized (lastRequestTimeLock) {
			lastRequestTimeInfo = info;
		}
	}

	public String getAccept() {
		return accept;
	}

	@Override
	public Exceptional<T> getContent(String address) {
		try {
			URLConnection connection = this.openConnection(address);
			InputStream stream = this.openStream(connection);
			final T content = this.getContentFromStream(stream);

			// A decoder that returns null is reported as a failure, so a right result always holds
			// a non-null value.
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

	/**
	 * Follows the same flow as getContent but decodes through getContentFromStreamReadingAll, so
	 * each subclass decides what reading all means.
	 */
	public Exceptional<T> getContentUsingReadAll(String address) {
		try {
			URLConnection connection = this.openConnection(address);
			InputStream stream = this.openStream(connection);
			final T content = this.getContentFromStreamReadingAll(stream);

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

	public long getUnixServerTime() {
		return this.unixServerTime;
	}

	public boolean getUseCache() {
		return this.useCaches;
	}

	public java.lang.String getUserAgent() {
		return this.userAgent;
	}

	protected URLConnection openConnection(String address) throws MalformedURLException, IOException {
		this.logger.debug("requesting content for " + address);
		URL url = new URL(address);
		URLConnection connection = url.openConnection();
		connection.setUseCaches(useCaches);
		connection.setConnectTimeout(this.connectionTimeoutMillis);
		connection.setReadTimeout(this.readTimeoutMillis);

		String accept = this.accept;
		if (accept!=null) {
			connection.setRequestProperty("Accept", accept);
		}
		// An empty user agent leaves the header unset.
		if( userAgent.equals("") == false) {
			connection.setRequestProperty("User-Agent", userAgent);
		}
		return connection;
	}

	protected InputStream openStream(URLConnection connection) throws IOException {
		// getInputStream blocks until the response headers arrive, so the two local readings
		// bracket the round trip; for example, 1000 and 1250 mean the exchange took 250 ms.
		final long localRequestTime = System.currentTimeMillis();
		InputStream stream = connection.getInputStream();
		final long localResponseTime = System.currentTimeMillis();

		// Read from the Date header in milliseconds since the epoch; getDate gives 0 when the
		// header is absent.
		final long remoteResponseTime = connection.getDate();

		setLastRequestTimeInfo(new RequestTimeInfo(localRequestTime, localResponseTime, remoteResponseTime));

		// Kept per instance so getUnixServerTime reports this provider's latest response, unlike
		// the shared static record.
		this.unixServerTime = remoteResponseTime;

		return stream;
	}

	protected abstract T getContentFromStream(InputStream stream) throws Exception;

	protected abstract T getContentFromStreamReadingAll(InputStream stream) throws Exception;

	public void setAccept(String value) {
		this.accept = value;
	}

	public void setConnectionTimeout(int connectionTimeoutMillis) {
		this.connectionTimeoutMillis = connectionTimeoutMillis;
	}

	/**
	 * Stores whatever logger.getLogger returns for this provider, not the argument itself.
	 */
	public void setLogger(ILogger logger) {
		this.logger = logger.getLogger(this);
	}

	public void setReadTimeout(int readTimeoutMillis) {
		this.readTimeoutMillis = readTimeoutMillis;
	}

	public void setUseCache(boolean value) {
		this.useCaches = value;
	}

	public void setUserAgent(java.lang.String value) {
		this.userAgent = value;
	}

	public static class RequestTimeInfo {
		public final long localRequestTime;
		public final long localResponseTime;
		public final long remoteResponseTime;

		public RequestTimeInfo(long localRequestTime, long localResponseTime, long remoteResponseTime) {
			this.localRequestTime = localRequestTime;
			this.localResponseTime = localResponseTime;
			this.remoteResponseTime = remoteResponseTime;
		}
	}
}
