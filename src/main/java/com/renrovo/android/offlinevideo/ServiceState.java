/*
 * Lifecycle and Wi-Fi states computed by VideoDownloader from three input flags.
 */
package com.renrovo.android.offlinevideo;

public enum ServiceState {
    Uninitialized,
    Started_NoWifiCheck,
    Stopped,
    Started_WifiActive,
    Started_WifiInactive
}
