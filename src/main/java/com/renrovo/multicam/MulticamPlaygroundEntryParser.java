/*
 * Turns a JSON string into a MulticamPlaygroundCamerasEntry with Gson, and returns the shared
 * Invalid instance whenever Gson throws.
 */
package com.renrovo.multicam;

import com.renrovo.commons.common.IParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class MulticamPlaygroundEntryParser implements IParser<MulticamPlaygroundCamerasEntry>
{
    @Override
    public MulticamPlaygroundCamerasEntry parse(String text)
    {
        try
        {
            Gson gson = new Gson();
            // For null or empty text, Gson returns null instead of throwing, so callers can
            // receive null as well as Invalid.
            MulticamPlaygroundCamerasEntry configuration = gson.fromJson(text, MulticamPlaygroundCamerasEntry.class);

            return configuration;
        }
        catch (JsonSyntaxException e)
        {
            return MulticamPlaygroundCamerasEntry.Invalid;
        }
        catch (RuntimeException e)
        {
            return MulticamPlaygroundCamerasEntry.Invalid;
        }
    }
}
