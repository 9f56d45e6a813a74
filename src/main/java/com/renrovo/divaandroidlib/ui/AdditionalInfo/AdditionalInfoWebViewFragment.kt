/*
 * Shows a web view page for one menu item, picked by position in the engine's menu list.
 * onCreateView inflates the layout and hands the engine to the web view. The base class then calls
 * becomesVisible or becomesInvisible as visibility changes. On becoming visible, any data-overlay
 * polling is stopped first. Then the item's type decides whether the custom overlay service is
 * notified or polling starts again for a parsed track name.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.MenuItemType
import com.renrovo.divaandroidlib.services.PushEngine.HARItemUtils
import com.renrovo.divaandroidlib.ui.CustomWebView
import kotlin.collections.getOrNull

class AdditionalInfoWebViewFragment : AdditionalInfoWebViewFragmentBase() {

    companion object {
        @JvmStatic
        fun newInstance(engine: DivaEngine, position: Int): AdditionalInfoWebViewFragment =
                AdditionalInfoWebViewFragment().apply {
                    this.position = position
                    this.engine = engine
                }
    }

    var customWebView: CustomWebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.diva_additional_info_webview_content, container, false)
        customWebView = view.findViewById(R.id.customWebView)

        // If engine is null at this point, the web view stays uninitialized and nothing else here
        // tries to initialize it later.
        engine?.let {
            customWebView?.initializeComponents(it)
        }

        return view
    }

    override fun becomesInvisible() {
        customWebView?.dataOverlayStopPolling()
    }

    override fun becomesVisible() {
        view ?: return

        // Stopping before any restart means polling from an earlier visible call is not left
        // running next to a new one.
        customWebView?.dataOverlayStopPolling()

        // getOrNull makes a position past the end of the menu list, or a missing menu, a no-op.
        engine?.menuService?.items?.getOrNull(position)
                ?.apply {
                    if (type == MenuItemType.CUSTOM_OVERLAY) {
                        customWebView?.inflateIfNeeded()

                        engine?.customOverlayService?.webviewFragmentBecomesVisible(position, this@AdditionalInfoWebViewFragment, resources.configuration.orientation)
                    } else if (type == MenuItemType.DATA_OVERLAY) {
                        // When no track name can be parsed from the item's link, polling stays
                        // stopped.
                        HARItemUtils.parseTrackName(navigationLink)
                                ?.let {
                                    customWebView?.dataOverlayStartPolling(it)
                                }
                    }
                }
    }
}
