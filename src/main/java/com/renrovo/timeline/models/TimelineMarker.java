/*
 * Describes one marker shown by the timeline markers drawable. It holds a normalized position
 * along the bar and an image, given as a bitmap, a drawable resource, or a layout resource
 * rendered through classCreator when isView is set. Only the bitmap can change after construction.
 * equals and hashCode use the same six fields and leave out eventType.
 */
package com.renrovo.timeline.models;

import android.graphics.Bitmap;

import com.renrovo.timeline.drawables.IViewRendererFromTimelineMarker;

public class TimelineMarker {
    /**
     * Fraction of the bar width. The drawable multiplies it by its bounds width to get the
     * marker's center, so 0.5 lands in the middle.
     */
    private final float normalPosition;
    /**
     * Drawable resource id, or a layout resource id when isView is true. The drawable caches
     * inflated layouts by this id.
     */
    private final int imageResource;
    private Bitmap imageBitmap;
    private final String startGameTime;
    private final String eventType;
    private final boolean isView;
    private IViewRendererFromTimelineMarker classCreator;

    public TimelineMarker(float normalPosition, int imageResource, String startGameTime, boolean isView, IViewRendererFromTimelineMarker classCreator, String eventType){
        this.normalPosition = normalPosition;
        this.imageResource = imageResource;
        this.startGameTime = startGameTime;
        this.isView = isView;
        this.classCreator = classCreator;
        this.eventType = eventType;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a subclass instance never equals a TimelineMarker.
        if (o == null || TimelineMarker.class != o.getClass()) return false;

        TimelineMarker that = (TimelineMarker) o;

        if (Float.compare(that.normalPosition, normalPosition) != 0) return false;
        if (imageResource != that.imageResource) return false;
        if (isView != that.isView) return false;
        if (imageBitmap != null ? !imageBitmap.equals(that.imageBitmap) : that.imageBitmap != null) return false;
        if (classCreator != null ? !classCreator.equals(that.classCreator) : that.classCreator != null) return false;
        // eventType is not compared, so markers that differ only in event type are equal.
        return startGameTime != null ? startGameTime.equals(that.startGameTime) : that.startGameTime == null;
    }


    public IViewRendererFromTimelineMarker getClassCreator(){
        return this.classCreator;
    }

    public String getEventType () { return this.eventType; }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public int getImageResource() {
        return imageResource;
    }

    public float getPosition() {
        return normalPosition;
    }

    public String getStartGameTime() {
        return startGameTime;
    }

    @Override
    public int hashCode() {
        int result = (normalPosition != +0.0f ? Float.floatToIntBits(normalPosition) : 0);
        result = 31 * result + (imageBitmap != null ? imageBitmap.hashCode() : 0);
        result = 31 * result + imageResource;
        result = 31 * result + (classCreator != null ? classCreator.hashCode() : 0);
        result = 31 * result + (startGameTime != null ? startGameTime.hashCode() : 0);
        result = 31 * result + (isView ? 1 : 0);
        return result;
    }

    public boolean isView(){
        return this.isView;
    }

    /**
     * The bitmap takes part in equals and hashCode, so setting it changes the marker's hash. A
     * non-null bitmap is drawn instead of the resource image.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.imageBitmap = bitmap;
    }

}
