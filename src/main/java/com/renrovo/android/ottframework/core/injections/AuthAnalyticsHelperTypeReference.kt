/*
 * Captures AnalyticsHelper as a Kodein type for AuthenticationInteractorProvider's lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper

import org.kodein.di.TypeReference

class AuthAnalyticsHelperTypeReference : TypeReference<AnalyticsHelper>()
