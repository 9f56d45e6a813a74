/*
 * Holds the data for one tap-bar entry on the timeline: text, game time, event time, an image, a
 * video reference and colours. It also holds two commands, one for seeking and one for opening
 * multicam. The constructor turns the two multicam acceptance flags into a caption taken from the
 * vocabulary plus internal flags. The isMulticam*Present checks combine those flags with a
 * non-empty video reference. The can* and do* methods forward to the current command with this
 * entry as the argument. Both commands start as ICommand.empty and are replaced through the
 * setters.
 */
package com.renrovo.timeline.models;

import android.graphics.Bitmap;

import com.renrovo.colors.ColorsViewModel;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import org.joda.time.Instant;

public class TimelineTapBarEntry {
    private final Instant eventTime;
    private final String text;
    private final String gameTime;
    private final int imageResource;
    private final String subtype;
    private final String videoRef;
    private final String eventTypeIcon;
    private final int seekOffset;
    private final String videoRefVersion;
    private boolean clips360;
    private boolean multicam360;
    private boolean multicam;
    private Bitmap imageBitmap;
    private ICommand multicamCommand;
    private ICommand seekCommand;
    private final boolean navigable;
    private final boolean multicamAccepted;
    private final boolean multicam360Accepted;
    private String multicamCaption;
    private ColorsViewModel colors;

    public TimelineTapBarEntry(String text, int seekOffset, String gameTime, Instant eventTime, int imageResource, String subtype, String videoRef, String videoRefVersion,
                               boolean multicamAccepted, boolean multicam360Accepted, boolean navigable, IVocabulary vocabulary, ColorsViewModel colors, String eventTypeIcon){
        this.eventTime = eventTime;
        this.text = text;
        this.gameTime = gameTime;
        this.imageResource = imageResource;
        this.subtype = subtype;
        this.videoRef = videoRef;
        this.seekOffset = seekOffset;
        this.videoRefVersion = videoRefVersion;
        // Starting from the empty command means the can and do methods have a non-null command to
        // call before any setter runs.
        this.multicamCommand = ICommand.empty;
        this.seekCommand = ICommand.empty;
        this.navigable = navigable;
        this.multicamAccepted = multicamAccepted;
        this.multicam360Accepted = multicam360Accepted;

        this.colors = colors;

        this.eventTypeIcon = eventTypeIcon;

        // Example: 360 accepted without multicam gives the "diva_360clips" caption and sets
        // clips360. Both accepted gives "diva_360multicam" and sets multicam360 and multicam.
        // Multicam alone gives "diva_multicam". With neither flag, the caption stays null, all
        // three flags stay false, and vocabulary is never touched.
        if (multicam360Accepted && !multicamAccepted) {
            setMulticamCaption(vocabulary.getWord("diva_360clips").toUpperCase());
            this.clips360 = true;
        }
        else if (multicam360Accepted && multicamAccepted) {
            setMulticamCaption(vocabulary.getWord("diva_360multicam").toUpperCase());
            this.multicam360 = true;
            this.multicam = true;
        } else if (multicamAccepted) {
            setMulticamCaption(vocabulary.getWord("diva_multicam").toUpperCase());
            this.multicam = true;
        }
    }

    private void setMulticamCaption(String value) {
        if (multicamCaption == value)
            return;
        multicamCaption = value;
    }

    public boolean canOpenMulticam() {
        // Whether the action is available is decided by the command, which receives this entry.
        return multicamCommand.canExecute(this);
    }
    public boolean canSeekTo() {
        return seekCommand.canExecute(this);
    }

    public void doOpenMulticam() {
        multicamCommand.execute(this);
    }
    public void doSeekTo() {
        seekCommand.execute(this);
    }

    public ColorsViewModel getColors() { return this.colors; }

    public Instant getEventTime() { return  this.eventTime; }
    public String getEventTypeIcon() { return this.eventTypeIcon; }

    public String getGameTime() {
        return gameTime;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getMulticamCaption() {
        return multicamCaption;
    }

    public ICommand getMulticamCommand() {
        return multicamCommand;
    }

    public ICommand getSeekCommand() {
        return seekCommand;
    }

    public int getSeekoffset() {
        return seekOffset;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getText() {
        return text;
    }
    public String getVideoRef() {
        return videoRef;
    }
    public String getVideoRefVersion() { return videoRefVersion; }

    public boolean isBitmapNull() {
        return imageBitmap != null;
    }

    public boolean isMulticam360Present() {
        // Either 360 flag counts, but only together with a non-empty video reference. An entry
        // with both flags accepted but videoRef "" reports false.
        return this.videoRef != null && !this.videoRef.equals("") && (multicam360 || clips360);
    }

    public boolean isMulticamPresent() {
        // multicam is set in both the multicam-only case and the combined case, so both report
        // true here.
        return this.videoRef != null && !this.videoRef.equals("") && multicam;
    }

    public boolean isNavigable() {
        return navigable;
    }

    /**
     * gameTime must be non-null here. An empty string means the entry has no time.
     */
    public boolean isTimePresent() { return !gameTime.equals(""); }

    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
    }

    public void setMulticamCommand(ICommand multicamCommand) {
        // Null falls back to the empty command, which keeps the can and do methods free of null
        // checks.
        if (multicamCommand == null) {
            this.multicamCommand = ICommand.empty;
            return;
        }
        this.multicamCommand = multicamCommand;
    }
    public void setSeekCommand(ICommand seekCommand) {
        if (seekCommand == null) {
            this.seekCommand = ICommand.empty;
            return;
        }
        this.seekCommand = seekCommand;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof TimelineTapBarEntry))
            return false;

        TimelineTapBarEntry that = (TimelineTapBarEntry) o;

        // Equality covers the image resource, navigability, seek offset, the five strings and the
        // caption. The bitmap, icon, colours, commands and acceptance flags are not compared
        // directly, though the caption reflects the flags. hashCode uses the same fields.
        if (imageResource != that.imageResource) return false;
        if (navigable != that.navigable) return false;
        if (seekOffset != that.seekOffset) return false;
        if (eventTime != null ? !eventTime.equals(that.eventTime) : that.eventTime != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (gameTime != null ? !gameTime.equals(that.gameTime) : that.gameTime != null) return false;
        if (subtype != null ? !subtype.equals(that.subtype) : that.subtype != null) return false;
        if (videoRef != null ? !videoRef.equals(that.videoRef) : that.videoRef != null) return false;
        if (videoRefVersion != null ? !videoRefVersion.equals(that.videoRefVersion) : that.videoRefVersion != null)
            return false;
        return multicamCaption != null ? multicamCaption.equals(that.multicamCaption) : that.multicamCaption == null;

    }

    @Override
    public int hashCode() {
        int result = eventTime != null ? eventTime.hashCode() : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (gameTime != null ? gameTime.hashCode() : 0);
        result = 31 * result + imageResource;
        result = 31 * result + (subtype != null ? subtype.hashCode() : 0);
        result = 31 * result + (videoRef != null ? videoRef.hashCode() : 0);
        result = 31 * result + (videoRefVersion != null ? videoRefVersion.hashCode() : 0);
        result = 31 * result + (navigable ? 1 : 0);
        result = 31 * result + seekOffset;
        result = 31 * result + (multicamCaption != null ? multicamCaption.hashCode() : 0);
        return result;
    }
}
