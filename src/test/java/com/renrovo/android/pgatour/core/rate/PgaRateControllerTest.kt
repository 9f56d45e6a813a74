/*
 * Checks that PgaRateController adds a watched video to the storage's view counter only when its
 * duration reaches its stream type's threshold. The duration is in milliseconds and the thresholds
 * from ConfigRateResponse are in seconds.
 */
package com.renrovo.android.pgatour.core.rate

import com.google.gson.Gson
import com.renrovo.android.ottframework.core.settings.SecuredStorage
import com.renrovo.android.pgatour.core.dto.ConfigRateResponse
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PgaRateControllerTest {

    @Test
    fun watchedVideosCountOnlyPastTheirStreamTypesThreshold() {
        val context = RuntimeEnvironment.getApplication()
        val storage = PgaAppStorage(context, SecuredStorage(context))
        // The storage is bound through Kodein, so the controller writes to the same instance the
        // test reads back.
        val controller = PgaRateController(Kodein { bind<PgaAppStorage>() with instance(storage) })
        // The configuration is assigned directly, not fetched, which gives thresholds of 45 s for
        // live and 120 s for on demand.
        controller.config = Gson().fromJson("""{"live_length":45,"vod_length":120}""", ConfigRateResponse::class.java)

        controller.trackVideoWatched(45_500, "live")    // counts: 45 s of live
        controller.trackVideoWatched(60_000, "vod")     // too short for on demand
        controller.trackVideoWatched(120_000, "clip")   // any other type uses vod_length
        // 45 500 ms is 45.5 s, which passes 45. 60 s is below 120. 120 s equals 120 and still
        // counts. That gives two.
        assertEquals(2, storage.videosView)
    }
}
