package com.renrovo.settings;

/**
 * Where the vocabulary is read.
 */
public class TranslationsSettings {
	public String vocabularyUrl = "";
}
