/*
 * Fetches the feed at the configured menu URL and, when the response carries a principal-partner
 * entry with an image template URL, passes that URL to the menu screen so it can show the partner
 * logo.
 */
package com.renrovo.android.pgatour.menu

import com.renrovo.android.ottframework.core.api.reponses.feed.ResponseFeed
import com.renrovo.android.pgatour.screens.MenuView
import com.renrovo.android.pgatour.screens.feed.FeedPresenter
import com.renrovo.android.pgatour.screens.feed.FeedRouter
import com.renrovo.android.pgatour.screens.feed.FeedView
import io.reactivex.functions.Consumer
import timber.log.Timber

class MenuFeedPresenter(
        view: FeedView,
        router: FeedRouter
) : FeedPresenter(view, router) {
    fun showPrinciplePartnersIcon(){
        // With no menu URL configured, nothing is requested and the logo is left as it is.
        appConfigWrapper.menuUrl?.let {
            feedInteractor.getSimpleFeed(it)
                    .subscribe(Consumer<ResponseFeed> {
                        it?.let { responsedFeed->
                            if (responsedFeed.principalPartnerMenuResponse!= null && view is MenuView){
                                responsedFeed.principalPartnerMenuResponse?.image?.templateUrl?.let {
                                    view.loadPrinciplePartnerLogo(it)
                                }

                            }

                        }
                    }, Consumer<Throwable> {
                        // A failed request only logs the menu URL; the logo view keeps whatever it
                        // already shows.
                        Timber.e("principle partners menu load failed: ${appConfigWrapper.menuUrl}")
                    })
        }
    }
}
