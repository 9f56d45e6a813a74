/*
 * Read-only Gson model for one subscription record, mapping each JSON key to a same-named field
 * exposed only through getters. Dates arrive as strings and are not parsed here. customAttributes
 * nests the display flags held in CustomSubscriptionAttributes.
 */
package com.renrovo.android.ottframework.core.api.reponses.subscriptions;

import com.google.gson.annotations.SerializedName;

public class Subscription {

    @SerializedName("billedDate")
    private String billedDate;

    @SerializedName("customAttributes")
    private CustomSubscriptionAttributes customAttributes;

    @SerializedName("endDate")
    private String endDate;

    /**
     * These are primitive booleans, so a missing key reads as false rather than null.
     */
    @SerializedName("isAutorenew")
    private boolean isAutorenew;

    @SerializedName("isAutorenewable")
    private boolean isAutorenewable;

    @SerializedName("isFreetrialPeriodActive")
    private boolean isFreetrialPeriodActive;

    /**
     * Kept as a string while the other is-flags are booleans, so callers get the raw text, or null
     * when the key is missing, rather than true or false.
     */
    @SerializedName("isUpgradable")
    private String isUpgradable;

    @SerializedName("productTag")
    private String productTag;

    @SerializedName("ratePlanTag")
    private String ratePlanTag;

    @SerializedName("startDate")
    private String startDate;

    /**
     * Numeric status code paired with the readable statusLabel. An absent key reads as 0, which
     * can't be told apart from a 0 the server actually sent.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("statusLabel")
    private String statusLabel;

    @SerializedName("subscriptionId")
    private String subscriptionId;

    @SerializedName("subscriptionNumber")
    private String subscriptionNumber;

    public String getBilledDate() {
        return billedDate;
    }

    public CustomSubscriptionAttributes getCustomAttributes() {
        return customAttributes;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIsUpgradable() {
        return isUpgradable;
    }

    public String getProductTag() {
        return productTag;
    }

    public String getRatePlanTag() {
        return ratePlanTag;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getSubscriptionNumber() {
        return subscriptionNumber;
    }

    public boolean isAutorenew() {
        return isAutorenew;
    }

    public boolean isAutorenewable() {
        return isAutorenewable;
    }

    public boolean isFreetrialPeriodActive() {
        return isFreetrialPeriodActive;
    }
}
