/*
 * Checks the two string engines built on one FormatterProcessor: StringResolver fills {key}
 * placeholders from registered values or suppliers, and StringTranslator replaces [key] markers
 * with translations and reads Android string resources for resource ids.
 */
package com.renrovo.android.foundation.strings

import com.renrovo.android.foundation.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StringsTest {

    private val formatter = FormatterProcessor()

    @Test
    fun resolvesTemplateWithParametersDefaultsAndUnknownKeys() {
        val resolver = StringResolver(formatter)
        resolver.add("User.Name", "Ann Lee")
        resolver.add("Run.Year") { "2026" }

        // Keys match regardless of case: {u:user.name} finds User.Name and yields Ann%20Lee, {who,
        // Guest} falls back to its default Guest, and the unknown {nokey} is left as written.
        assertEquals("https://x/Ann%20Lee/2026/Guest/{nokey}",
                resolver.resolve("https://x/{u:user.name}/{run.year}/{who, Guest}/{nokey}"))
        assertEquals("a-{ext.id}", resolver.resolve("a-{ext.id}", "ext."))
        assertEquals("v=7", resolver.resolveWithArgs("v={p}", "p" to "7"))
        // Arguments count for their own call only, so without them {p} stays unresolved.
        assertEquals("v={p}", resolver.resolve("v={p}"))
    }

    @Test
    fun resolvingWithArgsKeepsTheRegisteredResolution() {
        val resolver = StringResolver(formatter)
        resolver.add("p", "1")

        // The argument 7 wins over the registered 1 for this call, and the plain resolve after it
        // shows the registration unchanged.
        assertEquals("v=7", resolver.resolveWithArgs("v={p}", "p" to "7"))
        assertEquals("v=1", resolver.resolve("v={p}"))
    }

    @Test
    fun resolvesPlainTextWithAQuestionMarkBeforeAColon() {
        val resolver = StringResolver(formatter)
        resolver.add("User.Name", "Ann Lee")

        // Only the braced part is replaced; the ?t=12:30 after it is copied as text even though it
        // holds a colon.
        assertEquals("https://x/Ann%20Lee?t=12:30", resolver.resolve("https://x/{u:user.name}?t=12:30"))
    }

    @Test
    fun translatesKeysAndShowsUnknownOnes() {
        val translator = StringTranslator(RuntimeEnvironment.getApplication(), formatter)
        translator.setTranslations(mapOf("Home.Title" to "Home", "Sign.In" to "Sign in"))

        // Lookup ignores case, so [SIGN.IN] finds Sign.In, and an unknown key comes back with its
        // brackets.
        assertEquals("Home / Sign in / [no.such.key]", translator.resolve("[home.title] / [SIGN.IN] / [no.such.key]"))
        // An int argument is read as a string resource of the application.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), translator.resolve(R.string.app_name))
    }
}
