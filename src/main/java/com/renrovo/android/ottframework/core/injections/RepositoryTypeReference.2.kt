package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import h.b.a.U

/**
 * Named, reusable subclass with Repository fixed as its type argument.
 */
class RepositoryTypeReference : U<Repository>()
