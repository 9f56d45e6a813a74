/*
 * Holds an overlay's default location and animation names, which can be changed after
 * construction, and copy() gives a shallow clone. A copy's defaults can be reassigned without
 * touching the original, because both fields are immutable Strings.
 */
package com.renrovo.core;

public abstract class OverlayConfigBase implements Cloneable {

    private String defaultLocation;
    private String defaultAnimation;

    public OverlayConfigBase(String defaultLocation, String defaultAnimation) {
        this.defaultLocation = defaultLocation;
        this.defaultAnimation = defaultAnimation;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final void changeDefaultAnimation(String animation) {
        defaultAnimation = animation;
    }

    public final void changeDefaultLocation(String location) {
        defaultLocation = location;
    }

    /**
     * The class implements Cloneable, so Object.clone succeeds here. The result is null only if a
     * subclass's clone throws.
     */
    public final OverlayConfigBase copy() {
        try {
            return (OverlayConfigBase) clone();
        }
        catch (final CloneNotSupportedException exp) {
        }
        return null;
    }

    public final String defaultAnimation() {
        return defaultAnimation;
    }

    public final String defaultLocation() {
        return defaultLocation;
    }
}
