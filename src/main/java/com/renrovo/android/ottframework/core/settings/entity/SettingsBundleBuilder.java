package com.renrovo.android.ottframework.core.settings.entity;

public class SettingsBundleBuilder {
    /**
     * An unset flag takes the default that AppStorage reads while no choice is stored.
     */
    private Boolean notifications = true;
    private Boolean onlyWifiDownload = true;
    private Boolean results = false;
    private Boolean useSD = false;

    public SettingsBundle build() {
        // Constructor order is notifications, results, onlyWifiDownload, useSD, not field order.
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
