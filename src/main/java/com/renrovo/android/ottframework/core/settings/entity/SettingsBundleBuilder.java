package com.renrovo.android.ottframework.core.settings.entity;

public class SettingsBundleBuilder {
    /**
     * Boxed Booleans, so null means unset.
     */
    private Boolean notifications;
    private Boolean onlyWifiDownload;
    private Boolean results;
    private Boolean useSD;

    public SettingsBundle build() {
        // Constructor order is notifications, results, onlyWifiDownload, useSD, not field order.
        // Unset fields are passed as null.
        return new SettingsBundle(notifications, results, onlyWifiDownload, useSD);
    }

    public SettingsBundleBuilder setNotifications(Boolean notifications) {
        this.notifications = notifications;
        return this;
    }

    public SettingsBundleBuilder setOnlyWifiDownload(Boolean onlyWifiDownload) {
        this.onlyWifiDownload = onlyWifiDownload;
        return this;
    }

    public SettingsBundleBuilder setResults(Boolean results) {
        this.results = results;
        return this;
    }

    public SettingsBundleBuilder setUseSD(Boolean useSD) {
        this.useSD = useSD;
        return this;
    }
}
