/*
 * Defines the player's exception hierarchy. Each exception carries ErrorData, which defaults to a
 * generic one built from the cause's message. The String constructor wraps the text in a plain
 * Exception so both message and cause are set. ParsingException accepts null data and substitutes
 * the generic default.
 */
package com.renrovo.divaandroidlib.exceptions

/**
 * A failure of the player, with the error that ErrorService shows for it.
 */
open class DivaException(cause: Throwable?, val data: ErrorData = ErrorData.generic(cause?.message)) : Exception(cause?.message, cause) {
    constructor(message: String) : this(Exception(message), ErrorData.generic(message))
}

class ParsingException : DivaException {
    constructor(message: String) : super(message)
    constructor(cause: Throwable?) : super(cause)
    constructor(cause: Throwable?, data: ErrorData?) : super(cause, data ?: ErrorData.generic(cause?.message))
}

class DownloadException : DivaException {
    constructor(message: String) : super(message)
    constructor(cause: Throwable?) : super(cause)
}

class DRMException(cause: Throwable?, data: ErrorData) : DivaException(cause, data)

class VideoException(cause: Throwable?, data: ErrorData) : DivaException(cause, data)
