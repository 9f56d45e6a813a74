/*
 * Value object for one multicam point on the timeline. It holds a position, a time, a video
 * reference and its version, an id, a type and two platform-acceptance flags. Everything except
 * imageResource is set once in the constructor. equals and hashCode compare these same eight
 * fields, so two markers built from the same values are interchangeable as map keys.
 */
package com.renrovo.timeline.models;

import org.joda.time.DateTime;

public class MulticamMarker {
    private boolean multicamPlatformsAccepted;
    private boolean multicam360PlatformsAccepted;
    private final float normalPosition;
    private final DateTime time;
    private String keyVideoRef;
    private String videoRefVersion;
    private String id;
    private String multicamType;
    private int imageResource;

    public MulticamMarker(float position, String keyVideoRef, String videoRefVersion, boolean multicamPlatformsAccepted, boolean multicam360PlatformsAccepted, DateTime time, String id, String multicamType) {
        this.normalPosition = position;
        this.keyVideoRef = keyVideoRef;
        this.videoRefVersion = videoRefVersion;
        this.time = time;
        this.id= id;
        this.multicamPlatformsAccepted = multicamPlatformsAccepted;
        this.multicam360PlatformsAccepted = multicam360PlatformsAccepted;
        this.multicamType = multicamType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, unlike a class comparison, lets a subclass instance compare equal when its
        // fields match.
        if (!(o instanceof MulticamMarker)) return false;

        MulticamMarker that = (MulticamMarker) o;

        if (Float.compare(that.normalPosition, normalPosition) != 0) return false;
        if (multicamPlatformsAccepted != that.multicamPlatformsAccepted) return false;
        if (multicam360PlatformsAccepted != that.multicam360PlatformsAccepted) return false;
        // id, time, keyVideoRef, videoRefVersion and multicamType are dereferenced without null
        // checks. They must therefore be non-null on both sides for equals and on this side for
        // hashCode.
        if (!id.equals(that.id)) return false;
        if (!time.equals(that.time)) return false;
        if (!keyVideoRef.equals(that.keyVideoRef)) return false;
        if (!videoRefVersion.equals(that.videoRefVersion)) return false;
        return multicamType.equals(that.multicamType);

    }

    public String getId() {
        return id;
    }

    public String getKeyVideoReferences (){
        return keyVideoRef;
    }

    public String getMulticamType() {
        return multicamType;
    }

    public float getPosition() {
        return normalPosition;
    }

    public DateTime getTime() {
        return time;
    }

    /**
     * Returns the same field as getKeyVideoReferences.
     */
    public String getVideoRef() {
        return keyVideoRef;
    }

    public String getVideoRefVersion() {
        return videoRefVersion;
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        // Positive and negative zero both hash to 0. Any other position contributes its bit
        // pattern, so positions equal under Float.compare always hash alike.
        result = 31 * result + (normalPosition != +0.0f ? Float.floatToIntBits(normalPosition) : 0);
        result = 31 * result + (time.hashCode());
        result = 31 * result + keyVideoRef.hashCode();
        result = 31 * result + videoRefVersion.hashCode();
        result = 31 * result + (multicamPlatformsAccepted ? 1 : 0);
        result = 31 * result + (multicam360PlatformsAccepted ? 1 : 0);
        result = 31 * result + multicamType.hashCode();
        return result;
    }

    public boolean isMulticam360PlatformsAccepted() {
        return multicam360PlatformsAccepted;
    }

    public boolean isMulticamPlatformsAccepted() {
        return multicamPlatformsAccepted;
    }
}
