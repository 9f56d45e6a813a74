// Stand-in for the FreeWheel ad SDK's request configuration classes, which are not served: they
// hold what a request asks for.
package tv.freewheel.ad.request.config

import tv.freewheel.ad.interfaces.IConstants
import tv.freewheel.ad.request.config.utils.Size

class KeyValueConfiguration(val key: String, val value: String)

class SiteSectionConfiguration(val id: String, val idType: IConstants.IdType)

class NonTemporalSlotConfiguration(val customId: String, val adUnit: String?, val width: Int, val height: Int) {
    var acceptsCompanion = true
        private set

    fun setCompanionAcceptance(accept: Boolean) {
        acceptsCompanion = accept
    }
}

class AdRequestConfiguration(val serverUrl: String, val playerProfile: String, val playerSize: Size) {
    var siteSection: SiteSectionConfiguration? = null
        private set
    val keyValues = mutableListOf<KeyValueConfiguration>()
    val slots = mutableListOf<NonTemporalSlotConfiguration>()

    fun setSiteSectionConfiguration(configuration: SiteSectionConfiguration) {
        siteSection = configuration
    }

    fun addKeyValueConfiguration(configuration: KeyValueConfiguration) {
        keyValues += configuration
    }

    fun addSlotConfiguration(configuration: NonTemporalSlotConfiguration) {
        slots += configuration
    }
}
