/*
 * Kodein type token capturing Repository, resolved untagged by
 * RefreshUserDetailsInteractorFactory.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import org.kodein.di.TypeReference

internal class RefreshUserDetailsInteractorRepositoryToken: TypeReference<Repository>()
