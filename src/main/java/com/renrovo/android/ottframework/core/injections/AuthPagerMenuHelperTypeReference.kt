/*
 * Captures PagerMenuHelper as a Kodein type for the authentication provider's lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.base.screens.pager.PagerMenuHelper

import org.kodein.di.TypeReference

class AuthPagerMenuHelperTypeReference : TypeReference<PagerMenuHelper>()
