package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.model.cache.realm.RealmCache
import h.b.a.U

/**
 * Keeps RealmCache readable from the generic superclass at runtime; instances are stateless.
 */
class RealmCacheTypeReference() : U<RealmCache>()
