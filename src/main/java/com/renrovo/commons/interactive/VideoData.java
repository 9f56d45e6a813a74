/*
 * Holds the metadata of one video as a mutable, serializable record with public fields: ids,
 * texts, ten category slots, 360 flags, Joda DateTime and Period timing, and three nested holders
 * for audio tracks, events and playback sources with their discontinuities. Every field starts at
 * a default (empty string, Period.ZERO, instant 0 or one of the integer constants), and callers
 * read and write the fields directly. equals and hashCode work field by field and recurse through
 * each holder into its list and then into each element, so two records are equal only when all
 * nested lists match position by position. The audio holder finds the default track by parsing its
 * Default string and each track id as integers. clone copies only the top-level fields.
 */
package com.renrovo.commons.interactive;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Cloneable and Serializable apply to the whole object graph. Every nested type implements
 * Serializable, so serializing a record also writes its holders, their lists and their elements.
 */
public class VideoData implements Cloneable, Serializable {

	private static final long serialVersionUID = -7548978396952344459L;
	/**
	 * Every String field starts as this value, so an unset text field reads as "" rather than
	 * null. The top-level equals and hashCode still accept null in those fields, and the nested
	 * value types do not.
	 */
	public static final String EmptyString = "";
	public static final int EmptyDefault = -1;
	public static final String default_360_mode = "MONOSCOPIC360";
	/**
	 * Empty and Invalid are both built by the default constructor, so equals reports them equal
	 * and their hash codes match. Only a reference comparison (==) tells them apart. Both are
	 * shared mutable instances, so assigning to one of their fields changes it for every holder of
	 * that reference.
	 */
	public static final VideoData Empty = new VideoData();
	public static final VideoData Invalid = new VideoData();
	/**
	 * scheduler VOD mode
	 */
	public static final int SCHEDULED = 1;
	/**
	 * Live mode
	 */
	public static final int LIVE = 2;
	/**
	 * vod mode
	 */
	public static final int ONDEMAND = 3;
	/**
	 * Object.clone copies field values only. The clone therefore shares the audioTracks, events
	 * and videosources objects and their lists with the original, and a list change made through
	 * either record shows in both. Strings, Joda DateTime and Joda Period are immutable, so
	 * sharing them cannot be seen through mutation.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException{
		return (VideoData) super.clone();
	}
	
	public String 	videoid				= EmptyString;
	public String 	camId				= EmptyString;
	/**
	 * Takes SCHEDULED (1), LIVE (2) or ONDEMAND (3). Nothing here checks the value.
	 */
	public int 		assetState			= ONDEMAND;
	public String 	title				= EmptyString;
	public String 	description			= EmptyString;
	public String 	AssetID				= EmptyString;
	public String 	videosource			= EmptyString;
	public String 	originaVideoSource 	= EmptyString;
	/**
	 * Takes VideoSource.DVRTYPE_FULL (1), DVRTYPE_LIMITED (2) or DVRTYPE_NONE (3). It is separate
	 * from the dvrType held by each VideoSource.
	 */
	public int 		dvrType				= VideoSource.DVRTYPE_FULL;
	public String 	thumbnailurl		= EmptyString;
	public String 	preroll				= EmptyString;
	public String 	postroll			= EmptyString;
	public String 	publicationDate		= EmptyString;
	public String 	lang				= EmptyString;
	public String	videoFormat			= EmptyString;
	public String 	SEO					= EmptyString;
	
	public String category1  	= EmptyString;
	public String category2  	= EmptyString;
	public String category3  	= EmptyString;
	public String category4  	= EmptyString;
	public String category5  	= EmptyString;
	public String category6  	= EmptyString;
	public String category7  	= EmptyString;
	public String category8  	= EmptyString;
	public String category9  	= EmptyString;
	public String category10 	= EmptyString;
	
	public String area      	= EmptyString;
	
