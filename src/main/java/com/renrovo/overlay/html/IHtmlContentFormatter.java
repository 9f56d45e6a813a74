package com.renrovo.overlay.html;

/**
 * Prepares the HTML of an overlay before it is shown.
 */
public interface IHtmlContentFormatter {
	String format(String content);
}
