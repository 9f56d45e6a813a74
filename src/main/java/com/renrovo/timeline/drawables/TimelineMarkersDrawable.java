/*
 * Draws timeline markers as small images across the drawable's bounds. Each marker is centered
 * horizontally at its normalized position and centered vertically in the bounds. On the first draw
 * after construction or after a bounds change, the marker list goes through the optional skip
 * strategy and the result is cached in a queue that later draws reuse. Each kept marker becomes a
 * drawable in one of three ways: from its own bitmap, from a resource image that may be tinted, or
 * from a layout view that the marker's renderer fills in and that is then rendered to a bitmap.
 */
package com.renrovo.timeline.drawables;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.common.Iterables;
import com.renrovo.timeline.interfaces.ISkipStrategy;
import com.renrovo.timeline.models.TimelineMarker;
import com.renrovo.util.DivaUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TimelineMarkersDrawable extends Drawable {
    private List<TimelineMarker> collection;
    private ISkipStrategy<TimelineMarker> skipStrategy;
    /**
     * Cache of the filtered markers that draw iterates. Null means the next draw rebuilds it,
     * which onBoundsChange forces.
     */
    private ConcurrentLinkedQueue<TimelineMarker> skippedCollection;
    private Resources resources;
    private Context context;
    private String controlbarTimelineFg;
    /**
     * Inflated layouts keyed by layout resource id. Each layout is inflated once, and that same
     * view instance is handed to the renderer for every later view marker with that id.
     */
    private HashMap<Integer, View> dictionaryViews = new HashMap<Integer, View>();


    private int width;

    public TimelineMarkersDrawable(List<TimelineMarker> collection, Resources resources) {
        this.collection = collection;
        this.resources = resources;
    }

    /**
     * Measures the view, allocates an ARGB_8888 bitmap of the measured size, lays the view out at
     * the origin and draws it into the bitmap. Bitmap creation throws if the view measures to zero
     * width or height.
     */
    public static Bitmap loadBitmapFromView(View v) {
        v.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(),v.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.draw(c);
        return returnedBitmap;
    }

    private void setWidth(int value) {
        if (width == value)
            return;
        width = value;
    }

    @Override
    public void draw(Canvas canvas) {
        int _w = 0;
        int _h = 0;

        Rect bounds = getBounds();

        setWidth(bounds.width());

        if (bounds.width() <= 0 || bounds.height() <= 0)
            return;
        if (collection == null)
            return;

        // The skip strategy receives the bounds along with the markers and decides which ones to
        // keep. Without a strategy every marker is kept as is.
        if (skippedCollection == null) {
            if (skipStrategy != null)
                skippedCollection = Iterables.monoFrom(skipStrategy.skipItemsFrom(collection, bounds)).toConcurrentLinkedQueue();
            else
                skippedCollection = Iterables.monoFrom(collection).toConcurrentLinkedQueue();
        }

        if (skippedCollection == null)
            return;

        canvas.drawColor(0);

        Bitmap bitmap = null;
        Rect rect = new Rect();
        int markerResource = 0;

        Drawable drawable = null;

        // drawable, bitmap, markerResource, _w and _h carry over between iterations, so
        // consecutive image markers with the same bitmap and resource reuse one drawable and its
        // size. If a marker's image failed to load, drawable stays null, and following markers
        // with the same image are skipped too.
        for (TimelineMarker marker : skippedCollection) {
            // Rebuild the drawable only when the marker image changes, or always for view markers
            if (marker.getImageBitmap() != bitmap || marker.getImageResource() != markerResource || marker.isView()){
                if (drawable != null) {
                    drawable = null;
                }

                markerResource = marker.getImageResource();

                bitmap = marker.getImageBitmap();

                try {
                    if (marker.getImageBitmap() == null) {
                        if (!marker.isView())
                        {
                            // The image is tinted only when the foreground colour string is
                            // non-empty. mutate gives the wrapped drawable its own state, so the
                            // tint does not spread to other users of the same resource.
                            drawable = resources.getDrawable(markerResource);
                            if (!controlbarTimelineFg.equals("")) {
                                drawable = DrawableCompat.wrap(drawable);
                                drawable.mutate();
                                DrawableCompat.setTint(drawable, Color.parseColor(DivaUtil.transformIntoAndroidColor(controlbarTimelineFg)));
                            }
                        }
                        else {
                            if (!dictionaryViews.containsKey(markerResource)) {
                                LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                                View view = inflater.inflate(markerResource, null);
                                dictionaryViews.put(markerResource, view);
                            }
                            View updatedView = null;
                            // The renderer receives the cached layout view and the marker and
                            // returns the view to render. With no renderer, or a null result,
                            // drawable stays null and the marker is not drawn.
                            if (marker.getClassCreator() != null)
                                updatedView = marker.getClassCreator().createView(dictionaryViews.get(markerResource), marker);

                            if (updatedView != null) {
                                Bitmap newBmp = loadBitmapFromView(updatedView);
                                drawable = new BitmapDrawable(resources, newBmp);
                            }
                        }
                    }
                    else {
                        drawable = new BitmapDrawable(resources, bitmap);
                    }
                    if (drawable != null) {
                        _w = drawable.getIntrinsicWidth();
                        _h = drawable.getIntrinsicHeight();
                        // A drawable with no intrinsic size is drawn as a square whose sides equal
                        // the bounds height.
                        if (_h <= 0) {
                            _h = bounds.height();
                        }

                        if (_w <= 0) {
                            _w = bounds.height();
                        }
                    }

                } catch (Resources.NotFoundException e) {
                    // A missing resource skips this marker instead of aborting the whole draw.
                    drawable = null;
                    _w = _h = 0;
                }
            }
            if (drawable == null)
                continue;

            // Center the marker vertically and horizontally on its normalized position
            int top = (bounds.height() - _h) / 2;
            // Example: bounds 1000 wide and 40 high, position 0.25, image 20 by 20 gives left 250
            // - 10 = 240 and top (40 - 20) / 2 = 10, so the rect is 240,10 to 260,30.
            int left = (int) ((marker.getPosition() * (float)bounds.width()) - _w / 2);
            rect.set(left, top, left + _w, top + _h);
            drawable.setBounds(rect);
            drawable.draw(canvas);
        }
    }

    public int getWidth() { return width; }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Clearing the cache makes the next draw reapply the skip strategy against the new bounds.
        skippedCollection = null;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return android.graphics.PixelFormat.TRANSLUCENT;
    }

    /**
     * Context is used only for view markers, which inflate their layouts through it. The colour
     * string is read for every resource-image marker.
     */
    public TimelineMarkersDrawable(List<TimelineMarker> collection, Resources resources, ISkipStrategy<TimelineMarker> strategy, Context context, String controlbarTimelineFg) {
        this(collection, resources);
        this.skipStrategy = strategy;
        this.context = context;
        this.controlbarTimelineFg = controlbarTimelineFg;
    }
}
