/*
 * Captures StateModel as a Kodein type for the re-login provider's lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.model.StateModel

import org.kodein.di.TypeReference

class ReLoginStateModelTypeReference : TypeReference<StateModel>()
