/*
 * Supplies an ErrorHelper to a Kodein binding without touching the container; every call to invoke
 * constructs a new instance.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ErrorHelper
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ErrorHelperProvider : (NoArgSimpleBindingKodein<*>) -> ErrorHelper {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = ErrorHelper()
}
