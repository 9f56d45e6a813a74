package com.renrovo.android.ottframework.core.model.cache.realm;

import io.realm.RealmObject;

public interface RealmMapper<V, R extends RealmObject> {
    V convertFromRealm(R realmModel);
    /**
     * Writing needs authId and index; reading takes only the realm model.
     */
    R convertToRealm(V valueObject, String authId, long index);
}
