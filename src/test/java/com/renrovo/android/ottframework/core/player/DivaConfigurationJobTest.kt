/*
 * Builds player configurations with DivaConfigurationFactory from extension maps, using a real
 * StringResolver and the application context, and checks both the bundled defaults for an empty
 * map and how given values are parsed.
 */
package com.renrovo.android.ottframework.core.player

import com.renrovo.android.foundation.strings.FormatterProcessor
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.ui.EmbedMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The player's configuration as a video link's extensions give it. */
@RunWith(RobolectricTestRunner::class)
class DivaConfigurationJobTest {
    private val factory = DivaConfigurationFactory(StringResolver(FormatterProcessor()), RuntimeEnvironment.getApplication())

    @Test
    fun missingExtensionsFallBackToTheBundledDefaults() {
        // With an empty map, every field comes from the defaults: a fixed video id, a local
        // settings URL, a master key, fullscreen embedding and a relative deep link with value -1.
        val config = factory.configureDiva(emptyMap())
        assertEquals("test-video", config.videoId)
        assertEquals("http://127.0.0.1:8099/diva/settings.xml", config.divaSettingsUrl)
        assertEquals("test-master-key", config.masterKey)
        assertEquals(EmbedMode.FULLSCREEN, config.embedMode)
        assertEquals(DeepLinkType.RELATIVE, config.deepLinkType)
        assertEquals("-1", config.deepLinkValue)
    }

    @Test
    fun givenExtensionsAreUsed() {
        // Values are parsed, not copied: Embedded gives EmbedMode.EMBEDDED, 007 comes back as 7,
        // and cs2 appears in getDivaParams as Cs2, the only entry there, so the other keys are
        // left out of that map.
        val config = factory.configureDiva(mapOf("videoId" to "v1", "divaSettings" to "http://127.0.0.1:1/s.xml",
            "embedMode" to "Embedded", "deepLinkType" to "ABSOLUTE", "deepLinkValue" to "007", "cs2" to "b"))
        assertEquals("v1", config.videoId)
        assertEquals("http://127.0.0.1:1/s.xml", config.divaSettingsUrl)
        assertEquals(EmbedMode.EMBEDDED, config.embedMode)
        assertEquals(DeepLinkType.ABSOLUTE, config.deepLinkType)
        assertEquals("7", config.deepLinkValue)
        assertEquals(hashMapOf("Cs2" to "b"), config.getDivaParams())
    }
}
