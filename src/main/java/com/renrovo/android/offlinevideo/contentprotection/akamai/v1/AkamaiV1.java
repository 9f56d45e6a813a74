package com.renrovo.android.offlinevideo.contentprotection.akamai.v1;

import com.renrovo.android.offlinevideo.contentprotection.URIStringProtection;

/**
 * 
 * This class handles the URL needed to download the video from Akamai
 * along with the security token
 * 
 * Example of URL: 
 * http://wowzaStreamingEngineIPaddress:1935/livestreamvideoid/smil:mp4:ipad5.smil/manifest?hdnts=tokenValue
 */

public class AkamaiV1 implements URIStringProtection {
    
    private String urlToToken = "";
    private String basePath = "";
    private String sharedSecret = "";
    private String queryStringParameter = "";
    private int window = 0;
    private long startTime = 0L;
    private String ip = "";
    
    
    /**
     * Constructs a new instance of {@link AkamaiV1}
     * @param sharedSecret the shared secret key used for authorization
     * @param queryStringParameter the possible parameters to be used
     * @param window the token validity window, in milliseconds
     * @param ip the possible ip number of the client
     */
    public AkamaiV1(
            String sharedSecret,
            String queryStringParameter,
            int window,
            String ip
    ) {        
        this.sharedSecret = sharedSecret;
        this.queryStringParameter = queryStringParameter;
        this.window = window;
        this.ip = ip;
        
    }
    
    /**
     * Returns a new URL with a valid token
     * It parses the url, keeps out the base path then
     * generates the token and append then to the URL
     * 
     * @param url URL to append the token to
     */
    public String protect(String url) {
        URLTokenFactory tf = new URLTokenFactory();
        
        this.urlToToken = url;
        this.basePath = "";
        
        int indexPathStart = url.indexOf('/', url.indexOf("//") + 2);
        
        if (indexPathStart >=0 ) {
            this.urlToToken = url.substring(indexPathStart);            
            this.basePath = url.substring(0,indexPathStart);
        }
        
        this.startTime = (System.currentTimeMillis() / 1000L) - 10000L;
        int windowInSecond = (this.window / 1000) + 10000;
        String tokenUrl = tf.generateURL(
                this.urlToToken,
                this.queryStringParameter,
                windowInSecond,
                this.sharedSecret,
                this.ip,
                this.startTime);        
        
        return (this.basePath + tokenUrl);
        
    }  


}
