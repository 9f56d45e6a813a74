/*
 * Captures Android Context as a Kodein type for the PermissionsInteractor provider.
 */
package com.renrovo.android.ottframework.core.injections

import android.content.Context

import org.kodein.di.TypeReference

class PermissionsContextTypeReference : TypeReference<Context>()
