/*
 * A ListView whose items, click and long-click commands, selection and view binder are bindable
 * properties. The two-argument constructor reads a row template, a template selector and a sort
 * order from the itemTemplate, itemTemplateSelector and itemSortBy attributes. The first
 * setItemsSource call builds a BindableListAdapter from those values and the current view binder
 * and attaches it; later calls only replace the adapter's items. Selection is kept as a position
 * in selectedItem and shown by activating the matching visible row.
 */
package com.renrovo.commons.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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

public class BindableListView extends ListView implements IBindableView, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ICommand onClick = ICommand.empty;
	private ICommand onLongClick = ICommand.empty;
	private int itemTemplate;
	private Func<Tuple.Pair<Integer, Object>, Integer> itemTemplateSelector;
	private Comparator<Object> itemSorter;
	private IViewBinder viewBinder;
	private BindableListAdapter adapter;
	/**
	 * Adapter position of the selected item, -1 when nothing is selected.
	 */
	private int selectedItem = -1;	
	
	/**
	 * Reads no layout attributes and registers no item listeners; the template, sorter and item
	 * click handling are wired up only by the two-argument constructor.
	 */
	public BindableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BindableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.itemTemplate = getItemTemplate(context, attrs);
		this.itemTemplateSelector = getItemTemplateSelector(context, attrs);
		this.itemSorter = getItemSorter(context, attrs);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}
	
	private static int getItemTemplate(Context context, AttributeSet attrs) {
		// Attributes are read without a namespace; 0 means no template resource.
		return attrs.getAttributeResourceValue(null, "itemTemplate", 0);
	}

	/**
	 * Returns null when the attribute is absent or the list parser returns null; the spec parser
	 * is given NullLogger.instance as its logger.
	 */
	private static Func<Tuple.Pair<Integer, Object>, Integer> getItemTemplateSelector(Context context, AttributeSet attrs) {
		String attrValue = attrs.getAttributeValue(null, "itemTemplateSelector");
		if (attrValue == null)
			return null;
		TemplateSelectorSpecificationParser tssParser = new TemplateSelectorSpecificationParser(context, NullLogger.instance);
		TemplateSelectorSpecificationListParser tsslParser = new TemplateSelectorSpecificationListParser(tssParser);
		List<TemplateSelectorSpecification> specs = tsslParser.parse(attrValue);
		if (specs == null)
			return null;
		return new TemplateSelector(specs);
	}

	// "itemSortBy" is either a property name or "property asc|desc"
	private static Comparator<Object> getItemSorter(Context context, AttributeSet attrs) {
		String attrValue = attrs.getAttributeValue(null, "itemSortBy");
		if (attrValue == null || attrValue.equals(""))
			return null;
		// "name desc" gives a descending sorter on name and "name asc" an ascending one; anything
		// that does not split into exactly two parts, such as "a b c", is passed whole as the
		// property name.
		String[] parts = attrValue.split(" ");
		if (parts != null && parts.length == 2)
			return new PropertyItemSorter(parts[0], parts[1].equalsIgnoreCase("desc"));
		else
			return new PropertyItemSorter(attrValue);
	}
	
	public ICommand getClick() {
		return this.onClick;
	}

	public List<?> getItemsSource() {
		if (adapter != null)
			return adapter.getItemsSource();
		return null;
	}

	public ICommand getLongClick() {
		return this.onLongClick;
	}
	
	@Override
	public Object getSelectedItem() {
		// Bounds are checked against the current count because the items may have shrunk since the
		// position was stored.
		if (adapter != null && this.selectedItem >= 0 && this.selectedItem<adapter.getCount())
			return adapter.getItem(this.selectedItem);
		return null;
	}
	
	@Override
	public View getSelectedView() {
		if (adapter != null && this.selectedItem >= 0 && this.selectedItem < adapter.getCount()) {
			// The child index is relative to the first visible row, e.g. position 12 with row 10
			// first visible is child 2; a row scrolled off screen gives null, and the adapter then
			// builds a detached view.
			View child = getChildAt(this.selectedItem - getFirstVisiblePosition());
			return child != null ? child : adapter.getView(this.selectedItem, null, null);
		}
		return null;
	}

	public IViewBinder getViewBinder() {
		return this.viewBinder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position indexes the items source list, and that item is passed to the
		// command.
		Object o = getItemsSource().get(position);
		if (this.onClick != null && this.onClick.canExecute(o))
			onClick.execute(o);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = getItemsSource().get(position);
		// Returning false when the command refuses leaves the long press unconsumed.
		if (this.onLongClick.canExecute(o))
			onLongClick.execute(o);
		else
			return false;
		return true;
	}

	public void setClick(ICommand action) {
		this.onClick = action;
	}

	/**
	 * The view binder is captured when the adapter is created, so setViewBinder has to be called
	 * before the first setItemsSource.
	 */
	public void setItemsSource(List<?> itemsSource) {
		if (this.adapter == null) {
			this.adapter = new BindableListAdapter(getContext(), getViewBinder());
			this.adapter.setItemTemplate(this.itemTemplate);
			this.adapter.setItemTemplateSelector(this.itemTemplateSelector);
			this.adapter.setItemSorter(this.itemSorter);	
			this.adapter.setItemsSource(itemsSource);
			this.setAdapter(adapter);
		}
		else
			this.adapter.setItemsSource(itemsSource);
	}

	public void setLongClick(ICommand action) {
		this.onLongClick = action;
	}

	/**
	 * Picks the first item that equals the object; with no match the index stays -1 and the
	 * selection is cleared. notifyDataSetChanged then asks the list to refresh its rows.
	 */
	public void setSelectedItem(Object object){
		if(adapter == null || object == null){
			this.setSelection(-1);
		}
		else{
			int index = -1;
			for (int i = 0; i < adapter.getCount(); i++) {
		    	if (object.equals(adapter.getItem(i))) {
		    		index = i;
		    		break;
		    	}
		    }
		    
		    this.setSelection(index);
		    this.adapter.notifyDataSetChanged();	
			
		}
	}
	
	/**
	 * Out-of-range positions clear the selection, e.g. 5 on a 3-item list becomes -1. Only visible
	 * children are activated, matched by first visible position plus child index, and the list
	 * scrolls only when the position changed.
	 */
	public void setSelection(int position){
		if (this.adapter == null)
			this.selectedItem = -1;
		else {
			if (position < 0 || position >= adapter.getCount())
				position = -1;
			boolean changed = this.selectedItem != position;
			this.selectedItem = position;
			for (int i = 0; i < getChildCount(); i++)
				getChildAt(i).setActivated(getFirstVisiblePosition() + i == position);
			if (changed)
				this.smoothScrollToPosition(selectedItem);
		}		
	}
	
	public void setViewBinder(IViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}	
}
