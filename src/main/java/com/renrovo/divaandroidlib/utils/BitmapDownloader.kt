/*
 * Downloads bitmaps by URL and shares one download among all callers for the same URL. Each URL
 * maps to a Bag whose state moves from none to pending when getImage starts the request, then to
 * complete once the result is stored on the main handler, where the Bag's event fires for the
 * waiting callbacks. Later calls for a completed URL get the stored bitmap at once. Reset and
 * dispose cancel requests and empty the cache.
 */
package com.renrovo.divaandroidlib.utils

import android.graphics.Bitmap
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.web.Http
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

class BitmapDownloader: Disposable {
    enum class BagState {
        none, pending, complete
    }

    /**
     * Bags are immutable, so each update stores a copy. Copy keeps the same event, so callbacks
     * subscribed earlier still fire.
     */
    data class Bag (
            val event: Event<Bitmap?> = Event<Bitmap?>(),
            val call: Call? = null,
            val bitmap: Bitmap? = null,
            val state: BagState = BagState.none
    )

    private val cache = LinkedHashMap<String, Bag>()

    private fun getBag(url: String) : Bag {
        val bag = cache[url]
        if (bag != null) return bag
        return Bag().also { cache[url] = it }
    }

    override fun dispose() {
        reset()
    }

    fun getImage(url: String, cb: (Bitmap?) -> Unit) {
        val bag = getBag(url)
        when (bag.state) {
            BagState.none -> {
                bag.event.subscribe(this, { cb(it) })
                Logger.debug("Begin downloading $url")
                // A complete bag keeps whatever bitmap arrived, null included, and later calls
                // return it without a new request.
                cache[url] = bag.copy(
                        call = Http.getBitmap(url) { e: IOException?, _: Response?, bitmap: Bitmap? ->
                            // Nothing to deliver if the cache was reset meanwhile
                            cache[url]?.copy(
                                    bitmap = bitmap,
                                    state = BagState.complete
                            )?.also { item ->
                                DivaHandlers.main.post {
                                    cache[url] = item
                                    Logger.debug("Finished downloading $url")
                                    item.event.trigger(bitmap)
                                    item.event.unsubscribe(this)
                                }
                            }
                        },
                        state = BagState.pending)
            }
            BagState.pending -> {
                Logger.debug("Waiting download $url")
                bag.event.subscribe(this, { bitmap -> cb(bitmap) })
            }
            BagState.complete -> {
                Logger.debug("Already present $url")
                cb(bag.bitmap)
            }
        }
    }

    fun reset() {
        // Cancels each call and disposes each event before clearing, so a result arriving later
        // finds no bag and delivers nothing.
        cache.map { (_, v) ->
            v.event.unsubscribe(this)
            v.event.dispose()
            v.call?.cancel()
        }
        cache.clear()
    }
}
