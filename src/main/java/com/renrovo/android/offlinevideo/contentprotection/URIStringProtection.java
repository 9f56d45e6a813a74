package com.renrovo.android.offlinevideo.contentprotection;

/**
 * Used to create a protected URL for the content to be played
 *
 * This interface can be used to translate an URI in order to obscure the
 * real link to the content (logic implemented within {@link #protect(String)} method)
 */

@FunctionalInterface
public interface URIStringProtection {

    /**
     * Transform a content URI in a new one.
     *
     * @param contentURI the real content URI
     * @return a new URI that will be used as the link to a content authorization service or
     * autorized content.
     */
    public String protect(String contentURI) throws Exception;

}
