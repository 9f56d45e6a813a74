/*
 * Converts cached feed objects to and from the feed response model. convertToRealm walks the
 * response from top to bottom: feed, then sections, then items, then each item's category, images,
 * links and string lists. On the way it replaces each null string with "" and each null list with
 * an empty RealmList, and convertFromRealm walks the stored tree back the same way. Because of
 * that step, a round trip does not give back nulls: an item whose title was null reads back with
 * title "". Only the payload metadata needs the Gson instance, to turn stored JSON text back into
 * a JsonObject.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.feed

import com.renrovo.android.ottframework.core.api.reponses.feed.FeedCategory
import com.renrovo.android.ottframework.core.api.reponses.feed.FeedImage
import com.renrovo.android.ottframework.core.api.reponses.feed.FeedItem
import com.renrovo.android.ottframework.core.api.reponses.feed.FeedLink
import com.renrovo.android.ottframework.core.api.reponses.feed.FeedMetadataResponse
import com.renrovo.android.ottframework.core.api.reponses.feed.FeedSection
import com.renrovo.android.ottframework.core.api.reponses.feed.ResponseFeed
import com.renrovo.android.ottframework.core.api.reponses.principlePartners.PrincipalPartnerMenuResponse
import com.renrovo.android.ottframework.core.model.cache.realm.RealmMapper
import com.renrovo.android.ottframework.core.model.cache.realm.primitives.RealmString
import com.renrovo.android.ottframework.core.model.cache.realm.principlePartners.RealmPrincipalPartner
import com.renrovo.android.ottframework.core.model.cache.realm.principlePartners.RealmPrinciplePartnerImage
import com.google.gson.Gson
import com.google.gson.JsonObject

import io.realm.RealmList

/**
 * Holds no state besides the injected Gson, and each call builds a fresh object tree from its
 * argument.
 */
class FeedMapper(private val gson: Gson) : RealmMapper<ResponseFeed, RealmFeed> {
    /**
     * A null category stays null here, but convertToRealm never stores one: createRealmCategory
     * turns a missing category into four empty strings, so a cached item reads back with a
     * non-null category of "" fields.
     */
    private fun createCategory(realmCategory: RealmCategory?): FeedCategory? =
            realmCategory?.let {
                FeedCategory().apply {
                    id = it.id
                    type = it.type
                    description = it.description
                    title = it.title
                }
            }

    private fun createImages(realmItem: RealmItem): List<FeedImage> =
            realmItem.images.map {
                FeedImage().apply {
                    href = it.href
                    rel = it.rel
                    type = it.type
                }
            }

    /**
     * Rebuilds one item with its nested category, tags, extensions, images and links;
     * createSection calls it once per stored item, in stored order.
     */
    private fun createItem(realmItem: RealmItem): FeedItem =
            FeedItem().apply {
                id = realmItem.id
                title = realmItem.title
                subtitle = realmItem.subtitle
                linkTitle = realmItem.linkTitle
                dateTime = realmItem.dateTime
                description = realmItem.description
                displayType = realmItem.displayType
                stateLabel = realmItem.stateLabel
                visibility = realmItem.visibility

                category = createCategory(realmItem.category)
                extensions = createStrings(realmItem.extensions)
                tags = createStrings(realmItem.tags)
                images = createImages(realmItem)
                links = createLinks(realmItem)
            }

    private fun createLinks(realmItem: RealmItem): List<FeedLink> =
            realmItem.links.map {
                FeedLink().apply {
                    rel = it.rel
                    type = it.type
                    href = it.href
                }
            }

    /**
     * When no metadata was stored, this returns a FeedMetadataResponse built from its default
     * arguments. The payload was saved as JSON text by createRealmMetadata and is parsed back into
     * a JsonObject here.
     */
    private fun createMetadata(metadata: RealmFeedMetadata?): FeedMetadataResponse =
            metadata?.let {
                FeedMetadataResponse(
                        refreshInterval = it.refreshInterval,
                        analyticsPayload = gson.fromJson(it.analyticsPayload, JsonObject::class.java))
            }
                            ?:
            FeedMetadataResponse()

    /**
     * Always returns an object, never null, and stores a null category or any null field as "".
     * For example, a category with only id "c1" is stored as "c1" plus three empty strings.
     */
    private fun createRealmCategory(category: FeedCategory?): RealmCategory {
        return RealmCategory(
                category?.id ?: "",
                category?.description ?: "",
                category?.type ?: "",
                category?.title ?: ""
        )
    }

    /**
     * Maps each image with nulls replaced by "" and spreads the array into the RealmList vararg
     * constructor; a null list gives an empty RealmList, not null.
     */
    private fun createRealmImages(list: List<FeedImage>?): RealmList<RealmImage> =
            list?.map {
                RealmImage(it.rel ?: "",
                        it.href ?: "",
                        it.type ?: "")
            }?.toTypedArray<RealmImage>()?.let { RealmList(*it) } ?: RealmList()

    private fun createRealmItem(feedItem: FeedItem): RealmItem =
            RealmItem(
                    id = feedItem.id ?: "",
                    title = feedItem.title ?: "",
                    subtitle = feedItem.subtitle ?: "",
                    linkTitle = feedItem.linkTitle ?: "",
                    displayType = feedItem.displayType ?: "",
                    description = feedItem.description ?: "",
                    category = createRealmCategory(feedItem.category),
                    dateTime = feedItem.dateTime ?: "",
                    tags = createRealmStrings(feedItem.tags),
                    extensions = createRealmStrings(feedItem.extensions),
                    links = createLinks(feedItem.links),
                    images = createRealmImages(feedItem.images),
                    stateLabel = feedItem.stateLabel ?: "",
                    visibility = feedItem.visibility ?: ""
            )

