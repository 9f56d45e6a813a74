/*
 * Shows the header over the video, with a back button, a title and a hidden library-info dialog.
 * initialize takes services from the engine and subscribes to score, video data, settings and
 * configuration events. Each handler rebuilds the title through Misc.getVideoTitle from settings,
 * video data and the score item. dispose unsubscribes this view from those sources, clears its
 * listeners and drops the references. onLayout scales the title text by the parent's width.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton

import com.renrovo.divaandroidlib.BuildConfig
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.Misc

class HeaderTitleView : UIView {
    private var activityService: ActivityService? = null
    private var settingsService: SettingsService? = null
    private var pushService: PushService? = null
    private var videoDataService: VideoDataService? = null
    private var analyticService: AnalyticService? = null
    internal var easterDialog: AlertDialog? = null
    private var backButton: ImageButton? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var easterEggView: EasterEggView? = null
    private var titleText: FontTextView? = null

    /**
     * Parent width used at the last text-size pass. Zero means no pass has run yet.
     */
    internal var lastParentWidth = 0

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun dispose() {
        activityService?.onConfigurationChanged?.unsubscribe(this)
        settingsService?.settingsLoaded()?.unsubscribe(this)
        pushService?.scoreChange?.unsubscribe(this)
        videoDataService?.videoDataChange?.unsubscribe(this)
        backButton?.setOnClickListener(null)
        easterEggView?.setOnEasterEggListener(null)

        activityService = null
        settingsService = null
        pushService = null
        mediaPlayerService = null
        videoDataService = null
        backButton = null
        easterEggView = null
        analyticService = null

        super.dispose()
    }

    override fun inflateLayout(context: Context) {
        View.inflate(this.context, R.layout.diva_header_title, this)
        backButton = findViewById(R.id.header_back_button) as ImageButton?
        titleText = findViewById(R.id.header_title_text) as FontTextView?
        easterEggView = findViewById(R.id.header_easter_egg) as EasterEggView?
    }

    override fun initialize(divaEngine: DivaEngine) {
        activityService = divaEngine.activityService
        pushService = divaEngine.pushService
        videoDataService = divaEngine.videoDataService
        settingsService = divaEngine.settingsService
        analyticService = divaEngine.analyticService
        mediaPlayerService = divaEngine.mediaPlayerService

        // A score push keeps the stored video data but uses the pushed score item. Nothing is
        // written while either the settings or the video data service is null.
        pushService?.scoreChange?.subscribeCompletion(this) { play ->
            settingsService?.let { s ->
                videoDataService?.let { v ->
                    titleText?.text = Misc.getVideoTitle(s.settingData, v.videoData, play)
                    titleText?.visibility = View.VISIBLE
                }
            }
        }

        // The event carries a pair. Its second element is the new video data, which is used here
        // in place of the service's stored value.
        videoDataService?.videoDataChange?.subscribeCompletion(this) { vdm ->
            settingsService?.let { s ->
                pushService?.let { p ->
                    titleText?.text = Misc.getVideoTitle(s.settingData, vdm.second, p.scoreItem)
                    titleText?.visibility = View.VISIBLE
                }
            }
        }

        update()

        // Only this subscription's result goes into disposables. The other subscriptions are
        // removed in dispose by unsubscribing this view.
        disposables += activityService?.onConfigurationChanged?.subscribe(this) {
            update()
        }
        settingsService?.settingsLoaded()?.subscribeCompletion(this) { update() }
        // This is a second handler on videoDataChange, so one change both sets the title from the
        // pair and reruns update.
        videoDataService?.videoDataChange?.subscribe(this) { _ -> update() }

        backButton?.setOnClickListener(OnClickListener { activityService?.triggerBackPressed() })
        easterEggView?.setOnEasterEggListener(object : EasterEggView.OnEasterEggListener {
            override fun onEasterEgg() {
                if (context == null) return
                val sb = StringBuilder()
                sb.append("Diva: ").append("4.9.5")
                for (dep in BuildConfig.DEPENDENCIES) {
                    sb.append("\r\n").append(dep)
                }
                val builder = AlertDialog.Builder(context)
                builder.setTitle("Library info").setMessage(sb.toString())
                // The dialog is kept in a field so the OK button dismisses that same instance.
                builder.setPositiveButton("Ok") { di, i -> easterDialog!!.dismiss() }
                easterDialog = builder.create()
                easterDialog!!.show()
            }
        })

        titleText?.visibility = View.VISIBLE
    }

    /**
     * Resets the back icon, hides the back button on TV, then rebuilds the title from the stored
     * settings, video data and score item. Null values are passed straight to Misc.getVideoTitle.
     */
    private fun update() {
        backButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.diva_back))

        // hide back button on tv
        if (Commons.Android.isTv(context as Activity)) {
            backButton?.visibility = View.GONE
        }
        val sData = settingsService?.settingData
        val vData = videoDataService?.videoData
        titleText?.text = Misc.getVideoTitle(sData, vData, pushService?.scoreItem)
        titleText?.visibility = View.VISIBLE
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val parent = parent as View
        val parentWidth = parent.width
        // Text size is recomputed only when the parent has a nonzero width that differs from the
        // last one. Repeated layouts at the same width do no work.
        if (parentWidth == 0 || lastParentWidth == parentWidth) {
            return
        }
        lastParentWidth = parentWidth

        // The dimension is read in pixels and converted to sp, the unit that the textSize setter
        // takes.
        val offset = Commons.Math.pxToSp(context, resources.getDimension(R.dimen.diva_title_on_video_text_size))

        // For example, if 500 dp is 1000 px, a parent 800 px wide gets 75% of the base size and a
        // 1200 px parent gets the full size.
        if (lastParentWidth <= Commons.Math.dpToPxTruncated(context, 500)) {
            titleText?.textSize = offset * 0.75f
        } else {
            titleText?.textSize = offset
        }
    }
}
