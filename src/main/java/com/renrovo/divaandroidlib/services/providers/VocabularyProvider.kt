/*
 * Downloads the vocabulary with Http.get and parses it into a VocabularyModel keyed by lower-cased
 * tcode. The result is reported through two events: dataLoaded completes on success, and dataError
 * fires with a DownloadException or ParsingException otherwise. Until a load succeeds, getWord
 * gives null and getTranslation returns the key unchanged. loadFromString can also be called
 * directly with XML text.
 */
package com.renrovo.divaandroidlib.services.providers

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.exceptions.DownloadException
import com.renrovo.divaandroidlib.exceptions.ParsingException
import com.renrovo.divaandroidlib.models.VocabularyModel
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.DivaService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.web.Http

/**
 * Loads the vocabulary XML, `<voc><word tcode="code">text</word>...</voc>`, and translates codes.
 * A code without a word translates to itself.
 */
class VocabularyProvider : VocabularyService, DivaService {
    override var disposables = listOf<Disposable>()

    private var vocabulary: VocabularyModel? = null
    private val dataLoaded = Event0()
    private val dataError = Event<DivaException>()

    override fun getVocabularyData(): VocabularyModel? = vocabulary

    override fun getWord(word: String?): VocabularyModel.Word? = vocabulary?.getWord(word)

    override fun loadFromUrl(url: String) {
        Http.get(url) { e, resp, body ->
            when {
                e != null -> dataError.trigger(DownloadException(e))
                // A response that fails validation is reported with its message, or with the URL
                // when there is no response.
                !Http.responseValidate(resp) -> dataError.trigger(DownloadException(resp?.message() ?: url))
                else -> loadFromString(body ?: "")
            }
        }
    }

    fun loadFromString(xml: String) {
        val words = try {
            val voc = ParserUtils.findIgnoreCase(ParserUtils.getDocument(xml), "voc") ?: throw ParsingException("no voc element")
            // A word without a tcode is skipped. Codes that differ only in case collide, and toMap
            // keeps the last of them.
            ParserUtils.findIgnoreCaseAll(voc, "word").mapNotNull { node ->
                val code = ParserUtils.getAttributeOrNull(node, "tcode") ?: return@mapNotNull null
                code.toLowerCase() to VocabularyModel.Word(code, node.textContent ?: "")
            }.toMap()
        } catch (e: Exception) {
            // Exceptions that are not DivaExceptions are wrapped as a ParsingException, and the
            // previous vocabulary stays in place.
            dataError.trigger(e as? DivaException ?: ParsingException(e))
            return
        }
        // The vocabulary is replaced before completing, so listeners already read the new words.
        vocabulary = VocabularyModel(words)
        dataLoaded.complete()
    }

    override fun dataLoaded(): Event0 = dataLoaded

    override fun dataError(): Event<DivaException> = dataError

    override fun getTranslation(key: String?): String {
        if (key == null) return ""
        // A null key gives an empty string, and a key with no word, or no vocabulary yet, comes
        // back as itself.
        return vocabulary?.getWord(key)?.value ?: key
    }

    override fun dispose() {
        // DivaService's own body: Kotlin finds none behind the Java interface VocabularyService.
        super<DivaService>.dispose()
        dataLoaded.dispose()
        dataError.dispose()
    }
}
