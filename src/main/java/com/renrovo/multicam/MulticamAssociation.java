/*
 * Holds one entry of the multicam list: the ids, display texts, thumbnail URL and multicam type of
 * a camera or related video, its source VideoData, and a mutable current flag for selection.
 */
package com.renrovo.multicam;

import com.renrovo.commons.interactive.VideoData;

public class MulticamAssociation
{
	public String camId;
	public String videoId;
	public String title;
	public String description;
	public String label;
	public String videoThumbnailUrl;
	/**
	 * Always false after construction; only setCurrent changes it.
	 */
	public boolean current;
	public String multicamType;
	public VideoData videoData;
	/**
	 * Copied from videoData.is360 when the entry is built and not updated afterwards.
	 */
	public boolean isVideo360;

	/**
	 * videoData must not be null, because its is360 flag is read here.
	 */
	public MulticamAssociation(String camId, String videoId, String title, String label, String description, String videoThumbnailUrl, String multicamType, VideoData videoData) {
		this.camId = camId;
		this.videoId = videoId;
		this.title = title;
		this.description = description;
		this.label = label;
		this.videoThumbnailUrl = videoThumbnailUrl;
		this.current = false;
		this.multicamType = multicamType;
		this.videoData = videoData;
		this.isVideo360 = videoData.is360;
	}

	public String getCamId() { return camId; }
	public String getVideoId() { return videoId; }
	/**
	 * Returns the title in upper case, while the field keeps its original case.
	 */
	public String getTitle() { return title.toUpperCase(); }
	public String getDescription() { return description; }
	public String getLabel() { return label; }
	public String getVideoThumbnailUrl() { return videoThumbnailUrl; }
	public boolean getCurrent() { return current; }
	public void setCurrent( boolean current) { this.current = current; }
	public String getMulticamType() { return multicamType; }
	public VideoData getVideoData() { return videoData; }
	public boolean isVideo360() { return isVideo360; }
	
	/**
	 * Compares every field except isVideo360; any of the compared string fields being null makes
	 * this throw.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof MulticamAssociation)) return false;

		MulticamAssociation that = (MulticamAssociation) o;

		if (current != that.current) return false;
		if (!camId.equals(that.camId)) return false;
		if (!videoId.equals(that.videoId)) return false;
		if (!title.equals(that.title)) return false;
		if (!label.equals(that.label)) return false;
		if (!description.equals(that.description)) return false;
		if (!videoThumbnailUrl.equals(that.videoThumbnailUrl)) return false;
		if (!multicamType.equals(that.multicamType)) return false;
		return videoData.equals(that.videoData);

	}

	/**
	 * Uses the same fields as equals; current is part of the hash, so toggling it changes the hash
	 * of an entry that is already in a hash-based collection.
	 */
	@Override
	public int hashCode()
	{
		int result = camId.hashCode();
		result = 31 * result + videoId.hashCode();
		result = 31 * result + title.hashCode();
		result = 31 * result + label.hashCode();
		result = 31 * result + description.hashCode();
		result = 31 * result + videoThumbnailUrl.hashCode();
		result = 31 * result + (current ? 1 : 0);
		result = 31 * result + multicamType.hashCode();
		result = 31 * result + videoData.hashCode();
		return result;
	}
}
