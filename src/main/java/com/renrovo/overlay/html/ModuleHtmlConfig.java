/*
 * Holds the layout id that OverlayHtmlFactory inflates for every HTML overlay, plus a command
 * exposed for opening video.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.binding.interfaces.ICommand;

public class ModuleHtmlConfig {
	
	private int layoutId;
	private ICommand openVideo;
	
	public ModuleHtmlConfig(int layoutId, ICommand openVideo) {
		this.layoutId = layoutId;
		this.openVideo = openVideo;
	}
	
	public ICommand getCommandOpenVideo() {
		return this.openVideo;
	}
	
	public int getLayoutId() {
		return this.layoutId;
	}
}
