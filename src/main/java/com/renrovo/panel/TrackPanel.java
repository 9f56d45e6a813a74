/*
 * One selectable entry in the panel lists. Caption entries use the three-argument constructor
 * (always enabled, with empty lang and audioValue), while audio entries carry a language, a label
 * value and an enabled flag. After creation the panel code changes only chosen and displayName.
 * equals and hashCode both cover all six fields, chosen included.
 */
package com.renrovo.panel;

public class TrackPanel {
    public final String id; //ID of the item
	public final String lang; //language of the track
    public String displayName; //Value displayed below the control
	public final String audioValue; //Value that will be save as preference to leverage between a panel and another
    public boolean chosen; //True if it's been chosen, false otherwise
	public boolean enabled; //True if it's selectable, false otherwise

    public TrackPanel(String id, String displayName, boolean chosen) {
        this.id = id;
        this.displayName = displayName;
        this.chosen = chosen;
		this.enabled = true;
		this.audioValue = "";
		this.lang = "";
    }

	public TrackPanel(String id, String lang, String displayName, String audioValue, boolean enabled, boolean chosen) {
		this.id = id;
		this.displayName = displayName;
		this.audioValue = audioValue;
		this.chosen = chosen;
		this.enabled = enabled;
		this.lang = lang;
	}


	/**
	 * Because chosen is compared, calling setChosen changes both equality and hash, so an item
	 * used as a hash key before the change is not found after it.
	 */
	@Override
    public boolean equals(Object o) {
        if (this == o) return true;
		if (!(o instanceof TrackPanel)) return false;
		TrackPanel that = (TrackPanel) o;
		if (chosen != that.chosen) return false;
		if (enabled != that.enabled) return false;
		// Each field comparison treats two nulls as equal and a null against a non-null as
		// different.
		if (id != null ? !id.equals(that.id) : that.id != null) return false;
		if (displayName != null ? !displayName.equals(that.displayName) : that.displayName != null) return false;
		if (lang != null ? !lang.equals(that.lang) : that.lang != null) return false;
		return !(audioValue != null ? !audioValue.equals(that.audioValue) : that.audioValue != null);
    }

    public String getAudioValue() {
		return audioValue;
	}

	public String getDisplayName() {
		return displayName;
	}

	@Override
    public int hashCode() {
        // Combines the fields with the multiplier 31, and each boolean adds 1 or 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
		result = 31 * result + (lang != null ? lang.hashCode() : 0);
		result = 31 * result + (audioValue != null ? audioValue.hashCode() : 0);
        result = 31 * result + (chosen ? 1 : 0);
		result = 31 * result + (enabled ? 1 : 0);
        return result;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
		this.chosen = chosen;
    }

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
