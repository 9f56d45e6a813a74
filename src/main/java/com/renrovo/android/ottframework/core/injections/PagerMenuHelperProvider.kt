/*
 * Hands out a new PagerMenuHelper per invocation; the explicit return type only restates what the
 * constructor already yields.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.base.screens.pager.PagerMenuHelper
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PagerMenuHelperProvider : (NoArgSimpleBindingKodein<*>) -> PagerMenuHelper {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): PagerMenuHelper = PagerMenuHelper()
}
