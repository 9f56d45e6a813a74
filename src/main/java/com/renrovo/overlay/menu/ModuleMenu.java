/*
 * Feeds menu actions into the shared action store and shows one menu overlay for each configured
 * section. After init, each section waits for the data approver to report true. It then follows
 * the default track's overlay data down to its HAR entries, turns them into ActionItems named with
 * the section's prefix, and diffs them into the store on the UI thread. initUI creates and shows
 * an OverlayMenu for each section, and that overlay's view model reads the actions back from the
 * store by pattern. Every item this module puts is recorded so that dispose can remove it again.
 */
package com.renrovo.overlay.menu;

import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.overlay.html.IHtmlCommandInterpreter;
import com.renrovo.overlays.data.Har;
import com.renrovo.overlays.data.OverlayEntry;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.OverlaySettings;

import java.util.ArrayList;
import java.util.List;

public class ModuleMenu implements IModule {
	
	@IInjector.Inject
	private ModuleMenuConfig config;
	@IInjector.Inject
	private IHtmlCommandInterpreter commandInterpreter;
	@IInjector.Inject
	private IOverlayDataManager overlayDataManager;
	@IInjector.Inject
	private IOverlayManager manager;
	@IInjector.Inject
	private IDataApprover dataApprover;
	@IInjector.Inject
    private ISettingsProvider settingsProvider;
	@IInjector.Inject
    private IPathComposer pathComposer;
	@IInjector.Inject
	private IActionItemStore store;
	
    private OverlaySettings settings;
    
	/**
	 * The union of all sections' current items, kept so that dispose can remove them from the
	 * store.
	 */
	private List<ActionItem> localActionItems = new ArrayList<ActionItem>();
	private static final String overlay_name = "overlaymenu";
	private CompositeDisposable approvalSubscriptions = new CompositeDisposable();
	private String defaulTrackId;
	
