/*
 * Declares DivaListener, the callbacks the library makes to its host: analytics events, custom
 * action responses, entitlement errors with the affected video, Firebase events and exit. API
 * itself only namespaces the interface.
 */
package com.renrovo.divaandroidlib;

import com.renrovo.divaandroidlib.models.AnalyticsPayload;
import com.renrovo.divaandroidlib.models.CustomActionPayload;
import com.renrovo.divaandroidlib.models.VideoDataModel;
import com.renrovo.divaandroidlib.services.providers.FirebaseEvent;

/**
 * The library's public callbacks to its host.
 */
public final class API {

    private API() {
    }

    public interface DivaListener {
        void onAnalyticEvent(AnalyticsPayload payload);

        void onCustomActionResponse(CustomActionPayload payload);

        void onEntitlementError(int errorCode, String errorMessage, VideoDataModel videoDataModel);

        void onFirebaseEvent(FirebaseEvent firebaseEvent);

        void onExit();
    }
}
