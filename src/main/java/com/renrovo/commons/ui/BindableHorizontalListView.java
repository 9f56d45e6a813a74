/*
 * A horizontal list view that, when inflated through its two-argument constructor, reads an item
 * template, an optional template selector and an optional sort order from its XML attributes and
 * registers itself for item clicks and long clicks. These settings go into a BindableListAdapter
 * created on the first setItemsSource call. Clicks look up the item at the tapped position in the
 * adapter's list and pass it to the bound command, which runs only if canExecute accepts that
 * item.
 */
package com.renrovo.commons.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.renrovo.commons.binding.PropertyItemSorter;
import com.renrovo.commons.binding.TemplateSelector;
import com.renrovo.commons.binding.TemplateSelectorSpecification;
import com.renrovo.commons.binding.TemplateSelectorSpecificationListParser;
import com.renrovo.commons.binding.TemplateSelectorSpecificationParser;
import com.renrovo.commons.binding.interfaces.IBindableView;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.BindableListAdapter;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Tuple;

import java.util.Comparator;
import java.util.List;

public class BindableHorizontalListView extends HorizontalListView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IBindableView {
	
	@SuppressWarnings("unused")
	private Context context;
	
	private BindableListAdapter adapter;

	private IViewBinder viewBinder;
	private ICommand onClick = ICommand.empty;
	private ICommand onLongClick = ICommand.empty;
	private int itemTemplate;
	private Func<Tuple.Pair<Integer, Object>, Integer> itemTemplateSelector;
	private Comparator<Object> itemSorter;

	public ICommand getClick() {
		return this.onClick;
	}

	/**
	 * Returns null until setItemsSource has created the adapter.
	 */
	public List<?> getItemsSource() {
		if (this.adapter != null) {
			return this.adapter.getItemsSource();
		} else {
			return null;
		}
	}

	public ICommand getLongClick() {
		return this.onLongClick;
	}

	public IViewBinder getViewBinder() {
		return this.viewBinder;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the list held by the adapter, so the item passed to the command is
		// the one the adapter shows at that position.
		Object item = this.getItemsSource().get(position);
		// setClick stores its argument as given, so this check stops a command cleared to null
		// from being called.
		if (this.onClick != null && this.onClick.canExecute(item)) {
			this.onClick.execute(item);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = this.getItemsSource().get(position);
		if (this.onLongClick.canExecute(item)) {
			this.onLongClick.execute(item);
			// Returning true marks the long click as consumed, while false lets the view treat it
			// as unhandled.
			return true;
		}
		else {
			return false;
		}
	}

	public void setClick(ICommand value) {
		this.onClick = value;
	}

	@SuppressWarnings("unchecked")
	public void setItemsSource(List<?> value) {
		// Template, selector and sorter are copied into the adapter only when it is created here,
		// so a later call just replaces the list and keeps the first settings.
		if (this.adapter == null) {
			this.adapter = new BindableListAdapter(this.getContext(), this.getViewBinder());
			this.adapter.setItemTemplate(this.itemTemplate);
			this.adapter.setItemTemplateSelector(this.itemTemplateSelector);
			this.adapter.setItemSorter(this.itemSorter);
			this.adapter.setItemsSource((List<Object>)value);
			this.setAdapter(this.adapter);
		}
		else {
			this.adapter.setItemsSource((List<Object>)value);
		}
	}

	public void setLongClick(ICommand value) {
		this.onLongClick = value;
	}

	public void setViewBinder(IViewBinder viewBinder) {
		this.viewBinder = viewBinder;	
	}

	public BindableHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public BindableHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.itemTemplate = BindableHorizontalListView.getItemTemplate(context, attrs);
		this.itemTemplateSelector = BindableHorizontalListView.getItemTemplateSelector(context, attrs);
		this.itemSorter = BindableHorizontalListView.getItemSorter(context, attrs);

		this.setOnItemClickListener(this);
		this.setOnItemLongClickListener(this);
		this.context = context;
	}
	
	private static int getItemTemplate(Context context, AttributeSet attrs) {
		// Reads the attribute with no namespace, giving 0 when it is absent.
		return attrs.getAttributeResourceValue(null, "itemTemplate", 0);
	}
	
	@SuppressWarnings("unchecked")
	private static Func<Tuple.Pair<Integer, Object>, Integer> getItemTemplateSelector(Context context, AttributeSet attrs) {
		String rawtemplateSelector = attrs.getAttributeValue(null, "itemTemplateSelector");
		
		// no selector was provided, return null.
		if (rawtemplateSelector == null) {
			return null;
		}
		else {
			TemplateSelectorSpecificationListParser listParser = new TemplateSelectorSpecificationListParser(new TemplateSelectorSpecificationParser(context, NullLogger.instance));
			// A null result from the list parser leaves the view with no template selector.
			List<TemplateSelectorSpecification> spec = listParser.parse(rawtemplateSelector);
			if (spec == null) {
				return null;
			}
			else {
				return new TemplateSelector(spec);
			}
		}
	}
	
	private static Comparator<Object> getItemSorter(Context context, AttributeSet attrs) {
		String rawItemSortBy = attrs.getAttributeValue(null, "itemSortBy");
		Comparator<Object> itemSorter = null;

		if (rawItemSortBy != null && !rawItemSortBy.equals("")) {
			// "Name desc" yields two tokens and a descending sort on Name, "Name asc" sorts Name
			// ascending since only "desc" sets the flag, and "Name" or a three-token value goes to
			// PropertyItemSorter as the whole string.
			String[] values = rawItemSortBy.split(" ");
			if (values == null || values.length != 2) {
				itemSorter = new PropertyItemSorter(rawItemSortBy);
			}
			else {
				boolean desc = values[1].equalsIgnoreCase("desc");
				itemSorter = new PropertyItemSorter(values[0], desc);
			}
		}
		return itemSorter;
	}
	

}
