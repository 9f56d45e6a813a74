/*
 * Overlays are handled by name through chained calls: begin, then create, show, hide or destroy,
 * each returning the manager, then commit. Factories tell which config classes they take and make
 * the overlay for a name and config. Listeners hear of every creation, destruction, showing and
 * hiding.
 */
package com.renrovo.core.interfaces;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.OverlayInfo;
import java.util.List;

/**
 * Creates, shows, hides and destroys the overlays by name; changes made between begin and commit
 * take effect together.
 */
public interface IOverlayManager {

	interface IOverlayFactory {
		/**
		 * The config classes this factory can turn into overlays.
		 */
		List<Class<?>> supportedConfigs();

		IOverlay createOverlay(String name, OverlayConfigBase config);
	}

	interface IOverlayManagerListener {
		void onOverlayCreated(String name);

		void onOverlayDestroyed(String name);

		void onOverlayShown(String name);

		void onOverlayHidden(String name);
	}

	void addListener(IOverlayManagerListener listener);
	IOverlayManager begin();
	void commit();
	IOverlayManager create(String overlay, OverlayConfigBase config);
	IOverlayManager destroy(String overlay);
	void dispose();
	IOverlayManager hide(String overlay);
	List<OverlayInfo> list();
	void registerOverlayFactories(List<IOverlayFactory> factories);
	void removeListener(IOverlayManagerListener listener);
	IOverlayManager show(String overlay);
}
