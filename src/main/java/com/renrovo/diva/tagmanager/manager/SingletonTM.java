/*
 * Holds process-wide tag manager state in static fields: the single instance, the Google
 * TagManager, the loaded container holder and a Future for the parsed tracking configuration. The
 * first getInstance obtains TagManager and requests the container asynchronously. It also submits
 * one background task that reads the configuration from a raw resource or over HTTP and parses it.
 * map() waits on that Future, so the first caller blocks until the configuration is ready.
 * disposeSingletonTM releases the container and clears the instance, so the next getInstance
 * starts a new load.
 */
package com.renrovo.diva.tagmanager.manager;

import android.content.Context;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.Streams;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SingletonTM {
    /**
     * Null before the first getInstance and after disposeSingletonTM; the load callback compares
     * against it to spot stale results.
     */
    private static SingletonTM instance;
    private static TagManager tagManager;
    private static Future<TagManagerObject> future;
    /**
     * Last parsed result. It is static, so it survives disposal, and it is also what the Future
     * returns.
     */
    private static TagManagerObject TMObject;
    private ParserEventObject parser;

    public static void disposeSingletonTM() {
        if (instance != null) {
            // Only a holder whose load succeeded is released; a failed one is just dropped.
            if (ContainerHolderSingleton.getContainerHolder() != null && ContainerHolderSingleton.getContainerHolder().getStatus().isSuccess())
                ContainerHolderSingleton.getContainerHolder().release();
            ContainerHolderSingleton.setContainerHolder(null);

            instance = null;
        }
    }

    /**
     * The arguments only matter when no instance exists; otherwise the current instance is
     * returned unchanged.
     */
    public static SingletonTM getInstance(final Context context, final String url, final int fileID, final String containerID, final IProductLogger logger) {
        if (instance == null) {
            instance = new SingletonTM();
            // Captured so the callback can tell whether this instance was disposed or replaced
            // before the container arrived.
            final SingletonTM created = instance;

            tagManager = TagManager.getInstance(context);

            final ParserEventObject parser = new ParserEventObject(logger);

            PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault(containerID, 0);
            // The callback waits up to five seconds for the container result.
            pending.setResultCallback(new ResultCallback<ContainerHolder>() {
                @Override
                public void onResult(ContainerHolder result) {
                    // Stale result: a successful holder is released here, since nothing else will
                    // release it, and then discarded.
                    if (instance != created) {
                        if (result.getStatus().isSuccess())
                            result.release();
                        return;
                    }
                    // Stored even on failure; disposeSingletonTM checks the status before
                    // releasing.
                    ContainerHolderSingleton.setContainerHolder(result);

                    if (!result.getStatus().isSuccess())
                        return;

                    logger.deliverLog(LoggingLevel.DEBUG, "Loaded containerID : " + containerID, "error", "tag manager");

                }
            }, 5, TimeUnit.SECONDS);

            tagManager.setVerboseLoggingEnabled(true);

            // One worker thread; the shutdown below lets the submitted task finish, after which
            // the thread ends.
            ExecutorService executor = Executors.newFixedThreadPool(1);
            future = executor.submit(new Callable<TagManagerObject>() {
                @Override
                public TagManagerObject call() throws Exception {
                    String json = "";

                    // An empty URL means the embedded raw resource fileID is read; a read error is
                    // logged and json stays empty.
                    if (url.equals("")) {
                        InputStream is = null;
                        try {
                            is = context.getResources().openRawResource(fileID);
                            json = Streams.readAllText(is);
                        } catch (IOException e) {
                            logger.deliverLog(LoggingLevel.DEBUG, "failed to read stream of file", "error", "tracking");
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                }
                                catch (IOException e) {
                                }
                            }
                        }
                        TMObject = parser.parse(json);

                    } else {
                        // There are three outcomes: no response sets TMObject to null, an empty
                        // body only logs and leaves TMObject as it was, and any other body is
                        // parsed.
                        Exceptional<String> resp = new HttpTextProvider().getContent(url);

                        if(!resp.hasValue())
                        {
                            TMObject = null;
                            logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Error accessing the configuration file path '" + url + "'. Tracking provider: TagManager, configuration section: tracking, parameter in items: setting2.", "error", "tracking");
                        }
                        else if(!resp.value().equals(""))
                        {
                            TMObject = parser.parse(resp.value());
                            if(TMObject == null)
                                logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Error parsing the configuration file path '" + url + "'. Tracking provider: TagManager, configuration section: tracking, parameter in items: setting2.", "error", "tracking");
                        }
                        else
                            logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Error parsing the configuration file path '" + url + "'. Tracking provider: TagManager, configuration section: tracking, parameter in items: setting2.", "error", "tracking");
                    }

                    return TMObject;
                }
            });
            executor.shutdown();
        }
        return instance;
    }


    public static TagManager getTagManager() {
        return tagManager;
    }

    /**
     * Blocks on the Future. Returns null if the configuration could not be read or parsed, if the
     * task threw, or if the wait was interrupted.
     */
    public static Map<String, List<Map<String, Object>>> map() {

        try {
            TagManagerObject tagManagerItem = future.get();

            if(tagManagerItem == null)
                return null;

            return tagManagerItem.trackingMap;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Static slot for the container holder, written by the load callback and cleared by
     * disposeSingletonTM.
     */
    public static class ContainerHolderSingleton {

        private static ContainerHolder containerHolder;

        private ContainerHolderSingleton() {
        }

        public static ContainerHolder getContainerHolder() {
            return containerHolder;
        }

        public static void setContainerHolder(ContainerHolder c) {
            containerHolder = c;
        }

    }


}
