/*
 * Holds the metadata of one video as public serializable fields, set by default to empty strings
 * or fixed defaults. Nested holders carry audio tracks, events and video sources. AudioTracks
 * resolves its Default id against the track list using two integer parsers that handle null, blank
 * and non-numeric text differently. Event defines value equality, and Events and VideoSources
 * compare the lists they wrap.
 */
package com.renrovo.android.offlinevideo.format;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class VideoData implements Cloneable, Serializable {

    private static final long serialVersionUID = -7548978396952344459L;
    public static final String EmptyString = "";
    public static final int SCHEDULED = 1;
    public static final int LIVE = 2;
    public static final int ONDEMAND = 3;
    public static final int EmptyDefault = -1;
    /**
     * Empty and Invalid are separate instances with the same default contents; since VideoData
     * defines no equals, only a reference check tells them apart.
     */
    public static final VideoData Empty = new VideoData();
    public static final VideoData Invalid = new VideoData();

    public String videoid = EmptyString;
    /**
     * Defaults to ONDEMAND (3), not to EmptyDefault.
     */
    public int assetState = ONDEMAND;
    public String title = EmptyString;
    public String description = EmptyString;
    public String AssetID = EmptyString;
    public String thumbnailurl = EmptyString;
    public String publicationDate = EmptyString;
    public String category1 = EmptyString;
    public String category2 = EmptyString;
    public String category3 = EmptyString;
    public String category4 = EmptyString;
    public String category5 = EmptyString;
    public String category6 = EmptyString;
    public String category7 = EmptyString;
    public String category8 = EmptyString;
    public String category9 = EmptyString;
    public String category10 = EmptyString;
    public String timeCodeIn = EmptyString;
    public String kind = EmptyString;

    public String trimIn = EmptyString;
    public String trimOut = EmptyString;

    /**
     * AudioTracks, Events and VideoSources are non-static inner classes, so each instance is tied
     * to its enclosing VideoData and is serialized together with it.
     */
    public AudioTracks audioTracks = new AudioTracks();
    public Events events = new Events();
    public VideoSources videosources = new VideoSources();

    public static final class AudioTrack implements Serializable {
        private static final long serialVersionUID = -468023600832240595L;
        /**
         * A shared, mutable value that getDefaultAudioTrack returns when nothing matches; changing
         * its fields changes what every such caller receives.
         */
        public static final AudioTrack Empty = new AudioTrack();
        public String id = EmptyString;
        public String displayName = EmptyString;
        public String lang = EmptyString;
        public boolean enabled = true;
        public boolean selected = false;
        public String label = EmptyString;

        /**
         * Returns -1 for a missing or malformed id, which looks the same as an id that is
         * literally -1.
         */
        public int getAudioId() {
            return tryParseInteger(id);
        }

        /**
         * Never throws: null input, blank text after trimming and non-numeric text all give -1;
         * e.g. " 7 " gives 7 and "7a" gives -1.
         */
        private int tryParseInteger(String s) {
            int x = -1;
            if (s == null)
                return x;
            s = s.trim();
            if (s.equals(EmptyString))
                return x;

            // prova a parsare...
            try {
                x = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                x = -1;
            }
            return x;
        }
    }

    public class AudioTracks implements Serializable {
        private static final long serialVersionUID = 9151220308436033415L;
        public String Default = null;
        public List<AudioTrack> audioTrack = new ArrayList<AudioTrack>();

        /**
         * Stricter than AudioTrack's parser: null still gives -1, but blank or non-numeric text
         * throws a NumberFormatException carrying the trimmed text.
         */
        private int tryParseInteger(String s) throws NumberFormatException {

            int x = -1;

            if (s == null)
                return x;
            s = s.trim();
            if (s.equals(EmptyString))
                throw new NumberFormatException(s);

            // prova a parsare...
            try {
                x = Integer.parseInt(s.trim());
            } catch (RuntimeException e) {
               throw new NumberFormatException(s);
            }
            return x;
        }

        /**
         * Passes the parser's exception on, so a blank or non-numeric Default throws, while a null
         * Default yields -1.
         */
        public int getDefaultId() throws NumberFormatException {
            int x = -1;
            try {
                x = tryParseInteger(Default);
            }
            catch (NumberFormatException numberFormatException)
            {
                throw numberFormatException;
            }
            return x;
        }

        // same as getDefaultID, but 'safe'!
        public int getDefaultIdNumeric() {
            // Example: "3" gives 3, while "-5", "abc", blank text or null all give EmptyDefault
            // (-1), because only a non-negative parse replaces it.
            int v = EmptyDefault;

            try
            {
                // prova a parsare...
                int parsed = tryParseInteger(Default);
                if (parsed >= 0)
                    v = parsed;

            } catch (NumberFormatException e) {
                // not a number: keep the default
            }
            return v;
        }

        /**
         * Default is parsed before the empty check, so a bad Default throws even with no tracks. A
         * track with a blank or non-numeric id is skipped. A null Default matches a track whose id
         * is null or "-1". Returns the first match, or the shared AudioTrack.Empty.
         */
        public AudioTrack getDefaultAudioTrack() {

            int v = getDefaultId();

            if ((audioTrack == null) || (audioTrack.size() < 1))
                return AudioTrack.Empty;

            for (final AudioTrack at : audioTrack)
            {
                final int id;
                try {
                    id = tryParseInteger(at.id);
                } catch (NumberFormatException notNumeric) {
                    continue;
                }
                // A plain int comparison, so a Default of "03" matches a track id of "3" because
                // both parse to 3.
                if (v == id)
                    return at;
            }

            return AudioTrack.Empty;
        }
    }


    public static class Event implements Serializable {

        private static final long serialVersionUID = -5003973704161695520L;
        public static final Event Empty = new Event();

        public String id = EmptyString;
        /**
         * Start and end default to the epoch (0 ms), the same value deserializeForXml returns when
         * parsing fails.
         */
        public DateTime start = new DateTime(0L);
        public DateTime end = new DateTime(0L);

        public Event() { }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Event)) return false;

            final Event event = (Event) o;

            // Joda's DateTime equality compares both the instant and the chronology, so the same
            // instant in two time zones counts as different.
            if (!id.equals(event.id)) return false;
            if (!end.equals(event.end)) return false;
            if (!start.equals(event.start)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result;
            // Built from the same three fields as equals with the usual multiplier of 31, so equal
            // events get equal hash codes.
            result = id.hashCode();
            result = 31 * result + start.hashCode();
            result = 31 * result + end.hashCode();
            return result;
        }
    }

    public class Events implements Serializable {
        private static final long serialVersionUID = -5367932944040622098L;
        public List<Event> events = new ArrayList<Event>();

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Uses getClass rather than instanceof, so only an object of exactly the Events class
            // can compare equal.
            if (o == null || getClass() != o.getClass()) return false;

            Events events1 = (Events) o;

            // The lists are compared in order, element by element with Event.equals; two null
            // lists also count as equal.
            return events != null ? events.equals(events1.events) : events1.events == null;

        }

        @Override
        public int hashCode() {
            // Gives 31 plus the list's hash code, or 31 alone for a null list, which matches
            // equals.
            return 31 + (events != null ? events.hashCode() : 0);
        }
    }


    public class VideoSources implements Serializable {
        private static final long serialVersionUID = 4279583439051166796L;
        public List<VideoSource> videosources = new ArrayList<VideoSource>();

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            VideoSources that = (VideoSources) o;

            // Follows the same pattern as Events: a null-tolerant, order-sensitive comparison of
            // the source lists.
            return videosources != null ? videosources.equals(that.videosources) : that.videosources == null;

        }

        @Override
        public int hashCode() {
            return 31 + (videosources != null ? videosources.hashCode() : 0);
        }
    }


}
