// Stand-in for the comScore analytics library (com.comscore, not served by any registry): called members only; it measures in memory and sends nothing.
package com.comscore.utils;

/**
 * When measurements may be sent.
 */
public enum TransmissionMode { DEFAULT, WIFIONLY, NEVER, CACHE }
