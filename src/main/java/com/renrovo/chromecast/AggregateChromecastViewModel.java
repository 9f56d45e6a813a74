package com.renrovo.chromecast;

import com.renrovo.colors.ColorsViewModel;
import com.renrovo.commons.interactive.ViewModel;

/**
 * Holds the view models of the cast overlays so a view can bind to each through one object; both
 * start null until set.
 */
public class AggregateChromecastViewModel extends ViewModel {
	private ColorsViewModel colors;
	private ChromecastModeViewModel chromecastMode;

	public ColorsViewModel getColors() {
		return colors;
	}

	public ChromecastModeViewModel getChromecastMode() {
		return chromecastMode;
	}

	public void setColors(ColorsViewModel colors) {
		this.colors = colors;
	}

	public void setChromecastMode(ChromecastModeViewModel chromecastMode) {
		this.chromecastMode = chromecastMode;
	}
}
