package com.renrovo.path;

/**
 * PathEntry is a way to pass a simple key-value pair to PathComposer.
 * It is used as an argument for PathComposer.compose()
 */
public class PathEntry
{
	public final String key;
	public final String val;
	public final boolean encode;
	
	private PathEntry(String k, String v, boolean e)
	{
		key = k;
		val = v;
		encode = e;
	}
	
	/**
	 * Encoding defaults to on. The composer lowercases the key when it reads the entry.
	 */
	public static PathEntry of(String k, String v)
	{
		return new PathEntry(k, v, true);
	}
	
	public static PathEntry of(String k, String v, boolean e)
	{
		return new PathEntry(k, v, e);
	}
}
