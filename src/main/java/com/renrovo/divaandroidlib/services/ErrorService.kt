/*
 * Keeps one current error in an observable property, and every assignment, clearing to null
 * included, triggers onError with the new value. The ErrorData overload runs the message and
 * button text through the vocabulary service only when the data asks for translation, and it never
 * sets a callback. Callers clear the error by passing null through clear().
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.exceptions.ErrorData

import kotlin.properties.Delegates

class ErrorService(private val vocabularyService: VocabularyService) : DivaService {
    class Error(val message: String?, val ok: String?, val callback: (() -> Unit)?)

    override var disposables = listOf<Disposable>()

    val onError = Event<Error?>()

    /**
     * Delegates.observable runs its callback on every assignment, so setting an equal error again
     * still triggers onError.
     */
    var error by Delegates.observable<Error?>(null) { _, _, value ->
        onError.trigger(value)
    }

    fun error(errorData: ErrorData) {
        error = Error(
                if (errorData.needsTranslation) vocabularyService.getTranslation(errorData.message) else errorData.message,
                if (errorData.needsTranslation) vocabularyService.getTranslation(errorData.buttonOk) else errorData.buttonOk, null)
    }

    fun error(message: String?, ok: String?, callback: (() -> Unit)?) {
        error = Error(message, ok, callback)
    }

    fun clear() {
        error = null
    }

    override fun dispose() {
        super.dispose()
        onError.dispose()
        error = null
    }
}
