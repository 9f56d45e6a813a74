package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.base.screens.pager.PagerMenuHelper

import h.b.a.U

/**
 * Carries PagerMenuHelper from the ui package.
 */
class AuthPagerMenuHelperTypeReference : U<PagerMenuHelper>()
