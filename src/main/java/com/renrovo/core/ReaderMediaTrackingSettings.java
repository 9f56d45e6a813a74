/*
 * Turns a settings string into a key/value map: the string is first expanded by the path composer,
 * then split into ';'-separated entries of the form key=value.
 */
package com.renrovo.core;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IReaderMediaTrackingSettings;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;

import java.util.HashMap;

public class ReaderMediaTrackingSettings implements IReaderMediaTrackingSettings {

    @IInjector.Inject
    private ISettingsProvider settingProvider;
    @IInjector.Inject
    private IPathComposer pathComposer;
    private HashMap<String, String> metadata;

    @IInjector.InjectCompleted
    protected void created() {
    }


    @Override
    public HashMap<String, String> transformSettingIntoMetaDataHashMap(String settingString){

        // A new map is built on every call and also kept in the metadata field, replacing the
        // previous one.
        metadata = new HashMap<String, String>();

        String metalist = pathComposer.compose(settingString);

        String[] splitedMetadata = metalist.split(";");

        for (int i=0; i<splitedMetadata.length;i++){
            // Splits at the first '=' only, so values may contain '='. Entries without '=' are
            // skipped, keys are trimmed but values are not, and a repeated key keeps its last
            // value. Example: "a = 1;b=x=y;c" gives a→" 1" and b→"x=y".
            String[] keyValue = splitedMetadata[i].split("=",2);
            if (keyValue.length==2)
                metadata.put(keyValue[0].trim(), keyValue[1]);
        }

        return metadata;

    }

}
