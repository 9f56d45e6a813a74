/*
 * Gives each router a dispatcher and takes dependencies from that dispatcher's Kodein container.
 */
package com.renrovo.android.ottframework.ui.base.screens.router

import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

abstract class BaseRouter<D>(dispatcher: D) : KodeinAware {

    protected var dispatcher: D = dispatcher

    /**
     * Read once from the constructor argument, so reassigning dispatcher later does not change
     * kodein.
     */
    override val kodein: Kodein = (dispatcher as KodeinAware).kodein

    protected val deviceInfoProvider: DeviceInfoProvider by instance()
}
