package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.base.screens.pager.BasePagerFragmentFactory
import h.b.a.b.p

/**
 * The receiver is unused. Each call returns a new BasePagerFragmentFactory that has no
 * dependencies.
 */
internal object BasePagerFragmentFactoryProvider : (p<*>) -> BasePagerFragmentFactory{
    override fun invoke(receiver: p<*>) = BasePagerFragmentFactory()
}
