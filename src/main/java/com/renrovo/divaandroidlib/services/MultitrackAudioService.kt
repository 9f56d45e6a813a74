/*
 * Tracks which audio tracks of the current video are enabled, whether the user may choose among
 * them, and which track name should be preferred. Settings and video data arrive through
 * receiveSettings and receiveVideoData, and each recomputes selectionAvailable and
 * preferredTrackName from the shared state. The user's choice lives in shared preferences under
 * preferredAudioTrackName and is seeded once from the constructor argument when nothing is stored.
 * Each observable fires its Event only when the new value differs from the old one.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.AudioTrack
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoModel
import kotlin.properties.Delegates

class MultitrackAudioService(
    preferences: PreferencesService,
    preferredAudioTrackName: String?
) : DivaService {

    // region observables
    var selectionAvailable: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) {
            selectionAvailableChange.trigger(new)
        }
    }

    val selectionAvailableChange = Event<Boolean>()

    var enabledTracks: List<AudioTrack> by Delegates.observable(listOf()) { _, old, new ->
        if (old != new) {
            enabledTracksChange.trigger(new)
        }
    }
        private set

    val enabledTracksChange = Event<List<AudioTrack>>()

    var preferredTrackName: String by Delegates.observable("") { _, old, new ->
        if (old != new) {
            preferredTrackNameChange.trigger(new)
        }
    }
        private set

    val preferredTrackNameChange = Event<String>()
    // endregion

    private var settings: SettingsVideoModel? = null
    private var videodata: VideoDataModel? = null

    override var disposables: List<Disposable> = listOf()
    val preferences: PreferencesService = preferences

    // Read from shared preferences; the backing field only holds the last value written
    var userSelection: String = ""
        get() = preferences.sharedPreferences.getString("preferredAudioTrackName", "") ?: ""
        set(value) {
            // Compared against the stored preference, so setting the
            // same value again skips both the write and the recomputation.
            if (value == userSelection)
                return

            field = value
            val editor = preferences.sharedPreferences.edit()
            editor.putString("preferredAudioTrackName", field)
            editor.apply()

            preferredTrackName = preferredTrackNameCheck()
        }

    init {
        // Only an empty stored value is replaced, so a saved user choice survives a new preferred
        // name passed in; the setter's recompute here yields an empty name because no video data
        // has arrived yet.
        if (userSelection == "") {
            userSelection = preferredAudioTrackName ?: ""
        }
    }

    override fun dispose() {
        super.dispose()

        // Clearing still fires enabledTracksChange if the list was non-empty, because the events
        // are disposed only afterwards.
        enabledTracks = listOf()

        settings = null

        listOf(
                selectionAvailableChange,
                enabledTracksChange,
                preferredTrackNameChange
        ).forEach { it.dispose() }

        videodata = null
    }

    fun preferredTrackNameCheck(): String {
        val serverPreferredTrackValue = videodata?.preferredAudioTrack?.value ?: ""

        // Without user selection the user's choice is ignored and the server's preferred track
        // wins.
        if (!selectionAvailable) {
            return serverPreferredTrackValue
        }

        val userSelectedTrack = enabledTracks.firstOrNull { it.value == userSelection }
        // The user's choice comes first if it matches an enabled track, else the server value,
        // else empty; for example, with tracks en and de, choice fr and server en, the result is
        // en.
        return listOf(userSelectedTrack?.value, serverPreferredTrackValue).filterNot { it.isNullOrEmpty() }.firstOrNull() ?: ""
    }

    fun receiveSettings(settings: SettingsVideoModel) {
        this.settings = settings
        selectionAvailable = selectionAvailableCheck()
        preferredTrackName = preferredTrackNameCheck()
    }

    fun receiveVideoData(old: VideoDataModel?, new: VideoDataModel) {
        // Order matters: selectionAvailableCheck reads enabledTracks, preferredTrackNameCheck reads selectionAvailable
        this.videodata = new
        enabledTracks = new.audioTracks.filter { it.enabled }
        selectionAvailable = selectionAvailableCheck()
        preferredTrackName = preferredTrackNameCheck()
    }

    /**
     * True only with settings present, userAudioSelection on and at least two enabled tracks; one
     * enabled track gives false.
     */
    fun selectionAvailableCheck(): Boolean {
        return when {
            settings == null -> false
            !settings!!.userAudioSelection -> false
            else -> enabledTracks.size > 1
        }
    }
}
