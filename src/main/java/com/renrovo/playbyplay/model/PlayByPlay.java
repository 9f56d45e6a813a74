/*
 * Holds one play-by-play entry: event data fixed at construction, plus a replaceable image bitmap
 * and two commands for opening multicam and seeking. Both commands start as ICommand.empty and
 * their setters map null to it, so the can* and do* methods call them without null checks. equals
 * and hashCode cover the same fields, including the mutable bitmap and commands but not the
 * multicam flags or eventTypeIcon.
 */
package com.renrovo.playbyplay.model;

import android.graphics.Bitmap;

import com.renrovo.colors.ColorsViewModel;
import com.renrovo.commons.binding.interfaces.ICommand;

import org.joda.time.Instant;

public class PlayByPlay {
    /**
     * Starts null and is set only through setImageBitmap; null means the entry has no picture.
     */
    private Bitmap imageBitmap;
    private final Instant eventTime;
    private final String eventTimeRepresentation;
    private final String description;
    private final int imageResource;
    private final boolean navigable;
    private final boolean sticky;
    private final boolean listMarker;
    private final String subType;
    private final int priority;
    private final String videoRef;
    private final String videoRefVersion;
    private final int seekoffset;
    private final boolean multicamEnabled;
    private final boolean multicam360Enabled;
    private final String eventTypeIcon;
    private ColorsViewModel colors;
    private ICommand multicamCommand;
    private ICommand seekCommand;
    private boolean bitmapNull;

    /**
     * The bitmap is not a parameter and begins null; both commands begin as ICommand.empty.
     */
    public PlayByPlay(Instant eventTime, int seekoffset, String eventTimeRepresentation, String description, boolean navigable, boolean sticky, boolean listMarker, int imageResource, String subType, int priority, String videoRef, String videoRefVersion, boolean multicamEnabled, boolean multicam360Enabled, ColorsViewModel colors, String eventTypeIcon) {
        this.eventTime = eventTime;
        this.eventTimeRepresentation = eventTimeRepresentation;
        this.description = description;
        this.imageResource = imageResource;
        this.navigable = navigable;
        this.sticky = sticky;
        this.seekoffset = seekoffset;
        this.listMarker = listMarker;
        this.subType = subType;
        this.priority = priority;
        this.videoRef = videoRef;
        this.videoRefVersion = videoRefVersion;
        this.multicamCommand = ICommand.empty;
        this.seekCommand = ICommand.empty;
        this.colors = colors;
        this.eventTypeIcon = eventTypeIcon;
        this.multicam360Enabled = multicam360Enabled;
        this.multicamEnabled = multicamEnabled;
    }

    /**
     * The command decides, receiving this entry as its parameter.
     */
    public boolean canOpenMulticam() {
        return this.multicamCommand.canExecute(this);
    }

