/*
 * Reads the "multicam" section of the parsed configuration into the MulticamSettings object held
 * by the settings provider. settingsInterpreter pulls the current settings and overrides fields
 * from the section's string map. It logs a warning or an error for each value that is missing or
 * empty, then pushes the object back. If the section is missing, it only sets enabled to false.
 */
package com.renrovo.playback.bootstrap;

import android.app.Activity;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MulticamSettings;

import java.util.HashMap;
import java.util.Map;

public class ConfiguratorInterpreterMulticam implements IConfiguratorInterpreter{
    private Map<String, String> settingsMapMulticam = new HashMap<String, String>();
    private MulticamSettings multicamSettings;

	@IInjector.Inject private IProductLogger divaLogger;
	@IInjector.Inject private ISettingsProvider settingsProvider;
    @IInjector.Inject private IPathComposer pathComposer;
    @IInjector.Inject private ModuleDivaConfig diva;
	@IInjector.Inject private Activity activity;

    /**
     * Compares without regard to case, so "TRUE" and "True" give true and any other text gives
     * false. It is only called after isValidBooleanTag has accepted the value, so the argument is
     * non-null.
     */
    private boolean checkIfTrueOrFalse (String key ) {
        return key.toLowerCase().equals("true")? true: false;
    }
    /**
     * Gives true only when the key is present and its value is "true" or "false" in any letter
     * case. A missing key or text such as "yes" gives false, so the caller keeps the existing
     * setting.
     */
    private Boolean isValidBooleanTag (final Map<String, String> mapList, final String key){

        if (mapList.get(key)!= null)
            if(mapList.get(key).toLowerCase().equals("true") || mapList.get(key).toLowerCase().equals("false"))
                return true;
            else
                return false;
        else
            return false;
    }

    public void settingsInterpreter(Configuration settings)
    {
        // Keys are looked up in lower case. A missing section yields null and takes the else
        // branch below.
        this.settingsMapMulticam = settings.configurationMap.get("multicam");
        String videoListURL = "";
        // Because the settings are pulled first, any field not set below keeps the value the
        // provider already holds.
        multicamSettings = settingsProvider.pull(MulticamSettings.class);
        // Check tags
        if(settingsMapMulticam != null) {
            String configurationFieldURL = settingsMapMulticam.get("configurationfieldurl");
            videoListURL = settingsMapMulticam.get("videolisturl");
            final String enable360cameras =  settingsMapMulticam.get("enable360cameras");

            // A null or empty target is only logged here. The assignment below keeps the pulled
            // pngEntryTarget.
            if (settingsMapMulticam.get("target") == null || settingsMapMulticam.get("target").equals(""))
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value 'Mobile' is set. Section: multicam. Parameter: target", "warning", "Multicam");

            multicamSettings.pngEntryTarget = (settingsMapMulticam.get("target") == null || settingsMapMulticam.get("target").equals("")) ? multicamSettings.pngEntryTarget :
                    settingsMapMulticam.get("target");

            // Without a field configuration URL the field icon is switched off, but the value is
            // still stored as given, so fieldFeedPath may become null or empty.
            if (configurationFieldURL == null || configurationFieldURL.equals("")){
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty. Section: multicam. Parameter: configurationFieldURL", "warning", "Multicam");
                multicamSettings.enabledFieldIcon = false;
            }
            multicamSettings.fieldFeedPath = configurationFieldURL;

            // A missing video list disables multicam as a whole. It is logged as a STANDARD error,
            // unlike the DETAILED warnings used for optional keys.
            if(videoListURL == null  || videoListURL.equals("")){
                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Multicam: missing or empty parameter 'videoListURL', configuration section 'multicam'", "error", "Multicam");
                multicamSettings.enabled = false;
            }

            multicamSettings.mrssVideoListPath = videoListURL;

            // Only an absent key keeps the pulled path. An empty string replaces it, and the check
            // below then reports it.
            multicamSettings.pathThumbnails = settingsMapMulticam.get("fallbackimageforlist") == null ? multicamSettings.pathThumbnails :
                    settingsMapMulticam.get("fallbackimageforlist");

            if(multicamSettings.pathThumbnails.equals(""))
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty. Section: multicam. Parameter: fallBackImageForList", "warning", "Multicam");

            // The value is applied only if it is a recognised boolean. For example, "Yes" is
            // ignored without a log and the pulled enable360Cameras stays.
            if(isValidBooleanTag(settingsMapMulticam, "enable360cameras"))
                multicamSettings.enable360Cameras = checkIfTrueOrFalse(enable360cameras);

        } else {
            multicamSettings.enabled = false;
        }
        // The object is pushed on both branches, so the provider receives it even when the section
        // is missing.
        settingsProvider.push(multicamSettings);
    }
}
