/*
 * Named Kodein TypeReference subclass that yields the PagerView type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.pager.PagerView
import org.kodein.di.TypeReference

class PagerViewTypeRef: TypeReference<PagerView>()
