package com.renrovo.overlay.html;

import com.renrovo.core.ActionItem;

/**
 * Turns the commands of an HTML overlay into an action to run.
 */
public interface IHtmlCommandInterpreter {
	ActionItem getCommandActions(String senderOverlayName, String commandString, boolean forceClose);
}
