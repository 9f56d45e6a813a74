/*
 * Builds tokenised video URLs: videoSourceFor gathers the client IP, a start time and the split
 * URL into protected fields, then calls the subclass's generateToken, which reads those fields to
 * form the token. created must have loaded settings and window beforehand. Any exception yields
 * the original source URL unchanged.
 */
package com.renrovo.tokenisation.token;

import android.content.Context;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IIpProvider;
import com.renrovo.core.interfaces.ITimeProvider;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IVideoSourceProtector;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.StreamingProtectionSettings;

public abstract class BaseStreamProtection implements IVideoSourceProtector {
	@IInjector.Inject protected IProductLogger divaLogger;
	@IInjector.Inject protected	ISettingsProvider settingsProvider;
	@IInjector.Inject protected	Context context;
	@IInjector.Inject protected	IFailureManager failureManager ;
	@IInjector.Inject protected	ITimeParser timeParser;
	@IInjector.Inject protected ITimeProvider timeProvider;
	@IInjector.Inject protected IPathComposer pathComposer;
    @IInjector.Inject protected IIpProvider ipProvider;
    
    @IInjector.Inject protected ModuleProtectionConfig config;
	
    protected String type="unknown";
    protected StreamingProtectionSettings settings;
    /**
     * Token start time in seconds, rewritten on every videoSourceFor call.
     */
    protected long currentTime = 0; 
    /**
     * Treated as milliseconds: it is divided by 1000 below, and the 45000 fallback is logged as 45
     * secs.
     */
    protected int window;
    protected String ip;
    protected String urlToToken;
    protected String basePath;
	
    public BaseStreamProtection()
	{
		this.currentTime = 0;
		this.ip = "";
		this.urlToToken = "";
		this.basePath = "";
	}
    
    /**
     * Runs through the injector's completion hook, so settingsProvider and timeParser are already
     * set when settings and window are derived here.
     */
    @IInjector.InjectCompleted
    private void created()
    {
    	settings = settingsProvider.pull(StreamingProtectionSettings.class);
        try {
			window = timeParser.parseTime(settings.window,false);
		} catch (IllegalArgumentException e) {
        	window = 45000;
     	   	divaLogger.deliverLog(LoggingLevel.STANDARD, "Settings file: error parsing time value: " + settings.window + ".Using 45 secs as default." + "\\n" + "Section: stream. Parameter: window", "error", "StreamProtection");
   		 
		} 
    }
    
    @Override
	public String videoSourceFor(VideoData videoData) {
		try 
		{
			divaLogger.deliverLog(LoggingLevel.DEBUG, "tokenizing VideoData source '" + videoData.videosource + "'", "info", "StreamProtection");
	        // A null or empty IP becomes ""; when the IP service is off, ip keeps its previous
	        // value, which is "" at first.
	        if (settings.useIpService) {
	        	ipProvider.setIpServiceUrl(pathComposer.compose(settings.ipServiceUrl));
	        	ip=ipProvider.ip();
	        	if(ip == null || ip.equals(""))
	        		ip = "";
	        }
	    	if (settings.useTimeService) 
	    	{
	    		timeProvider.setTimeServiceUrl(pathComposer.compose(settings.timeServiceUrl));
	    		currentTime = timeProvider.currentTimeMillis();
	    	}
	    	else
	    		currentTime=System.currentTimeMillis();
	    	
	    	// Converts to seconds and moves the start back by a third of the window: with window
	    	// 45000 and a clock of 90000 ms, 90 - 45000/1000/3 = 90 - 15 = 75.
	    	currentTime=(currentTime / 1000) - (window/1000/3);
	        
	    	// Split the URL: scheme and host stay outside the token, path and query string go inside.
	    	urlToToken=videoData.videosource;
	    	basePath="";
	    	int s = videoData.videosource.indexOf('/', (videoData.videosource.indexOf("//") + 2) );
	    	if(s>=0)
	    	{
	    		urlToToken = videoData.videosource.substring(s);
	    		basePath = videoData.videosource.substring(0,s);
	    	}
			String retStr = generateToken(videoData);
			 divaLogger.deliverLog(LoggingLevel.STANDARD, "Player-side URL tokenisation call succeeded (" + this.type + " type)", "info", "StreamProtection");
			 divaLogger.deliverLog(LoggingLevel.VERBOSE, "Player-side returned URL: " + retStr, "info", "StreamProtection");
			return retStr;
		}
		catch (Exception e) {
	   	   // Returning the original source means a failure yields an untokenised URL rather than
	   	   // an exception to the caller.
	   	   divaLogger.deliverLog(LoggingLevel.STANDARD, "failed tokenizing VideoData source '" + videoData.videosource + "', exception: " + e, "error", "StreamProtection");
			return videoData.videosource;
		}
	}
	
	public abstract String generateToken(VideoData video);
}
