package com.renrovo.android.offlinevideo;

/**
 * Provides the file name to use for a given String.
 */
@FunctionalInterface
public interface FileNameProvider
{
    /**
     * Maps a uri string to the name of the file that stores it.
     */
    public String getFileName(String uri);

}
