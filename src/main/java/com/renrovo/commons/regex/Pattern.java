package com.renrovo.commons.regex;

/**
 * A compiled regular expression whose groups may be named, as in (?<name>...).
 */
public final class Pattern {
	public static final int CASE_INSENSITIVE = java.util.regex.Pattern.CASE_INSENSITIVE;
	public static final int DOTALL = java.util.regex.Pattern.DOTALL;

	private final java.util.regex.Pattern pattern;

	private Pattern(java.util.regex.Pattern pattern) {
		this.pattern = pattern;
	}

	/**
	 * Throws java.util.regex.PatternSyntaxException for a malformed expression.
	 */
	public static Pattern compile(String regex) {
		return new Pattern(java.util.regex.Pattern.compile(regex));
	}

	public static Pattern compile(String regex, int flags) {
		return new Pattern(java.util.regex.Pattern.compile(regex, flags));
	}

	public Matcher matcher(CharSequence input) {
		return new Matcher(pattern.matcher(input));
	}

	@Override
	public String toString() {
		return pattern.pattern();
	}
}
