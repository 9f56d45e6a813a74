/*
 * Keeps the menu's item list and its single selected item in step with the action store, and runs
 * the action of the selected item. The constructor projects the store's actions that match the
 * pattern into MenuItems and refreshes on each collection event. Each refresh rebuilds the list
 * and carries the selection over by action name. Moving the selection to a different action
 * cancels the old action and runs the new one, and a "Running" notice from an action that is no
 * longer running clears the selection. Property-change events tell bound views which of the two
 * values changed.
 */
package com.renrovo.overlay.menu;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IActionMetadataRegistry;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.playback.viewmodels.TransformableCollection;

import java.util.List;
import java.util.Map;

public class MenuViewModel extends ViewModel {

	private IActionItemStore actionStore;
	private IOverlayStatusManager overlayStatusManager;
	private IAnalyticsEventTracker eventTracker;
	private IColorsManager colorsManager;
	private IActionMetadataRegistry metadatas;
	private List<MenuItem> items;
	private IPushCollection<MenuItem> collection;
	private IDisposable subscription;
	private ActionItem executingAction;
	private IDisposable actionSubscription;
	private MenuItem selectedItem;
	
	/**
	 * Called for each ActionItem as the collection yields it, so each MenuItem captures the
	 * metadata and the color view model current at that moment.
	 */
	private Func<ActionItem, MenuItem> menuItemFromAction = new Func<ActionItem, MenuItem>() {
		@Override
		public MenuItem invoke(ActionItem item) { 			
			Map<String, Object> medata = metadatas.getAll(item.getName());
			return new MenuItem(medata, item, colorsManager.getColorViewModel());
		}
	};
	
	public MenuViewModel(String pattern, IActionItemStore actionStore, IAnalyticsEventTracker eventTracker, IActionMetadataRegistry metadatas, IOverlayStatusManager overlayStatusManager, IColorsManager colorsManager) {
		this.actionStore = actionStore;
		this.eventTracker = eventTracker;
		this.metadatas = metadatas;
		this.overlayStatusManager = overlayStatusManager;
		this.colorsManager = colorsManager;
		
		collection = TransformableCollection.from(this.actionStore.getAll(pattern)).select(menuItemFromAction);
		
		subscription = collection.subscribe(new Observer<CollectionEvent<MenuItem>>() {		
			@Override
			public void onNext(CollectionEvent<MenuItem> nextValue) {
				refreshItemsFromCollection();
			}
		});
		
		// The initial list and selection are computed here directly rather than left to the first
		// collection event.
		refreshItemsFromCollection();
	}
	
	private Predicate<MenuItem> menuItemMatches(final MenuItem oldItem) {
		return new Predicate<MenuItem>() {		
			@Override
			public Boolean invoke(MenuItem first) {
				return first != null 
					&& oldItem != null 
					&& first.getAction().getName().equals(oldItem.getAction().getName());
			}
		};
	}

	/**
	 * Returns early once dispose has cleared collection. The old selection is matched by action
	 * name against the new snapshot. If the selected action is gone, firstOrDefault gives null and
	 * the selection is cleared, which also stops its action.
	 */
	private void refreshItemsFromCollection() {
		if(collection == null) return;
		
		final List<MenuItem> newItems = Iterables.monoFrom(collection).toList();
		final MenuItem newSelectedItem = Iterables.monoFrom(newItems)
				.where(menuItemMatches(selectedItem))
				.firstOrDefault();
		
		setMenuItems(newItems);
		setSelectedMenuItem(newSelectedItem);
	}

	private void setMenuItems(List<MenuItem> items) {
		this.items = items;
		raisePropertyChanged(PROPERTY_MENUITEMS);
	}

	private void setSelectedMenuItem(MenuItem newSelectedItem) {
		// The same action name means a rebuilt MenuItem for the action that is already running.
		// Only the reference is swapped, so the == check in toggleSelectedMenuItem matches the
		// instance now in items, and the action is not restarted.
		boolean keepExistingAction = selectedItem != null && newSelectedItem != null
				&& selectedItem.getAction().getName().equals(newSelectedItem.getAction().getName());
		if(keepExistingAction){
			selectedItem = newSelectedItem;
			raisePropertyChanged(PROPERTY_SELECTED_MENUITEM);
		} else {
			stopSelectedAction();
			selectedItem = newSelectedItem;
			executingAction = selectedItem != null ? selectedItem.getAction() : null;
			startSelectedAction();
			raisePropertyChanged(PROPERTY_SELECTED_MENUITEM);
		}
	}

	private void startSelectedAction() {
		if(actionSubscription != null) {
			actionSubscription.dispose();
			actionSubscription = null;
		}
		
		if (executingAction == null) return;
		overlayStatusManager.open(executingAction.getName());
		
		// The observer is attached before run() is called. The selection is dropped only when a
		// "Running" value arrives while isRunning() reports false.
		actionSubscription = Observables.from(executingAction).subscribe(new Observer<String>() {			
			@Override
			public void onNext(String value) {
				if(executingAction == null) return;
				if(!value.equals("Running")) return;
				if(executingAction.isRunning()) return;
				
				setSelectedMenuItem(null);
			}
		});
		executingAction.run();
	}
	
	private void stopSelectedAction() {
		// When no action is executing, the status manager is left untouched.
		if (executingAction == null) return;
		
		if(actionSubscription != null) {
			actionSubscription.dispose();
			actionSubscription = null;
		}
		
		overlayStatusManager.open("");
		
		executingAction.cancel();
	}
	
	private void toggleSelectedMenuItem(MenuItem menuItem) {
		// Compares references, so clicking the selected instance deselects it and clicking any
		// other item selects that item.
		if(selectedItem == menuItem) {
			setSelectedMenuItem(null);
		} else {
			setSelectedMenuItem(menuItem);
		}
	}
	
	public boolean canClickMenuItem(MenuItem menuItem) {
		return true;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		if(collection != null) {
			collection.dispose();
			collection = null;
		}
		if(subscription != null) {
			subscription.dispose();
			subscription = null;
		}
		// stopSelectedAction needs executingAction to still be set, so it runs before the field is
		// cleared.
		stopSelectedAction();
		executingAction = null;
		if(actionSubscription != null) {
			actionSubscription.dispose();
			actionSubscription = null;
		}
		
		items.clear();
		items = null;
		selectedItem = null;
		actionStore = null;
		collection = null;
	}

	public void doClickMenuItem(MenuItem menuItem) {
		// Clicks on items that are not in the current list are dropped before anything is tracked.
		// The check uses MenuItem.equals, so it compares actions.
		if(!items.contains(menuItem)) return;
		
		eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayTabClick(menuItem.getAction().getAnalyticTag(), true)));
		toggleSelectedMenuItem(menuItem);
	}
	
	public List<MenuItem> getMenuItems() {
		return items;
	}
	
	public MenuItem getSelectedMenuItem() {
		return selectedItem;
	}
	
	private static final String PROPERTY_MENUITEMS = "MenuItems";
	private static final String PROPERTY_SELECTED_MENUITEM = "SelectedMenuItem";	
}
