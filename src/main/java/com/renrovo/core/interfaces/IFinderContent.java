package com.renrovo.core.interfaces;

/**
 * Finds the parts of a document around its marker tags.
 */
public interface IFinderContent {
	String findBetweenTags(String startTag, String endTag, String contentStr);
	String findContent(String endTag, String contentStr);
}
