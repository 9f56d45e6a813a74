/*
 * Registers default placeholder values with a StringResolver, taken from app resources, the
 * version name and code passed in, the OS level and the device info provider.
 * setDefaultPlaceholders does all the work. It reads the density property, which reads the screen
 * density again on each access.
 */
package com.renrovo.android.ottframework.core.translations

import android.content.res.Resources

import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.ottframework.R

import java.util.Calendar
import java.util.UUID

import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat

internal class DefaultResolutionsProvider(private val deviceInfoProvider: DeviceInfoProvider, private val resources: Resources, private val versionName: String, private val versionCode: Int) {

    /**
     * Maps the density factor to a bucket name: below 1.0 gives mdpi, 1.0 up to 2.0 gives hdpi,
     * 2.0 up to 3.0 gives xhdpi, 3.0 up to 4.0 gives xxhdpi, and anything else gives xxxhdpi; for
     * example 2.5 yields xhdpi.
     */
    private val densityString: String
        get() {
            val density = deviceInfoProvider.screenDensity
            var densityString = "hdpi"
            if (density < 1.0)
                densityString = "mdpi"
            else if (density >= 1.0 && density < 1.5)
                densityString = "hdpi"
            else if (density >= 1.5 && density < 2.0)
                densityString = "hdpi"
            else if (density >= 2.0 && density < 3.0)
                densityString = "xhdpi"
            else if (density >= 3.0 && density < 4.0)
                densityString = "xxhdpi"
            else
                densityString = "xxxhdpi"
            return densityString
        }

    fun setDefaultPlaceholders(stringResolver: StringResolver) {

        stringResolver.add("p.AppName", resources.getString(R.string.app_name))

        stringResolver.add("p.Version", versionName)
        stringResolver.add("p.Build", "" + versionCode)
        stringResolver.add("p.Device", "Android")
        stringResolver.add("p.SystemVersion", "" + android.os.Build.VERSION.SDK_INT)
        stringResolver.add("p.Density", densityString)

        stringResolver.add("p.Platform", "Android")
        stringResolver.add("p.Device", if (deviceInfoProvider.isPhone) "smartphone" else "tablet")

        // The session ID is generated once, when this method runs, while the Run entries below
        // hand the resolver a lambda.
        stringResolver.add("Run.SessionID", UUID.randomUUID().toString())
        // Rounds a random fraction scaled by 1000000, so the value lies from 0 to 1000000.
        stringResolver.add("Run.Random") { "" + Math.round(Math.random() * 1000000) }
        // Integer division truncates to whole seconds, so 5999 ms gives 5.
        stringResolver.add("Run.Time") { "${System.currentTimeMillis() / 1000}" }
        stringResolver.add("Run.TimeMillis") { "" + System.currentTimeMillis() }
        stringResolver.add("Run.UTCTime") {
            // The pattern has no seconds field, so the value has minute precision and ends in a
            // literal Z.
            val formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm'Z'")
            LocalDateTime.now(DateTimeZone.UTC).toString(formatter)
        }
        stringResolver.add("Run.Year") { "" + Calendar.getInstance().get(Calendar.YEAR) }
        // Calendar.MONTH is zero-based, so January yields 0.
        stringResolver.add("Run.Month") { "" + Calendar.getInstance().get(Calendar.MONTH) }
        stringResolver.add("Run.DayOfMonth") { "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) }
    }

}
