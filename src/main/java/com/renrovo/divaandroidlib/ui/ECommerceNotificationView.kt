/*
 * Shows a shop item as a notification that slides down from the top edge and can be dragged, and
 * hides it again. initialize subscribes to changes of the current item and of the ad phase, and
 * both call refresh. refresh either shows the current item through show or hides the view through
 * hideDraggable. Both animations set viewReady to false while they run, so a refresh that arrives
 * mid-animation waits on viewReadyChange and runs again afterwards. When clicked items arrive, the
 * action row fades out, and 300 ms later the service is dismissed and a rotate-device warning may
 * be set.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.CachedImageView
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Subscription
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.models.WarningModel
import com.renrovo.divaandroidlib.services.PushEngine.ShopData
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Views
import kotlin.properties.Delegates

class ECommerceNotificationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : UIDraggableView(context, attrs, defStyleAttr) {

    /**
     * Besides the parent's dismissal, this tells the e-commerce service and analytics that the
     * notification was closed; hideDraggable only animates and does not call this.
     */
    override fun dismiss() {
        super.dismiss()
        engine?.eCommerceService?.dismiss()
        engine?.analyticService?.trackEcommerceNotificationCloseClick()
    }

    override fun dismissRunnable() {
        engine?.eCommerceService?.currentInvalidate()
    }

    /**
     * Used when an item has no image URL or its image fails to load, so that no empty image slot
     * or separator is left.
     */
    private fun hideNotificationImage() {
        val alertSeparator = findViewById<View>(R.id.alert_separator2)
        alertSeparator.visibility = View.GONE
        val notificationImage = findViewById<CachedImageView>(R.id.diva_ecommerce_notification_image)
        notificationImage.visibility =View.GONE
    }

    /**
     * The separator is made visible again because an earlier item may have hidden it through
     * hideNotificationImage.
     */
    private fun wishlistButton(currentItem: ShopData?) {
            val alertSeparator = findViewById<View>(R.id.alert_separator2)
            alertSeparator.visibility =View.VISIBLE
            val actionTitle = findViewById<FontTextView>(R.id.diva_ecommerce_notification_action_title)
            actionTitle.text = currentItem?.actionText ?: ""

            if(!currentItem?.imageUrl.isNullOrEmpty()) {
                val notificationImage = findViewById<CachedImageView>(R.id.diva_ecommerce_notification_image)
                // On an error or a null bitmap, the hide step is posted to the main handler so
                // that the view change runs there.
                notificationImage.load(currentItem!!.imageUrl!!, false, {e,_, bitmap ->
                    if (e != null || bitmap == null) {
                        DivaHandlers.main.post { hideNotificationImage() }
                    }
                })
            }else{
                hideNotificationImage()
            }

            if (!currentItem?.actionIcon.isNullOrEmpty()) {
                val actionImage = findViewById<CachedImageView>(R.id.diva_ecommerce_notification_action_image)
                actionImage.load(currentItem!!.actionIcon!!, false)
            } else {
                val actionImage = findViewById<CachedImageView>(R.id.diva_ecommerce_notification_action_image)
                actionImage.visibility = View.GONE
            }
        Views.show(findViewById<ConstraintLayout>(R.id.diva_ecommerce_notification_addtowishlist))
    }

    /**
     * The pending viewReady subscription is released before the parent disposes the rest.
     */
    protected override fun dispose() {
        this.viewReadyChange!!.dispose()
        this.viewReadySubs?.dispose()
        super.dispose()
    }

    /**
     * Only a nearly opaque view counts as shown, so a view that is still fading in from alpha 0
     * counts as not shown.
     */
    val notificationIsShown: Boolean
        get() = this.alpha > 0.9f

    /**
     * A view that is not shown returns at once, so repeated hides don't restart the animation. For
     * example, a height of 200 moves the view to y = -210, fully above its top edge. When the
     * animation ends, the service is asked to update its current item.
     */
    override fun hideDraggable() {
        if(!this.notificationIsShown)
            return
        this.animate()
                .y(-(this.getHeight()+10).toFloat())
                .alpha(0.0f)
                .setDuration(300)
                .withStartAction { this.viewReady = false }
                .withEndAction {
                    this.viewReady = true
                    engine?.eCommerceService?.currentItemUpdate()
                }
                .start()
        engine?.analyticService?.trackEcommerceNotificationClose()
    }

    /**
     * Presence of the title view tells whether the layout was already inflated, so this inflates
     * once. The first time it parks the view at y = -223, above the screen, until show slides it
     * to 0.
     */
    fun inflateIfNeeded() {
        if (this.findViewById<FontTextView>(R.id.diva_ecommerce_notification_title) == null) {
            val li = LayoutInflater.from(context)
            li.inflate(R.layout.diva_ecommerce_notification, this)
            this.visibility = View.VISIBLE
            this.y = -223.0f

            val engine = this.engine
            engine?.let {
                findViewById<ConstraintLayout>(R.id.diva_ecommerce_notification_addtowishlist).setOnClickListener {
                    engine.eCommerceService.open()
                    // An item with no extId is tracked with an empty id.
                    engine.analyticService.trackEcommerceNotificationClick(engine.eCommerceService.currentItem?.extId ?: "")
                }
                // On dispose, the click listener is swapped for one that does nothing, so later
                // taps no longer reach the engine.
                disposables += object : Disposable {
                    override fun dispose() {
                        findViewById<ConstraintLayout>(R.id.diva_ecommerce_notification_addtowishlist).setOnClickListener {}
                    }
                }
            }
        }
    }

    /**
     * Each subscription is kept in disposables, so dispose removes every one of them.
     */
    protected override fun initialize( divaEngine: DivaEngine) {
        super.initialize(divaEngine)
        val engine = this.engine ?: return
        this.disposables += engine.eCommerceService.currentItemChange.subscribe(true) { refresh() }
        this.disposables += engine.advService.isAdPhaseChange.subscribe(true) { refresh() }
        this.disposables += engine.eCommerceService.clickedItemsChange.subscribe(true) {
            items ->
            if (items.isEmpty()) return@subscribe
            val isTablet = !Commons.Android.isSmartPhone(engine.activityService.activity)
            val currentConfiguration = engine.activityService.currentConfiguration
            // Orientation 2 is Android's landscape value; a missing configuration is treated as
            // portrait.
            val isPortrait = currentConfiguration == null || currentConfiguration.orientation != 2
            Views.Animation.hide(findViewById<ConstraintLayout>(R.id.diva_ecommerce_notification_addtowishlist)) {
                DivaHandlers.main.postDelayed({
                    engine.eCommerceService.dismiss()
                    // Because empty lists returned earlier, noItems is false here. The warning
                    // therefore depends only on orientation, device type and the companion
                    // setting.
                    engine.uiService.warningVisible = rotateDeviceWarning(items.isEmpty(), isTablet, isPortrait, engine.eCommerceService.settings.companionEnabled)
                    // Only on a portrait phone does a non-empty word tag select a menu entry.
                    if (isPortrait && !isTablet) {
                        val wordTag = engine.eCommerceService.settings.wordTag
                        if (wordTag.isNotEmpty()) {
                            engine.menuService.selectFromID(wordTag)
                        }
                    }
                }, 300)
            }
        }
        this.disposables += engine.activityService.onConfigurationChanged.subscribe(true) {
            // Orientation 1 is portrait, where the rotate warning no longer applies, so it is
            // cleared.
            if (it.orientation == 1) {
                engine.uiService.warningVisible = null
            }
        }
    }

    fun refresh() {
        // While an animation runs, the outcome would be overwritten by the animation's end, so
        // refresh is deferred instead.
        if (!this.viewReady) {
            // Retry once the running animation has completed
            this.viewReadySubs?.dispose()
            // Any earlier pending retry is replaced. The new subscription removes itself on the
            // first true value and then refreshes once.
            this.viewReadySubs = this.viewReadyChange!!.subscribe {
                if (it) {
                    this.viewReadyChange!!.unsubscribe(this.viewReadySubs!!)
                    refresh()
                }
            }
            return
        }
        val engine = this.engine
        engine?.let {
            val currentItem = engine.eCommerceService.currentItem
            val adPhase = engine.advService.isAdPhase
            // A missing item or a running ad phase both hide the notification.
            if (currentItem == null || adPhase) {
                this.hideDraggable()
            } else {
                show(currentItem)
            }
        }
    }

    /**
     * Returns a warning only for a landscape phone with items and the companion enabled. For
     * example, (false, false, false, true) gives the translated warning, while any tablet or
     * portrait input gives null.
     */
    fun rotateDeviceWarning(noItems: Boolean, isTablet: Boolean, isPortrait: Boolean, companionEnabled: Boolean): WarningModel? {
        if (!noItems && !isPortrait && !isTablet && companionEnabled) {
            val engine = this.engine
            val translation = engine?.vocabularyService?.getTranslation("diva_ecommerce_rotate_device")
            return WarningModel(translation, R.drawable.diva_rotate)
        }
        return null
    }

    /**
     * Emits viewReady changes through the obsEvent delegate below; refresh waits on it.
     */
    val viewReadyChange = Event<Boolean>()

    private var viewReadySubs : Subscription<Boolean>? = null

    /**
     * Starts true, so the first refresh before any animation runs immediately.
     */
    var viewReady by Delegates.obsEvent(true, viewReadyChange)

    /**
     * A notification that is already shown is dismissed first, which also notifies the service and
     * analytics. Its views are then refilled, and alpha is reset to 0 so that it fades in while
     * sliding to y = 0.
     */
    fun show(currentItem: ShopData?) {
        inflateIfNeeded()
        if (this.notificationIsShown) {
            this.dismiss()
        }
        findViewById<FontTextView>(R.id.diva_ecommerce_notification_title).text = currentItem?.title ?: ""
        findViewById<FontTextView>(R.id.diva_ecommerce_notification_subtitle).text = currentItem?.description ?: ""
        this.wishlistButton(currentItem)

        this.alpha = 0.0f
        this.animate()
                .y(0.0f)
                .alpha(1.0f)
                .setDuration(300)
                .withStartAction { this.viewReady = false }
                .withEndAction { this.viewReady = true }
                .start()
        engine?.analyticService?.trackEcommerceNotificationOpen()
    }
}
