/*
 * Gives callers one entry point for app settings. Settings bundles and the first-start and
 * auto-login flags are read and written through AppStorage, and SD-card availability is asked of
 * StorageHelper. Every method delegates straight through, with no caching or extra logic here.
 */
package com.renrovo.android.ottframework.core.interactors;

import com.renrovo.android.offlinevideo.storage.StorageHelper;
import com.renrovo.android.ottframework.core.settings.AppStorage;
import com.renrovo.android.ottframework.core.settings.entity.SettingsBundle;

public class SettingsInteractor {
    private final AppStorage appStorage;
    private final StorageHelper storageHelper;

    public SettingsInteractor(AppStorage appStorage, StorageHelper storageHelper) {
        this.appStorage = appStorage;
        this.storageHelper = storageHelper;
    }

    /**
     * Calls AppStorage.clear, so the scope of what gets removed is decided inside AppStorage, not
     * here.
     */
    public void clearToken() {
        appStorage.clear();
    }

    public boolean isAutoLogin(){
        return appStorage.isAutoLogin();
    }

    public boolean isFirstStart() {
        return appStorage.isFirstStart();
    }

    /**
     * True only when StorageHelper reports at least one external path; an empty list gives false.
     */
    public boolean isSDAvailable() {
        return storageHelper.getExternalPaths().size() > 0;
    }

    public SettingsBundle readSettings() {
        return appStorage.getAppSettings();
    }

    public void storeFirstStartDone() {
        appStorage.storeFirstStartDone();
    }

    public void storeSettings(SettingsBundle settingsBundle) {
        appStorage.storePreferences(settingsBundle);
    }
}
