/*
 * Captures RealmCache as a module-internal Kodein TypeReference for lookups by type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.model.cache.realm.RealmCache
import org.kodein.di.TypeReference

internal class RealmCacheTypeReference() : TypeReference<RealmCache>()