	@IInjector.Provides
	public static void PROVIDES(IInjector injector) {
		// Registers OverlayMenuFactory as a single instance, and the manager uses it to build
		// overlays for the OverlayMenuConfig objects created in initUI.
		injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayMenuFactory.class).asSingleton();
    }
	
	/**
	 * Used with takeUntil, so the approval stream ends at the first false value.
	 */
	private Predicate<Boolean> untilIsFalse = new Predicate<Boolean>() {
		@Override
		public Boolean invoke(Boolean first) {
			return !first;
		}
	};
	
	private Predicate<Boolean> isTrue = new Predicate<Boolean>() {
		@Override
		public Boolean invoke(Boolean first) {
			return first;
		}
	};
	
	private Func<Har.HarEntry, ActionItem> actionItemFromHarEntry(final String actionPrefix){
		return new Func<Har.HarEntry, ActionItem>() {
			@Override
			public ActionItem invoke(Har.HarEntry first) {
				String ajaxSwfTag = "";
				ActionItem action = commandInterpreter.getCommandActions(ajaxSwfTag, first.action, true);
				
				action.setName(actionPrefix + first.Title);
				action.setTitle(first.Title);
				action.setAnalyticTag(first.trackingId);
				
				return action;
			}
		};
	}
	
	private Func<Har, List<ActionItem>> actionItemsFromHar(final String actionPrefix){
        return new Func<Har, List<ActionItem>>() {
			@Override
			public List<ActionItem> invoke(Har first) {
				return Iterables.monoFrom(first.HarEntries).select(actionItemFromHarEntry(actionPrefix)).toList();
			}
		};
	}
	
    private boolean containsActionWithName(List<ActionItem> items, String actionName){
    	for (ActionItem item: items) {
    		if(item.getName().equals(actionName)){
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Matching is by name only. For example, old [menu.A, menu.B] and new [menu.B, menu.C] yield
     * [menu.A].
     */
    private List<ActionItem> getRemovedItems(List<ActionItem> sectionItems, List<ActionItem> newItems){
    	List<ActionItem> removedItems = new ArrayList<ActionItem>();
    	//Collect each old item of the section that is not found in the new list
    	for (ActionItem oldItem: sectionItems) {
    		if(!containsActionWithName(newItems, oldItem.getName())){
    			removedItems.add(oldItem);
    		}
    	}
    	
    	return removedItems;
    }
    
    private void initializeMenuSection(final ModuleMenuConfig.MenuSection menuSection){
    	// A section whose trackID is the empty string is skipped. A null trackID still goes ahead.
    	if(menuSection.trackID != null && menuSection.trackID.equals("")) return;
			    	
    	// Holds this section's last applied items. The observers close over this list, so each
    	// update is diffed against the previous one.
    	final List<ActionItem> sectionItems = new ArrayList<ActionItem>();
    	approvalSubscriptions.add(Observables.from(dataApprover).takeUntil(untilIsFalse).where(isTrue).subscribe(new Observer<Boolean>() {
    		@Override
    		public void onNext(Boolean nextValue) {
    			// Each true approval adds one more data subscription. The overlay entry passes
    			// only when it is a real entry with at least one PNG entry. distinctUntilChanged
    			// drops a list equal to the previous one before the update runs on the UI thread.
    			approvalSubscriptions.add(Observables.from(overlayDataManager.currentOverlayForTrackId(defaulTrackId))
    					.select(overlayDataManager.getOverlayEntryFromOverlayDataSelector())
    					.where(new Predicate<OverlayEntry>() {			
							@Override
							public Boolean invoke(OverlayEntry first) {
								return first != null && first != OverlayEntry.Invalid && first != OverlayEntry.Empty && first.PngEntries.size() > 0;
							}
						})
    					.select(overlayDataManager.getPngEntryFromOverlayEntrySelector())
    					.select(overlayDataManager.getHarFromPngEntrySelector())
    					.select(actionItemsFromHar(menuSection.menuActionsPrefix)) //Action menu item collection
    					.distinctUntilChanged()
    					.observeOn(UiThreadScheduler.instance)
    					.subscribe(new Observer<List<ActionItem>>() {
    			    		@Override
    			    		public void onNext(List<ActionItem> newItems) {
    			    			updateActionItems(sectionItems, newItems);
    			    		}
    			    	}));	
    		}
    	}));
	}

	/**
	 * Stale names of the section are removed first, then every new item is put, and the result
	 * becomes the section's list used for its next diff.
	 */
	private void updateActionItems(List<ActionItem> sectionItems, List<ActionItem> newItems) {
		List<ActionItem> removeItems = getRemovedItems(sectionItems, newItems);
		for (ActionItem removeItem : removeItems) {
			store.remove(removeItem.getName());
		}
		
		for (ActionItem newItem : newItems) {
			store.put(newItem);
		}
		
		localActionItems.removeAll(sectionItems);
		localActionItems.addAll(newItems);
		sectionItems.clear();
		sectionItems.addAll(newItems);
	}
	
	@Override
	public void preInit() {
	}
	
	@Override
	public void init() {
		settings = settingsProvider.pull(OverlaySettings.class);
        // Must be set before any section's data subscription runs, because those streams are
        // looked up by this id.
        defaulTrackId = pathComposer.compose(settings.defaultTrack);
		//For each menu configuration
		if(config.menuSections.size() < 1) return;
		
		for (ModuleMenuConfig.MenuSection menuSection : config.menuSections) {
			initializeMenuSection(menuSection);
		}
	}
	
	@Override
	public void dispose() {
		// Disposing the subscriptions first stops this module from making further
		// updateActionItems calls before the store cleanup below.
		approvalSubscriptions.dispose();
		
		//Remove local action items from the store in case it's disposed
		for (ActionItem actionItem : localActionItems) {
			store.remove(actionItem.getName());
		}
		
		localActionItems.clear();
	}

	@Override
	public void initUI() {
		for (int i = 0; i < config.menuSections.size(); i++) {
			// Overlays are named by section index, so the first two sections give "overlaymenu.0"
			// and "overlaymenu.1". Each config carries the section's location, animation, action
			// pattern and layout.
			String overlayName = overlay_name + "." + i;
			ModuleMenuConfig.MenuSection menuSection = config.menuSections.get(i);
			OverlayMenuConfig overlayConfig = new OverlayMenuConfig(menuSection.overlayLocation, menuSection.overlayAnimation, menuSection.actionItemsPattern, menuSection.menuLayout);
			manager.begin().create(overlayName, overlayConfig).show(overlayName).commit();
		}
	}
	
	@IInjector.InjectCompleted
	protected void created(){
	}
}
