package com.renrovo.android.ottframework.core.model.cache.realm;

import io.realm.T;

public interface RealmMapper<V, R extends T> {
    V convertFromRealm(R realmModel);
    /**
     * Writing needs authId and index; reading takes only the realm model.
     */
    R convertToRealm(V valueObject, String authId, long index);
}
