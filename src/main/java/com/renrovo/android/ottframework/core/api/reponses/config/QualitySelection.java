/*
 * A Gson-mapped pair of a numeric quality and its label, compared by value.
 */
package com.renrovo.android.ottframework.core.api.reponses.config;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class QualitySelection {

    @SerializedName("quality")
    private int quality;

    @SerializedName("label")
    private String label;

    /**
     * Equal only when both quality and label match and the classes are identical, so a subclass
     * instance never equals a plain QualitySelection; a null label matches only another null
     * label.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QualitySelection that = (QualitySelection) o;
        return quality == that.quality &&
                Objects.equals(label, that.label);
    }

    public String getLabel() {
        return label;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * Hashes the same two fields equals compares, so equal selections land in the same bucket of a
     * HashSet or HashMap.
     */
    @Override
    public int hashCode() {

        return Objects.hash(quality, label);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

}
