/*
 * Wraps java.util.regex.Matcher and forwards each call unchanged. The inner matcher's state after
 * the last find, matches or lookingAt decides what group, start and end return.
 */
package com.renrovo.commons.regex;

/**
 * Matches a Pattern against one input; groups are read by number or by name.
 */
public final class Matcher {
	private final java.util.regex.Matcher matcher;

	Matcher(java.util.regex.Matcher matcher) {
		this.matcher = matcher;
	}

	public boolean matches() {
		return matcher.matches();
	}

	public boolean lookingAt() {
		return matcher.lookingAt();
	}

	public boolean find() {
		return matcher.find();
	}

	public String group() {
		return matcher.group();
	}

	public String group(int group) {
		return matcher.group(group);
	}

	/**
	 * Named groups come from (?<name>...) in the pattern; an unknown name throws
	 * IllegalArgumentException.
	 */
	public String group(String name) {
		return matcher.group(name);
	}

	public int start() {
		return matcher.start();
	}

	public int end() {
		return matcher.end();
	}

	public String replaceFirst(String replacement) {
		return matcher.replaceFirst(replacement);
	}

	public Matcher appendReplacement(StringBuffer sb, String replacement) {
		matcher.appendReplacement(sb, replacement);
		// Returns this wrapper rather than the inner matcher, so calls can chain.
		return this;
	}

	public StringBuffer appendTail(StringBuffer sb) {
		return matcher.appendTail(sb);
	}

	public static String quoteReplacement(String s) {
		return java.util.regex.Matcher.quoteReplacement(s);
	}
}
