/*
 * Captures Repository as a Kodein type for the re-login provider's lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import org.kodein.di.TypeReference

class ReLoginRepositoryTypeReference : TypeReference<Repository>()
