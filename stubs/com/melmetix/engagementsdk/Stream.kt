// Stand-in for the stream type and ISO-8601 helpers of the MelmeTix engagement SDK core (a chat and
// widget service, not rebuilt): only the members that com/melmetix and the player call.
package com.melmetix.engagementsdk

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/** A value stream: observers subscribe under a key and get every new value (null included). */
interface Stream<T> {
    fun subscribe(key: Any, observer: (T?) -> Unit)
    fun unsubscribe(key: Any)
    fun latest(): T?
}

/** Throws DateTimeParseException for text that is not an ISO-8601 date-time. */
fun String.parseISODateTime(): ZonedDateTime = ZonedDateTime.parse(this, DateTimeFormatter.ISO_DATE_TIME)

fun ZonedDateTime.formatIso8601(): String = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(this)