    public boolean canSeekTo() {
        return this.seekCommand.canExecute(this);
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a PlayByPlay. Because the
     * bitmap and commands take part, replacing them while the entry sits in a hash-based
     * collection leaves it unfindable there.
     */
    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) result = true;
        else if (o == null || PlayByPlay.class != o.getClass()) result = false;
        else {
            PlayByPlay item = (PlayByPlay) o;
            if (this.imageResource != item.imageResource) result = false;
            else if (this.navigable != item.navigable) result = false;
            else if (this.sticky != item.sticky) result = false;
            else if (this.listMarker != item.listMarker) result = false;
            else if (this.priority != item.priority) result = false;
            else if (this.seekoffset != item.seekoffset) result = false;
            else if (this.subType != null ? !this.subType.equals(item.subType) : item.subType != null) result = false;
            else if (this.description != null ? !this.description.equals(item.description) : item.description != null) result = false;
            else if (this.eventTimeRepresentation != null ? !this.eventTimeRepresentation.equals(item.eventTimeRepresentation) : item.eventTimeRepresentation != null) result = false;
            else if (this.eventTime != null ? !this.eventTime.equals(item.eventTime) : item.eventTime != null) result = false;
            else if (this.imageBitmap != null ? !this.imageBitmap.equals(item.imageBitmap) : item.imageBitmap != null) result = false;
            else if (this.videoRef != null ? !this.videoRef.equals(item.videoRef) : item.videoRef != null) result = false;
            else if (this.videoRefVersion != null ? !this.videoRefVersion.equals(item.videoRefVersion) : item.videoRefVersion != null) result = false;
            else if (this.multicamCommand != null ? !this.multicamCommand.equals(item.multicamCommand) : item.multicamCommand != null) result = false;
            else if (this.seekCommand != null ? !this.seekCommand.equals(item.seekCommand) : item.seekCommand != null) result = false;
            else if (this.colors != null) result = this.colors.equals(item.colors);
            else result = item.colors == null;
        }
        return result;
    }

    public ColorsViewModel getColors() {
        return this.colors;
    }

    public String getDescription() {
        return this.description;
    }

    public Instant getEventTime() {
        return this.eventTime;
    }

    public String getEventTimeRepresentation() {
        return this.eventTimeRepresentation;
    }

    /**
     * This property provides access to the picture related to the event (if present).
     */
    public Bitmap getImageBitmap() {
        return this.imageBitmap;
    }

    public String getEventTypeIcon() {
        return eventTypeIcon;
    }

    /**
     * The int field is autoboxed, so this never returns null.
     */
    public Integer getImageResource() {
        return this.imageResource;
    }

    public ICommand getMulticamCommand() {
        return this.multicamCommand;
    }

    public ICommand getSeekCommand() {
        return this.seekCommand;
    }

    public String getSubtype() {
        return this.subType;
    }

    public String getVideoRef() {
        return this.videoRef;
    }

    public int getSeekoffset() {
        return this.seekoffset;
    }

    public String getVideoRefVersion() {
        return this.videoRefVersion;
    }

    /**
     * Uses the same fields as equals, so equal entries produce equal hashes; each step multiplies
     * the running value by 31 before adding the next field's hash, with 0 for null.
     */
    @Override
    public int hashCode() {
        int result = this.subType != null ? this.subType.hashCode() : 0;
        result = 31 * result + (this.description != null ? this.description.hashCode() : 0);
        result = 31 * result + (this.eventTimeRepresentation != null ? this.eventTimeRepresentation.hashCode() : 0);
        result = 31 * result + (this.eventTime != null ? this.eventTime.hashCode() : 0);
        result = 31 * result + this.imageResource;
        result = 31 * result + (this.imageBitmap != null ? this.imageBitmap.hashCode() : 0);
        result = 31 * result + (this.navigable ? 1 : 0);
        result = 31 * result + (this.sticky ? 1 : 0);
        result = 31 * result + (this.listMarker ? 1 : 0);
        result = 31 * result + this.priority;
        result = 31 * result + (this.videoRef != null ? this.videoRef.hashCode() : 0);
        result = 31 * result + (this.videoRefVersion!= null ? this.videoRefVersion.hashCode() : 0);
        result = 31 * result + this.seekoffset;
        result = 31 * result + (this.multicamCommand != null ? this.multicamCommand.hashCode() : 0);
        result = 31 * result + (this.seekCommand != null ? this.seekCommand.hashCode() : 0);
        result = 31 * result + (this.colors != null ? this.colors.hashCode() : 0);
        return result;
    }

    /**
     * Computed from imageBitmap itself rather than from the bitmapNull field.
     */
    public Boolean isBitmapNull() {
        return this.imageBitmap == null;
    }

    public Boolean isListMarker() {
        return this.listMarker;
    }

    /**
     * Needs a non-empty videoRef and the 360 flag; multicamEnabled is not consulted.
     */
    public boolean isMulticam360Present() {
        return this.videoRef != null  && !this.videoRef.equals("")&& this.multicam360Enabled;
    }

    /**
     * Excludes the 360 case, so this and isMulticam360Present are never both true.
     */
    public boolean isMulticamPresent() {
        return this.videoRef != null && !this.videoRef.equals("") && this.multicamEnabled && !this.multicam360Enabled;
    }

    public Boolean isNavigable() {
        return this.navigable;
    }

    public Boolean isSticky() {
        return this.sticky;
    }

    /**
     * Assumes a non-null representation; a null one would throw NullPointerException here.
     */
    public boolean isTimeRepresentationPresent() {
        return !this.eventTimeRepresentation.equals("");
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    /**
     * Null is replaced with ICommand.empty so canOpenMulticam and doOpenMulticam never dereference
     * null.
     */
    public void setMulticamCommand(ICommand multicamCommand) {
        if (multicamCommand == null) {
            this.multicamCommand = ICommand.empty;
        } else {
            this.multicamCommand = multicamCommand;
        }
    }

    /**
     * Same null handling as setMulticamCommand, keeping canSeekTo and doSeekTo free of null
     * checks.
     */
    public void setSeekCommand(ICommand outside) {
        if (outside == null) {
            this.seekCommand = ICommand.empty;
        } else {
            this.seekCommand = outside;
        }
    }

    /**
     * Each command receives this entry as its execution parameter.
     */
    public void doOpenMulticam() { this.multicamCommand.execute(this); }
    public void doSeekTo() { this.seekCommand.execute(this); }

    /**
     * Lists only a subset of fields; video references, priority, seek offset, bitmap and commands
     * are left out.
     */
    @Override
    public String toString() {
        return "PlayByPlay [eventTime=" + eventTime + ", eventTimeRepresentation=" + eventTimeRepresentation + ", description=" + description + ", imageResource=" + imageResource + ", navigable=" + navigable + ", listMarker=" + listMarker + ", sticky=" + sticky + ", subType=" + subType + "]";
    }
}
