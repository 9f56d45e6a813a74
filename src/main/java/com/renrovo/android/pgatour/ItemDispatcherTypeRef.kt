package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.base.screens.ItemDispatcher
import h.b.a.U

/**
 * Concrete subclass keeps ItemDispatcher recorded as its generic supertype argument.
 */
class ItemDispatcherTypeRef: U<ItemDispatcher>()
