/*
 * Turns feed response objects into the app's section, category and item models. convert builds one
 * UiState snapshot from StateModel and AppStorage, then converts each section's items. Each item
 * is paired with its converted category in an ItemWrapper, and wrapItemsToCategory groups those
 * pairs back into categories. Text fields, and link hrefs when resolveLinks is true, pass through
 * the Translator. Null inputs become empty strings, empty lists or a Category of type EMPTY rather
 * than failing.
 */
package com.renrovo.android.ottframework.core.api

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.api.reponses.feed.FeedCategory
import com.renrovo.android.ottframework.core.api.reponses.feed.FeedImage
import com.renrovo.android.ottframework.core.api.reponses.feed.FeedItem
import com.renrovo.android.ottframework.core.api.reponses.feed.FeedLink
import com.renrovo.android.ottframework.core.api.reponses.feed.FeedMetadataResponse
import com.renrovo.android.ottframework.core.api.reponses.feed.FeedSection
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.core.dto.CategoryType
import com.renrovo.android.ottframework.core.dto.CategoryTypeMapping
import com.renrovo.android.ottframework.core.dto.DisplayTypeMappings
import com.renrovo.android.ottframework.core.dto.FeedMetadata
import com.renrovo.android.ottframework.core.dto.Image
import com.renrovo.android.ottframework.core.dto.ImageType
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.dto.LinkBehavior
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.dto.SectionTypeMappings
import com.renrovo.android.ottframework.core.dto.UiState
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.core.settings.AppStorage
import util.logging.ErrorLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

