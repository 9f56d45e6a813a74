/*
 * Realm-stored link whose type, rel and href strings all default to empty.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.feed

import io.realm.RealmObject

open class RealmLink @JvmOverloads constructor(
		var type: String = "",
		var rel: String = "",
		var href: String = ""
		): RealmObject() {}
