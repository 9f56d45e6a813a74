package com.renrovo.overlay.html;

/**
 * Reads one command at the start of a text; null when the text does not start with it.
 */
public interface IHtmlCommandParser {
	HtmlCommandParserResult parse(CharSequence fullText);
}
