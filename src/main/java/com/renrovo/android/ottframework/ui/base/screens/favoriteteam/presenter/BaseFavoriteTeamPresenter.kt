/*
 * Base presenter for a screen where the user picks and saves a favorite team from a feed loaded
 * from the configured favorite-teams URL. When sections arrive, it remembers the index of the
 * tab-navigation section and matches the stored favorite team to one of its items. Selecting an
 * item asks the view to update that section, passing this presenter as the updater, so
 * updateHolder re-marks the items. Saving sends the selected team to the server. On success it
 * updates storage, the string resolver and app state on the main thread, then opens a background
 * dialog. While a save runs, preventBackPress returns true.
 */
package com.renrovo.android.ottframework.ui.base.screens.favoriteteam.presenter

import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.api.reponses.favoriteteam.FavoriteTeamPayload
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.LinkBehavior
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.dto.SectionType
import com.renrovo.android.ottframework.core.dto.isFavoriteTeam
import com.renrovo.android.ottframework.core.dto.teamCode
import com.renrovo.android.ottframework.ui.base.screens.presenter.BaseFeedPresenter
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseFeedView
import com.renrovo.android.ottframework.ui.feed.elements.adapters.SectionListAdapter
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderAbstract
import com.renrovo.ottframework.R

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import org.kodein.di.generic.instance

abstract class BaseFavoriteTeamPresenter<V : BaseFeedView<V, P, Rt>, P : BaseFeedPresenter<V, P, Rt>, Rt : BaseFeedRouter<*>>(view: V, router: Rt) :
        BaseFeedPresenter<V, P, Rt>(view, router), SectionListAdapter.SectionUpdater {

    private var teamsSectionPosition: Int? = null

    private var selectedItem: Item? = null

    @Volatile
    private var saveRunning = false

    private val stringResolver: StringResolver by instance()

    init {
        url = appConfig.favoriteTeamsUrl
    }

    /**
     * Upper-cases the team code so it compares equal to the stored favorite team; a null item or
     * code yields null.
     */
    private fun Item?.favoriteTeam() = this?.teamCode?.toUpperCase()

    private fun loadFavoriteTeam(section: Section) {
        // Skipped when no favorite team is stored, leaving selectedItem unchanged.
        storage.favoriteTeam?.let { favoriteTeam ->
            val items = mutableListOf<Item>()
            section.categories.map { category ->
                items.addAll(category.items)
            }

            // Searches the items of every category and takes the first match; if nothing matches,
            // selectedItem becomes null.
            selectedItem = items.find { it.favoriteTeam() == favoriteTeam }
            selectedItem?.isFavoriteTeam = true
        }
    }

    private fun trySaveTeam(): Single<Boolean> {
        val favoriteTeam = selectedItem?.favoriteTeam()
        // With no selection or no team code, shows an error toast and emits false, so the caller
        // opens no dialog.
        return if (selectedItem == null || favoriteTeam == null) {
            toastHelper.show(R.string.error_no_favorite_team_selected)
            Single.just(false)
        } else {
            repository.saveFavoriteTeam(FavoriteTeamPayload(favoriteTeam))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete {
                        storage.favoriteTeam = favoriteTeam
                        // Registers the code twice, lower-case and upper-case, under two keys; for
                        // example, a stored "ABC" gives "abc" and "ABC".
                        stringResolver.add("me.favoriteTeam", favoriteTeam.toLowerCase())
                        stringResolver.add("me.favoriteTeamName", favoriteTeam)
                        stateModel.notifyStateChanged()
                    }
                    .toSingle{ true }
        }
    }

    private fun updateItems() {
        teamsSectionPosition?.let {
            view.updateSection(it, this)
        }
    }

    override fun onGesture(item: Item, linkBehavior: LinkBehavior) = onItemClick(item)

    protected abstract fun onItemClick(item: Item)

    protected fun onSavePressed(item: Item) {
        // The flag is set before subscribing and cleared in doFinally, so back presses stay
        // blocked for the whole save, whether it succeeds, fails or is disposed.
        saveRunning = true
        view.showLoading()
        addDisposable(trySaveTeam()
                .doFinally {
                    view.hideLoading()
                    saveRunning = false
                }
                .subscribe({ saved ->
                    if (saved) {
                        // The dialog URL comes from the first link of the pressed item, not from
                        // the saved team.
                        item.links.first().url.let {
                            router.openBackgroundDialog(it, view)
                        }
                    }
                }, {
                    this.processErrorOccurred(it)
                }))
    }

    fun preventBackPress(): Boolean {
        return saveRunning
    }

    protected fun selectTeam(item: Item) {
        selectedItem = item
        updateItems()
    }

    override fun setViewSections(sections: List<Section>) {
        super.setViewSections(sections)
        // Only the first tab-navigation section is tracked; if there is none, the old position is
        // kept and no favorite is loaded.
        sections.withIndex().find { it.value.type == SectionType.TAB_NAVIGATION }?.let {
            teamsSectionPosition = it.index
            loadFavoriteTeam(it.value)
        }
    }

    override fun updateHolder(holder: SectionViewHolderAbstract) {
        holder.categories.flatMap { it.items }.forEach { itemView ->
            itemView.item.run {
                // Compares by id, so the selected item gets the flag and every other item loses
                // it.
                isFavoriteTeam = id == selectedItem?.id
                itemView.update()
            }
        }
    }
}
