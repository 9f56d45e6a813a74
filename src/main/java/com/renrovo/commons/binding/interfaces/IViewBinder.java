package com.renrovo.commons.binding.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.converters.IValueConverterRegistry;
import com.renrovo.commons.interactive.IViewResolver;

import java.util.List;

/**
 * Inflates layouts whose views carry a "binding" attribute, and binds those views to a view
 * model.
 */
public interface IViewBinder extends IValueConverterRegistry {
	View inflate(Context context, Object dataContext, int layoutId, ViewGroup root);

	List<IBindingAssociation> getBindingsForViewAndChildren(View view);

	void clearBindingForViewAndChildren(View view);

	void registerViewResolver(IViewResolver resolver);
}
