package com.renrovo.vocabulary.interfaces;

import java.util.Map;

/**
 * The translated texts of the player, by key, loaded from the vocabulary document.
 */
public interface IVocabulary {
	String getErrorCode();
	String getWord(String key);
	Map<String, String> getWords();
	String getWordsXml();
	boolean loadData();
	void setErrorMessage(String errorMessage);
	void setWords(Map<String, String> preloaderWords);
	void setWordsXml(String content);
}
