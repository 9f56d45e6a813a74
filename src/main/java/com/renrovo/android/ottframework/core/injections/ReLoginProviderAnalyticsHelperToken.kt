/*
 * Kodein type token capturing AnalyticsHelper, for a type-keyed container lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper

import org.kodein.di.TypeReference

internal class ReLoginProviderAnalyticsHelperToken: TypeReference<AnalyticsHelper>()
