package com.renrovo.divaandroidlib.models

/** The translated words of the vocabulary, keyed by their lowercase code. */
class VocabularyModel(val words: Map<String, Word> = emptyMap()) {

    class Word(val code: String, val value: String)

    fun getWord(code: String?): Word? = if (code == null) null else words[code.toLowerCase()]

    /** The translation of a code, null when the vocabulary has none. */
    fun getTranslation(code: String?): String? = getWord(code)?.value
}
