package com.renrovo.analytics;

import java.io.Serializable;
import java.util.Map;

/**
 Represents one analytics event.
 An <code>AnalyticsEvent</code> is built around a specific <em>type</em>, which represents the actual
 action being tracked.
<br /> I.E.: <code>pageview</code> is a specific type of event, representing the fact that the user
 has just opened a new page.
 <p>On top of the base <em>type</em>, an <code>AnalyticsEvent</code> relies on additional optional
 <em>custom arguments</em>, which allow for a higher event definition.
 A <em>custom argument</em> is a key/value pair, such at <pre>pageview_id: 12345</pre> </p>
 */
public abstract class AnalyticsEvent extends BaseAnalyticsObject implements Serializable{
  /**
   * Changing this makes events serialized earlier unreadable.
   */
  private static final long serialVersionUID = -4695980755861964791L;

  private final String type;
  private final boolean interactive;

  // ---- Constructor -------------------------------------------------------------------------------------

  /**
	 Builds an <code>AnalyticsEvent</code> of the given type

	 @param type the event type to be associated to this <code>AnalyticsEvent</code>.
	 */
  public AnalyticsEvent(String type) {
    this.type = type;
    // The one-argument constructor always marks the event as interactive.
    this.interactive = true;
  }

  /**
   Builds an <code>AnalyticsEvent</code> of the given type, marking whether it comes from a user interaction
   
   @param type the event type to be associated to this <code>AnalyticsEvent</code>.
   @param interactive true if the event is tracked by user interaction, otherwise false
   */
  public AnalyticsEvent(String type, boolean interactive) {
	    this.type = type;
	    this.interactive = interactive;
	  }
  
  // ---- Public properties -------------------------------------------------------------------------------

  /**
	 Returns the event type of this <code>AnalyticsEvent</code>.

	 @return a string representing the event <em>type</em> associated to this <code>AnalyticsEvent</code>.
	 @see #AnalyticsEvent(String)
	 */
  public final String getType() {
    return this.type;
  }    
  
  public final boolean isInteractive() { return this.interactive; }
  
  // ---- OVERRIDE ----------------------------------------------------------------------------------------
  
  @Override
  public String toString() {
    // For type "pageview", one argument id=1 and no path entries the result is "EVT
    // type[pageview]\nevent arguments: [\n\tid = 1]\ninteractive: true".
    StringBuilder builder = new StringBuilder();
    builder.append("EVT type[")
           .append(type)
           .append("]")       
           .append('\n');

    // firstTime also records whether the section had entries, so a header and closing bracket
    // appear only for a non-empty map. Both maps are TreeMaps, so entries print in key order.
    boolean firstTime = true;
    for (Map.Entry<String, String> entry : this.eventArguments.entrySet()) {
      if (firstTime) {
        builder.append("event arguments: [")
        .append('\n');
        firstTime = false;
      } else {
        builder.append('\n');
      }
      builder.append('\t')
             .append(entry.getKey())
             .append(" = ")
             .append(entry.getValue());
    }
    
    if (!firstTime){
      builder.append("]")       
      .append('\n');
    }
    
    // Reset so the path composer section gets its own header.
    firstTime = true;
    for (Map.Entry<String, String> entry : this.pathComposer.entrySet()) {
      if (firstTime) {
        builder.append("path composer: [")
        .append('\n');
        firstTime = false;
      } else {
        builder.append('\n');
      }
      builder.append('\t')
             .append(entry.getKey())
             .append(" = ")
             .append(entry.getValue());
    }
    
    if (!firstTime){
      builder.append("]")       
      .append('\n');
    }
    
    builder.append("interactive: ")
           .append(isInteractive());
    
    return builder.toString();
  }
}