	/**
	 * mode360 and is360 are separate fields that no code here keeps in step, and equals compares
	 * each one on its own.
	 */
	public String mode360   	= EmptyString;
	public boolean is360		= false;
	public String section   	= EmptyString;
	public String eventID		= EmptyString;
	public String tournament	= EmptyString;
	/**
	 * Defaults to instant 0 in the JVM default zone. Joda DateTime equality also compares the
	 * chronology, including the zone, so the same instant carried in another zone is not equal.
	 */
	public DateTime timeCodeIn	= new DateTime(0);
	public String kind 			= EmptyString;
	/**
	 * Joda Period equality compares the value of each unit, so a period of 60 seconds is not equal
	 * to a period of 1 minute unless one is normalized first.
	 */
	public Period trimIn = Period.ZERO;
	public Period trimOut = Period.ZERO;
	public Period duration = Period.ZERO;
	
	/**
	 * AudioTracks is an inner class and needs an enclosing VideoData, which this field initializer
	 * supplies. Outside this class, creating one takes the outerInstance.new AudioTracks() form.
	 */
	public AudioTracks audioTracks = new AudioTracks();
	/**
	 * A value type whose equals and hashCode use enabled, id, label, lang and displayName.
	 * selected is left out, so two tracks that differ only in selection are equal and collapse
	 * into one entry in a hash set. Empty is the shared result of getDefaultAudioTrack when
	 * nothing matches.
	 */
	public static final class AudioTrack implements java.io.Serializable {
		private static final long serialVersionUID = -468023600832240595L;
		public static final AudioTrack Empty = new AudioTrack();
		public String id = "";
		public String displayName = "";
		public String lang = "";
		public boolean enabled = true;
		public boolean selected = false;
		public String label = "";
		
		/**
		 * A lenient parser that never throws. Null, blank or non-integer text gives -1: " 7 "
		 * gives 7, while "7a" and "" give -1. A literal "-1" also gives -1, so the result cannot
		 * tell that input apart from a failure.
		 */
		private int tryParseInteger(String toParse) {
			int value = -1;

			if (toParse == null) {
				return value;
			}
			// Trimming before the blank check makes whitespace-only text count as blank, so "   "
			// returns -1 without reaching parseInt.
			toParse = toParse.trim();
			if (toParse.equals("")) {
				return value;
			}

			try {
				value = Integer.parseInt(toParse.trim());
			} catch (NumberFormatException e) {
				return value;
			}

			return value;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null){return false;}
			if (getClass() != obj.getClass()){return false;}
			AudioTrack other = (AudioTrack) obj;
			if (enabled != other.enabled){return false;}
			if (id == null) {
				if (other.id != null){return false;}
			} else if (!id.equals(other.id)){return false;}
			if (label == null) {
				if (other.label != null){return false;}
				} 
			else if (!label.equals(other.label))
				{return false;}
			if (lang == null) {
				if (other.lang != null){return false;}
				} 
			else if (!lang.equals(other.lang))
				{return false;}
			if (displayName == null) {
				if (other.displayName != null){return false;}
				} 
			else if (!displayName.equals(other.displayName))
				{return false;}
			return true;
			}
		/**
		 * @return Integer parsed from {@link AudioTrack#id}, or -1 if it cannot be parsed
		 */
		public int getAudioId(){
			// Uses the lenient parser, so a bad id gives -1 and no exception.
			return tryParseInteger(this.id);	
		}
		
