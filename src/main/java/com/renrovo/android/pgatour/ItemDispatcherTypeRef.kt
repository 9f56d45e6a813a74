/*
 * Named Kodein TypeReference subclass that yields the ItemDispatcher type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.base.screens.ItemDispatcher
import org.kodein.di.TypeReference

class ItemDispatcherTypeRef: TypeReference<ItemDispatcher>()
