/*
 * Picks one shop item at a time to show during video playback. It turns a click on that item into
 * either a browser launch or a new entry in the clicked-items list. Each of the five guarded
 * setters below calls currentItemUpdate when its value changes. That method clears the item while
 * a goal alert or VR mode is on, and otherwise takes the first available item whose id is not yet
 * in the blacklist. The companion bind wires engine events into these properties and returns the
 * subscriptions for the caller to dispose.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.settings.SettingsECommerceModel
import com.renrovo.divaandroidlib.services.PushEngine.ActionType
import com.renrovo.divaandroidlib.services.PushEngine.ShopData
import com.renrovo.divaandroidlib.utils.DisposableBase
import com.renrovo.divaandroidlib.utils.DivaHandlers
import kotlin.properties.Delegates

class ECommerceService(val context: Context) : DisposableBase() {

    /**
     * The setter reruns selection only on a real change, so repeated equal values never re-pick or
     * cancel timers.
     */
    internal var goalAlertVisible: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                currentItemUpdate()
            }
        }

    internal var vrEnable: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                currentItemUpdate()
            }
        }

    val handlers = DivaHandlers()

    internal var availableItems: List<ShopData> = emptyList()
        set(value) {
            if (field != value) {
                field = value
                currentItemUpdate()
            }
        }

    var settings: SettingsECommerceModel = SettingsECommerceModel()
        set(value) {
            if (field != value) {
                field = value
                currentItemUpdate()
            }
        }

    var videoId: String = ""
        set(value) {
            if (field != value) {
                field = value
                currentItemUpdate()
            }
        }

    // Ids of items already shown, skipped when picking the next item
    internal var blacklist: List<String> = emptyList()

    val currentItemChange: Event<ShopData?> = Event()
    var currentItem: ShopData? by Delegates.obsEvent<ShopData?>(null, currentItemChange)

    val clickedItemsChange: Event<List<ECommerceClickedItem>> = Event()
    var clickedItems: List<ECommerceClickedItem> by Delegates.obsEvent(emptyList<ECommerceClickedItem>(), clickedItemsChange)

    init{
        // The events and handlers are collected with the debug subscriptions so that disposing the
        // service releases all of them together.
        disposables += listOf<Disposable>(currentItemChange, clickedItemsChange, handlers)
        disposables += listOf(
                currentItemChange.subscribe(true) {
                    Logger.debug("current: $it")
                },
                clickedItemsChange.subscribe(true) {
                    Logger.debug("clicked items: $it")
                })
    }

    fun currentInvalidate() {
        currentItem = null
    }

    fun currentItemUpdate() {
        // While either flag is set, pending main-handler callbacks are cancelled and nothing is
        // shown. When the flag clears, its setter calls this method again and selection resumes.
        if(goalAlertVisible || vrEnable) {
            handlers.main.removeCallbacksAndMessages(null)
            currentItem = null
            return
        }

        // An item already showing is kept, and a new one is picked only after it was cleared.
        // Example: available [a, b] with blacklist [a] picks b, and the blacklist becomes [a, b].
        // The next pick then finds nothing and currentItem stays null.
        if (currentItem == null) {
            currentItem = availableItems.filter { !blacklist.contains(it.id) }.firstOrNull()
            currentItem?.let {
                blacklist += it.id

                // Hide the item automatically once its display time is over
                if (it.displayDuration > 0) {
                    // postDelayed takes the duration in milliseconds. A zero or negative duration
                    // leaves the item up until dismiss or the guard clears it.
                    handlers.main.postDelayed( { dismiss() }, it.displayDuration)
                }
            }

        }
    }

    fun dismiss() {
        // Removes every pending callback on the main handler, including the auto-dismiss timer.
        handlers.main.removeCallbacksAndMessages(null)
        // Clearing here does not pick the next item; that waits for the next currentItemUpdate
        // call.
        currentItem = null
    }

    fun open() {
        this.currentItem?.let { item ->
            when (item.actionType) {
                ActionType.external -> {
                    item.actionUrl?.let {
                        val webpage = Uri.parse(it)
                        // NEW_TASK is required because the stored Context need not be an Activity.
                        val intent = Intent(Intent.ACTION_VIEW, webpage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ContextCompat.startActivity(context, intent, null)
                    }
                }
                ActionType.companion -> {
                    // bind maps a missing video id to an empty string, so an empty id means the
                    // click cannot be tied to a video.
                    if (videoId == "") {
                        Logger.error("item clicked with no video id ${item}")
                        return@let
                    }

                    // For companion items extId must be non-null, or the !! throws a
                    // NullPointerException.
                    this.clickedItems += ECommerceClickedItem(this.videoId, item.extId!!)
                }
                else -> {}
            }
        }
    }

    /**
     * Only empties the list; it triggers no new selection by itself.
     */
    fun resetBlackList() {
        blacklist = emptyList()
    }

    companion object {
        fun bind(engine: DivaEngine, eCommerceService: ECommerceService): List<Disposable> {
            // In highlight mode nothing is wired, so the service keeps its default values.
            if (engine.highlightsService.isHighlightMode()) return emptyList()
            return listOf<Disposable>() +
                    engine.videoDataService.videoDataChange.subscribe(true) {
                        eCommerceService.videoId = it.second.videoId ?: ""
                    } +
                    engine.mediaPlayerService.seekRequest().subscribe(true) {
                        // Unless items are meant to show only once, a seek empties the blacklist
                        // so items can appear again.
                        if (!engine.eCommerceService.settings.showNotificationsOnce) {
                            engine.eCommerceService.blacklist = listOf()
                        }
                    } +
                    engine.pushService.eCommerceItemsChange.subscribe(true) {
                        eCommerceService.availableItems = it
                    } +
                    engine.alertsService.currentPbpChange.subscribe(true) {
                        // A non-null current play-by-play entry is treated as a visible goal
                        // alert.
                        eCommerceService.goalAlertVisible = it.second != null
                    } +
                    engine.settingsService.settingsLoaded().subscribe(true) {
                        // Settings are replaced only when the loaded data includes an e-commerce
                        // model.
                        engine.settingsService.settingData?.settingsECommerceModel?.let {
                            eCommerceService.settings = it
                        }
                    } +
                    engine.uiService.vrModeChanged.subscribe(true) {
                        eCommerceService.vrEnable = it
                    }
        }
    }
}
