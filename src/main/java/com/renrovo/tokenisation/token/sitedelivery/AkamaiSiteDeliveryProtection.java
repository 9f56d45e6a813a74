/*
 * Akamai site-delivery tokeniser: uses the base class's split URL, IP and start time, and prefixes
 * the unchanged base part to the URL returned by URLTokenFactory.
 */
package com.renrovo.tokenisation.token.sitedelivery;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.playback.interfaces.IVideoSourceProtector;
import com.renrovo.settings.StreamingProtectionSettings;
import com.renrovo.tokenisation.token.BaseStreamProtection;

public class AkamaiSiteDeliveryProtection extends BaseStreamProtection implements IVideoSourceProtector {
	
public AkamaiSiteDeliveryProtection()
{
       this.type="Akamai-v1";
}

	    @Override
	    public String generateToken(VideoData video)
	    {
	    	URLTokenFactory factory = new URLTokenFactory();
	    	StreamingProtectionSettings settings = this.settings;
	    	// The window is passed in seconds, so the 45000 ms default becomes 45.
	    	return this.basePath + factory.generateURL(urlToToken, settings.queryStringParameter, window/1000, settings.sharedSecret, ip,  currentTime);
	    }
}
