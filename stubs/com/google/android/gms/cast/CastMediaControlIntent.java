// Stand-in for Google Play services' CastMediaControlIntent: the media route control category of
// a Cast receiver application id.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {
    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    /** Receiver ids are upper-case letters and digits; anything else is refused. */
    public static String categoryForCast(String applicationId) {
        if (applicationId == null || !applicationId.matches("[A-Z0-9]+")) {
            throw new IllegalArgumentException("Invalid application ID: " + applicationId);
        }
        return CATEGORY_CAST + "/" + applicationId;
    }
}
