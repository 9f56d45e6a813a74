/*
 * Checks that SettingsProvider fills typed settings classes from Properties keyed by class name
 * and field, with [n] indexes for list items. Values are parsed by field type, resource references
 * are resolved and unreadable numbers fall back to zero. push, saveToProperties and
 * loadFromProperties must give back what was pushed, and a later pushList replaces a longer
 * earlier list.
 */
package com.renrovo.settings;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Typed settings from properties, resource references, indexed sections and the way back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsProviderTest {

    @Test
    public void pullsTypedFieldsAndResolvesResources() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Properties p = new Properties();
        p.put("com.renrovo.settings.AlertSettings.enabled", "true");
        p.put("com.renrovo.settings.AlertSettings.pollingInterval", "15000");
        // An @string reference is resolved to the app's string resource.
        p.put("com.renrovo.settings.AlertSettings.alertsPath", "@string/app_name");
        // Not a number, so displayTime keeps 0.
        p.put("com.renrovo.settings.AlertSettings.displayTime", "many");
        p.put("com.renrovo.settings.VideolistSettings[0].url", "http://a");
        // A doubled @ escapes resolution and leaves the literal "@b".
        p.put("com.renrovo.settings.VideolistSettings[1].url", "@@b");
        SettingsProvider provider = SettingsProvider.loadFromProperties(context, p);

        AlertSettings alerts = provider.pull(AlertSettings.class);
        assertTrue(alerts.enabled);
        assertEquals(15000, alerts.pollingInterval);
        assertEquals(context.getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName())), alerts.alertsPath);
        assertEquals(0, alerts.displayTime);

        List<VideolistSettings> lists = provider.pullList(VideolistSettings.class);
        assertEquals(2, lists.size());
        // containsAll leaves the order of the list items unchecked.
        assertTrue(Arrays.asList(lists.get(0).url, lists.get(1).url).containsAll(Arrays.asList("http://a", "@b")));
        // No WizardSettings keys were given, so enabled keeps false.
        assertFalse(provider.pull(WizardSettings.class).enabled);
    }

    @Test
    public void pushedSettingsComeBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SettingsProvider provider = new SettingsProvider(context);
        DivaCoreSettings core = new DivaCoreSettings();
        // Mixed case with spaces: getVideoKindsWithData trims and lower-cases, "Live, Replay"
        // giving "live" and "replay".
        core.videoKindsWithDataCsv = "Live, Replay";
        core.chaptersEnabled = true;
        provider.push(core);

        // Round trip through Properties into a new provider.
        SettingsProvider copy = SettingsProvider.loadFromProperties(context, SettingsProvider.saveToProperties(provider));
        DivaCoreSettings back = copy.pull(DivaCoreSettings.class);
        assertTrue(back.chaptersEnabled);
        assertEquals(Arrays.asList("live", "replay"), back.getVideoKindsWithData());
    }

    @Test
    public void aShorterListPushedLaterLeavesNoStaleItems() {
        SettingsProvider provider = new SettingsProvider(RuntimeEnvironment.getApplication());
        VideolistSettings a = new VideolistSettings(), b = new VideolistSettings();
        a.url = "http://a";
        b.url = "http://b";
        provider.pushList(Arrays.asList(a, b));
        // Item [1] from the first push must be gone after the one-item push.
        provider.pushList(Arrays.asList(b));

        List<VideolistSettings> lists = provider.pullList(VideolistSettings.class);
        assertEquals(1, lists.size());
        assertEquals("http://b", lists.get(0).url);
    }
}