		@Override
		public int hashCode(){
			final int prime = 31;
			int result = 1;
			// 1231 and 1237 are the values Boolean.hashCode uses for true and false. A null field
			// adds 0, which matches the null handling in equals, so equal tracks hash the same.
			result = prime * result + ((this.enabled) ? 1231 : 1237 );
			result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
			result = prime * result + ((this.label == null) ? 0 : this.label.hashCode());
			result = prime * result + ((this.lang == null) ? 0 : this.lang.hashCode());
			result = prime * result + ((this.displayName == null) ? 0 : this.displayName.hashCode());
			return result;
		}
		
	}
	/**
	 * An inner (non-static) class: each instance holds a hidden reference to its enclosing
	 * VideoData, and Java serialization writes that enclosing record along with it. equals does
	 * not compare the enclosing record. It holds the default id as text plus the ordered track
	 * list.
	 */
	public class AudioTracks implements java.io.Serializable {
		private static final long serialVersionUID = 9151220308436033415L;
		/**
		 * value may fail to parse as an integer
		 */
		public String Default = null;
		/**
		 * Order matters: List.equals compares position by position, so the same tracks in another
		 * order make the holders, and so the records, unequal.
		 */
		public List<AudioTrack>  audioTrack = new ArrayList<AudioTrack>(); 
		
		/**
		 * A strict parser, unlike the one in AudioTrack. Null still gives -1, but blank or
		 * non-numeric text throws NumberFormatException carrying the trimmed text: null gives -1,
		 * " 3" gives 3, and both "  " and "x" throw.
		 */
		private int tryParseInteger(String toParse) throws NumberFormatException {
			int value = -1;

			if (toParse == null) {
				return value;
			}
			toParse = toParse.trim();
			if (toParse.equals("")) {
				throw new NumberFormatException(toParse);
			}

			try {
				value = Integer.parseInt(toParse.trim());
			} catch (RuntimeException e) {
				throw new NumberFormatException(toParse);
			}

			return value;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			AudioTracks other = (AudioTracks) obj;
			if (Default == null) {
				if (other.Default != null) return false;
			} else if (!Default.equals(other.Default)) return false;
			if (audioTrack == null) {
				if (other.audioTrack != null) return false;
			} else if (!audioTrack.equals(other.audioTrack)) return false;
			return true;
		}
		/**
		 * Passes parse failures on to the caller. NumberFormatException is unchecked, so callers
		 * that cannot accept it should use getDefaultIdNumeric.
		 */
		public int getDefaultId() throws NumberFormatException{
			try {
				return tryParseInteger(Default);
			}
			catch (NumberFormatException e){
				throw e;
			}
		}
		public AudioTrack getDefaultAudioTrack(){
			// Default is parsed before the list is checked, so a blank or non-numeric Default
			// throws even when there are no tracks.
			int defaultAudioId = getDefaultId();
			// A null or empty list gives the shared AudioTrack.Empty.
			if (audioTrack == null || audioTrack.size() < 1) {
				return AudioTrack.Empty;
			}
			// The first match in list order wins. With Default "2" and ids "1", "x", "2", "2", the
			// "x" track is skipped and the first "2" track is returned. A null Default parses to
			// -1, and so does a track whose id is null or "-1", so such a track is returned in
			// that case.
			for(AudioTrack a:audioTrack){
				// Track ids go through the throwing parser too, so a track with a blank or
				// non-numeric id is skipped.
				try {
					if (defaultAudioId == tryParseInteger(a.id)) {
						return a;
					}
				} catch (NumberFormatException e) {} // skipping track
			}
			// Reached when the list has tracks but none of their ids equals the parsed default.
			return AudioTrack.Empty;
		}
		/**
		 * Return the defaultID {@link AudioTracks#Default} or -1 
		 * in case of parsing errors
		 * @return the defaultID {@link AudioTracks#Default}, always >=-1
		 */
		public int getDefaultIdNumeric(){
			// Worked cases: null gives -1, "4" gives 4, "-5" parses and is clamped to -1, and
			// "abc" throws inside and is swallowed, leaving -1.
			int ret = -1;
			try {
				ret = tryParseInteger(Default);
				if (ret < 0) {
					ret = -1;
				}
			} catch (NumberFormatException e) {} // ignoring error
			return ret;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			// The seed is 0 rather than 1. This only shifts the value, and both fields that equals
			// compares are still folded in, so equal holders hash the same.
			int result = 0;
			result = prime * result + ((Default == null) ? 0 : Default.hashCode());
			result = prime
					* result
					+ ((audioTrack == null) ? 0 : audioTrack.hashCode());
			return result;
		}
	}
	
	/**
	 * Created per instance as an inner-class holder, so the list has to be reached as
	 * events.events.
	 */
	public Events events = new Events();
	
	/**
	 * Also per instance; the source list sits at videosources.videosources.
	 */
	public VideoSources videosources = new VideoSources();

	/**
	 * A value type for one playback source. equals and hashCode dereference format, offset, uri
	 * and discontinuities directly, so these must stay non-null or both methods throw
	 * NullPointerException. hashCode leaves out dvrType, which stays consistent with equals
	 * because equal sources already agree on every hashed field.
	 */
	public static class VideoSource implements java.io.Serializable {
		private static final long serialVersionUID = -2254749249220073340L;
		public static final VideoSource Empty = new VideoSource();
		public String format = EmptyString;
		public String offset = EmptyString;
		public String uri = EmptyString;
		/**
		 * Each source carries its own DVR constant, using the values declared just below.
		 */
		public int dvrType = DVRTYPE_FULL;
		public List<Discontinuity> discontinuities = new ArrayList<Discontinuity>();
		
		public final static int DVRTYPE_FULL		= 1;
		public final static int DVRTYPE_LIMITED		= 2;
		public final static int DVRTYPE_NONE		= 3;
		
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			// Uses instanceof, so an instance of a subclass can compare equal here, unlike the
			// exact class check in VideoData.equals.
			if (!(o instanceof VideoSource)) return false;

			VideoSource that = (VideoSource) o;

			// Discontinuities are compared in list order through each Discontinuity's equals.
			if (!discontinuities.equals(that.discontinuities)) return false;
			if (!format.equals(that.format)) return false;
			if (!offset.equals(that.offset)) return false;
			if (!uri.equals(that.uri)) return false;
			if (dvrType != that.dvrType) return false;
			return true;
		}

		@Override
		public int hashCode() {
			int result = format.hashCode();
			result = 31 * result + offset.hashCode();
			result = 31 * result + uri.hashCode();
			result = 31 * result + discontinuities.hashCode();
			return result;
		}
		
	}
	/**
	 * An inner holder like AudioTracks. It carries a hidden reference to its enclosing record, and
	 * equals compares only the list.
	 */
	public class VideoSources implements java.io.Serializable {
		private static final long serialVersionUID = 4279583439051166796L;
		public List<VideoSource> videosources = new ArrayList<VideoSource>();
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			VideoSources other = (VideoSources) obj;
			if (videosources == null) {
				if (other.videosources != null)
					return false;
			} else if (!videosources.equals(other.videosources))
				return false;
			return true;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((videosources == null) ? 0 : videosources.hashCode());
			return result;
		}
	}

	/**
	 * A named time window. id, start and end must stay non-null, because equals and hashCode
	 * dereference them. start and end default to instant 0, and DateTime equality also compares
	 * the zone.
	 */
	public static class Event implements java.io.Serializable {
		public static final Event Empty = new Event();
		public String id             = EmptyString;
		public DateTime start = new DateTime(0);
		public DateTime end = new DateTime(0);
		private static final long serialVersionUID = -5003973704161695520L;
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof Event)) return false;

			Event event = (Event) o;

			if (!id.equals(event.id)) return false;
			if (!end.equals(event.end)) return false;
			if (!start.equals(event.start)) return false;

			return true;
		}

		@Override
		public int hashCode() {
			int result = id.hashCode();
			result = 31 * result + start.hashCode();
			result = 31 * result + end.hashCode();
			return result;
		}

	}
	/**
	 * An inner holder for the ordered event list. Equality compares events position by position.
	 */
	public class Events implements java.io.Serializable {

		private static final long serialVersionUID = -5367932944040622098L;
		public List<Event> events = new ArrayList<Event>();
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Events other = (Events) obj;
			if (events == null) {
				if (other.events != null)
					return false;
			} else if (!events.equals(other.events))
				return false;
			return true;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((events == null) ? 0 : events.hashCode());
			return result;
		}
	}
	/**
	 * Holds three text values kept as strings and not parsed here. All three must be non-null for
	 * equals and hashCode.
	 */
	public static class Discontinuity implements java.io.Serializable {

		private static final long serialVersionUID = 8732454084997978238L;
		public String begin = EmptyString;
		public String end = EmptyString;
		public String offset = EmptyString;
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof Discontinuity)) return false;

			Discontinuity that = (Discontinuity) o;

			if (!begin.equals(that.begin)) return false;
			if (!end.equals(that.end)) return false;
			if (!offset.equals(that.offset)) return false;

			return true;
		}

		@Override
		public int hashCode() {
			int result = begin.hashCode();
			result = 31 * result + end.hashCode();
			result = 31 * result + offset.hashCode();
			return result;
		}

	}
	/**
	 * Compares the primitive fields first, then each reference field null-safely (both null counts
	 * as equal), and finally recurses into the three holders.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null){ return false;}
		// Requires the exact class, so an instance of a subclass never equals a plain VideoData,
		// which keeps equals symmetric.
		if (VideoData.class != o.getClass()){return false;}

		VideoData videoData = (VideoData) o;

		if (assetState != videoData.assetState){return false;}
		if (dvrType != videoData.dvrType ){return false;}
		if (is360 != videoData.is360){ return false;}
		if (videoid == null){
			if (videoData.videoid != null){return false;}
		}else if (!videoid.equals(videoData.videoid)){return false;}
		if (camId == null){
			if (videoData.camId != null){return false;}
		}else if (!camId.equals(videoData.camId)){return false;}
		if (title == null){
			if (videoData.title != null){return false;}
		}else if (!title.equals(videoData.title)){return false;}
		if (description == null){
			if (videoData.description != null){return false;}
		}else if (!description.equals(videoData.description)){return false;}
		if (AssetID == null){
			if (videoData.AssetID != null){return false;}
		}else if (!AssetID.equals(videoData.AssetID)){return false;}
		if (videosource == null){
			if (videoData.videosource != null){return false;}
		}else if (!videosource.equals(videoData.videosource)){return false;}
		if (originaVideoSource == null){
			if (videoData.originaVideoSource != null){return false;}
		}else if (!originaVideoSource.equals(videoData.originaVideoSource)){return false;}
		if (thumbnailurl == null){
			if (videoData.thumbnailurl != null){return false;}
		}else if (!thumbnailurl.equals(videoData.thumbnailurl)){return false;}
		if (preroll == null){
			if (videoData.preroll != null){return false;}
		}else if (!preroll.equals(videoData.preroll)){return false;}
		if (postroll == null){
			if (videoData.postroll != null){return false;}
		}else if (!postroll.equals(videoData.postroll)){return false;}
		if (publicationDate == null){
			if (videoData.publicationDate != null){return false;}
		}else if (!publicationDate.equals(videoData.publicationDate)){return false;}
		if (lang == null){
			if (videoData.lang != null){return false;}
		}else if (!lang.equals(videoData.lang)){return false;}
		if (videoFormat == null){
			if (videoData.videoFormat != null){return false;}
		}else if (!videoFormat.equals(videoData.videoFormat)){return false;}
		if (SEO == null){
			if (videoData.SEO != null){return false;}
		}else if (!SEO.equals(videoData.SEO)){return false;}
		if (category1 == null){
			if (videoData.category1 != null){return false;}
		}else if (!category1.equals(videoData.category1)){return false;}
		if (category2 == null){
			if (videoData.category2 != null){return false;}
		}else if (!category2.equals(videoData.category2)){return false;}
		if (category3 == null){
			if (videoData.category3 != null){return false;}
		}else if (!category3.equals(videoData.category3)){return false;}
		if (category4 == null){
			if (videoData.category4 != null){return false;}
		}else if (!category4.equals(videoData.category4)){return false;}
		if (category5 == null){
			if (videoData.category5 != null){return false;}
		}else if (!category5.equals(videoData.category5)){return false;}
		if (category6 == null){
			if (videoData.category6 != null){return false;}
		}else if (!category6.equals(videoData.category6)){return false;}
		if (category7 == null){
			if (videoData.category7 != null){return false;}
		}else if (!category7.equals(videoData.category7)){return false;}
		if (category8 == null){
			if (videoData.category8 != null){return false;}
		}else if (!category8.equals(videoData.category8)){return false;}
		if (category9 == null){
			if (videoData.category9 != null){return false;}
		}else if (!category9.equals(videoData.category9)){return false;}
		if (category10 == null){
			if (videoData.category10 != null){return false;}
		}else if (!category10.equals(videoData.category10)){return false;}
		if (area == null){
			if (videoData.area != null){return false;}
		}else if (!area.equals(videoData.area)){return false;}
		if (mode360 == null){
			if (videoData.mode360 != null){return false;}
		}else if (!mode360.equals(videoData.mode360)){return false;}
		if (section == null){
			if (videoData.section != null){return false;}
		}else if (!section.equals(videoData.section)){return false;}
		if (eventID == null){
			if (videoData.eventID != null){return false;}
		}else if (!eventID.equals(videoData.eventID)){return false;}
		if (tournament == null){
			if (videoData.tournament != null){return false;}
		}else if (!tournament.equals(videoData.tournament)){return false;}
		if (timeCodeIn == null){
			if (videoData.timeCodeIn != null){return false;}
		}else if (!timeCodeIn.equals(videoData.timeCodeIn)){return false;}
		if (kind == null){
			if (videoData.kind != null){return false;}
		}else if (!kind.equals(videoData.kind)){return false;}
		if (trimIn == null){
			if (videoData.trimIn != null){return false;}
		}else if (!trimIn.equals(videoData.trimIn)){return false;}
		if (trimOut == null){
			if (videoData.trimOut != null){return false;}
		}else if (!trimOut.equals(videoData.trimOut)){return false;}
		if (duration == null){
			if (videoData.duration != null){return false;}
		}else if (!duration.equals(videoData.duration)){return false;}
		// The holder comparisons go through their own equals into the lists and then each element,
		// so this is a deep comparison. Shared holders left by a shallow clone compare equal at
		// once.
		if (audioTracks == null){
			if (videoData.audioTracks != null){return false;}
		}else if (!audioTracks.equals(videoData.audioTracks)){return false;}
		if (events == null){
			if (videoData.events != null){return false;}
		}else if (!events.equals(videoData.events)){return false;}
		if (videosources == null){
			if (videoData.videosources != null){return false;}
		}else if (!videosources.equals(videoData.videosources)){return false;}
		return true;
	}
	/**
	 * Folds in the same set of fields that equals compares, so equal records get equal hash codes.
	 * Changing any of these fields changes the hash of a record already stored in a hash-based
	 * collection.
	 */
	@Override
	public int hashCode(){
		final int prime = 31;
		// The seed is 0, and each step multiplies by 31 and adds the next field's hash, with null
		// counted as 0 and is360 as 1 or 0.
		int result = 0;
		result = prime * result + ((this.videoid == null) ? 0 : this.videoid.hashCode()); 
		result = prime * result + ((this.camId == null) ? 0 : this.camId.hashCode());
		result = prime * result + assetState;
		result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
		result = prime * result + ((this.description == null) ? 0 : this.description.hashCode());
		result = prime * result + ((this.AssetID == null) ? 0 : this.AssetID.hashCode());
		result = prime * result + ((this.videosource == null) ? 0 : this.videosource.hashCode());
		result = prime * result + ((this.originaVideoSource == null) ? 0 : this.originaVideoSource.hashCode());
		result = prime * result + dvrType;
		result = prime * result + ((this.thumbnailurl == null) ? 0 : this.thumbnailurl.hashCode());
		result = prime * result + ((this.preroll == null) ? 0 : this.preroll.hashCode());
		result = prime * result + ((this.postroll == null) ? 0 : this.postroll.hashCode());
		result = prime * result + ((this.publicationDate == null) ? 0 : this.publicationDate.hashCode());
		result = prime * result + ((this.lang == null) ? 0 : this.lang.hashCode());
		result = prime * result + ((this.videoFormat == null) ? 0 : this.videoFormat.hashCode());
		result = prime * result + ((this.SEO == null) ? 0 : this.SEO.hashCode());
		result = prime * result + ((this.category1 == null) ? 0 : this.category1.hashCode());
		result = prime * result + ((this.category2 == null) ? 0 : this.category2.hashCode());
		result = prime * result + ((this.category3 == null) ? 0 : this.category3.hashCode());
		result = prime * result + ((this.category4 == null) ? 0 : this.category4.hashCode());
		result = prime * result + ((this.category5 == null) ? 0 : this.category5.hashCode());
		result = prime * result + ((this.category6 == null) ? 0 : this.category6.hashCode());
		result = prime * result + ((this.category7 == null) ? 0 : this.category7.hashCode());
		result = prime * result + ((this.category8 == null) ? 0 : this.category8.hashCode());
		result = prime * result + ((this.category9 == null) ? 0 : this.category9.hashCode());
		result = prime * result + ((this.category10 == null) ? 0 : this.category10.hashCode());
		result = prime * result + ((this.area == null) ? 0 : this.area.hashCode());
		result = prime * result + ((this.mode360 == null) ? 0 : this.mode360.hashCode());
		result = prime * result + (this.is360 ? 1 : 0);
		result = prime * result + ((this.section == null) ? 0 : this.section.hashCode());
		result = prime * result + ((this.eventID == null) ? 0 : this.eventID.hashCode());
		result = prime * result + ((this.tournament == null) ? 0 : this.tournament.hashCode());
		result = prime * result + ((this.timeCodeIn == null) ? 0 : this.timeCodeIn.hashCode());
		result = prime * result + ((this.kind == null) ? 0 : this.kind.hashCode());
		result = prime * result + ((this.trimIn == null) ? 0 : this.trimIn.hashCode());
		result = prime * result + ((this.trimOut == null) ? 0 : this.trimOut.hashCode());
		result = prime * result + ((this.duration == null) ? 0 : this.duration.hashCode());
		result = prime * result + ((this.audioTracks == null) ? 0 : this.audioTracks.hashCode());
		result = prime * result + ((this.events == null) ? 0 : this.events.hashCode());
		result = prime * result + ((this.videosources == null) ? 0 : this.videosources.hashCode());
		
		return result;
	}
	
	/**
	 * Prints only the fields listed here. audioTracks appears as class name and hash, since
	 * AudioTracks does not override toString.
	 */
	@Override
	public String toString() {
		return "VideoData [assetState=" + assetState + ", videoid="
				+ videoid + ", title=" + title + ", description="
				+ description + ", AssetID=" + AssetID + ", videosource="
				+ videosource + ", originalVideoSource=" + originaVideoSource
				+ ", thumbnailurl=" + thumbnailurl + ", preroll=" + preroll
				+ ", category1=" + category1
				+ ", category2=" + category2 + ", category3=" + category3
				+ ", category4=" + category4 + ", category5=" + category5
				+ ", category6=" + category6 + ", category7=" + category7
				+ ", category8=" + category8 + ", category9=" + category9
				+ ", category10=" + category10 + ", area=" + area + ", section=" + section + ", eventID=" + eventID
				+ ", tournament=" + tournament + ", timeCodeIn=" + timeCodeIn + ", kind=" + kind + 
				", SEO=" + SEO + ", trimIn=" + trimIn + ", trimOut=" + trimOut + 
				", audioTracks=" + audioTracks + "]";
	}
}
