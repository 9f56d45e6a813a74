/*
 * Shows a FreeWheel non-temporal display ad inside a feed item. During construction it reads ad
 * settings from the item's resolved extensions over built-in defaults, then builds one ad request
 * carrying the size, site section, key-values and a single slot keyed by customId. The request is
 * sent only when an Activity can be found from the view's context. When the request completes, the
 * handler finds that slot by the same customId and, through a post on the root view, attaches the
 * slot's view to the container, makes it visible, and then preloads and plays it.
 */
package com.renrovo.android.pgatour.items

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.dto.PgaUserSubscriptions
import com.renrovo.android.pgatour.core.resolvers.DivaExtensionsResolver
import com.renrovo.android.pgatour.utils.ItemExtensions
import com.renrovo.android.pgatour.utils.extInt
import com.renrovo.android.pgatour.utils.extValue
import com.renrovo.android.pgatour.utils.getPx

import org.kodein.di.generic.instance

import tv.freewheel.ad.AdManager
import tv.freewheel.ad.interfaces.IAdContext
import tv.freewheel.ad.interfaces.IAdManager
import tv.freewheel.ad.interfaces.IConstants
import tv.freewheel.ad.interfaces.IEvent
import tv.freewheel.ad.interfaces.IEventListener
import tv.freewheel.ad.request.config.AdRequestConfiguration
import tv.freewheel.ad.request.config.KeyValueConfiguration
import tv.freewheel.ad.request.config.NonTemporalSlotConfiguration
import tv.freewheel.ad.request.config.SiteSectionConfiguration
import tv.freewheel.ad.request.config.utils.Size

class PgaItemAdFreewheel(parent: ViewGroup, item: Item, listener: OnItemGestureListener) : ItemViewAbstract(parent, item, listener, R.layout.item_small_ad) {

    private var userType = PgaUserSubscriptions.GUEST.value
    private var serverUrl: String = ""
    private var playerProfile: String = ""
    private var siteSectionId: String = ""
    private var customId: String = ""
    private var pageType: String = ""
    /**
     * The defaults of 300 by 250 apply unless the device-specific extension overrides them. The
     * final values size both the ad request and the slot.
     */
    private var width: Int = 300
    private var height: Int = 250
    private var countryCode = "GB"
    private var networkId: Int = 0
    /**
     * A null or blank tour or franchise is left out of the request; any other value is sent as a
     * key-value.
     */
    private var tour: String? = null
    private var franchise: String? = null

    /**
     * Assigned in init from the application-wide AdManager, and also readable from outside this
     * class.
     */
    lateinit var adManager: IAdManager
    private lateinit var adContext: IAdContext
    private lateinit var adConstants: IConstants

    private val containerView: FrameLayout

    // Lazily resolves the DivaExtensionsResolver instance from the injector
    private val divaResolver: DivaExtensionsResolver by instance()

