package com.renrovo.android.pgatour.menu

import com.renrovo.android.ottframework.core.api.reponses.feed.ResponseFeed
import com.renrovo.android.pgatour.screens.MenuView
import com.renrovo.android.pgatour.screens.feed.FeedPresenter
import com.renrovo.android.pgatour.screens.feed.FeedRouter
import com.renrovo.android.pgatour.screens.feed.FeedView
import e.a.d.f_2
import i.a.b_2

class MenuFeedPresenter(
        view: FeedView,
        router: FeedRouter
) : FeedPresenter(view, router) {
    /**
     * Shows the partner logo only when a menu URL is configured, the feed has a partner menu entry
     * and the view is a MenuView. Otherwise nothing changes.
     */
    fun showPrinciplePartnersIcon(){
        appConfigWrapper.menuUrl?.let {
            feedInteractor.getSimpleFeed(it)
                    .a(f_2<ResponseFeed> {
                        it?.let { responsedFeed->
                            if (responsedFeed.principalPartnerMenuResponse!= null && view is MenuView){
                                // If the image or its template URL is null, the logo is not
                                // loaded.
                                responsedFeed.principalPartnerMenuResponse?.image?.templateUrl?.let {
                                    (view as MenuView).loadPrinciplePartnerLogo(it)
                                }

                            }

                        }
                    }, f_2<Throwable> {
                        // On failure the view is left as it was. The message includes the
                        // configured menu URL.
                        b_2.b("principle partners menu load failed: ${appConfigWrapper.menuUrl}")
                    })
        }
    }
}
