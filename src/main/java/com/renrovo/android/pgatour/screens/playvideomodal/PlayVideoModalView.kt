/*
 * A modal screen offering two playback choices, "start from the beginning" and "live", built from
 * the first category of the first feed section. getInstance stores the bundle as fragment
 * arguments. onCreateViewFragment hands those arguments to the presenter, and onResume asks the
 * presenter for the feed. updateView fills the header and both buttons from the sections it
 * receives. A button click resolves the item's extensions, looks for a player-open link and passes
 * the item with that link, or the generic click behaviour, to the presenter.
 */
package com.renrovo.android.pgatour.screens.playvideomodal

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renrovo.android.ottframework.core.api.reponses.principlePartners.getPrinciplePartnerPresentedBy
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.dto.LinkBehavior
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.ottframework.ui.utils.glideLoadFormatedHeightUrl
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.resolvers.DivaExtensionsResolver
import com.renrovo.android.pgatour.items.findLink
import com.renrovo.android.pgatour.screens.feed.FeedRouter
import org.kodein.di.generic.instance

class PlayVideoModalView : BaseView<PlayVideoModalView, PlayVideoModalPresenter, FeedRouter>() {

    private lateinit var feedProgress: LinearLayout
    private lateinit var background: ImageView
    private lateinit var headerTitle: TextView

    private lateinit var startButton: ImageView
    private lateinit var startTitle: TextView
    private lateinit var liveButton: ImageView
    private lateinit var liveTitle: TextView

    val resolveFeedLinks: Boolean = true

    /**
     * Kodein builds the presenter with this view as its argument, and initPresenter returns that
     * same instance.
     */
    private val videoModalPresenter: PlayVideoModalPresenter by instance(arg = this)

    private val divaResolver: DivaExtensionsResolver by instance()

    override fun initPresenter(): PlayVideoModalPresenter {
        return videoModalPresenter
    }


    override val contentLayoutID: Int = R.layout.fragment_play_video_modal

    /**
     * Every view field is lateinit, so showLoading, hideLoading or updateView called before this
     * runs would throw.
     */
    override fun bindViews() {
        feedProgress = rootView.findViewById(R.id.feed_progress_layout)
        background = rootView.findViewById(R.id.background)
        headerTitle = rootView.findViewById(R.id.header_title)

        startButton = rootView.findViewById(R.id.button_start_beginning)
        startTitle = rootView.findViewById(R.id.title_start)

        liveButton = rootView.findViewById(R.id.button_live)
        liveTitle = rootView.findViewById(R.id.title_live)

    }

    companion object {
        @JvmStatic
        fun getInstance(data: Bundle): PlayVideoModalView {
            val view = PlayVideoModalView()
            view.arguments = data
            return view
        }
    }

    override fun onCreateViewFragment(view: View): View {
        videoModalPresenter.processArguments(arguments)
        return view
    }

    /**
     * When this flag is false, one showLoading call leaves the progress hidden and sets the flag
     * back to true, and hideLoading does nothing.
     */
    private var shouldShowProgress: Boolean = true

    fun showLoading() {
        if (shouldShowProgress) {
            feedProgress.visibility = View.VISIBLE
        } else shouldShowProgress = true
    }

    fun hideLoading() {
        if (shouldShowProgress) {
            feedProgress.visibility = View.GONE
        }
    }


    override fun onResume() {
        super.onResume()
        // The feed is requested again on every resume, not only on first display.
        videoModalPresenter.getFeed(true)
    }

    fun onItemClick(item: Item, link: Link?) {
        // With no link, the presenter receives the generic CLICK behaviour instead of a specific
        // link.
        if (link == null) {
            videoModalPresenter.onGesture(item, LinkBehavior.CLICK)
        } else {
            videoModalPresenter.onGesture(item, link)
        }
    }

    fun checkVideo(item: Item, link: Link) = videoModalPresenter.checkVideo(item, link)

    fun showPrinciplePartners(imageUrl: String) {
        // Nothing happens while the fragment is detached (context is null), and the logo is loaded
        // at a height of 64.
        context?.let { ctx ->
            view?.findViewById<TextView>(R.id.presented_by_title)?.let {
                it.visibility = View.VISIBLE
                it.text = getPrinciplePartnerPresentedBy(translator, ctx)
            }
            view?.findViewById<ImageView>(R.id.presented_by_logo)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.presented_by_logo)?.glideLoadFormatedHeightUrl(imageUrl, 64)
        }
    }

    fun updateView(sections: List<Section>) {

        // Empty sections, categories or items leave the views unchanged, so a button whose item is
        // missing keeps no listener.
        sections.firstOrNull()?.let {
            headerTitle.text = translator.apply(it.title.orEmpty())
            it.categories.firstOrNull()?.let { categories ->

                categories.items.firstOrNull()?.let { startItem ->
                    startTitle.text = translator.apply(startItem.title)

                    startButton.setOnClickListener {
                        // Extensions are resolved at click time, not when the button is bound.
                        clickButton(divaResolver.resolveExtensions(startItem))
                    }
                }

                // The item at index 1 drives the live button; with a single item only the start
                // button is bound.
                categories.items.getOrNull(1)?.let { liveItem ->
                    liveTitle.text = translator.apply(liveItem.title)

                    liveButton.setOnClickListener {
                        clickButton(divaResolver.resolveExtensions(liveItem))
                    }
                }

            }
        }
    }

    fun clickButton(item: Item) {
        // If findLink returns null, onItemClick falls back to the CLICK gesture.
        onItemClick(item, item.findLink(LinkAction.PLAYER_OPEN))
    }


}
