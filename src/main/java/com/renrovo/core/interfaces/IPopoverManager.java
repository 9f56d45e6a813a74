package com.renrovo.core.interfaces;

import com.renrovo.core.interfaces.IOverlayManager;
import java.util.List;

/**
 * An overlay manager for popovers, shown over the others.
 */
public interface IPopoverManager extends IOverlayManager {
	void dispose();
}
