/*
 * Feeds a list of arbitrary objects to an Android adapter view. Each row is built by inflating a
 * layout through a view binder, with the item as its data context. Built rows go into a
 * position-keyed cache that has a size cap and evicts the oldest inserted row first. getView
 * checks this cache before inflating anything. Replacing the items source first unbinds and drops
 * the rows cached for the old list. It then sorts a copy of the new list when a sorter is set, and
 * notifies observers.
 */
package com.renrovo.commons.interactive;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renrovo.commons.binding.interfaces.IBindableView;
import com.renrovo.commons.binding.interfaces.IBindingAssociation;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Tuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BindableListAdapter extends BaseAdapter {
    /**
     * Cap on cached row views when the caller gives no size.
     */
    private static final int defaultCacheSize = 64;

    private Context context;
    private int itemTemplate;
    /**
     * Receives the pair (position, item) and returns a layout resource id; when set, it takes
     * precedence over itemTemplate.
     */
    private Func<Tuple.Pair<Integer, Object>, Integer> itemTemplateSelector;
    private IViewBinder viewBinder;
    private Comparator<Object> itemSorter;
    private List<? extends Object> itemsSource;
    private final int cacheSize;
    /**
     * Row views keyed by list position; every key here also appears in itemViewsPriorityIndex.
     */
    private final SparseArray<View> itemViews;
    /**
     * Cached positions ordered newest first, so the last element is the next one evicted.
     */
    private final ArrayList<Integer> itemViewsPriorityIndex;

    public BindableListAdapter(Context context) {
        this(context, null, defaultCacheSize);
    }

    public BindableListAdapter(Context context, IViewBinder viewBinder) {
        this(context, viewBinder, defaultCacheSize);
    }

    public BindableListAdapter(Context context, IViewBinder viewBinder, int cacheMaxSize) {
        this.cacheSize = cacheMaxSize;
        itemViews = new SparseArray<View>();
        itemViewsPriorityIndex = new ArrayList<Integer>();

        this.context = context;
        // An explicit binder wins; otherwise the context's binder is used if the context is an
        // IBindableView; otherwise the field stays null. A binder must be present before any row
        // is built or unbound, since those paths call it directly.
        this.viewBinder = (viewBinder != null) ?
                viewBinder : (context instanceof IBindableView) ? ((IBindableView) context).getViewBinder() : viewBinder;
    }

    @Override
    public int getCount() {
        return itemsSource == null ? 0 : itemsSource.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsSource == null ? null : itemsSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they refer to different items after the source is replaced
        // or resorted.
        return position;
    }

    public Comparator<Object> getItemSorter() {
        return itemSorter;
    }

    public int getItemTemplate() {
        return itemTemplate;
    }

    public Func<Tuple.Pair<Integer, Object>, Integer> getItemTemplateSelector() {
        return itemTemplateSelector;
    }

    public List<? extends Object> getItemsSource() {
        return itemsSource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (itemsSource == null)
            return null;

        // Rows come from this adapter's own cache instead of convertView, so a position gets back
        // the same view until it is evicted. A cache hit does not refresh the row's place in the
        // eviction order.
        View view = findView(position);
        if (view != null)
            return view;

        view = createView(position, itemsSource.get(position));
        insertView(position, view);

        return view;
    }

    public void setItemSorter(Comparator<Object> itemComparer) {
        this.itemSorter = itemComparer;
    }

    public void setItemTemplate(int resId) {
        this.itemTemplate = resId;
    }

    public void setItemTemplateSelector(Func<Tuple.Pair<Integer, Object>, Integer> itemTemplateSelector) {
        this.itemTemplateSelector = itemTemplateSelector;
    }

    public void setItemsSource(List<? extends Object> items) {
        // Must run before itemsSource is replaced, because removeAllViews walks the positions of
        // the old list.
        this.removeAllViews();
        // Uses whatever sorter is set at this moment; setting a sorter later leaves the current
        // list unordered until setItemsSource is called again.
        this.itemsSource = sortedList(items);

        notifyDataSetChanged();
    }

    // PRIVATE METHODS
    private void bindViewTo(View view, Object dataContext) {
        // Points every binding on the view and its descendants at the new data context; a null or
        // empty list leaves nothing to update.
        List<IBindingAssociation> bindings = viewBinder.getBindingsForViewAndChildren(view);
        if (bindings != null && bindings.size() >= 1) {
            for (IBindingAssociation binding : bindings) {
                binding.setDataContext(dataContext);
            }
        }
    }

    private View createView(int position, Object dataContext) {
        // The layout comes from the selector or the fixed template, so different items can inflate
        // different layouts.
        return viewBinder.inflate(context, dataContext, itemTemplateForObject(position, dataContext), null);
    }

    private View findView(int position) {
        return itemViews.get(position);
    }

    private void insertView(int position, View view) {
        // add/update view
        itemViews.put(position, view);

        // increase view priority
        itemViewsPriorityIndex.remove((Integer) position);
        // Example with cacheSize 2: inserting positions 0, 1, 2 gives the index [2, 1, 0]; the
        // loop below then drops 0 from both the index and itemViews.
        itemViewsPriorityIndex.add(0, position);

        // check cache size and remove too old view if needed
        while (itemViewsPriorityIndex.size() > this.cacheSize) {
            // Removes the tail, which is the oldest insertion, and uses its value as the key to
            // drop from the view map.
            int posToRemove = itemViewsPriorityIndex.remove(itemViewsPriorityIndex.size()-1);
            itemViews.remove(posToRemove);
        }
    }

    private int itemTemplateForObject(int position, Object obj) {
        if (itemTemplateSelector != null)
            return itemTemplateSelector.invoke(new Tuple.Pair<Integer, Object>(position, obj));
        else
            return itemTemplate;
    }

    private void removeAllViews() {
        // With no source set, nothing can have been cached.
        if (itemsSource == null)
            return;

        for(int i=0; i<itemsSource.size(); i++) {
            removeView(i);
        }
    }

    private void removeView(int position) {
        // Read before removal so the view's bindings can still be cleared afterwards.
        View view = itemViews.get(position);

        itemViews.remove(position);
        // The Integer cast selects remove(Object), so this deletes the entry equal to position
        // rather than the element at that index.
        itemViewsPriorityIndex.remove((Integer) position);

        if (view != null)
            unbindView(view);
    }

    private List<? extends Object> sortedList(List<? extends Object> source) {
        if (itemSorter != null && source != null) {
            // Sorts a copy so the caller's list keeps its order; a null source is returned as is,
            // and getCount then reports 0.
            List<Object> newList = new ArrayList<Object>(source);
            Collections.sort(newList, itemSorter);
            return newList;
        }

        return source;
    }

    private void unbindView(View view) {
        viewBinder.clearBindingForViewAndChildren(view);
    }
}
