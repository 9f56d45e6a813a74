package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import org.kodein.di.TypeReference

// Captures the generic Repository type for the Kodein lookup.
class RepositoryTypeReference : TypeReference<Repository>()
