package com.renrovo.android.ottframework.core.model.cache.realm;

import io.realm.RealmObject;

public interface RealmMapper<V, R extends RealmObject> {
    V convertFromRealm(R realmModel);
    /**
     * Writing needs key and cacheExpireTime; reading takes only the realm model.
     */
    R convertToRealm(V valueObject, String key, long cacheExpireTime);
}
