package com.renrovo.playback;

/**
 * What a media player plug-in may be able to do: keep its stream while the screen is in the
 * background, and start later than it was prepared.
 */
public enum CapabilityVideoPlugin { backgroungPersistence, supportDeferredStart }
