/*
 * Builds immutable command values for actions coming from an HTML widget. Each static factory
 * picks a name constant and puts its arguments into fixed constructor slots, filling the rest with
 * "" and false, and with null for seekPosition. Callers read the public final fields and decide
 * which ones matter from name.
 */
package com.renrovo.overlays.data;

import org.joda.time.Instant;

/**
 * It represent the commands from HTML widget
 */
public class HtmlCommand {
	
	public static final String Nav = "Nav";
	public static final String Nav2 = "Nav2";
	public static final String CloseAll = "CloseAll";
	public static final String Close = "Close";
	public static final String Link = "Link";
	public static final String VideoLink = "VideoLink";
	public static final String VideoLinkSeekAbs = "VideoLinkSeekAbs";
	public static final String VideoSeekAbs = "VideoSeekAbs";
	public static final String D3InternalTracking = "d3_internal_tracking";

	public static HtmlCommand nav(final String trackId) {
		return new HtmlCommand(Nav, trackId, "", null, "", "", "", "", false);
	}
	
	/**
	 * The position argument is stored in the animation field, not in videoLinkPosition.
	 */
	public static HtmlCommand nav2(final String trackId, final String url, final String position) {
		return new HtmlCommand(Nav2, trackId, url, null, "", position, "", "", false);
	}
	
	public static HtmlCommand closeAll() {
		return new HtmlCommand(CloseAll, "", "", null, "", "", "", "", false);
	}
	
	public static HtmlCommand close() {
		return new HtmlCommand(Close, "", "", null, "", "", "", "", false);
	}
	
	public static HtmlCommand link(final String url) {
		return new HtmlCommand(Link, "", url, null, "", "", "", "", false);
	}
	
	/**
	 * The url goes into videoId, which leaves location empty, and startIt becomes modalMode.
	 */
	public static HtmlCommand videoLink(final String url, final boolean startIt) {
		return new HtmlCommand(VideoLink, "", "", null, "","", "", url, startIt);
	}
	
	/**
	 * Here the position string goes into videoLinkPosition, and seekPosition stays null.
	 */
	public static HtmlCommand videoLinkSeekAbs(final String url,  final boolean startIt, final String position) {
		return new HtmlCommand(VideoLinkSeekAbs, "", "", null, position, "", "", url, startIt);
	}
	
	/**
	 * This is the only factory that sets seekPosition, and every other command leaves it null.
	 */
	public static HtmlCommand videoSeekAbs(final Instant position) {
		return new HtmlCommand(VideoSeekAbs, "", "", position, "", "", "", "", false);
	}
	
	public static HtmlCommand d3InternalTracking(final String trackingId) {
		return new HtmlCommand(D3InternalTracking, "", "", null, "", "", trackingId, "", false);
	}
	
	public final String name; // one of the command names above
	public final String trackId; // used by Nav and Nav2
	public final String location; // target url
	public final String animation; // used by Nav2
	public final Instant seekPosition;
	public final String videoLinkPosition;
	public final String videoId;
	public final String trackingId;
	public final boolean modalMode;
	
	/**
	 * Arguments are positional and their order differs from the order the fields are declared in.
	 * Position maps to seekPosition, the sixth slot is animation and the seventh is trackingId.
	 * Most parameters are Strings, so swapped arguments still compile.
	 */
	private HtmlCommand(final String name, final String trackId, final String location, final Instant position, final String videoLinkPosition, final String animation, final String trackingId, final String videoId, final boolean modalMode) {
		this.name = name;
		this.location = location;
		this.animation = animation;
		this.trackId = trackId;
		this.trackingId = trackingId;
		this.seekPosition = position;
		this.modalMode = modalMode;
		this.videoId = videoId;
		this.videoLinkPosition = videoLinkPosition;
	}
}
