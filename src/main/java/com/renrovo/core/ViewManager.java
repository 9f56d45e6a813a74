/*
 * Hosts views registered by id inside a container layout inflated into the injected root view,
 * placing each view in a fresh copy of a named location ViewGroup and animating it in and out.
 * addViewById resolves a location by its id resource name, first inside the inflated container and
 * then inside views already registered. When it is found, the location is cloned by reflection
 * with its layout params copied, and the clone is added beside it under the same parent. Entries
 * whose location is not found yet stay unbased and are retried whenever a later based entry is
 * added, since that entry's view may contain the missing location. All entries live in one
 * id-keyed map created in created(), so injection must finish and created() must run before any
 * public call.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reflection.Reflector;
import com.renrovo.core.interfaces.IViewAnimation;
import com.renrovo.core.interfaces.IViewAnimationListener;
import com.renrovo.core.interfaces.IViewAnimationRegistry;
import com.renrovo.core.interfaces.IViewAnimator;
import com.renrovo.core.interfaces.IViewManager;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

import java.util.HashMap;
import java.util.Map;

public class ViewManager implements IViewManager, IDisposable {
	
	@IInjector.Inject private Activity activity;
	@IInjector.Inject private Context context;
	@IInjector.Inject private ViewGroup rootView;
	
	@IInjector.Inject private ModuleDivaConfig config;
	@IInjector.Inject private IViewAnimator viewAnimator;
	@IInjector.Inject private IViewAnimationRegistry animationProvider;
	
	/**
	 * Starts as NullLogger.instance, so the logger field is not null until injection replaces it.
	 */
	@IInjector.Inject private ILogger logger = NullLogger.instance;
	
	private ViewGroup containerView;
	/**
	 * Keyed by the caller's id and null until created() runs, so every method that touches it
	 * depends on that order.
	 */
	private Map<String, ViewEntry> entries;
	
	/**
	 * A duplicate id replaces the old entry only after removeEntryById has run its
	 * exit-and-dispose path, so the old view animates out instead of staying attached beside the
	 * new one.
	 */
	private void addEntryById(String id, ViewEntry entry) {
		if (entries.containsKey(id)) {
			logger.error("entry id '" + id + "' already present, removing");
			removeEntryById(id);
		}
		
		entries.put(id, entry);
	}
	
	@IInjector.InjectCompleted
	protected void created() {
		entries = new HashMap<String, ViewEntry>(); 
		// Inflates config.rootLayoutId without a parent, then adds it with -1, -1, which is
		// MATCH_PARENT for both width and height, and brings it to the front so it draws above the
		// root view's other children.
		containerView = (ViewGroup)((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(config.rootLayoutId, null);
		rootView.addView(containerView, -1, -1);
		containerView.bringToFront();
	}
	
	/**
	 * Runs after an entry is added and does nothing unless that entry is based, because only a
	 * newly attached view can contain a location that earlier entries could not find. Each unbased
	 * entry retries findLocationContainer and, on success, is rebased into a clone placed next to
	 * the found location. Entries still not found keep waiting for the next based addition.
	 */
	private void checkRepase(ViewEntry ve) {
		if (!ve.isBased())
			return;
		
		for (ViewEntry currentEntry : entries.values()) {
			if (currentEntry.isBased())
				continue;

			logger.info("checking entry for location '" + currentEntry.location + "' to rebase");
			
			ViewGroup container = findLocationContainer(currentEntry.location);
			
			if (container == null)
				continue;
			
			logger.info("rebasing using newly added location '" + currentEntry.location + "'");
			ViewGroup newContainer = cloneViewGroup(container);
			ViewGroup parent = (ViewGroup)container.getParent();
			currentEntry.rebase(parent, newContainer);
		}
	}
	
	/**
	 * Builds an empty ViewGroup of the same runtime class through its (Context) constructor, so
	 * the clone lays out children the way the location does. Only RelativeLayout, FrameLayout and
	 * LinearLayout params are copied; for any other param type no params are set here. Any
	 * failure, such as a class without that constructor, is logged and rethrown as a
	 * RuntimeException.
	 */
	private ViewGroup cloneViewGroup(ViewGroup container) {
		try {
			Class<?> groupClass = container.getClass();
			ViewGroup newContainer = (ViewGroup)Reflector.createInstance(groupClass, new Class<?>[] { Context.class }, new Object[] { container.getContext() });
			ViewGroup.LayoutParams lp = container.getLayoutParams();
			if (lp instanceof RelativeLayout.LayoutParams)
				newContainer.setLayoutParams(new RelativeLayoutParams(lp));
			else if (lp instanceof FrameLayout.LayoutParams)
				newContainer.setLayoutParams(new FrameLayoutParams(lp));
			else if (lp instanceof LinearLayout.LayoutParams)
				newContainer.setLayoutParams(new LinearLayoutParams(lp));
			
			return newContainer;
		} catch (Exception e) {
			logger.error("failed creating instance of class '" + String.valueOf(container.getClass()) + "' using 1-parameter constructor");
			throw new RuntimeException("failed creating instance of class '" + String.valueOf(container.getClass()) + "' using 1-parameter constructor");
		}
	}
	
	private void enterEntryById(String id) {
		ViewEntry entry = entries.get(id);
		if (entry == null) {
			logger.warning("entry id '" + id + "' is not present");
			return;
		}
		
		entry.enter();
	}
	
	private void exitEntryById(String id) {
		ViewEntry entry = entries.get(id);
		if (entry == null) {
			logger.warning("entry id '" + id + "' is not present");
			return;
		}
		
		entry.exit();
	}
	
	/**
	 * Resolves a location name to a ViewGroup. The name is looked up as an id resource in the app
	 * package, where 0 means no such id, and is then searched under containerView and after that
	 * under each registered entry's view, with the first match winning. It returns null when the
	 * id or the view is missing, but throws when the match is not a ViewGroup, since only a
	 * ViewGroup can be cloned and hold the entry's view.
	 */
	private ViewGroup findLocationContainer(String location) {
		if (containerView == null) {
			logger.error("root view not set, please call setRootView before");
			return null;
		}
		
		Resources r = context.getResources();
		int identifier = r.getIdentifier(location, "id", context.getPackageName());
		if (identifier == 0) {
			logger.error("failed finding location '" + location + "', identifier does not exist");
			return null;
		}
		
		View container = containerView.findViewById(identifier);
		if (container == null) {
			// HashMap iteration order is unspecified, so if several entry views contain the same
			// id, which one is used is not fixed.
			for (ViewEntry currentEntry : entries.values()) {
				container = currentEntry.view.findViewById(identifier);
				if (container != null) {
					logger.info("found location '" + location + "' in child location '" + currentEntry.location + "'");
					break;
				}
			}
		} else 
			logger.info("found location '" + location + "' int root view");
		
		if (container == null) {
			logger.error("failed finding location '" + location + "' int root view and child locations, identifier not found");
			return null;
		}
		
		if (!(container instanceof ViewGroup)) {
			logger.error("failed finding location '" + location + "', found a non-ViewGroup instance view");
			throw new RuntimeException("location for ViewManager must inherit from ViewGroups");
		}
		
		return (ViewGroup)container;
	}
	
	/**
	 * The entry leaves the map at once, but its views are detached only after its out animation
	 * ends, or right away when it is unbased.
	 */
	private ViewEntry removeEntryById(String id) {
		ViewEntry entry = entries.remove(id);
		if (entry == null) {
			logger.warning("entry id '" + id + "' is not present");
			return null;
		}
		
		entry.exitAndDispose();
		return entry;
	}
	
	/////////////// INTERFACE ///////////////
	
	@Override
	public IViewManager addViewById(String id, View v, String location, String animation) {
		// A missing location is not an error here: the entry is stored with a null parent and
		// container (unbased), and checkRepase may attach it later. Returning this lets calls be
		// chained.
		logger.info("adding view with id '" + id + "' location '" + location + "' animation '" + animation + "'");
		
		ViewGroup container = findLocationContainer(location);
		if (container == null)
			logger.warning("location '" + location + "' not found yet");
		
		ViewGroup parent = null;
		ViewGroup newContainer = null;
		
		if (container != null) {
			newContainer = cloneViewGroup(container);
			parent = (ViewGroup)container.getParent();
		}
		
		// The forward and reverse animations are both looked up by the animation name together
		// with the location.
		ViewEntry entry = new ViewEntry(parent, newContainer, v, animationProvider.getAnimation(animation, location), animationProvider.getReverseAnimation(animation, location), viewAnimator, location);
		addEntryById(id, entry);
		
		checkRepase(entry);
		
		return this;
	}
	
	@Override
	public void dispose() {
		// Disposes each entry directly, which detaches views without any out animation, unlike
		// removeViewByid.
		for (ViewEntry entry : entries.values())
			entry.dispose();
		
		entries.clear();
	}
	
	@Override
	public IViewManager enterViewById(String id) {
		logger.info("entering view with id '" + id + "'");
		
		enterEntryById(id);
		return this;
	}
	
	@Override
	public IViewManager exitViewById(String id) {
		logger.info("exiting view with id '" + id + "'");
		
		exitEntryById(id);
		return this;
	}
	
	@Override
	public IViewManager removeViewByid(String id, View[] result) {
		// result works as an out-parameter: when it is non-null with length at least 1 and the id
		// existed, slot 0 receives entry.view as read right after removal.
		logger.info("removing view with id '" + id + "'");
		
		ViewEntry entry = removeEntryById(id);
		if (entry != null && result != null && result.length > 0)
			result[0] = entry.view;

		return this;
	}
	
	
	/////////////// HELPER ///////////////

	private static class ViewEntry implements IDisposable {

		/**
		 * parent is the found location's parent and container is its clone; only when both are set
		 * is the entry based, and only then do attach and detach change the view hierarchy.
		 */
		public ViewGroup parent;
		public ViewGroup container;
		public View view;
		public IViewAnimation inAnimation;
		public IViewAnimation outAnimation;
		public final String location;

		/**
		 * attached records that the entry was entered even while unbased, so rebase can show a
		 * view that was entered early; disposed stops all later calls and listener callbacks.
		 */
		private boolean based;
		private boolean attached;
		private boolean disposed;
		private IViewAnimator animator;

		public ViewEntry(ViewGroup parent, ViewGroup container, View view, IViewAnimation in, IViewAnimation out, IViewAnimator animator, String location) {
			this.parent = parent;
			this.container = container;
			this.view = view;
			this.inAnimation = in;
			this.outAnimation = out;
			this.animator = animator;
			this.location = location;
			
			based = this.parent != null && this.container != null;
		}

		/**
		 * Puts the view into the clone and the clone into the location's parent. The attached flag
		 * prevents adding twice, which Android rejects for a child that already has a parent.
		 */
		private void attach() {
			if (attached)
				return;

			if (based) {
				container.addView(view);
				parent.addView(container);
			}
			
			attached = true;
		}

		private void detach() {
			if (!attached)
				return;

			if (based) {
				container.removeView(view);
				parent.removeView(container);
			}
			
			attached = false;
		}

		@Override
		public void dispose() {
			// disposed is set before detach so that animation callbacks arriving afterwards do
			// nothing; the fields are nulled to drop view and animator references.
			disposed = true;
			detach();
			container = null;
			parent = null;
			view = null;
			inAnimation = null;
			outAnimation = null;
			animator = null;
		}

		/**
		 * The view starts INVISIBLE so it is not drawn before the in animation begins, and
		 * inListener makes it VISIBLE at onStartAnimate. An unbased entry only records attached,
		 * so a later rebase shows it.
		 */
		public void enter() {
			if (disposed)
				return;

			if (!based) {
				attached = true;
				return;
			}
			
			view.setVisibility(View.INVISIBLE);
			attach();
			animator.animate(view, inAnimation, inListener);
		}

		/**
		 * Detaching happens in outListener.onEndAnimate after the animation finishes, leaving the
		 * view INVISIBLE; an unbased entry only clears attached.
		 */
		public void exit() {
			if (disposed)
				return;

			if (!based) {
				attached = false;
				return;
			}
			
			view.setVisibility(View.VISIBLE);
			animator.animate(view, outAnimation, outListener);
		}

		/**
		 * Works like exit, except outDisposeListener sets the view GONE and disposes the entry
		 * when the animation ends. An unbased entry is disposed at once.
		 */
		public void exitAndDispose() {
			if (disposed)
				return;
			
			view.setVisibility(View.VISIBLE);
			
			if (!based) {
				dispose();
				return;
			}

			animator.animate(view, outAnimation, outDisposeListener);
		}

		/**
		 * Each listener checks disposed first, because an animation may end after the entry was
		 * disposed and its fields were nulled.
		 */
		private IViewAnimationListener inListener = new IViewAnimationListener() {
			
			@Override
			public void onStartAnimate(View v) {
				if (disposed) return;
				v.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onEndAnimate(View v) {}
			
			@Override
			public void onAnimate(View v, float progression) {}
		};

		private IViewAnimationListener outListener = new IViewAnimationListener() {
			
			@Override
			public void onStartAnimate(View v) {
				if (disposed) return;
				v.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onEndAnimate(View v) {
				if (disposed) return;
				v.setVisibility(View.INVISIBLE);
				detach();
			}
			
			@Override
			public void onAnimate(View v, float progression) {}
		};

		private IViewAnimationListener outDisposeListener = new IViewAnimationListener() {
			
			@Override
			public void onStartAnimate(View v) {
				if (disposed) return;
				v.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onEndAnimate(View v) {
				if (disposed) return;
				v.setVisibility(View.GONE);
				dispose();
			}
			
			@Override
			public void onAnimate(View v, float progression) {}
		};

		public boolean isBased() {
			return based;
		}

		/**
		 * Only checkRepase calls this, and only for unbased entries. If the entry was entered
		 * while unbased, the view is added and shown immediately with no in animation; attached is
		 * already true, so attach() would skip it and the adds are done inline.
		 */
		public void rebase(ViewGroup parent, ViewGroup container) {
			if (disposed)
				return;
			
			this.parent = parent;
			this.container = container;
			
			this.based = this.parent != null && this.container != null;
			
			if (this.based && this.attached) {
				this.container.addView(this.view);
				this.parent.addView(this.container);
				this.view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The super constructor copies only width and height from the source, so the margins and every
	 * nonzero rule (the index is the verb, the value is an anchor id or TRUE) are copied here.
	 */
	private static class RelativeLayoutParams extends RelativeLayout.LayoutParams {
		
		public RelativeLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			
			if (!(source instanceof RelativeLayout.LayoutParams))
				return;
			
			RelativeLayout.LayoutParams sourceRlp = (RelativeLayout.LayoutParams)source;
			
			this.alignWithParent = sourceRlp.alignWithParent;
			this.bottomMargin = sourceRlp.bottomMargin;
			this.height = sourceRlp.height;
			this.leftMargin = sourceRlp.leftMargin;
			this.rightMargin = sourceRlp.rightMargin;
			this.topMargin = sourceRlp.topMargin;
			this.width = sourceRlp.width;
			
			int[] rules = sourceRlp.getRules();
			for (int i = 0 ; i < rules.length ; i++)
				if (rules[i] != 0)
					this.addRule(i, rules[i]);
		}
	}
	
	/**
	 * Applies the same copy to LinearLayout params, also carrying over gravity and weight.
	 */
	private static class LinearLayoutParams extends LinearLayout.LayoutParams {
		
		public LinearLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			
			if (!(source instanceof LinearLayout.LayoutParams))
				return;
			
			LinearLayout.LayoutParams sourceLlp = (LinearLayout.LayoutParams)source;
			
			this.gravity = sourceLlp.gravity;
			this.bottomMargin = sourceLlp.bottomMargin;
			this.height = sourceLlp.height;
			this.leftMargin = sourceLlp.leftMargin;
			this.rightMargin = sourceLlp.rightMargin;
			this.topMargin = sourceLlp.topMargin;
			this.width = sourceLlp.width;
			this.weight = sourceLlp.weight;
		}
	}
	
	/**
	 * Applies the same copy to FrameLayout params, also carrying over gravity.
	 */
	private static class FrameLayoutParams extends FrameLayout.LayoutParams {
		
		public FrameLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			
			if (!(source instanceof FrameLayout.LayoutParams))
				return;
			
			FrameLayout.LayoutParams sourceFlp = (FrameLayout.LayoutParams)source;
			
			this.gravity = sourceFlp.gravity;
			this.bottomMargin = sourceFlp.bottomMargin;
			this.height = sourceFlp.height;
			this.leftMargin = sourceFlp.leftMargin;
			this.rightMargin = sourceFlp.rightMargin;
			this.topMargin = sourceFlp.topMargin;
			this.width = sourceFlp.width;
		}
	}
}
