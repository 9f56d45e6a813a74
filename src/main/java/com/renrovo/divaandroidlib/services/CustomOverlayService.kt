/*
 * Declares the overlay service contract. init supplies settings, vocabulary, UI, resolver and menu
 * services. Three event getters expose tab selection, poll and stop-poll notifications, and the
 * other methods start and stop a polling timer for web view fragments.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.ui.AdditionalInfo.AdditionalInfoWebViewFragment

interface CustomOverlayService : DivaService {
    fun onTabSelected(): Event<AdditionalInfoWebViewFragment>
    fun onPoll(): Event<MenuItem>
    fun onStopPoll(): Event0
    fun init(settingsService: SettingsService, vocabularyService: VocabularyService, uiService: UIService, stringResolver: StringResolverService, menuService: MenuService)
    fun startPollingTimer(fragmentContentWeb: AdditionalInfoWebViewFragment?, orientation: Int)
    fun stopPollingTimer()
    fun webviewFragmentBecomesVisible(index: Int, visibleCustom: AdditionalInfoWebViewFragment?, orientation: Int)
}
