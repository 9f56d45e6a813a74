/*
 * Captures Android Context as a Kodein type for the push data processor provider.
 */
package com.renrovo.android.ottframework.core.injections

import android.content.Context

import org.kodein.di.TypeReference

class PushContextTypeReference : TypeReference<Context>()
