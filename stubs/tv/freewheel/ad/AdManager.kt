// Stand-in for the FreeWheel ad SDK's AdManager, which is not served. A plain ad stand-in: a
// request completes at once with no slots, as when the ad server has no ad to give.
package tv.freewheel.ad

import android.app.Activity
import android.content.Context
import tv.freewheel.ad.interfaces.IAdContext
import tv.freewheel.ad.interfaces.IAdManager
import tv.freewheel.ad.interfaces.IConstants
import tv.freewheel.ad.interfaces.IEvent
import tv.freewheel.ad.interfaces.IEventListener
import tv.freewheel.ad.interfaces.ISlot
import tv.freewheel.ad.request.config.AdRequestConfiguration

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
        override fun getSiteSectionNonTemporalSlots(): List<ISlot> = emptyList()

        override fun addEventListener(type: String, listener: IEventListener) {
            listeners.getOrPut(type) { mutableListOf() } += listener
        }

        override fun submitRequestWithConfiguration(configuration: AdRequestConfiguration, timeoutSeconds: Double) {
            val event = object : IEvent { override fun getType() = constants.EVENT_REQUEST_COMPLETE() }
            listeners[event.type].orEmpty().toList().forEach { it.run(event) }
        }

        // no slot ever comes back from the (absent) ad server
        override fun getSlotByCustomId(customId: String): ISlot? = null
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): IAdManager = AdManager()
    }
}
