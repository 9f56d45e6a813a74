/*
 * Checks that casting stays disabled when the cast settings carry an empty receiver application
 * id.
 */
package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.models.settings.SettingsVideoCastModel
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.providers.StringResolverProvider
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Cast with a receiver id is ChromecastTest's job; without one it stays off. */
@RunWith(RobolectricTestRunner::class)
class ChromecastServiceTest {

    @Test
    fun castStaysOffWithoutAReceiverId() {
        val app = RuntimeEnvironment.getApplication()
        val service = ChromecastService()
        // init runs before receiveSettings, so the enabled flag is read from a service that
        // already has its context and resolver.
        service.init(app, StringResolverProvider(app))
        service.receiveSettings(SettingsVideoCastModel(chromecastAppID = ""))
        assertFalse(service.enabled)
    }
}
