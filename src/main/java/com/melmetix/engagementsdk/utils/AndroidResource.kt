/*
 * Static helpers for converting between pixels and density-independent pixels, reading ISO-8601
 * durations with a fallback, and picking a random asset path, all on the companion object so no
 * instance is needed.
 */
package com.melmetix.engagementsdk.utils

import android.content.Context
import android.content.res.Resources

import org.threeten.bp.Duration
import org.threeten.bp.format.DateTimeParseException

import java.util.Random

internal class AndroidResource {
    companion object {

        fun pxToDp(px: Int): Int {
            // Divides by the system density, adds 0.5 and truncates, so at density 2.0, 3 px gives
            // 1.5 + 0.5 = 2 dp, rounding halves up.
            return (px / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }

        fun dpToPx(dp: Int): Int {
            return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }

        fun parseDuration(durationString: String): Long {
            var duration: Long
            try {
                duration = Duration.parse(durationString).toMillis()
            } catch (e: DateTimeParseException) {
                logError { "Duration $durationString can't be parsed." }
                // If the string cannot be parsed, the error is logged and 7000 ms is used instead;
                // "PT5S" would parse to 5000.
                duration = 7000
            }
            return duration
        }

        fun selectRandomLottieAnimation(
            path: String,
            context: Context
        ): String? {
            val random = Random()
            val animationsListName = context.assets?.list(path)
            // Picks one file name from the folder's listing at random; an empty folder yields
            // null.
            return if (animationsListName!!.isNotEmpty()) {
                "$path/${animationsListName[random.nextInt(animationsListName.size)]}"
            } else {
                null
            }
        }
    }
}

/**
 * Ignores the receiver and returns Unit, so any expression can stand where Unit is expected.
 */
fun Any.unit() {}
