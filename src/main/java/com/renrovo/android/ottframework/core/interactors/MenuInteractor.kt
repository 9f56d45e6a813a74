/*
 * Loads the menu as the sections of the feed at the configured menu URL, without resolving feed
 * links. Both dependencies are pulled lazily from Kodein.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.dto.Section
import io.reactivex.Single
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

class MenuInteractor(override val kodein: Kodein) : KodeinAware {

    private val appConfigWrapper: AppConfigWrapper by instance()
    private val feedInteractor: FeedInteractor by instance()

    fun getMenu(refresh: Boolean): Single<List<Section>> {
        return feedInteractor.getFeed(appConfigWrapper.menuUrl, refresh, resolveFeedLinks = false)
                .map { it.sections }
    }
}
