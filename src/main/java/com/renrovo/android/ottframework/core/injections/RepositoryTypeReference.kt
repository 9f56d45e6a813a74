/*
 * Captures Repository as a Kodein TypeReference so its binding can be resolved.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import org.kodein.di.TypeReference

class RepositoryTypeReference() : TypeReference<Repository>()
