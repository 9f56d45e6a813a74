/*
 * Sends each log line to a remote HTTP endpoint as a URL-encoded form POST run on a background
 * thread pool, so logging calls return at once. Every log method builds the same request. It holds
 * a combined line of platform, UTC timestamp, upper-cased level, tag and raw message, each of
 * those again as a separate field, and the session string given at construction. Delivery failures
 * are written to the Android log and otherwise dropped.
 */
package com.renrovo.core;

import android.util.Log;

import com.renrovo.commons.common.ILogProvider;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.reactive.ThreadPoolScheduler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SinatraLogger implements ILogProvider {

	private String url;
	private String session;
	/**
	 * Shared by all instances. SimpleDateFormat is not thread-safe, so formatDate synchronizes on
	 * it while pool threads format at the same time.
	 */
	private static DateFormat dateFormat;

	static {
		// UTC timestamp with milliseconds and a literal Z suffix; the fixed English locale keeps
		// the output the same on every device.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	private static String formatDate(Date date) {
		synchronized (dateFormat) {
			return dateFormat.format(date);
		}
	}

	public SinatraLogger(String url, String session) {
		super();
		this.url = url;
		this.session = session;
	}

	private String createMessage(String message, String loggingLevel, String tag) {
		Date curDate = new Date();

		// Example: level "error", tag "net" and message "x" give "Android | [<timestamp>] | ERROR
		// | NET | x".
		return "Android" + " | " + "[" + formatDate(curDate) + "]" + " | " + loggingLevel.toUpperCase() + " | " + tag.toUpperCase() + " | " + message;
	}

	private void post(final String sinatraMessage, final String originalMsg, final String loggingLevel, final String tag) {

		// The request runs on ThreadPoolScheduler, so the caller's thread does not wait on the
		// network.
		ThreadPoolScheduler.instance.schedule(new Runnable() {
			@Override
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				// Taken when the task runs rather than when the call was logged, so the date field
				// can differ from the timestamp inside message.
				Date curDate = new Date();
				HttpPost httppost = new HttpPost(url);

				try {

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("message", sinatraMessage));
					nameValuePairs.add(new BasicNameValuePair("logMessage", originalMsg));
					nameValuePairs.add(new BasicNameValuePair("platform", "Android"));
					nameValuePairs.add(new BasicNameValuePair("date", "[" + formatDate(curDate) + "]"));
					nameValuePairs.add(new BasicNameValuePair("level", loggingLevel.toUpperCase()));
					nameValuePairs.add(new BasicNameValuePair("label", tag.toUpperCase()));
					nameValuePairs.add(new BasicNameValuePair("session", session));
					// UrlEncodedFormEntity declares UnsupportedEncodingException, hence the
					// separate catch below.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");

				} catch (UnsupportedEncodingException ex) {
					forwardToAndroidLogger("Error delivering the log to the logger, request encoding not supported.");
					return;
				}

				try {
					// The response is not read; only an IOException counts as a failure.
					httpclient.execute(httppost);
				} catch (IOException ex) {
					forwardToAndroidLogger("Error delivering the log to the logger, wrong logger URL or REST service failing.");
					return;

				} finally {
					// Each post creates its own client, so its connection manager is shut down in
					// every case, including after a failed execute.
					httpclient.getConnectionManager().shutdown();
				}


			}

			private void forwardToAndroidLogger(String error) {
				Log.e( "RENROVO DEBUG LOGGER", error);
			}
		});

	}

	@Override
	public void logDebug(String tag, String message, LoggingLevel severity) {

		// All five log methods send the same request; the severity argument, not the method name,
		// sets the level field.
		post(createMessage(message, severity.toString(), tag), message, severity.toString(), tag);

	}

	@Override
	public void logError(String tag, String message, LoggingLevel severity) {

		post(createMessage(message, severity.toString(), tag), message, severity.toString(), tag);

	}

	@Override
	public void logInfo(String tag, String message, LoggingLevel severity) {

		post(createMessage(message, severity.toString(), tag), message, severity.toString(), tag);

	}

	@Override
	public void logVerbose(String tag, String message, LoggingLevel severity) {

		post(createMessage(message, severity.toString(), tag), message, severity.toString(), tag);

	}

	@Override
	public void logWarning(String tag, String message, LoggingLevel severity) {

		post(createMessage(message, severity.toString(), tag), message, severity.toString(), tag);

	}

}
