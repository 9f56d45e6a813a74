/*
 * Wraps one string in a Realm object, the form RealmSection's tags list stores.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.primitives

import io.realm.RealmObject

open class RealmString @JvmOverloads constructor(
		var value: String = ""
 ): RealmObject() {}
