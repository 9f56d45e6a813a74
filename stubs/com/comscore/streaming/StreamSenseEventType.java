// Stand-in for the comScore analytics library (com.comscore, not served by any registry): called members only; it measures in memory and sends nothing.
package com.comscore.streaming;

/**
 * The playback events streaming measurement knows.
 */
public enum StreamSenseEventType { PLAY, PAUSE, END, BUFFER, AD_PLAY, AD_PAUSE, AD_END, AD_CLICK }
