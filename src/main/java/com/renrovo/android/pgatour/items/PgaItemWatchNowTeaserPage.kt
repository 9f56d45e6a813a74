/*
 * Builds a full-screen teaser page with title, subtitle, description, a background image, and
 * login and register buttons that forward their links to the gesture listener. The background and
 * the text views are handed to HugeItemHelper, which is loaded after the texts and captions are
 * set; the page is then resized to full screen. Which buttons show depends on panic mode and the
 * login state in storage.
 */
package com.renrovo.android.pgatour.items

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.utils.HugeItemHelper
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.screens.panicmode.PanicMode
import com.renrovo.android.pgatour.utils.ItemExtensions
import com.renrovo.android.pgatour.utils.extValue
import org.kodein.di.TT
import org.kodein.di.Instance

class PgaItemWatchNowTeaserPage(parent: ViewGroup, item: Item, listener: OnItemGestureListener) : ItemViewAbstract(parent, item, listener, R.layout.item_watch_now_teaser_page) {

    // provided by the injector, resolved lazily on first access
    private val panicMode:PanicMode by Instance(TT(PanicModeTypeRef()), null).provideDelegate(this, PgaItemWatchNowTeaserPage::panicMode)
    private val title: TextView = root.findViewById(R.id.title)
    private val subtitle: TextView = root.findViewById(R.id.subtitle)
    private val description: TextView = root.findViewById(R.id.description)
    private val background: ImageView = root.findViewById(R.id.background)
    private val btnLogin: Button = root.findViewById(R.id.login_now_button)
    private val btnRegister: Button = root.findViewById(R.id.register_button)
    private val gradient = root.findViewById<View>(R.id.gradient)

    /**
     * The item must have at least one image: the first image's URL is read while the view is being
     * constructed.
     */
    private val helper : HugeItemHelper = HugeItemHelper(
                background,
                item.images[0].url,
                listOf(title,subtitle,description,btnLogin,btnRegister),
                deviceInfoProvider,
                R.drawable.bkg_placeholder_black
        )

    init {
        title.text = item.title
        subtitle.text = item.subtitle
        description.text = item.description

        // A missing caption becomes an empty string before translation; the register caption works
        // the same way.
        btnLogin.text = translator.apply(item.extValue(ItemExtensions.RESOLVER_CAPTION_BUTTON_LOGIN).orEmpty())
        // let runs even when no link is found, so the listener is always attached and a tap then
        // passes a null link.
        item.findLink(PgaLinkType.OPEN_LOGIN_USER_ACTION).let { loginLink ->
            btnLogin.setOnClickListener(LoginClickListener(listener, item, loginLink))
        }
        btnRegister.text = translator.apply(item.extValue(ItemExtensions.RESOLVER_CAPTION_BUTTON_SUBSCRIBE).orEmpty())
        item.findLink(PgaLinkType.OPEN_ONBOARDING_USER_ACTION).let { registerLink ->
            btnRegister.setOnClickListener(RegisterClickListener(listener, item, registerLink))
        }
        helper.load()

        resizeFullScreen()

        // Panic mode hides both buttons whatever the login state. Otherwise only a logged-out user
        // sees them; both logged-in branches hide them whether or not scopes is set. INVISIBLE
        // keeps their space in the layout.
        if(panicMode.isInPanicMode){
            btnLogin.visibility = android.view.View.INVISIBLE
            btnRegister.visibility = android.view.View.INVISIBLE
        }else {
            if (!appStorage.isLoggedIn()) {
                btnLogin.visibility = android.view.View.VISIBLE
                btnRegister.visibility = android.view.View.VISIBLE
            } else if (appStorage.isLoggedIn() && !appStorage.scopes) {
                btnLogin.visibility = android.view.View.INVISIBLE
                btnRegister.visibility = android.view.View.INVISIBLE
            } else {
                btnLogin.visibility = android.view.View.INVISIBLE
                btnRegister.visibility = android.view.View.INVISIBLE
            }
        }
    }
}