    init {
        // The layout is expected to have a RelativeLayout root that holds an adv_container
        // FrameLayout; otherwise the casts throw.
        containerView = (root as RelativeLayout).findViewById<View>(R.id.adv_container) as FrameLayout
        // Shadows the constructor parameter, so every extension read below comes from the resolved
        // item.
        val item = divaResolver.resolveExtensions(item)
        // Phones and tablets read separate width and height extensions. A value that is not
        // numeric makes parseInt throw, and construction fails.
        if (deviceInfoProvider.isPhone) {
            item.extValue(ItemExtensions.ADV_SMARTPHONE_WIDTH)?.let {
                width = Integer.parseInt(it)
            }

            item.extValue(ItemExtensions.ADV_SMARTPHONE_HEIGHT)?.let {
                height = Integer.parseInt(it)
            }

        } else {
            item.extValue(ItemExtensions.ADV_TABLET_WIDTH)?.let {
                width = Integer.parseInt(it)
            }

            item.extValue(ItemExtensions.ADV_TABLET_HEIGHT)?.let {
                height = Integer.parseInt(it)
            }
        }

        item.extValue(ItemExtensions.ADV_HREF)?.let {
            serverUrl = it
        }

        // Read as an Int extension. When it is absent, network 0 is set on the manager.
        item.extInt(ItemExtensions.ADV_NETWORK_ID)?.let {
            networkId = it
        }

        item.extValue(ItemExtensions.ADV_PLAYER_PROFILE)?.let {
            playerProfile = it
        }

        item.extValue(ItemExtensions.ADV_SSID)?.let {
            siteSectionId = it
        }

        item.extValue(ItemExtensions.ADV_CUSTOM_ID)?.let {
            customId = it
        }

        item.extValue(ItemExtensions.ADV_COUNTRYCODE)?.let {
            countryCode = it
        }

        item.extValue(ItemExtensions.ADV_TOUR)?.let {
            tour = it
        }

        item.extValue(ItemExtensions.ADV_FRANCHISE)?.let {
            franchise = it
        }

        item.extValue(ItemExtensions.ADV_PAGE_TYPE)?.let {
            pageType = it
        }

        item.extValue(ItemExtensions.ADV_USER_TYPE)?.let {
            userType = it
        }

        // The application context is passed, while buildAdContext below uses the view context,
        // which can be tied to an Activity.
        adManager = AdManager.getInstance(context.applicationContext)
        adManager.setNetwork(networkId)

        adContext = buildAdContext(adManager, context)

        adConstants = adContext.constants

        val adRequestConfiguration = AdRequestConfiguration(this.serverUrl, this.playerProfile, Size(this.width, this.height))

        adRequestConfiguration.setSiteSectionConfiguration(SiteSectionConfiguration(siteSectionId,
                IConstants.IdType.CUSTOM))
        adRequestConfiguration.addKeyValueConfiguration(
                KeyValueConfiguration("countryCode", countryCode))

        // Tour and franchise are sent only when present and not blank, using the extension key
        // strings as names. countryCode, pageType and userType are always added, even when empty.
        if (tour != null && !tour!!.isBlank()) {
            adRequestConfiguration.addKeyValueConfiguration(
                    KeyValueConfiguration(ItemExtensions.ADV_TOUR.value, tour!!))
        }
        if (franchise != null && !franchise!!.isBlank()) {
            adRequestConfiguration.addKeyValueConfiguration(
                    KeyValueConfiguration(ItemExtensions.ADV_FRANCHISE.value, franchise!!))
        }

        adRequestConfiguration.addKeyValueConfiguration(
                KeyValueConfiguration("pageType", pageType))

        adRequestConfiguration.addKeyValueConfiguration(
                KeyValueConfiguration("userType", userType))

        // The slot's custom id is the key that onRequestComplete uses to find it again. Companion
        // ads are turned off for this slot.
        val slotConfiguration = NonTemporalSlotConfiguration(customId,
                null, width, height)
        slotConfiguration.setCompanionAcceptance(false)
        adRequestConfiguration.addSlotConfiguration(slotConfiguration)
        // Without an Activity, no listener is registered and no request is sent, so the container
        // stays as the layout defines it.
        if (adContext.activity != null) {

            // The listener is registered before the request is submitted, so the completion event
            // is not missed.
            adContext.addEventListener(adConstants.EVENT_REQUEST_COMPLETE(), object : IEventListener {
                override fun run(event: IEvent) {
                    onRequestComplete(event)
                }
            })
            adContext.submitRequestWithConfiguration(adRequestConfiguration, 10.0)

        }

    }

    /**
     * Uses the context directly when it is an Activity, or else looks through one
     * ContextThemeWrapper layer to its base. For example, a wrapper around an Activity yields that
     * Activity, but a wrapper around another wrapper leaves activity unset.
     */
    fun buildAdContext(manager: IAdManager, context: Context): IAdContext {
        var adContext = manager.newContext()
        if (context is Activity)
            adContext.activity = context
        else if (context is ContextThemeWrapper) {
            val wrapper = context
            if (wrapper.baseContext is Activity)
                adContext.activity = wrapper.baseContext as Activity
        }
        return adContext
    }

    /**
     * Runs when the request completes. The log reports how many site-section non-temporal slots
     * came back.
     */
    fun onRequestComplete(event: IEvent) {
        Log.i("PgaItemAdFreewheel", "onRequestComplete: request completed. site section non-temporal slots: " + adContext.siteSectionNonTemporalSlots?.size)

        // A null slot, for example when no ad filled this custom id, leaves the container
        // unchanged.
        val slot = adContext.getSlotByCustomId(customId)
        if (slot != null) {
            // The view changes are queued on the root view, so they happen in its message loop
            // rather than inside the callback.
            root.post(object : Runnable {
                override fun run() {
                    // The slot's reported size is converted with getPx, and the ad is centred in
                    // the container.
                    val params = FrameLayout.LayoutParams(slot.getWidth().getPx(), slot.getHeight().getPx())
                    params.gravity = Gravity.CENTER

                    containerView.addView(slot.getBase(), params)
                    containerView.visibility = View.VISIBLE
                    // Preload is called before play, in that order.
                    slot.preload()
                    slot.play()
                }
            })
        }
    }
}
