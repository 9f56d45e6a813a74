package com.renrovo.divaandroidlib.services.PushEngine

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.models.settings.SettingsDataOverlayModel

/** A data overlay track: PushService hands it the settings and the overlay current for its track. */
interface OverlayTrack : Disposable {
    val trackId: String
    var settings: SettingsDataOverlayModel?
    var dataOverlay: DataOverlay?
}
