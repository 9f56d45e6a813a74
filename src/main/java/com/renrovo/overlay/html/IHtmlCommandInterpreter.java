package com.renrovo.overlay.html;

import com.renrovo.core.ActionItem;

/**
 * Runs the commands of an HTML overlay, or turns them into an action to run later.
 */
public interface IHtmlCommandInterpreter {
	void doCommands(String senderOverlayName, String commandString);

	ActionItem getCommandActions(String senderOverlayName, String commandString, boolean forceClose);
}
