package com.renrovo.android.offlinevideo.contentprotection;

import android.accounts.NetworkErrorException;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.renrovo.android.offlinevideo.exceptions.AuthorizationException;
import com.renrovo.android.offlinevideo.http.Downloader;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Used to contatct a content server in order to obtain a URL that
 * represent the link to authorize the player to access the video
 * 
 */
public class ServerSideURITokenization implements URIStringProtection {

    private String accessToken;
    private String videoId;
    private String serviceUri;

    @NonNull private final Downloader downloader;



    /**
     * Constructs a new instance of ServerSideURITokenization
     * @param serviceUri the serviceUri of the content server
     * @param accessToken the accessToken used for matching the user authorization
     * @param videoId the id of the video
     * @param downloader the {@link Downloader} to be used for http query
     */
    public ServerSideURITokenization(String serviceUri,
                                     String videoId,
                                     String accessToken,
                                     @NonNull Downloader downloader) {

        this.accessToken = accessToken;
        this.videoId = videoId;
        this.serviceUri = serviceUri;
        this.downloader = downloader;
    }

    public String protect(String contentURI) throws Exception {

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + accessToken);
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");

        String jsonBody = "{\"videoUrl\": \"" + contentURI + "\", \"videoId\": \"" + videoId + "\" }";
        try {
            Pair<Integer,String> downloadRes = downloader.postAPICall(new URL(serviceUri), headers,
                    jsonBody);

            if (downloadRes.first >= 400 && downloadRes.first < 500)
                throw new AuthorizationException("User not entitled for this content");
            else if (downloadRes.first >= 500 && downloadRes.first < 600)
                throw new NetworkErrorException("Error retrieving the entitlement for this content");

            return downloadRes.second.replaceAll("^\\\"|\\\"$|\r|\n", "");


        } catch(Exception e) {
            throw e;
        }

    }

    public  void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
