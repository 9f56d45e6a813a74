package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import org.kodein.di.TypeReference

/**
 * Named, reusable subclass with Repository fixed as its type argument.
 */
class RepositoryTypeReference : TypeReference<Repository>()
