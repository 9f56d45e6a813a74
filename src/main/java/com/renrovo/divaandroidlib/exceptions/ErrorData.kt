package com.renrovo.divaandroidlib.exceptions

/**
 * What ErrorService shows: a message and the button text, either vocabulary keys
 * (needsTranslation) or text given by the host.
 */
class ErrorData(val message: String, val buttonOk: String, val needsTranslation: Boolean) {
    companion object {
        fun generic(message: String?) = ErrorData(message ?: "", "OK", false)
    }
}
