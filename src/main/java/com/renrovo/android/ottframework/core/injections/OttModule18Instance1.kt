package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ConfigProvider

import h.b.a.U

/**
 * ConfigProvider kept as a concrete type argument readable at runtime.
 */
class OttModule18Instance1 : U<ConfigProvider>()
