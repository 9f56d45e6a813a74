/*
 * Keeps an in-memory map from fixed string keys to feed responses parsed from stored JSON text.
 * Each add method parses one text from RateAppDialogFakeFeed with Gson and stores the result under
 * its key. getFeed returns that result, or null until the matching add method has run. Subclasses
 * also get helpers that turn extension maps and links back into feed-style values.
 */
package com.renrovo.android.ottframework.core.api.rxjava.fakefeed

import com.renrovo.android.ottframework.core.api.reponses.feed.FeedLink
import com.renrovo.android.ottframework.core.api.reponses.feed.ResponseFeed
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkBehavior
import com.google.gson.Gson

/*
    class for getting the feeds for dialogs
*/
open class FakeFeeds {

    /**
     * Subclasses can read and write this map; calling an add method again replaces the earlier
     * entry under the same key.
     */
    protected val feeds = hashMapOf<String,ResponseFeed>()

    companion object{
        const val FAKE_RATE_DIALOG_URL = "fake_rate_dialog_url"
        const val FAKE_FEEDBACK_DIALOG_URL = "fake_feedback_dialog_url"
        const val FAKE_THANKS_DIALOG_URL = "fake_thanks_dialog_url"
    }

    fun addFakeRateDialog(){
        feeds[FAKE_RATE_DIALOG_URL] = parseFeed(RateAppDialogFakeFeed.rateDialogFeed)
    }

    fun addFakeFeedbackDialog() {
        feeds[FAKE_FEEDBACK_DIALOG_URL] = parseFeed(RateAppDialogFakeFeed.feedbackDialogFeed)
    }

    fun addFakeThanksDialog() {
        feeds[FAKE_THANKS_DIALOG_URL] = parseFeed(RateAppDialogFakeFeed.thanksDialogFeed)
    }

    /**
     * Flattens each entry to a key:value string, so a map of positiveButton to Yes gives the list
     * [positiveButton:Yes]; the list follows the map's iteration order.
     */
    protected fun convertExtensionsBackward(extensions: Map<String,String>):List<String>{
        return extensions.entries.map { "${it.key}:${it.value}" }
    }

    /**
     * Only the url is taken from each source link; every produced link gets the given rel string
     * and the CLICK behavior name as its type.
     */
    protected fun convertLinksBackward(links: List<Link>, fakeLinkTypeString:String): List<FeedLink>{
        return links.map { link -> FeedLink().apply {
            href = link.url
            rel = fakeLinkTypeString
            type = LinkBehavior.CLICK.toString()
        } }
    }

    fun getFeed(url:String):ResponseFeed?
    {
        return feeds[url]
    }

    /**
     * Builds a new Gson instance on each call; the text must match the ResponseFeed shape for the
     * fields to be filled.
     */
    protected fun parseFeed(json:String) = Gson().fromJson(json, ResponseFeed::class.java)
}
