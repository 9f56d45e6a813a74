/*
 * Gson model for a subscription's customAttributes block, holding three read-only display flags
 * about autorenew status and the enable and disable options. A key absent from the JSON leaves its
 * flag false, because Gson keeps the primitive default.
 */
package com.renrovo.android.ottframework.core.api.reponses.subscriptions;

import com.google.gson.annotations.SerializedName;

public class CustomSubscriptionAttributes {

    @SerializedName("showAutorenewStatus")
    private boolean showAutorenewStatus;

    @SerializedName("showDisableAutorenew")
    private boolean showDisableAutorenew;

    @SerializedName("showEnableAutorenew")
    private boolean showEnableAutorenew;

    public boolean isShowAutorenewStatus() {
        return showAutorenewStatus;
    }

    public boolean isShowDisableAutorenew() {
        return showDisableAutorenew;
    }

    public boolean isShowEnableAutorenew() {
        return showEnableAutorenew;
    }
}
