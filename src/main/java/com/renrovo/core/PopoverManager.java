/*
 * Wraps the injected root overlay manager so that only overlays created through it are tracked,
 * and one of them is remembered as the currently shown popover. Names passed to create are
 * recorded in createOverlays. The root listener installed after injection forwards root events to
 * this class's own listeners only for those names. show, hide and destroy update
 * currentShownOverlay and then send one begin/commit batch to the root, while this class's own
 * begin and commit do nothing. created must run before any other call because it builds the lists,
 * and dispose detaches the root listener.
 */
package com.renrovo.core;

import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPopoverManager;

import java.util.ArrayList;
import java.util.List;

public class PopoverManager implements IPopoverManager {

	@IInjector.Inject
	private IOverlayManager 				rootManager;
	
	/**
	 * Filter for every forwarded root event and for list(); a name leaves it on destroy or when
	 * the root reports it destroyed.
	 */
	private List<String> 					createOverlays;
	private List<IOverlayManagerListener> 	listeners;
	/**
	 * The empty string stands for no popover shown.
	 */
	private String 							currentShownOverlay;
	private IOverlayManagerListener 		rootListener;
	
	@IInjector.InjectCompleted
	protected void created() {
		
		createOverlays 			= new ArrayList<String>();
		listeners 				= new ArrayList<IOverlayManagerListener>();
		currentShownOverlay 	= "";
		
		rootListener = new IOverlayManagerListener() {
			
			@Override
			public void onOverlayShown(String name) { if(!createOverlays.contains(name)) return; for ( IOverlayManagerListener l : listeners ) l.onOverlayShown(name); };
			
			@Override
			public void onOverlayHidden(String name) { if(!createOverlays.contains(name)) return;
					if ( name != null && name.equals(currentShownOverlay) ) 
						currentShownOverlay = "";
					for ( IOverlayManagerListener l : listeners ) l.onOverlayHidden(name); 
			};
			
			@Override
			public void onOverlayDestroyed(String name) { 
				if(!createOverlays.contains(name)) return;
				// Drops the name so later root events for it are no longer forwarded.
				createOverlays.remove(name);
				for ( IOverlayManagerListener l : listeners ) l.onOverlayDestroyed(name); 
			};
			
			@Override
			public void onOverlayCreated(String name) { if(!createOverlays.contains(name)) return; for ( IOverlayManagerListener l : listeners ) l.onOverlayCreated(name); };
		};
		
		rootManager.addListener(rootListener);
	}
	
	@Override
	public void dispose()
	{
		rootManager.removeListener(rootListener);
	}
	
	/**
	 * Used by list() to keep only root overlays whose name was created here; null entries are
	 * dropped.
	 */
	private Predicate<OverlayInfo> isCreatedFromHere = new Predicate<OverlayInfo>() {
		@Override
		public Boolean invoke(OverlayInfo obj) {
			return obj != null && createOverlays.contains(obj.name);
		}
	};
	
	// IPopoverManager methods implementation 
	
	@Override
	public void addListener(IOverlayManagerListener listener) {
		// Duplicate registrations are ignored, so each listener gets each event once.
		if ( !listeners.contains(listener) ) listeners.add(listener);
	}

	@Override
	public IOverlayManager create(String name, OverlayConfigBase config) {
		createOverlays.add(name);
		rootManager.begin().create(name, config).commit();
		return this;
	}

	@Override
	public IOverlayManager destroy(String name) {
		if ( !createOverlays.contains(name) )
			return this;
		createOverlays.remove(name);
		if ( currentShownOverlay.equals(name) )
			currentShownOverlay = "";
		rootManager.begin().destroy(name).commit();
		return this;
	}

	@Override
	public IOverlayManager hide(String name) {
		// Only the currently shown popover can be hidden; any other name, tracked or not, is
		// ignored. Example: with current "a", hide("b") does nothing.
		if ( !currentShownOverlay.equals(name) ) return this;
		currentShownOverlay = "";
		rootManager.begin().hide(name).commit();
		return this;
	}

	@Override
	public List<OverlayInfo> list() {
		return Iterables.monoFrom(rootManager.list()).where(isCreatedFromHere).toList();
	}

	@Override
	public void registerOverlayFactories(List<IOverlayFactory> factories) {
		// Factories are only accepted by the root manager, so this call always throws.
		throw new UnsupportedOperationException("factory should be registered in base overlay manager instance");
	}

	@Override
	public void removeListener(IOverlayManagerListener listener) {
		listeners.remove(listener);
	}

	@Override
	public IOverlayManager show(String name) {
		// Showing a new popover first hides the current one in its own root batch. Example: with
		// current "a", show("b") hides "a", then shows "b" and records "b".
		if ( !currentShownOverlay.equals("") ) {
			rootManager.begin().hide(currentShownOverlay).commit();
			currentShownOverlay = "";
		}
		currentShownOverlay = name;
		rootManager.begin().show(name).commit();
		return this;
	}
	
	// IOverlayManager methods implementation
	
	@Override
	public IOverlayManager begin() {
		// begin and commit are no-ops because every show, hide, create and destroy commits its own
		// root batch straight away.
		return this;
	}

	@Override
	public void commit() {
	}

}
