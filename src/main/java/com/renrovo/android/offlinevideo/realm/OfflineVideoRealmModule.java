/*
 * Realm library module that includes all of this library's model classes.
 */
package com.renrovo.android.offlinevideo.realm;

import io.realm.annotations.RealmModule;

@RealmModule(library = true, allClasses = true)
public class OfflineVideoRealmModule {
}
