/*
 * Supplies the Google Cast framework's options: a CastOptions built with no builder settings
 * changed, and no additional session providers.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

public class CastOptionsProvider: OptionsProvider {

    override fun getCastOptions(context: Context?): CastOptions {
        val buider = CastOptions.Builder()
        return buider.build()
    }

    override fun getAdditionalSessionProviders(context: Context?): List<SessionProvider?> {
        return listOf()
    }
}
