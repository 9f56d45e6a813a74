/*
 * Kodein type token capturing Repository, for a type-keyed container lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import org.kodein.di.TypeReference

internal class ReLoginProviderRepositoryToken: TypeReference<Repository>()
