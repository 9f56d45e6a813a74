package com.renrovo.commons.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.BindingSpecificationParser;
import com.renrovo.commons.binding.SourceBindingFactory;
import com.renrovo.commons.binding.TextSpecificationBinder;
import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBindableView;
import com.renrovo.commons.binding.interfaces.IBinder;
import com.renrovo.commons.binding.interfaces.IBindingAssociation;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.reactive.IScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Inflates layouts and binds each view that has a "binding" attribute (no namespace) to the data
 * context, as BindingSpecificationParser reads it. Registered view resolvers make the views of
 * the tags they know. Bindings are released on the notification scheduler.
 */
public class ViewBinder implements IViewBinder {
	private static final String[] prefixes = { "android.widget.", "android.view.", "android.webkit." };

	private final IScheduler notificationScheduler;
	private final ILogger logger;
	private final Map<String, IValueConverter> converters = new ConcurrentHashMap<String, IValueConverter>();
	private final List<IViewResolver> resolvers = new CopyOnWriteArrayList<IViewResolver>();
	private final Map<View, List<IBindingAssociation>> bindings = new WeakHashMap<View, List<IBindingAssociation>>();
	private final IBinder binder;

	/**
	 * The form the injector makes (ModuleDiva binds the class): bindings are released on the UI
	 * thread, and nothing is logged.
	 */
	public ViewBinder() {
		this(UiThreadScheduler.instance, com.renrovo.commons.common.NullLogger.instance);
	}

	public ViewBinder(IScheduler notificationScheduler, ILogger logger) {
		this.notificationScheduler = notificationScheduler;
		this.logger = logger.getLogger(this);
		this.binder = new TextSpecificationBinder(new BindingSpecificationParser(converters, logger),
				new SourceBindingFactory(logger), new SourceBindingFactory(logger), logger);
	}

	@Override
	public void registerConverter(String name, IValueConverter converter) {
		converters.put(name, converter);
	}

	@Override
	public void registerViewResolver(IViewResolver resolver) {
		resolver.setLogger(logger);
		resolvers.add(resolver);
	}

	@Override
	public View inflate(Context context, Object dataContext, int layoutId, ViewGroup root) {
		final List<View> views = new ArrayList<View>();
		final List<String> texts = new ArrayList<String>();
		final LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
		inflater.setFactory2(new LayoutInflater.Factory2() {
			@Override
			public View onCreateView(View parent, String name, Context ctx, AttributeSet attrs) {
				View view = null;
				for (IViewResolver resolver : resolvers) {
					view = resolver.createView(name, ctx, attrs);
					if (view != null)
						break;
				}
				if (view == null)
					view = create(inflater, name, attrs);
				if (view instanceof IBindableView)
					((IBindableView) view).setViewBinder(ViewBinder.this);
				String text = attrs.getAttributeValue(null, "binding");
				if (text != null) {
					views.add(view);
					texts.add(text);
				}
				return view;
			}

			@Override
			public View onCreateView(String name, Context ctx, AttributeSet attrs) {
				return onCreateView(null, name, ctx, attrs);
			}
		});
		View result = inflater.inflate(layoutId, root, root != null);
		for (int i = 0; i < views.size(); i++) {
			List<IBindingAssociation> list = binder.bind(dataContext, views.get(i), texts.get(i));
			synchronized (bindings) {
				bindings.put(views.get(i), list);
			}
		}
		return result;
	}

	private View create(LayoutInflater inflater, String name, AttributeSet attrs) {
		try {
			if (name.indexOf('.') >= 0)
				return inflater.createView(name, null, attrs);
			for (String prefix : prefixes) {
				try {
					return inflater.createView(name, prefix, attrs);
				} catch (ClassNotFoundException e) {
					// next prefix
				}
			}
		} catch (ClassNotFoundException e) {
			// reported below
		}
		throw new InflateException("no view class for tag '" + name + "'");
	}

	@Override
	public List<IBindingAssociation> getBindingsForViewAndChildren(View view) {
		List<IBindingAssociation> result = new ArrayList<IBindingAssociation>();
		collect(view, result, false);
		return result;
	}

	@Override
	public void clearBindingForViewAndChildren(View view) {
		final List<IBindingAssociation> released = new ArrayList<IBindingAssociation>();
		collect(view, released, true);
		notificationScheduler.schedule(new Runnable() {
			@Override public void run() {
				for (IBindingAssociation association : released)
					association.dispose();
			}
		});
	}

	private void collect(View view, List<IBindingAssociation> out, boolean remove) {
		synchronized (bindings) {
			List<IBindingAssociation> list = remove ? bindings.remove(view) : bindings.get(view);
			if (list != null)
				out.addAll(list);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), out, remove);
		}
	}
}
