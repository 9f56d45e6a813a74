/*
 * An AdapterView that creates one child per adapter item, lays them out left to right in a single
 * row, and scrolls them horizontally. Each layout pass runs fill(), which adds the children once,
 * then position(), which re-measures and places them, then validateScroll(), which derives the
 * scroll limit from the last child and clamps the current scroll. Touches go to a GestureDetector
 * whose listener drags the row, flings it through the shared Scroller stepped by flingRunnable,
 * and reports taps and long presses by child index. Replacing the adapter or changing its data
 * calls reset(), so the next layout rebuilds every child.
 */
package com.renrovo.commons.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * Set once fill() has added the children; reset() clears it so the next layout pass
     * repopulates from the adapter.
     */
    private boolean filled;
    private ListAdapter listAdapter;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * Largest allowed scroll x, recomputed in validateScroll(); scrollMinX is never assigned here,
     * so it keeps its default of 0 and the row cannot scroll left of its origin.
     */
    private int scrollMaxX;
    private int scrollMinX;

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The selectedItem field has no initializer, so without this its default of 0 would mark
        // the first item as selected.
        selectedItem = AdapterView.INVALID_POSITION;
        this.scroller = new Scroller(this.getContext());
        // Field initializers run before any constructor body, so gestureListener is already
        // assigned when this runs.
        this.gestureDetector = new GestureDetector(this.getContext(), gestureListener);
    }

    private void fill() {
        // Without the filled guard, every layout pass would add another full set of children.
        if (null == this.listAdapter || this.filled) {
            return;
        }
        this.filled = true;

        // measure
        final int myWidth = getWidth(); // width that has been allocated for this view parent
        final int myHeight = getHeight(); // height for this view
        final int i = myWidth;
        final int j = myHeight;
        int k = getPaddingLeft();
        // x is the running left edge: with left padding 8 and item widths 100 and 50, the first
        // item spans 8..108 and the second 108..158.
        for (int x = k, index = 0; index < this.listAdapter.getCount(); index++) { // for each item
            // A null convertView and parent make the adapter build a fresh view for each item, so
            // child index equals adapter position.
            final View v = this.listAdapter.getView(index, null, null);
            ViewGroup.LayoutParams p = v.getLayoutParams();
            if (p == null) {
                p = generateDefaultLayoutParams();
            }

            // Passing true for preventRequestLayout keeps this call, made from inside onLayout,
            // from scheduling another layout pass.
            this.addViewInLayout(v, index, p, true);
            v.setSelected(index == this.selectedItem);
            // Each child may be as large as the whole view but no larger; padding is not
            // subtracted from either limit.
            v.measure(MeasureSpec.makeMeasureSpec(i, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(j,
                    MeasureSpec.AT_MOST));
            int vWidth = v.getMeasuredWidth();
            int vHeight = v.getMeasuredHeight();
            int left = x;
            int top = 0; // FIXME --> depends on gravity
            int right = left + vWidth;
            int bottom = top + vHeight; // FIXME --> depends on gravity
            v.layout(left, top, right, bottom);

            x += vWidth;
        }
    }

    /**
     * Compares raw screen coordinates with each child's on-screen rectangle, which already
     * includes the current scroll, and returns the first child hit or -1; edges are inclusive, so
     * a point on a shared border goes to the earlier child.
     */
    private int findChildIndexAt(int rawX, int rawY) {
        int returnValue = -1;
        int left, top, right, bottom;
        View item;
        for (int index = 0; index < this.getChildCount(); index++) {
            int[] itemScreenPosition = new int[2];
            item = this.getChildAt(index);
            item.getLocationOnScreen(itemScreenPosition);
            left = itemScreenPosition[0];
            top = itemScreenPosition[1];
            right = left + item.getWidth();
            bottom = top + item.getHeight();
            if (rawX < left || rawX > right || rawY < top || rawY > bottom) {
                continue;
            }
            returnValue = index;
            break;
        }
        return returnValue;
    }

    /**
     * Returns the item's left and right x in content coordinates by summing the measured widths of
     * the items before it; widths 100, 50 and 70 give {150, 220} for position 2. An out-of-range
     * position or no adapter gives {0, 0}.
     */
    private int[] getItemBounds(int position) {
        if (null == this.listAdapter || position < 0 || position >= this.listAdapter.getCount()) return new int[] { 0,
                0 };
        int itemLeft = 0, itemRight = 0;
        for (int index = 0; index <= position; index++) {
            // Uses the laid-out child when one exists, otherwise asks the adapter for a view.
            View v = index < this.getChildCount() ? this.getChildAt(index) : this.listAdapter.getView(index, null, this);
            if (index < position) {
                itemLeft += v.getMeasuredWidth();
                continue;
            }
            itemRight = itemLeft + v.getMeasuredWidth();
        }
        return new int[] { itemLeft, itemRight };
    }

    /**
     * Measures a detached adapter view for onMeasure's height pass: height follows the parent spec
     * less vertical padding and the child's layout params, while width is exact if the params give
     * a positive size and unconstrained otherwise.
     */
    private void measureScrapChildHeight(View child, int heightMeasureSpec) {
        LayoutParams childLayoutParams = child.getLayoutParams();
        if (childLayoutParams == null) {
            childLayoutParams = generateDefaultLayoutParams();
            child.setLayoutParams(childLayoutParams);
        }

        final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop()
                + getPaddingBottom(), childLayoutParams.height);

        int lpWidth = childLayoutParams.width;
        final int childWidthSpec;
        if (lpWidth > 0) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.EXACTLY);
        } else {
            childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Mirror of measureScrapChildHeight for the width pass: width follows the parent spec less
     * horizontal padding, and height is exact only for a positive params height.
     */
    private void measureScrapChildWidth(View child, int widthMeasureSpec) {
        LayoutParams childLayoutParams = child.getLayoutParams();
        if (childLayoutParams == null) {
            childLayoutParams = generateDefaultLayoutParams();
            child.setLayoutParams(childLayoutParams);
        }

        final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                childLayoutParams.width);

        int lpHeight = childLayoutParams.height;
        final int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Re-measures and re-places the children fill() created, with the same specs and running x, so
     * that size changes take effect on every layout; it does nothing before fill() has run.
     */
    private void position() {
        if (!this.filled) {
            return;
        }

        // measure
        final int myWidth = getWidth(); // width that has been allocated for this view parent
        final int myHeight = getHeight(); // height for this view
        final int i = myWidth;
        final int j = myHeight;
        int k = getPaddingLeft();
        for (int x = k, index = 0; index < getChildCount(); index++) { // for each item
            final View v = getChildAt(index);
            LayoutParams p = v.getLayoutParams();
            if (p == null) {
                p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            v.measure(MeasureSpec.makeMeasureSpec(i, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(j,
                    MeasureSpec.AT_MOST));
            int vWidth = v.getMeasuredWidth();
            int vHeight = v.getMeasuredHeight();
            int left = x;
            int top = 0; // FIXME --> depends on gravity
            int right = left + vWidth;
            int bottom = top + vHeight; // FIXME --> depends on gravity
            v.layout(left, top, right, bottom);

            x += vWidth;
        }
    }

    /**
     * Callers follow this with requestLayout(), because removeAllViewsInLayout() does not request
     * one itself; the scroll offset is left alone and is clamped later by validateScroll().
     */
    private void reset() {
        this.filled = false;
        this.selectedItem = AdapterView.INVALID_POSITION;
        this.scroller.abortAnimation();
        this.scroller.forceFinished(true);
        this.removeAllViewsInLayout();
    }

    /**
     * With the last child's right edge at 500 and a view width of 320, scrollMaxX becomes 180; if
     * the content fits, it becomes 0.
     */
    private void validateScroll() {
        if (this.getChildCount() < 1) {
            this.scrollMaxX = 0;
        } else {
            int scrollMaxX = this.getChildAt(this.getChildCount() - 1).getRight();
            int myWidth = this.getWidth();
            this.scrollMaxX = (myWidth < scrollMaxX ? (scrollMaxX - myWidth) : 0);
        }

        // scrollMaxX must be updated before this clamp so that a shrunken row does not stay
        // scrolled past its new end.
        int x = getScrollX();
        if (x > this.scrollMaxX) {
            this.scrollTo(this.scrollMaxX, 0);
        } else if (x < this.scrollMinX) {
            this.scrollTo(this.scrollMinX, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children get the event first, then the detector always sees it as well; the event
        // counts as handled if either side consumed it.
        final boolean superReturnValue = super.dispatchTouchEvent(ev);
        final boolean myReturnValue = this.gestureDetector.onTouchEvent(ev);
        return superReturnValue | myReturnValue;
    }

    @Override
    public Object getSelectedItem() {
        if (null != this.listAdapter && this.selectedItem >= 0 && this.selectedItem < this.listAdapter.getCount()) {
            return this.listAdapter.getItem(this.selectedItem);
        } else {
            return null;
        }
    }

    @Override
    public View getSelectedView() {
        if (null != this.listAdapter && this.selectedItem >= 0 && this.selectedItem < this.listAdapter.getCount()) {
            // Before the children exist, this returns a fresh adapter view rather than null.
            return this.selectedItem < this.getChildCount() ? this.getChildAt(this.selectedItem) : this.listAdapter.getView(this.selectedItem, null, null);
        } else {
            return null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // fill() must run before position(), which returns early when nothing is filled, and
        // validateScroll() must run last because it reads the right edge of the laid-out last
        // child.
        fill();
        position();
        validateScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int modeW;
        final int widthSize;
        final int modeH;
        final int heightSize;

        int childHeight;
        int childWidth;

        int width = 0;
        int cumulatedWidth;

        int height = 0;

        modeW = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);

        modeH = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // For AT_MOST, the width is padding plus the children's widths, capped at the limit: with
        // a limit of 300, padding 10 and widths of 120 each, the totals are 130, 250 and then 370,
        // so the result is 300. Any other mode takes the spec size as it is.
        if (modeW == MeasureSpec.AT_MOST) {
            cumulatedWidth = this.getPaddingLeft() + this.getPaddingRight();
            width = cumulatedWidth;
            if (null != this.listAdapter) {
                for (int index = 0; index < this.listAdapter.getCount(); index++) {
                    final View v = this.listAdapter.getView(index, null, this);
                    this.measureScrapChildWidth(v, widthMeasureSpec);
                    childWidth = v.getMeasuredWidth();
                    cumulatedWidth += childWidth;
                    if (cumulatedWidth > widthSize) {
                        width = widthSize;
                        break;
                    }
                    width = cumulatedWidth;
                }
            }
        } else width = widthSize;

        // For AT_MOST, the height is the tallest child, capped at the limit, with no padding
        // added; an empty or missing adapter gives a height of 0.
        if (modeH == MeasureSpec.AT_MOST) {
            childHeight = 0;
            if (null != this.listAdapter) {
                for (int index = 0; index < this.listAdapter.getCount(); index++) {
                    View v = this.listAdapter.getView(index, null, this);
                    this.measureScrapChildHeight(v, heightMeasureSpec);
                    final int h = v.getMeasuredHeight();
                    childHeight = h > childHeight ? h : childHeight;
                    if (childHeight > heightSize) {
                        height = heightSize;
                        break;
                    }
                    height = childHeight;
                }
            }
        } else height = heightSize;

        this.setMeasuredDimension(width, height);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps to the range scrollMinX..scrollMaxX and always forces y to 0; the minimum is
        // applied last, so it wins if the maximum is below it. View.scrollBy goes through this
        // method, so drags are clamped too.
        x = x >= this.scrollMaxX ? this.scrollMaxX : x;
        x = x <= this.scrollMinX ? this.scrollMinX : x;
        super.scrollTo(x, 0);

    }

    /**
     * Leaves the scroll alone when the item is already fully inside the view; otherwise it
     * animates by itemLeft so the item's left edge lands at the view's left edge. From scroll 0 in
     * a 300-wide view, an item at 350..420 scrolls by 350, which scrollTo then limits to
     * scrollMaxX.
     */
    public synchronized void scrollToChild(int position) {
        if(null == this.listAdapter || position < 0 || position >= this.listAdapter.getCount()) return;
        final int[] bounds = this.getItemBounds(position);
        final int myWidth = this.getMeasuredWidth();
        final int myScrollX = this.getScrollX();

        final int itemLeft = bounds[0] - myScrollX;

        final int itemRight = bounds[1] - myScrollX;

        if(itemLeft >= 0 && itemLeft <= myWidth && itemRight >= 0 && itemRight <= myWidth) return;

        this.scroller.forceFinished(true);
        this.scroller.startScroll(this.getScrollX(), 0, itemLeft, 0);
        postDelayed(this.flingRunnable, 20);
    }

    /**
     * Advances the scroller, applies its position through the clamping scrollTo, and reposts
     * itself every 20 ms until the scroller reports it is finished.
     */
    private Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {

            final boolean scrollerIsFinished = !scroller.computeScrollOffset();
            final int nextXValue = scroller.getCurrX();
            HorizontalListView.this.scrollTo(nextXValue, scroller.getCurrY());

            // keep animating until the scroller is done
            if (!scrollerIsFinished) {
                HorizontalListView.this.postDelayed(HorizontalListView.this.flingRunnable, 20);
            }
        }
    };

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Finds the first adapter position whose item equals the argument; a null item, no adapter or
     * no match clears the selection.
     */
    public void setSelectedItem(Object item) {
        int newSelectedItemPosition = INVALID_POSITION;
        if (null == this.listAdapter || item == null) {
            this.setSelection(newSelectedItemPosition);
            return;
        }
        for (int index = 0; index < this.listAdapter.getCount(); index++) {
            if (!item.equals(this.listAdapter.getItem(index))) {
                continue;
            }
            newSelectedItemPosition = index;
            break;
        }
        this.setSelection(newSelectedItemPosition);
    }

    @Override
    public void setSelection(int position) {
        if (null == this.listAdapter) {
            this.selectedItem = AdapterView.INVALID_POSITION;
            return;
        }

        // An out-of-range position becomes INVALID_POSITION, which leaves no child selected.
        if (position < 0 || position >= this.listAdapter.getCount()) {
            position = INVALID_POSITION;
        }

        final boolean hasAnySelectionChanged = this.selectedItem != position;

        this.selectedItem = position;

        for (int index = 0; index < getChildCount(); index++) {
            View v = getChildAt(index);
            v.setSelected(index == selectedItem);
        }

        // scrollToChild ignores INVALID_POSITION, so clearing the selection does not scroll; no
        // OnItemSelectedListener callback is sent from here.
        if (hasAnySelectionChanged) this.scrollToChild(this.selectedItem);
    }

    @Override
    public ListAdapter getAdapter() {
        return this.listAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old adapter's data changes from resetting this view once
        // it has been replaced.
        if (null != this.listAdapter) {
            this.listAdapter.unregisterDataSetObserver(this.listAdapterObserver);
        }
        this.reset();
        this.listAdapter = adapter;
        if (null != this.listAdapter) {
            this.listAdapter.registerDataSetObserver(this.listAdapterObserver);
        }
        requestLayout();

    }

    private int selectedItem;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemSelectedListener onItemSelectedListener;

    /**
     * Any data change or invalidation discards every child and the selection, and the next layout
     * rebuilds them from the adapter.
     */
    private DataSetObserver listAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            HorizontalListView.this.reset();
            HorizontalListView.this.invalidate();
            HorizontalListView.this.requestLayout();
        }

        @Override
        public void onInvalidated() {
            HorizontalListView.this.reset();
            HorizontalListView.this.invalidate();
            HorizontalListView.this.requestLayout();
        }

    };

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            // Touching stops any running fling or scrollToChild animation; a pending flingRunnable
            // then runs once more, finds the scroller finished, and stops. Returning true lets the
            // detector go on to deliver scroll and fling events.
            HorizontalListView.this.scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            HorizontalListView.this.scroller.forceFinished(true);
            // The velocity is negated because a rightward swipe, which has positive velocity, must
            // reduce the scroll x.
            HorizontalListView.this.scroller.fling(HorizontalListView.this.getScrollX(), 0, -(int) velocityX, 0,
                    HorizontalListView.this.scrollMinX, HorizontalListView.this.scrollMaxX, 0, 0);
            HorizontalListView.this.postDelayed(HorizontalListView.this.flingRunnable, 20);
            return true;
        }

        public void onLongPress(MotionEvent e) {
            if (HorizontalListView.this.listAdapter == null) {
                return;
            }

            // Raw coordinates are used because findChildIndexAt compares screen positions.
            final int index = findChildIndexAt((int) e.getRawX(), (int) e.getRawY());
            if (index < 0) {
                return;
            }

            View view = HorizontalListView.this.getChildAt(index);

            if (null != onItemLongClickListener) {
                onItemLongClickListener.onItemLongClick(HorizontalListView.this, view, index, listAdapter
                        .getItemId(index));
            }
        };

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Stops ancestors from intercepting the rest of the drag; the vertical distance is
            // passed on but scrollTo discards it.
            HorizontalListView.this.getParent().requestDisallowInterceptTouchEvent(true);
            HorizontalListView.this.scrollBy((int) distanceX, (int) distanceY);

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (HorizontalListView.this.listAdapter == null) {
                return true;
            }

            final int index = findChildIndexAt((int) event.getRawX(), (int) event.getRawY());
            if (index < 0) {
                return true;
            }

            View view = HorizontalListView.this.getChildAt(index);

            if (null != onItemClickListener) {
                onItemClickListener
                        .onItemClick(HorizontalListView.this, view, index, listAdapter.getItemId(index));
            }

            // A tap is reported as a selection as well, but selectedItem and the children's
            // selected state are not changed here.
            if (null != onItemSelectedListener) {
                onItemSelectedListener.onItemSelected(HorizontalListView.this, view, index, listAdapter
                        .getItemId(index));
            }

            return true;
        }

    };
}
