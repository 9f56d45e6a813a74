/*
 * Realm-stored pair of public key and value strings, both defaulting to empty.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.primitives

import io.realm.RealmObject

open class RealmMapElement @JvmOverloads constructor(
		var key: String = "",
		var value: String = ""
  ): RealmObject() {}
