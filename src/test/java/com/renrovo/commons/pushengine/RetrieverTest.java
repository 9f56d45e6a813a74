/*
 * Checks the URLs that two push-engine retrievers build when no collection path is given. A
 * content provider records each location it is asked for and always answers an empty JSON object.
 * The test then compares the recorded locations with the expected root-level addresses.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The push engine's retrievers made without a collection path fetch the documents at the root.
 */
public class RetrieverTest {

    /**
     * Every location handed to the provider, in call order. A one-element list prints in the
     * bracketed form the assertions compare against.
     */
    private final List<String> fetched = new ArrayList<>();

    private final IContentProvider<String> provider = new IContentProvider<String>() {
        // Records the location and answers "{}", so retrieve completes without any network access.
        @Override public Exceptional<String> getContent(String location) { fetched.add(location); return Exceptional.right("{}"); }
        @Override public void dispose() { }
    };

    @Test
    public void aFragmentRetrieverWithoutAPathFetchesAtTheRoot() {
        new FragmentRetriever<Object>("E1.en", "OverlayData", new PathProvider("http://push.example/data"), provider, text -> null).retrieve("3");
        assertEquals("[http://push.example/data/fragment/E1.en/OverlayData_Fragment_3.json]", fetched.toString());
    }

    @Test
    public void aFullRetrieverWithoutAPathFetchesAtTheRoot() {
        // For the full document, the number 7 goes into a query string v=7 after
        // base/full/E1.en/OverlayData_Full.json, not into the file name.
        new FullRetriever<Object>("E1.en", "OverlayData", new PathProvider("http://push.example/data"), provider, text -> null).retrieve("7");
        assertEquals("[http://push.example/data/full/E1.en/OverlayData_Full.json?v=7]", fetched.toString());
    }
}
