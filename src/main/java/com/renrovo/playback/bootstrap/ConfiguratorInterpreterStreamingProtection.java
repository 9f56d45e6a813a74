/*
 * Reads the "stream" configuration section into the StreamingProtectionSettings held by the
 * settings provider. settingsInterpreter pulls the current object and validates each key with the
 * string and boolean tag helpers. A missing or empty value gets a fixed default and a warning; a
 * boolean that cannot be parsed gets its default and an error. A missing section is only logged.
 * Every path ends with push, so the provider always receives the object back.
 */
package com.renrovo.playback.bootstrap;

import android.content.Context;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.StreamingProtectionSettings;

import java.util.HashMap;
import java.util.Map;

public class ConfiguratorInterpreterStreamingProtection implements IConfiguratorInterpreter {
    private Map<String, String> settingsMapStreamingProtection = new HashMap<String, String>();
    private StreamingProtectionSettings settings;

	@IInjector.Inject private IProductLogger divaLogger;
	@IInjector.Inject private ISettingsProvider settingsProvider;
    @IInjector.Inject private Context context;

    /**
     * This is only reached after isValidBooleanTag has passed, so the value is non-null and is
     * "true" or "false" in some letter case.
     */
    private boolean checkIfTrueOrFalse (String key ) {
        return key.toLowerCase().equals("true")? true: false;
    }
    /**
     * Requires a non-null value equal to "true" or "false", ignoring case.
     */
    private Boolean isValidBooleanTag (final Map<String, String> mapList, final String key){
        if (mapList.get(key) != null)
            if(mapList.get(key).toLowerCase().equals("true") || mapList.get(key).toLowerCase().equals("false"))
                return true;
            else
                return false;
        else
            return false;
    }

    /**
     * The value must be present and not empty. Whitespace such as " " still counts as valid.
     */
    private Boolean isValidStringTag (final Map<String, String> mapList, final String key){
        if (mapList.get(key)!= null && !mapList.get(key).equals(""))
            return true;
        else
            return false;
    }

    public void settingsInterpreter(Configuration configuration)
    {
        this.settingsMapStreamingProtection = configuration.configurationMap.get("stream");
        // The settings are pulled before the section check, so a missing section leaves every
        // field as the provider had it.
        this.settings = settingsProvider.pull(StreamingProtectionSettings.class);

        // check tags
        if(settingsMapStreamingProtection != null) {
            // tokenisation must be one of three accepted types, compared without case. A missing,
            // empty or unknown value sets it to an empty string, and each case logs its own
            // warning.
            if(!isValidStringTag(settingsMapStreamingProtection, "tokenisation")) {
                settings.tokenisation ="";
                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: tokenisation type value missing or empty.\nSection: stream. Parameter: tokenisation", "warning", "STREAMPROTECTION");
            } else if (!(settingsMapStreamingProtection.get("tokenisation").toLowerCase().equals("akamai-v1"))
                    && !(settingsMapStreamingProtection.get("tokenisation").toLowerCase().equals("akamai-v2"))
                    && !(settingsMapStreamingProtection.get("tokenisation").toLowerCase().equals("edgecast"))) {
                settings.tokenisation = "";
                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file:  tokenisation type value wrong '" + settingsMapStreamingProtection.get("tokenisation") + "'.\nSection: stream. Parameter: tokenisation", "warning", "STREAMPROTECTION");
            } else {
                // The value is stored as written, not lowercased, even though the check above
                // ignores case.
                settings.tokenisation = settingsMapStreamingProtection.get("tokenisation");
            }

            // window stays a string and has no numeric check, so any non-empty text is accepted.
            // Only a missing or empty value gets "45".
            if(isValidStringTag(settingsMapStreamingProtection, "window")) {
                settings.window = settingsMapStreamingProtection.get("window");
            } else {
                settings.window = "45";
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value '45' is set.\nSection: stream. Parameter: window", "warning", "STREAMPROTECTION");
            }

            if(isValidStringTag(settingsMapStreamingProtection, "querystringparameter")) {
                settings.queryStringParameter = settingsMapStreamingProtection.get("querystringparameter");
            } else {
                settings.queryStringParameter = "auth";
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value 'auth' is set.\nSection: stream. Parameter: queryStringParameter", "warning", "STREAMPROTECTION");
            }

            // sharedsecret has no validation and no log. Only an absent key keeps the pulled
            // value; an empty string overwrites it.
            settings.sharedSecret = (settingsMapStreamingProtection.get("sharedsecret") == null) ? settings.sharedSecret : settingsMapStreamingProtection.get("sharedsecret");

            if(isValidStringTag(settingsMapStreamingProtection, "ipserviceurl")) {
                settings.ipServiceUrl = settingsMapStreamingProtection.get("ipserviceurl");
            } else {
                // The fallback is a built-in IP lookup address, applied whenever the key is
                // missing or empty.
                settings.ipServiceUrl = "http://whatismyip.akamai.com/";
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value 'http://whatismyip.akamai.com/' is set.\nSection: stream. Parameter: ipServiceUrl", "warning", "STREAMPROTECTION");
            }

            if(isValidStringTag(settingsMapStreamingProtection, "timeserviceurl")) {
                settings.timeServiceUrl = settingsMapStreamingProtection.get("timeserviceurl");
            } else {
                // The default keeps its {Run.Random} placeholder unexpanded here. The log message
                // reads it back from the field just set.
                settings.timeServiceUrl = "https://time.akamai.com/?xml&v={Run.Random}";
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value '" + settings.timeServiceUrl + "' is set.\nSection: stream. Parameter: timeServiceUrl", "warning", "STREAMPROTECTION");
            }

            // useIpService defaults to false. A missing or empty value logs a DETAILED warning.
            // Text that is neither true nor false, such as "1", logs a STANDARD error and also
            // falls back to false.
            if(!isValidStringTag(settingsMapStreamingProtection, "useipservice")) {
                settings.useIpService = false;
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value 'false' is set.\nSection: stream. Parameter: useIpService", "warning", "STREAMPROTECTION");
            } else {
                if(isValidBooleanTag(settingsMapStreamingProtection, "useipservice"))
                    settings.useIpService = checkIfTrueOrFalse(settingsMapStreamingProtection.get("useipservice"));
                else {
                    settings.useIpService = false;
                    divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: error parsing boolean value: '" + settingsMapStreamingProtection.get("useipservice") + "'. Using 'false' as default.\nSection: stream. Parameter: useIpService", "error", "STREAMPROTECTION");
                }
            }

            // This follows the same pattern as useIpService, but the default is true for both the
            // missing and the unparsable case.
            if(!isValidStringTag(settingsMapStreamingProtection, "usetimeservice")) {
                settings.useTimeService = true;
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value 'true' is set.\nSection: stream. Parameter: useTimeService", "warning", "STREAMPROTECTION");
            } else {
                if(isValidBooleanTag(settingsMapStreamingProtection, "usetimeservice"))
                    settings.useTimeService = checkIfTrueOrFalse(settingsMapStreamingProtection.get("usetimeservice"));
                else {
                    settings.useTimeService = true;
                    divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: error parsing boolean value: '" + settingsMapStreamingProtection.get("usetimeservice") + "'. Using 'true' as default.\nSection: stream. Parameter: useTimeService", "error", "STREAMPROTECTION");
                }
            }

        } else {
            // No field is changed here. The push below returns the pulled settings unchanged.
            divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: section 'stream' is missing or disabled, the stream protection can not be applied", "warning", "STREAMPROTECTION");
        }

        settingsProvider.push(this.settings);
    }
}
