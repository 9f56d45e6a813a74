package com.renrovo.commons.pushengine;

/**
 * The addresses of the push engine documents of a collection.
 */
public interface IPathProvider {
	String getFragmentPath(String path, String scope, String subject, long progressive);

	String getFullPath(String path, String scope, String subject, String querystring);

	String getItemPath(String path, String scope, String subject, String key);

	String getSentinelPath(String path, String scope, String subject);
}
