/*
 * Top-level configuration response: a version string, a list of environments and an integer
 * cacheSeconds.
 */
package com.renrovo.android.ottframework.core.api.reponses.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseConfig {

    @SerializedName("version")
    private String version;
    /**
     * The JSON key is spelled enviroment here, and the list stays null when that key is absent.
     */
    @SerializedName("enviroment")
    private List<Environment> environment = null;

    private int cacheSeconds;

    public int getCacheSeconds() {
        return cacheSeconds;
    }

    public List<Environment> getEnvironment() {
        return environment;
    }

    public String getVersion() {
        return version;
    }

    public void setCacheSeconds(int cacheSeconds) {
        this.cacheSeconds = cacheSeconds;
    }

    public void setEnvironment(List<Environment> environment) {
        this.environment = environment;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