    /**
     * Same null-to-empty pattern as createRealmImages, with each item converted by
     * createRealmItem.
     */
    private fun createRealmItems(list: List<FeedItem>?): RealmList<RealmItem> =
            list?.map { createRealmItem(it) }?.toTypedArray()?.let { RealmList(*it) } ?: RealmList()

    /**
     * Unlike most fields, the refresh interval and payload stay nullable; the JsonObject is kept
     * as its JSON text so createMetadata can parse it back.
     */
    private fun createRealmMetadata(metadata: FeedMetadataResponse?): RealmFeedMetadata =
            RealmFeedMetadata(
                    metadata?.refreshInterval,
                    metadata?.analyticsPayload?.toString())

    /**
     * Copies each field as is, nulls included, so a null image gives an object with four null
     * fields.
     */
    private fun createRealmPrincipalPartnerImage(image: PrincipalPartnerMenuResponse.Image?): RealmPrinciplePartnerImage =
            RealmPrinciplePartnerImage(
                    image?.title,
                    image?.templateUrl,
                    image?.thumbnailUrl,
                    image?.format)

    /**
     * Always creates a partner, even from a null response.
     */
    private fun createRealmPrinciplePartner(principlePartnerMenuResponse: PrincipalPartnerMenuResponse?): RealmPrincipalPartner =
            RealmPrincipalPartner(
                    createRealmPrincipalPartnerImage(principlePartnerMenuResponse?.image))

    /**
     * Sections get the same treatment as items: null strings become "", and the items go through
     * createRealmItems.
     */
    private fun createRealmSection(feedSection: FeedSection): RealmSection =
            RealmSection(
                    id = feedSection.id ?: "",
                    type = feedSection.type ?: "",
                    title = feedSection.title ?: "",
                    subtitle = feedSection.subtitle ?: "",
                    description = feedSection.description ?: "",
                    visibility = feedSection.visibility ?: "",
                    tags = createRealmStrings(feedSection.tags),
                    items = createRealmItems(feedSection.items))

    private fun createRealmSections(list: List<FeedSection>?): RealmList<RealmSection> =
            list?.map { createRealmSection(it) }?.toTypedArray()?.let { RealmList(*it) } ?: RealmList()

    /**
     * Wraps each string in a RealmString because the list holds Realm objects, not plain strings.
     */
    private fun createRealmStrings(list: List<String>?): RealmList<RealmString> =
            list?.map { RealmString(it) }?.toTypedArray()?.let { RealmList(*it) } ?: RealmList()

    private fun createSection(realmSection: RealmSection): FeedSection =
            FeedSection().apply {
                id = realmSection.id
                title = realmSection.title
                subtitle = realmSection.subtitle
                description = realmSection.description
                visibility = realmSection.visibility
                type = realmSection.type
                tags = createStrings(realmSection.tags)
                items = realmSection.items.map { createItem(it) }
            }

    /**
     * A null RealmList gives an empty list, so callers never receive null tags or extensions.
     */
    private fun createStrings(realmStrings: RealmList<RealmString>?): List<String> =
            realmStrings?.map { it.value } ?: emptyList()

    /**
     * isNewFeed is always false here, because the stored object does not keep that flag.
     */
    override fun convertFromRealm(feed: RealmFeed): ResponseFeed =
            ResponseFeed().apply {
                id = feed.id
                title = feed.title
                version = feed.version
                buildDate = feed.buildDate
                isNewFeed = false
                sections = feed.sections.map { createSection(it) }
                metadata = createMetadata(feed.metadata)
                // A partner menu response is always built; if the stored partner or its image is
                // null, all four image fields come back null.
                principalPartnerMenuResponse = PrincipalPartnerMenuResponse(
                        image = PrincipalPartnerMenuResponse.Image(
                                title = feed.principalPartner?.image?.title,
                                thumbnailUrl = feed.principalPartner?.image?.thumbnailUrl,
                                templateUrl = feed.principalPartner?.image?.templateUrl,
                                format = feed.principalPartner?.image?.format))
            }

    /**
     * The cache key becomes the record key and the response id is kept separately as id.
     * expireTime is stored exactly as given; this mapper never checks it.
     */
    override fun convertToRealm(response: ResponseFeed, key: String, cacheExpireTime: Long): RealmFeed =
            RealmFeed(key = key,
                    id = response.id ?: "",
                    title = response.title ?: "",
                    version = response.version ?: "",
                    buildDate = response.buildDate ?: "",
                    sections = createRealmSections(response.sections),
                    cacheExpireTime = cacheExpireTime,
                    metadata = createRealmMetadata(response.metadata),
                    principalPartner = createRealmPrinciplePartner(response.principalPartnerMenuResponse))

    /**
     * Overload of createLinks for the write direction: it turns response links into RealmLink
     * objects with nulls stored as "", and a null list into an empty RealmList.
     */
    private fun createLinks(list: List<FeedLink>?): RealmList<RealmLink> =
            list?.map {
                RealmLink(
                        type = it.type ?: "",
                        rel = it.rel ?: "",
                        href = it.href ?: "")
            }?.toTypedArray()?.let { RealmList(*it) } ?: RealmList()

}
