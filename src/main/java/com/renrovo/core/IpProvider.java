/*
 * Gets an IP address as text from a configured service URL. ip() calls the service directly off
 * the main thread, but on the main thread it runs the request on a cached thread pool and blocks
 * for the result. A reply that is wholly a dotted quad is returned as is; otherwise the text
 * between <ip> and </ip> is taken. Any failure yields an empty string, and the URL starts empty
 * until setIpServiceUrl is called.
 */
package com.renrovo.core;

import android.os.Looper;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IIpProvider;
import com.renrovo.settings.ISettingsProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IpProvider implements IIpProvider {
    @IInjector.Inject
    IProductLogger logger;
    @IInjector.Inject
    private ISettingsProvider settingProvider;
    private HttpTextProvider provider;
    private ExecutorService executor;
    private int UIthreadID;
    private String ipServiceUrl;

    public IpProvider(){
        // The main thread's id is captured at construction and compared against the caller's
        // thread id in ip().
        UIthreadID = (int) Looper.getMainLooper().getThread().getId();
        ipServiceUrl = "";
        provider = new HttpTextProvider();
    }

    @IInjector.InjectCompleted
    protected void completed() {
        // The executor exists only after injection completes, so a main-thread ip() call relies on
        // this having run.
        executor = Executors.newCachedThreadPool();
    }

    @Override
    public String ip() {

        if (Thread.currentThread().getId() == UIthreadID) {
            try {
                return executor
                        .submit(
                                new Callable<String>() {
                                    @Override
                                    public String call() throws Exception {
                                        return ipFromService(ipServiceUrl);
                                    }
                                })
                        .get();
            } catch (InterruptedException | ExecutionException e) {
                // An interrupted wait or a failure inside the task gives an empty string.
                return "";
            }
        } else {
            return ipFromService(ipServiceUrl);
        }
    }

    private static Pattern ipPattern = Pattern.compile("^(?:[0-9]{1,3}\\.){3}[0-9]{1,3}$", Pattern.CASE_INSENSITIVE);

    @Override
    public String ipFromService(String ipServiceUrl){
        String result = "";
        try{

            Exceptional<String> exObj= this.provider.getContent(ipServiceUrl);

            if (!exObj.hasValue()) {
                logger.deliverLog(LoggingLevel.STANDARD, "Error on server ip service call", "error", "Streamprotection");
                return "";
            } else {
                String candidate = exObj.value().replace("\n", "");
                Matcher matcher = ipPattern.matcher(candidate);
                if (matcher.find()) {
                    result = candidate;
                }
                else
                {
                    result = "";
                }

                if ( result.equals("") )
                {
                    String openTag = "<ip>";
                    String closeTag = "</ip>";
                    result = candidate.substring(candidate.indexOf(openTag) + openTag.length(),
                             candidate.indexOf(closeTag)  );
                }

                logger.deliverLog(LoggingLevel.STANDARD, "The server ip service returned: "+result,"info", "Streamprotection");
            }

        }catch (Exception e){
            // Returns result as it stands when the exception hit, which is "" if it was thrown
            // before or during the tag extraction.
            return result;
        }

        return result;
    }

    @Override
    public void setIpServiceUrl(String serviceUrl){
        // Only ip() reads the stored URL; ipFromService uses the URL passed to it.
        ipServiceUrl = serviceUrl;
    }


}
