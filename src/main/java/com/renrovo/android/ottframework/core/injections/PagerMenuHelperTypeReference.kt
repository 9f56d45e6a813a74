/*
 * Captures PagerMenuHelper as a Kodein TypeReference so its binding can be resolved.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.base.screens.pager.PagerMenuHelper
import org.kodein.di.TypeReference

class PagerMenuHelperTypeReference() : TypeReference<PagerMenuHelper>()
