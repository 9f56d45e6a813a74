package com.renrovo.analytics;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Both maps are TreeMaps, so they iterate in key order and reject null keys.
 */
public class BaseAnalyticsObject implements Serializable {
  
  private static final long serialVersionUID = 511397320355331065L;
  //---- Arguments map -----------------------------------------------------------------------------------

  /**
   The <em>custom arguments</em> associated to this object.
   */
  protected final Map<String, String> eventArguments;
  protected final Map<String, String> pathComposer;
  /**
   * Settings are empty strings, never null, until the collector copies values in.
   */
  protected String setting4 = "";
  protected String setting3 = "";
  protected String setting2 = "";
  protected String setting1 = "";

  public BaseAnalyticsObject(){
    this.eventArguments = new TreeMap<String, String>();
    this.pathComposer = new TreeMap<String, String>();
  }
  
  /**
   Returns the value of a <em>custom argument</em> associated with the specified <code>key</code>.

   @param key the key of the <em>custom argument</em>.

   @return the value corresponding to the <em>custom argument</em> if present.
   Returns <code>null</code> if no <em>custom argument</em> is found for the given <code>key</code>.
   */
  public final String getEventArgumentsEntry(String key) {
    return this.eventArguments.get(key);
  }
  
  public final Map<String, String> getEventArgumentsMap(){
    // Returns the live map, not a copy; the collector writes generic arguments straight into it.
    return this.eventArguments;
  }
  
  public final void setEventArgumentEntry(String key,String value){
    this.eventArguments.put(key,value);
  }
  
  //---- Path Composer Map -----------------------------------------------------------------------------------

  /**
   Returns the value of a <em>path composer entry</em> associated with the specified <code>key</code>.

   @param key the key of the <em>path composer entry</em>.

   @return the value corresponding to the <em>path composer entry</em> if present.
   Returns <code>null</code> if no <em>path composer entry</em> is found for the given <code>key</code>.
   */
  public final String getPathComposerEntry(String key) {
    return this.pathComposer.get(key);
  }
  
  public final Map<String, String> getPathComposerMap(){
    return this.pathComposer;
  }

  public final void setPathComposerEntries(Map<String, String> entries){
    // Replaces the entries rather than merging them. A null argument throws after the clear,
    // leaving the map empty.
    pathComposer.clear();
    pathComposer.putAll(entries);
  }
  // ---- Out report setting parameter ----------------------------------------------------------------------------
  
  public final String getSetting1(){
    return this.setting1;
  }
  
  public final String getSetting2(){
    return this.setting2;
  }
  
  public final String getSetting3(){
    return this.setting3;
  }
  
  public final String getSetting4(){
    return this.setting4;
  }
  
  public final void setSetting1 (String setting1){
    this.setting1 = setting1;
  }
  
  public final void setSetting2 (String setting2){
    this.setting2 = setting2;
  }
  
  public final void setSetting3 (String setting3){
    this.setting3 = setting3;
  }
  
  public final void setSetting4 (String setting4){
    this.setting4 = setting4;
  }
}
