/*
 * Shows the icon for an event type and size by looking up its URL in the custom settings
 * parameters under "<eventType>_<weight>". receiveSettings must supply a SettingsService before
 * load, which otherwise throws. load stores the type and weight and calls applyIcon. applyIcon
 * cancels any pending request, clears the image, resolves the parameter value through the
 * StringResolverService and hands it to Http.initImageViewFromUrl. It hides the view when the
 * parameter is missing or anything throws.
 */
package com.renrovo.divaandroidlib.components

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.Views
import com.renrovo.divaandroidlib.web.Http
import okhttp3.Call

/**
 * replace ImageView for handling event icons
 */
class EventIconImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {
    private var settingsService: SettingsService? = null

    private var weight: IconWeight = IconWeight.big
    private var eventType = ""

    private var call: Call? = null

    private fun applyIcon(stringResolverService: StringResolverService?) {
        // Without settings data this returns before cancelling the previous call or clearing the
        // image, so the current icon stays.
        if (settingsService?.settingData == null)
            return

        this.call?.let {
            it.cancel()
            call = null
        }

        setImageBitmap(null)
        try {
            // The key uses the enum name, e.g. eventType "goal" with IconWeight.mini looks up
            // "goal_mini".
            val p = settingsService?.settingData?.settingsCustomPbPModel?.getParam("${this.eventType}_$weight")
            if (p == null) {
                Logger.debug("missing icon for ${this.eventType}_$weight")
                Views.hide(this)
                return
            }
            // With a null resolver the URL passed is null.
            call = Http.initImageViewFromUrl(this, stringResolverService?.resolve(p.value))
        } catch (e: Exception) {
            Views.hide(this)
        }
    }

    fun dispose() {
        setImageBitmap(null)
        // After dispose, load throws until receiveSettings is called again.
        settingsService = null
    }

    fun load(eventType: String, weight: IconWeight, stringResolverService: StringResolverService?) {
        if (settingsService == null)
            throw Exception("Must call receiveSettings() before call load()")

        this.weight = weight
        this.eventType = eventType

        applyIcon(stringResolverService)
    }

    fun receiveSettings(settingsService: SettingsService?) {
        this.settingsService = settingsService
    }

    /**
     * Every bitmap change, including the clear in applyIcon, hides the view and then animates it
     * back in.
     */
    override fun setImageBitmap(bm: Bitmap?) {
        Views.hide(this, true)
        super.setImageBitmap(bm)
        Views.Animation.show(this)
    }

    enum class IconWeight {
        big,
        mini
    }
}
