package com.renrovo.analytics;

import java.io.Serializable;

/**  
 Wraps either an {@link AnalyticsEvent} or a {@link TrackView}, tagged with its category.
*/
public class AnalyticsPayload implements Serializable {

	private static final long serialVersionUID = 4282684003338512808L;

public static String CATEGORY_EVENT = "Event";

public static String CATEGORY_VIEW = "View";


 /**
  * Public and mutable; the collector routes on it, so it must match whichever of event or
  * trackView is set.
  */
 public String category;
 private AnalyticsEvent event;
 private TrackView trackView;

 // ---- Constructor -------------------------------------------------------------------------------------

 /**
	Builds an <code>AnalyticsPayload</code> of category Page View

	@param trackView a {@link TrackView} page view object.
	*/
 public AnalyticsPayload(TrackView trackView){
   // Exactly one of event and trackView is set, and the getter for the other one returns null.
   this.category = CATEGORY_VIEW;
   this.trackView = trackView;
 }
 
 /**
  Builds an <code>AnalyticsPayload</code> of category Event

  @param event a {@link AnalyticsEvent} analytics event object.
  */
 public AnalyticsPayload(AnalyticsEvent event){
   this.category = CATEGORY_EVENT;
   this.event = event;
 }

 
 // ---- Public methods -------------------------------------------------------------------------------

 public AnalyticsEvent getAnalyticsEvent(){
   return this.event;
 }
 
 public TrackView getTrackView(){
   return this.trackView;
 }
}