class FeedConverter(
    private val translator: Translator,
    private val appStorage: AppStorage,
    private val stateModel: StateModel
) {

    /**
     * The trailing 'Z' is matched only as a literal, so the zone is set to UTC here; without it,
     * timestamps would be read in the device's own zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    // Keys such as "CS1" or "Cs12" are normalized to lower case
    private fun changeKey(key: String) = if (Regex("^([C|c][S|s])\\d{1,2}$").matches(key)) {
        key.lowercase()
    } else key

    private fun convertImage(image: FeedImage): Image {
        return Image(
            url = translator.apply(image.href),
            type = ImageType.getByName(image.type),
            rawType = image.type.orEmpty()
        )
    }

    /**
     * A null list gives an empty list, never null.
     */
    private fun convertImages(images: List<FeedImage>?) = images?.map { convertImage(it) }.orEmpty()

    /**
     * The category is converted apart from the item so that wrapItemsToCategory can later group
     * items whose categories are equal.
     */
    private fun convertItem(item: FeedItem, resolveLinks: Boolean, uiState: UiState): ItemWrapper {

        val category = convertCategory(item.category, uiState)
        val convertedItem = convertFeedItemToItem(item, resolveLinks, uiState)

        return ItemWrapper(convertedItem, category)

    }

    /**
     * With resolveLinks false the href is kept as received, and a null href becomes an empty
     * string; action and behavior are looked up from rel and type.
     */
    private fun convertLink(link: FeedLink, resolveLinks: Boolean): Link {
        return Link(
            action = LinkAction.getByTag(link.rel),
            behavior = LinkBehavior.getByName(link.type),
            url = if (resolveLinks) translator.apply(link.href) else link.href.orEmpty(),
            rawType = link.rel
        )
    }

    private fun convertLinks(links: List<FeedLink>?, resolveLinks: Boolean) =
        links?.map { convertLink(it, resolveLinks) }.orEmpty().toMutableList()

    private fun convertSection(
        section: FeedSection,
        resolveLinks: Boolean,
        uiState: UiState
    ): Section {
        return Section(
            uiState = uiState,
            id = section.id,
            description = translator.apply(section.description),
            type = SectionTypeMappings.getByTag(section.type),
            rawType = section.type.orEmpty(),
            subtitle = translator.apply(section.subtitle),
            title = translator.apply(section.title),
            visibility = translator.apply(section.visibility),
            tags = section.tags.orEmpty(),
            categories = wrapItemsToCategory(convertItems(section.items, resolveLinks, uiState))
        )
    }

    /**
     * Returns null for a null or blank string and for any string the UTC pattern cannot parse;
     * parse errors are logged, not thrown.
     */
    private fun convertTime(dateTime: String?): Date? {
        var date: Date? = null
        if (!dateTime.isNullOrBlank()){
            try {
                date = dateFormat.parse(dateTime)
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
        return date
    }

    private fun processSections(sections: List<FeedSection>, resolveLinks: Boolean): List<Section> {
        // Built once per convert call, so every section, category and item from that call shares
        // the same easter mode, results setting and login state.
        val uiState = UiState(stateModel.isEasterMode, appStorage.showResults, appStorage.isLoggedIn())
        return ArrayList<Section>(sections.size).apply {
            sections.forEach {
                add(convertSection(it, resolveLinks, uiState))
            }
        }
    }

    /**
     * JvmOverloads gives Java callers a one-argument form in which resolveLinks is true; a null
     * list yields an empty list.
     */
    @JvmOverloads
    fun convert(sections: List<FeedSection>?, resolveLinks: Boolean = true): List<Section> =
        sections?.let {
            processSections(it, resolveLinks)
        }.orEmpty()

    fun convertCategory(category: FeedCategory?, uiState: UiState): Category = category?.let {
        Category(
            uiState = uiState,
            id = it.id.orEmpty(),
            title = it.title.orEmpty(),
            subtitle = it.subtitle.orEmpty(),
            description = it.description.orEmpty(),
            type = CategoryTypeMapping.getByTag(it.type),
            rawType = it.type.orEmpty()
        )
    } ?: Category(uiState = uiState, type = CategoryType.EMPTY)

    /**
     * Parses "key:value" strings into a map. A string without a colon maps its key to an empty
     * value, and "CS1:abc" maps cs1 to translator.apply("abc", "u."). A later duplicate key
     * overwrites an earlier one.
     */
    fun convertExtensions(extensions: List<String>?): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        extensions?.forEach {
            val c = it.split(":").toTypedArray()
            if (c.isNotEmpty()) {
                c[0] = changeKey(c[0])
            }

            when (c.size) {
                1 -> map[c[0]] = ""
                2 -> {
                    map[c[0]] = translator.apply(c[1], "u.")
                }
                else -> map[c[0]] = translator.apply(it.substring(c[0].length + 1), "u.")
            }
        }
        return map
    }

    /**
     * Arguments are positional, so their order must match Item's constructor. A null item still
     * produces an Item with empty strings and collections and a null date, id and visibility.
     */
    fun convertFeedItemToItem(
        item: FeedItem?,
        resolveLinks: Boolean,
        uiState: UiState
    ): Item = Item(
        uiState,
        convertExtensions(item?.extensions).toMutableMap(),
        convertLinks(item?.links, resolveLinks),
        convertImages(item?.images),
        item?.tags.orEmpty(),
        convertTime(item?.dateTime),
        translator.apply(item?.description.orEmpty()),
        DisplayTypeMappings.getByTag(item?.displayType),
        item?.displayType.orEmpty(),
        translator.apply(item?.stateLabel.orEmpty()),
        translator.apply(item?.linkTitle.orEmpty()),
        translator.apply(item?.title.orEmpty()),
        translator.apply(item?.subtitle.orEmpty()),
        item?.id,
        item?.visibility,
    )

    fun convertItems(items: List<FeedItem>?, resolveLinks: Boolean, uiState: UiState) =
        items?.map { convertItem(it, resolveLinks, uiState) } ?: emptyList()

    fun convertMetadata(metadata: FeedMetadataResponse?) = FeedMetadata(
        refreshInterval = metadata?.refreshInterval,
        analyticsPayload = metadata?.analyticsPayload
    )

    /**
     * Keys compare by Category equality, and mutableMapOf keeps insertion order. Categories
     * therefore come out in first-seen order, each holding its items in input order, copied with
     * those items filled in.
     */
    fun wrapItemsToCategory(wrappers: List<ItemWrapper>?): List<Category> {
        if (wrappers == null) return emptyList()
        val categories = mutableMapOf<Category, MutableList<ItemWrapper>>()
        wrappers.forEach {
            categories.getOrPut(it.category, { mutableListOf() }).add(it)
        }
        return categories.map { entry -> entry.key.copy(items = entry.value.map { it.item }) }
    }
}
