/*
 * Gson fills both fields from keys of the same name, and a missing key leaves its field null.
 */
package com.renrovo.android.ottframework.core.api.reponses.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The environment's language block: the default locale and the supported ones.
 */
public class Language {

    @SerializedName("defaultLanguage")
    private String defaultLanguage;

    /**
     * The getter returns the stored list itself and the setter stores the list it is given. A
     * change to that list is therefore seen through this object.
     */
    @SerializedName("supportedLanguages")
    private List<String> supportedLanguages;

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public List<String> getSupportedLanguages() {
        return supportedLanguages;
    }

    public void setSupportedLanguages(List<String> supportedLanguages) {
        this.supportedLanguages = supportedLanguages;
    }

}
