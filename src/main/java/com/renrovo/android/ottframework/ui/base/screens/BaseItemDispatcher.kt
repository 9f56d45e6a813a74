/*
 * Base for handling a link to an item. processItem records the link with analytics first, then
 * passes it to the subclass's processItemInternal.
 */
package com.renrovo.android.ottframework.ui.base.screens

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

abstract class BaseItemDispatcher(override val kodein: Kodein) : KodeinAware {

    protected abstract fun processItemInternal(link: Link, item: Item?)

    /**
     * item defaults to null, so callers can pass just a link.
     */
    fun processItem(link: Link, item: Item? = null) {
        analyticsHelper.trackItemLink(link, item)
        processItemInternal(link, item)
    }

    /**
     * Resolved lazily from the constructor's Kodein on the first processItem call.
     */
    private val analyticsHelper by instance<AnalyticsHelper>()

}
