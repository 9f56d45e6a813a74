/*
 * Realm-stored key and value string pair; key is private, so only value is public.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.primitives

import io.realm.RealmObject

open class RealmKeyString @JvmOverloads constructor(
		private var key: String = "",
		var value: String = ""
  ): RealmObject() {}
