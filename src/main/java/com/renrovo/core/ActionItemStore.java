/*
 * Keeps action items keyed by name and publishes each add, update and remove as a collection
 * event, so push collections built from it stay in step. A single lock guards the map. Lookups and
 * snapshots happen under the lock, while events are raised and items run after it is released. The
 * fields are created in the injection-completed hook, so no other method works before injection
 * finishes. getAll builds a filtered view over one shared collection that combines a map snapshot
 * with the event stream.
 */
package com.renrovo.core;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.playback.viewmodels.TransformableCollection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ActionItemStore implements IActionItemStore, IDisposable{
	
	@IInjector.Inject
	private ILogger logger = NullLogger.instance;
	
	private Object itemsLock;
	
	/**
	 * Insertion-ordered, so snapshots list items in the order they were last put.
	 */
	private Map<String,ActionItem> items;
	
	private IPushCollection<ActionItem> itemsCollection;
	
	private ISubject<CollectionEvent<ActionItem>> collectionChanges;
	
	private static Predicate<ActionItem> actionItemMatchesPatternName(final Pattern pattern) {
		return new Predicate<ActionItem>() {
			@Override
			public Boolean invoke(ActionItem input) {
				// matches() requires the whole name to fit the pattern; "play.*" matches
				// "playNext", but "play" does not.
				return input != null && pattern.matcher(input.getName()).matches();
			}
		};
	}
	
	private Pattern createPattern(String pattern){
		// DOTALL lets "." also match line breaks inside names.
		return Pattern.compile(pattern, Pattern.DOTALL);
	}
	
	/**
	 * Copies the values under the lock and iterates the copy, so callers never walk the live map
	 * while another thread changes it.
	 */
	private Iterable<ActionItem> synchronizedIterator = new Iterable<ActionItem>() {

		@Override
		public Iterator<ActionItem> iterator() {
			synchronized (itemsLock) {
				ArrayList<ActionItem> res = new ArrayList<ActionItem>(items.values()); 
				return res.iterator();
			}
		}
	};
	
    @IInjector.InjectCompleted
    protected void created() {
		itemsLock = new Object();
		items = new LinkedHashMap<String,ActionItem>();
		collectionChanges = new Subject<CollectionEvent<ActionItem>>();
		itemsCollection = TransformableCollection.from(synchronizedIterator,collectionChanges);
	}
	
	@Override
	public void dispose() {
		items.clear();
		collectionChanges.dispose();
		itemsCollection.dispose();
	}

	@Override
	public void execute(String itemName) {
		ActionItem item = null;
		synchronized (itemsLock) {
			item = this.items.get(itemName);
		}
		if (item == null) return;
	
		// Runs outside the lock so a long or re-entrant action cannot block other store calls.
		item.run();
	}

	@Override
	public ActionItem get(String itemName) {
		synchronized (itemsLock) {
			return this.items.get(itemName);
		}
	}

	@Override
	public IPushCollection<ActionItem> getAll(String pattern) {
		// Each call wraps the shared collection in a new filter, so callers with different
		// patterns get independent views.
		return TransformableCollection.from(itemsCollection).where(actionItemMatchesPatternName(createPattern(pattern)));
	}

	@Override
	public void put(ActionItem item) {
		String itemName = item.getName();
		ActionItem oldItem;
		synchronized (itemsLock) {
			// Removing before putting moves a replaced item to the end of the insertion order; a
			// plain put would keep its old position.
			oldItem = this.items.remove(itemName);
			this.items.put(itemName,item);
		}
				
		// The event is sent after the lock is released, so subscribers may call back into the
		// store without deadlocking.
		if (oldItem == null){
			collectionChanges.onNext(CollectionEvent.add(item));
		}else{
			collectionChanges.onNext(CollectionEvent.update(oldItem,item));
		}
	}

	@Override
	public ActionItem remove(String itemName) {
		ActionItem item = null;
		synchronized (itemsLock) {
			item = this.items.remove(itemName);
		}
		if (item != null){
			collectionChanges.onNext(CollectionEvent.remove(item));	
		}
		
		return item;
	}	
}
