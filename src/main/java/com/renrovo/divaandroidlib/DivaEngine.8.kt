package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.SettingsModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ECommerceClickedItem
import com.renrovo.divaandroidlib.services.ECommerceService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.utils.DisposableBase

open class DivaEngine : DisposableBase() {

    private lateinit var configuration: DivaConfiguration

    lateinit var entitlementService: EntitlementService

    lateinit var videoDataService: VideoDataService

    lateinit var analyticService: AnalyticService

    lateinit var activityService: ActivityService

    lateinit var errorService: ErrorService

    lateinit var stringResolverService: StringResolverService

    lateinit var eCommerceService: ECommerceService

    //-------------------------------------------------------------------------

    protected open fun videodataLoad() {
        val s = getSettingsService()
        // Returns before the vocabulary listeners are detached when settings are missing, so a
        // later vocabulary event can call this again.
        val data = s.settingData ?: return
        getVocabularyService().dataLoaded().unsubscribe(this)
        getVocabularyService().dataError().unsubscribe(this)
        videodataLoadFirst(data)
    }

    private fun videodataLoadFirst(data: SettingsModel) {
        // Nothing to load without a configured video data path
        val videoDataPath = data.videoData?.videoDataPath ?: return
        Logger.debug("Loading first video data...")

        // Detaches first so repeated loads never register a second handler; the same applies to
        // the error subscription below.
        videoDataService.videoDataChange.unsubscribe(this)
        videoDataService.videoDataChange.subscribeCompletion(this, { x ->

            // ---------- e-commerce datalayer integration

            if (x.second?.videoId != null && x.second?.assetId != null && x.first?.assetId != x.second!!.assetId) {
                // Clicked items are stored as one comma-separated string per asset, e.g. "a,b"
                // becomes two items, both with the second entry's videoId.
                val clickedItemsString = getPreferencesService().sharedPreferences.getString("diva.preferences.ecommerce.${x.second!!.assetId!!}", null)
                if (clickedItemsString != null && clickedItemsString.isNotEmpty()) {
                    eCommerceService.setClickedItems(clickedItemsString.split(",").map {
                        ECommerceClickedItem(x.second!!.videoId!!, it)
                    })
                    // The key is removed after restoring, so saved clicks are applied at most once
                    // per asset.
                    val editor = getPreferencesService().sharedPreferences.edit()
                    editor.remove("diva.preferences.ecommerce.${x.second!!.assetId!!}")
                    editor.apply()
                }
            }

            // ---------- | end

            videodataLoadedFirst(x.first, x.second)
        })

        videoDataService.videoDataErroChange.unsubscribe(this)
        videoDataService.videoDataErroChange.subscribe(this, { x ->
            x?.let { videodataError(it) }
        })

        entitlementService.reset()
        try {
            // videoData was non-null at the path check above.
            val pollingTimeMilliSec: Int = data.videoData!!.pollingIntervalMillisec.toInt()
            videoDataService.init(videoDataPath, pollingTimeMilliSec, data.video.videoPlatformsPriority, stringResolverService.resolve("{d.culture}"))

            // ---------- highlights tracking

            if (getHighlightsService().isHighlightMode()) {
                analyticService.trackHighlightsMode(configuration.highlightsMode)
            }

            // ---------- | end

            // ---------- background mode changed: video

            activityService.onPause.subscribe(this, { _ ->
                videoDataService.backgroundMode(true)
            })

            activityService.onResume.subscribe(this, { _ ->
                videoDataService.backgroundMode(false)
            })

            // ---------- | end

        } catch (e: Exception) {
            // Any failure during init detaches both video data handlers and ends the pipeline, so
            // no load result is handled afterwards.
            val ex = Errors.videoDataError()
            errorService.error(ex)
            videoDataService.videoDataChange.unsubscribe(this)
            videoDataService.videoDataErroChange.unsubscribe(this)
            exitVRModeIfNeeded()
            getAlertsService().backAlertShowIfNeeded()
            pipelineDone()
        }
    }

}
