/*
 * Base dialog router that keeps a dispatcher of any type for subclasses to use.
 */
package com.renrovo.android.ottframework.ui.base.dialogs.router

open class BaseDialogRouter<D>(dispatcher: D) {

    protected var dispatcher: D = dispatcher

}
