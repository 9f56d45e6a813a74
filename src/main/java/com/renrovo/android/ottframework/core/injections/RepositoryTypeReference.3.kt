package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import h.b.a.U

// Captures the generic Repository type for the Kodein lookup.
class RepositoryTypeReference : U<Repository>()
