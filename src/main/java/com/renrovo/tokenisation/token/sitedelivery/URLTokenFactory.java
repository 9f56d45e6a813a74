package com.renrovo.tokenisation.token.sitedelivery;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Akamai URL authentication (type D) tokens: the URL gets PARAM=EXPIRY_DIGEST, where EXPIRY is the
 * creation time plus the window, in seconds, and DIGEST the hex MD5 of the salt followed by the
 * MD5 of expiry, URL, extracted value and salt. With the extension fix the URL's file extension
 * is repeated at the end as "&ext=.EXT", so a browser still sees the media type.
 */
public class URLTokenFactory {
	private static final String VERSION = "1.0";
	private static final String DEFAULT_PARAM = "__gda__";

	public static String getVersion() {
		return VERSION;
	}

	public String generateURL(String url, String param, long window, String salt, String extract, long time) {
		return generateURL(url, param, window, salt, extract, time, false);
	}

	public String generateURL(String url, String param, long window, String salt, String extract, long time, boolean extensionFix) {
		if (url == null || salt == null)
			throw new IllegalArgumentException("URL and salt are required");
		if (param == null || param.equals(""))
			param = DEFAULT_PARAM;
		if (extract == null)
			extract = "";
		long expiry = time + window;
		String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
		byte[] inner = md5((expiry + path + extract + salt).getBytes(StandardCharsets.UTF_8));
		byte[] saltBytes = salt.getBytes(StandardCharsets.UTF_8);
		byte[] outerInput = new byte[saltBytes.length + inner.length];
		System.arraycopy(saltBytes, 0, outerInput, 0, saltBytes.length);
		System.arraycopy(inner, 0, outerInput, saltBytes.length, inner.length);
		StringBuilder out = new StringBuilder(url);
		out.append(url.contains("?") ? '&' : '?').append(param).append('=').append(expiry).append('_').append(hex(md5(outerInput)));
		int dot = path.lastIndexOf('.');
		if (extensionFix && dot > path.lastIndexOf('/'))
			out.append("&ext=").append(path.substring(dot));
		return out.toString();
	}

	private static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data)
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
