/*
 * Decides which closed-caption track is selected from the stored preferred track name, the video
 * settings and the video's capabilities. Settings and video data arrive through receiveSettings
 * and receiveVideoData. Each of these recomputes enabled when needed and then the selected track,
 * and both results are published through events. The preferred name is persisted in shared
 * preferences under preferredClosedCaptionTrackName.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.Capabilities
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoModel
import kotlin.properties.Delegates

class CCTrackSelectionService(
    val preferences: PreferencesService,
    preferredCCTrack: String? = null
) : DivaService {
    var enabled = false
        private set
    private var settings: SettingsVideoModel? = null
    private var videodata: VideoDataModel? = null

    /**
     * Captions are enabled only when settings exist with closed captions on and the capabilities
     * allow them. Missing video data, missing capabilities or a null cc flag count as allowed. The
     * event fires on every call, even when the value is unchanged.
     */
    fun enabledUpdate() {
        val videodata: VideoDataModel? = videodata
        val capabilities: Capabilities? = videodata?.capabilities
        val capabilitiesCc: Boolean = if (videodata != null && capabilities != null) capabilities.cc
            ?: true else true

        val settings: SettingsVideoModel? = this.settings
        enabled =
            (settings != null && settings.isClosedCaptionEnabled && capabilitiesCc)
        enabledChange.trigger(enabled)
    }

    val enabledChange: Event<Boolean> = Event<Boolean>()

    /**
     * Cached copy used only to skip redundant writes in setCcTrackPreferred; reads go to shared
     * preferences.
     */
    private var ccTrackPreferred: String? =
        preferences.sharedPreferences.getString("preferredClosedCaptionTrackName", null)

    fun getCcTrackPreferred(): String? {
        return preferences.sharedPreferences.getString("preferredClosedCaptionTrackName", null)
    }

    /**
     * A value equal to the cache does nothing. Any other value is written with apply, and the
     * selection is recomputed.
     */
    fun setCcTrackPreferred(value: String?) {
        if (value == ccTrackPreferred) {
            return
        }
        ccTrackPreferred = value
        val editor = preferences.sharedPreferences.edit()
        editor.putString("preferredClosedCaptionTrackName", ccTrackPreferred)
        editor.apply()
        ccTrackSelectedUpdate()
    }

    val ccTrackSelectedChange: Event<String> = Event<String>()

    /**
     * Fires ccTrackSelectedChange only on an actual change, so repeated updates with the same name
     * stay silent.
     */
    var ccTrackSelected: String by Delegates.observable(""
    ) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            ccTrackSelectedChange.trigger(newValue)
        }
    }
        private set

    // The given track is only used when no preferred track has been stored yet
    init {
        if (getCcTrackPreferred() == null && !preferredCCTrack.isNullOrEmpty()) {
            setCcTrackPreferred(preferredCCTrack ?: "")
        }
    }

    fun ccTrackSelectedUpdate() {
        // With no stored preference, the selection is left as it is.
        val ccTrackPreferred = getCcTrackPreferred() ?: return
        if (enabled) {
            ccTrackSelected = ccTrackPreferred
        } else {
            ccTrackSelected = ""
        }
    }

    // DATA INPUT

    fun receiveSettings(settings: SettingsVideoModel) {
        this.settings = settings
        enabledUpdate()
        ccTrackSelectedUpdate()
    }

    /**
     * enabled is recomputed only when the capabilities differ from the previous video's by equals,
     * while the selection is recomputed every time.
     */
    fun receiveVideoData(old: VideoDataModel?, videodata: VideoDataModel) {
        this.videodata = videodata
        if (old?.capabilities != videodata.capabilities) {
            enabledUpdate()
        }
        ccTrackSelectedUpdate()
    }

    override var disposables = listOf<Disposable>()

    /**
     * Disposes both events after the base disposal.
     */
    override fun dispose() {
        super.dispose()
        ccTrackSelectedChange.dispose()
        enabledChange.dispose()
    }
}
