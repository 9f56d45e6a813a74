package com.renrovo.divaandroidlib

import com.google.android.gms.cast.framework.CastContext
import com.renrovo.divaandroidlib.models.settings.SettingsVideoCastModel
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.providers.StringResolverProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChromecastServiceTest {

    @Test
    fun enablesCastOnlyWithAReceiverId() {
        val app = RuntimeEnvironment.getApplication()
        val resolver = StringResolverProvider(app)
        resolver.addParam("cast.app", "ABC123")

        val withoutId = ChromecastService()
        withoutId.init(app, resolver)
        withoutId.receiveSettings(SettingsVideoCastModel(chromecastAppID = ""))
        assertFalse(withoutId.enabled)

        val service = ChromecastService()
        service.init(app, resolver)
        service.receiveSettings(SettingsVideoCastModel(chromecastAppID = "{n:cast.app}"))
        assertTrue(service.enabled)
        assertEquals("ABC123", CastContext.getSharedInstance(app).receiverApplicationId)
        assertEquals(ChromecastConnectionState.disconnected, service.connectionState)
    }
}
