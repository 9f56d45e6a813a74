/*
 * Shows a tournament video category header made of a title, an optional logo and a subtitle, then
 * defers to the base holder. The title may be extended with presented-by text. Only the first
 * item's extensions are read, and later items are not consulted here.
 */
package com.renrovo.android.pgatour.categories

import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.utils.ItemExtensions
import com.renrovo.android.pgatour.utils.extValue
import kotlin.math.roundToInt

/**
 * parent is kept as a property so that getView can use its context to load the logo.
 */
class PgaCategoryViewHolderVideoTournament(val parent: ViewGroup,
                                           category: Category,
                                           listener: OnItemGestureListener,
                                           itemViewProcessor: ItemViewProcessor) :
        CategoryViewHolderAbstract(parent, R.layout.category_tournament_video, category, listener, itemViewProcessor) {

    private var title: TextView = content.findViewById(R.id.title)
    private var titleImage: ImageView = content.findViewById(R.id.title_image)
    private var subtitle: TextView = content.findViewById(R.id.subtitle)
    /**
     * Converted once from a dimension to whole pixels and rounded, then reported through
     * gridItemsMargin.
     */
    override val gridItemsMargin = content.resources.getDimension(R.dimen.item_video_grid_margin).roundToInt()

    override fun getView(): ViewGroup {
        val categoryItem = category.items.firstOrNull()
        if (categoryItem != null) {

            // A title of Open with text T gives "Open T", joined by one space. If the key is
            // present but extValue yields null, the title is left unset.
            if (categoryItem.extensions.containsKey(ItemExtensions.PRESENTED_BY_TEXT.value)) {
                categoryItem.extValue(ItemExtensions.PRESENTED_BY_TEXT)?.let { presentedByText ->
                    title.text = category.title + " " + presentedByText
                }
            } else {
                title.text = category.title
            }

            // The logo loads through loadImage with a transparent placeholder; without a logo URL,
            // nothing is loaded.
            categoryItem.extValue(ItemExtensions.PRESENTED_BY_LOGO)?.let { url ->
                loadImage(parent.context, url, titleImage, android.R.color.transparent)
            }

        } else {
            // A category with no items shows only the plain title and no logo.
            title.text = category.title
        }
        // The subtitle is set in every branch.
        subtitle.text = category.subtitle
        return super.getView()
    }
}
