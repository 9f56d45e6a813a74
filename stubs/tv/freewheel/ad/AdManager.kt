// Stand-in for the FreeWheel ad SDK's AdManager, which is not served. A plain ad stand-in: a
// request completes at once, and each display slot it asked for comes back as a blank
// placeholder view of the slot's size (no ad is fetched or drawn).
package tv.freewheel.ad

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import tv.freewheel.ad.interfaces.IAdContext
import tv.freewheel.ad.interfaces.IAdManager
import tv.freewheel.ad.interfaces.IConstants
import tv.freewheel.ad.interfaces.IEvent
import tv.freewheel.ad.interfaces.IEventListener
import tv.freewheel.ad.interfaces.ISlot
import tv.freewheel.ad.request.config.AdRequestConfiguration
import tv.freewheel.ad.request.config.NonTemporalSlotConfiguration

class AdManager private constructor() : IAdManager {
    var networkId = 0
        private set

    override fun setNetwork(networkId: Int) {
        this.networkId = networkId
    }

    override fun newContext(): IAdContext = object : IAdContext {
        private val listeners = mutableMapOf<String, MutableList<IEventListener>>()
        private var activity: Activity? = null
        private val constants = object : IConstants {
            override fun EVENT_REQUEST_COMPLETE() = "requestComplete"
        }

        override fun getActivity() = activity
        override fun setActivity(activity: Activity?) {
            this.activity = activity
        }
        override fun getConstants(): IConstants = constants
        private var slots = emptyMap<String, ISlot>()
        override fun getSiteSectionNonTemporalSlots(): List<ISlot> = slots.values.toList()

        override fun addEventListener(type: String, listener: IEventListener) {
            listeners.getOrPut(type) { mutableListOf() } += listener
        }

        // In this stub a request finishes at once: the timeout is ignored, no ad server is
        // contacted, and the request-complete listeners run before this returns, whereas
        // FreeWheel's SDK sends the request to its ad server and reports completion later.
        override fun submitRequestWithConfiguration(configuration: AdRequestConfiguration, timeoutSeconds: Double) {
            slots = configuration.slots.associate { it.customId to placeholder(it) }
            val event = object : IEvent { override fun getType() = constants.EVENT_REQUEST_COMPLETE() }
            listeners[event.type].orEmpty().toList().forEach { it.run(event) }
        }

        override fun getSlotByCustomId(customId: String): ISlot? = slots[customId]

        // Each slot here is a blank light-grey view whose preload and play do nothing, unlike
        // FreeWheel, whose slots show the ads they fetched.
        private fun placeholder(configuration: NonTemporalSlotConfiguration) = object : ISlot {
            private val view by lazy { View(activity).apply { setBackgroundColor(Color.LTGRAY) } }
            override fun getBase(): View = view
            override fun getWidth() = configuration.width
            override fun getHeight() = configuration.height
            override fun preload() {}
            override fun play() {}
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): IAdManager = AdManager()
    }
}
