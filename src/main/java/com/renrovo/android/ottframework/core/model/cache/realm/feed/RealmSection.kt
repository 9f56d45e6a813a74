/*
 * Stores a section in Realm: its text fields default to empty, with tags kept as RealmString
 * objects and items as RealmItem objects.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.feed

import com.renrovo.android.ottframework.core.model.cache.realm.primitives.RealmString
import io.realm.RealmList
import io.realm.RealmObject

open class RealmSection @JvmOverloads constructor(
		var id: String = "",
		var type: String = "",
		var title: String = "",
		var subtitle: String = "",
		var description: String = "",
		var visibility: String = "",
		var tags: RealmList<RealmString> = RealmList<RealmString>(),
		var items: RealmList<RealmItem> = RealmList<RealmItem>()
		): RealmObject() {}
