/*
 * Supplies a new BasePagerFragmentFactory on every invocation and ignores the Kodein receiver,
 * since the factory needs no dependencies.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.base.screens.pager.BasePagerFragmentFactory
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object BasePagerFragmentFactoryProvider : (NoArgSimpleBindingKodein<*>) -> BasePagerFragmentFactory{
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = BasePagerFragmentFactory()
}
