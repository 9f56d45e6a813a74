/*
 * Holds one environment entry of the configuration response as Gson maps it from JSON, one field
 * per serialized key. Endpoints, custom parameters, language, onboarding and download settings map
 * to typed objects, while user preference features and offers are kept as raw JsonObject lists.
 * Any key absent from the JSON leaves its field null, and every getter returns the field
 * unchanged, so callers must handle null.
 */
package com.renrovo.android.ottframework.core.api.reponses.config;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Environment {

    /**
     * Starts explicitly null; Gson replaces it only when end_points is present.
     */
    @SerializedName("end_points")
    private List<EndPoint> endPoints = null;
    @SerializedName("custom_parameters")
    private CustomParameters customParameters;

    @SerializedName("language")
    private Language language;

    @SerializedName("on_boarding")
    private OnBoarding onBoarding;

    /**
     * Mapped from download_parameters; the object's own getQualities guards against a null list,
     * but this reference itself can be null.
     */
    @SerializedName("download_parameters")
    private DownloadPathObject downloadPath;

    @SerializedName("type")
    private String type;

    @SerializedName("user_preferences_features")
    private List<JsonObject> features;

    @SerializedName("offers")
    private List<JsonObject> offers;

    public CustomParameters getCustomParameters() {
        return customParameters;
    }

    public DownloadPathObject getDownloadPath() {
        return downloadPath;
    }

    public List<EndPoint> getEndPoints() {
        return endPoints;
    }

    public List<JsonObject> getFeatures() {
        return features;
    }

    public Language getLanguage() {
        return language;
    }

    public List<JsonObject> getOffers() {
        return offers;
    }

    public OnBoarding getOnBoarding() {
        return onBoarding;
    }

    public String getType() {
        return type;
    }

    public void setCustomParameters(CustomParameters customParameters) {
        this.customParameters = customParameters;
    }

    public void setDownloadPath(DownloadPathObject downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setEndPoints(List<EndPoint> endPoints) {
        this.endPoints = endPoints;
    }

    /**
     * Unlike the other setters, returns this so calls can be chained.
     */
    public Environment setFeatures(List<JsonObject> features) {
        this.features = features;
        return this;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setOffers(List<JsonObject> offers) {
        this.offers = offers;
    }

    public void setOnBoarding(OnBoarding onBoarding) {
        this.onBoarding = onBoarding;
    }

    public void setType(String type) {
        this.type = type;
    }

}
