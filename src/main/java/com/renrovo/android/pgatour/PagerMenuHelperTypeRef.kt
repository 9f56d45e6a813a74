/*
 * Kodein type token for PagerMenuHelper, read from this subclass's generic superclass.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.base.screens.pager.PagerMenuHelper
import org.kodein.di.TypeReference

class PagerMenuHelperTypeRef: TypeReference<PagerMenuHelper>()
