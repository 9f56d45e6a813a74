package com.renrovo.core.interfaces;


/**
 * Turns the media tracking settings into the form one tracking service takes.
 */
public interface IMediaTrackingTranslator {
	Object translateMediaSettings();
}
