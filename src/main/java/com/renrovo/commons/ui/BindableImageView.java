/*
 * An ImageView that exposes its image, tap and click commands and tint colors as bindable
 * properties, and reports size changes and load errors through a string subject created on demand.
 * Setting a source string starts a load on the thread-pool scheduler through a direct provider
 * wrapping an HTTP bitmap provider. A loaded bitmap is applied on the UI thread scheduler, scaled
 * first when the scalable flag is on. A failed load records the source and publishes "Error".
 * Touch events go first to the tap command, which receives the touch position as fractions of the
 * view size, and clicks go to the click command.
 */
package com.renrovo.commons.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.DirectProvider;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.interactive.HttpBitmapProvider;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.util.DivaUtil;

public class BindableImageView extends ImageView implements View.OnClickListener, INotifyPropertyChanged {

	private ICommand onClick = ICommand.empty;
	private ICommand onTap = ICommand.empty;
	
	/**
	 * Created on the first call to onPropertyChanged and nulled by dispose; both publishers check
	 * it for null, so no events are sent before someone asks for the subject.
	 */
	private ISubject<String> propertyChanged;
	
	private boolean disposed;
	private boolean errorRaised;
	
	private IContentProvider<Bitmap> provider;
	private String source;
	/**
	 * Keeps the unscaled downloaded bitmap when the scalable flag is on.
	 */
	private Bitmap bitmap;
	private String color;
	private String selectedColor;
	private String colorIcon;
	
	/**
	 * Backs getBitmap and is written only by setBitmap; images loaded from source never update it.
	 */
	private Bitmap currentBitmap;	
	/**
	 * Holds whatever setResource received: an Integer resource id or a Bitmap. Other types are
	 * stored but not displayed.
	 */
	private Object currentResId;
	private Drawable currentDrawable;
	
	/**
	 * Source string of the most recent failed load, returned by getError.
	 */
	private String urlError;
	
	/**
	 * When true, downloaded bitmaps are scaled to the header_height dimension and cropped to the
	 * display width before display.
	 */
	private boolean isScalableImageView;
	
	private Context context;
	
	private HttpBitmapProvider httpBitmapProvider;
	
	public BindableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		// Each instance gets its own HTTP provider, with both timeouts set before it is wrapped by
		// the provider that loadImage calls.
		httpBitmapProvider = new HttpBitmapProvider();
		httpBitmapProvider.setConnectionTimeout(10000);
		httpBitmapProvider.setReadTimeout(30000);
		provider = new DirectProvider<Bitmap>(httpBitmapProvider);
	}
	
	/**
	 * Same setup as the three-argument constructor; there is no Context-only constructor, so this
	 * view is always created with an attribute set.
	 */
	public BindableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		httpBitmapProvider = new HttpBitmapProvider();
		httpBitmapProvider.setConnectionTimeout(10000);
		httpBitmapProvider.setReadTimeout(30000);
		provider = new DirectProvider<Bitmap>(httpBitmapProvider);
	}
	
	/**
	 * Consumes only ACTION_DOWN, and only when a tap command is bound; with no tap command every
	 * event goes to the superclass. The command gets x and y as fractions of the view size, e.g. a
	 * touch at (50, 30) on a 200 by 120 view gives {0.25, 0.25}.
	 */
	private boolean handleTap(MotionEvent e) {
		if (onTap == ICommand.empty)
			return false;
		if(e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			float x = e.getX();
			float y = e.getY();
			float[] args = new float[] { x / this.getWidth(), y / this.getHeight() };
			if (onTap.canExecute(args))
				onTap.execute(args);
			// Returns true even when canExecute rejects the arguments, so the down event is
			// consumed either way.
			return true;
		}
		return false;
	}
	
	private void loadImage() {
		ThreadPoolScheduler.instance.schedule(new Runnable() {
			// The source is copied when the task is created, so a later setSource cannot change
			// which string this load fetches or reports as failed.
			final String runnableSource = source;
			@Override
			public void run() {
				final Exceptional<Bitmap> result = provider.getContent(runnableSource);
				if (result.hasValue()) {
					// Only the view update is posted to the UI thread, because Android views may
					// only be touched there; the fetch itself stays on the pool thread.
					UiThreadScheduler.instance.schedule(new Runnable() {
						@Override
						public void run() {
							// Scaled loads use the header height with no margins and crop to the
							// display width.
							if (isScalableImageView){
								bitmap = result.value();
								setImageBitmap(scaleBitmap(result.value(), "header_height", "", "", true));
							}else{
								setImageBitmap(result.value());
							}
						}						
					});
				}
				else {
					urlError = runnableSource;
					// The field is read into a local once, so a dispose that nulls it between the
					// check and onNext cannot cause a null dereference.
					ISubject<String> subject = propertyChanged;
					if (subject != null)
						subject.onNext("Error");
				}
			}			
		});
		
	}
	
	public ICommand getClick() {
		return onClick;
	}

	public ICommand getTap() {
		return onTap;
	}
	
	public String getSource() {
		return source;
	}

	public Bitmap getBitmap() {
		return currentBitmap;
	}
	
	public Object getResource() {
		return this.currentResId;
	}	
	
	public String getDivaBackgroundColor() {
		return color;
	}
	
	public Drawable getDivaDrawable() {
		return this.currentDrawable;
	}

	public String getDivaBackgroundIcon() {
		return colorIcon;
	}

	public String getDivaBackgroundSelected() {
		return selectedColor;
	}
	
	public String getError(){
		return this.urlError;
	}
	
	/**
	 * Publishes only the dimensions that actually changed, e.g. going from 100x50 to 100x80
	 * publishes only "Height".
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!disposed && this.propertyChanged != null) {
        	if (w != oldw)
        		this.propertyChanged.onNext("Width");
        	if (h != oldh)
        		this.propertyChanged.onNext("Height");        	
        }
    }

	@Override
	public void onClick(View v) {
		// The click command is always called with null as its argument.
		if (onClick.canExecute(null))
			onClick.execute(null);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	};

	public void setBitmap(Bitmap currentBitmap) {
		this.currentBitmap = currentBitmap;
		this.setImageBitmap(currentBitmap);
		this.invalidate();
	}
	
	/**
	 * Null unbinds: the view stops being clickable and the empty command is stored, so onClick
	 * never needs a null check.
	 */
	public void setClick(ICommand onClick) {		
		if (onClick == null) {
			setClickable(false);
			setOnClickListener(null);
			this.onClick = ICommand.empty;
		}
		else {
			setClickable(true);
			setOnClickListener(this);
			this.onClick = onClick;			
		}
	}

	public void setDivaBackgroundColor(String color) {
		this.color = color;
		// Color.parseColor throws IllegalArgumentException if the converted string is not a color
		// it understands.
		this.setBackgroundColor(Color.parseColor(DivaUtil.transformIntoAndroidColor(this.color))); 
	}
	
	public void setDivaBackgroundIcon(String icon) {
		this.colorIcon = icon;
	}
	
	/**
	 * Pressed, selected and focused all use the selected color, and every other state uses
	 * colorIcon, so setDivaBackgroundIcon has to run first. ColorStateList takes the first state
	 * set that matches, which is why the empty catch-all set comes last.
	 */
	public void setDivaBackgroundSelected(String color) {
		this.selectedColor = color;	
		int[][] states = { 
			    new int[] {android.R.attr.state_pressed},   	
			    new int[] {android.R.attr.state_selected},
			    new int[] {android.R.attr.state_focused},    	
			    new int[] {}
		};
		int[] colors = {  	   		
		    Color.parseColor(DivaUtil.transformIntoAndroidColor(this.selectedColor)),
		    Color.parseColor(DivaUtil.transformIntoAndroidColor(this.selectedColor)),
		    Color.parseColor(DivaUtil.transformIntoAndroidColor(this.selectedColor)),
		    Color.parseColor(DivaUtil.transformIntoAndroidColor(colorIcon))
		};
		ColorStateList csl = new ColorStateList(states, colors);	
		
		Drawable drawable = this.getDrawable();
		// Wrapping and then mutating gives the tint its own drawable state, so other users of the
		// same drawable are not tinted.
		drawable = DrawableCompat.wrap(drawable);
		drawable.mutate();
		DrawableCompat.setTintList(drawable, csl);
		this.setImageDrawable(drawable);
	}
	
	public void setDivaDrawable(Drawable drawable) {
		this.currentDrawable = drawable;
		this.setImageDrawable(this.currentDrawable);
		this.invalidate();		
	}
	
	/**
	 * Skips the layout request when the measured height already matches; otherwise it edits the
	 * existing layout params, so the view needs layout params before this is called.
	 */
	public void setHeight(int height) {
		if (height == this.getHeight())
			return;
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		lp.height = height;
		setLayoutParams(lp);
	}
	
	public void setIsScalableImageView(boolean value){
		this.isScalableImageView = value;
	}

	/**
	 * A Bitmap is scaled to menu_height minus twice marginTopBottom and is never cropped.
	 */
	public void setResource(Object source) {
		this.currentResId = source;		
		
		if(this.currentResId instanceof Integer){
			this.setImageResource((Integer) this.currentResId);
			this.invalidate();
		}
		else if (this.currentResId instanceof Bitmap){
			this.setImageBitmap(scaleBitmap((Bitmap) this.currentResId, "menu_height", "marginLeftRight", "marginTopBottom", false));
		}
	}

	/**
	 * Every call starts a new load, even for an unchanged source, and earlier loads are not
	 * cancelled.
	 */
	public void setSource(String source) {
		this.source = source;
		this.loadImage();
	}
	
	/**
	 * Null is stored as the empty command, which handleTap treats as no tap handling.
	 */
	public void setTap(ICommand onTap) {
		if (onTap == null)
			this.onTap = ICommand.empty;
		else
			this.onTap = onTap;		
	}

	/**
	 * Same rule as setHeight, applied to the width.
	 */
	public void setWidth(int width) {
		if (width == this.getWidth())
			return;
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		lp.width = width;
		setLayoutParams(lp);
	}
	
	// Scales the bitmap down to the given dimension height and, if requested, crops it to the display width keeping its right side.
	private Bitmap scaleBitmap(Bitmap sourceBitmap, String heightDimensIdentif, String leftRightMarginDimensIdentif, String topBottomMarginDimensIdentif, boolean isCrop){		 
		// Dimension names are resolved as dimen resources of the app package, so each non-empty
		// name must exist.
		int headerHeight =  this.context.getResources().getIdentifier(heightDimensIdentif, "dimen", this.context.getPackageName());
		// resourceId ends up holding the target height in pixels.
		int resourceId = this.context.getResources().getDimensionPixelSize(headerHeight);
		// An empty name skips the margin; otherwise twice the margin is subtracted, e.g. 200 minus
		// 2 times 16 gives 184.
		if(!topBottomMarginDimensIdentif.equals("")){
			int margin = this.context.getResources().getDimensionPixelSize(this.context.getResources().getIdentifier(topBottomMarginDimensIdentif, "dimen", this.context.getPackageName()));
			resourceId -= margin*2;
		}
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		final int displayWidth= display.getWidth();
		
		// Only bitmaps taller than the target are resized, keeping aspect ratio: a 1200x600 source
		// with a 300 px target becomes 600x300, and on a 480 px display with cropping on it is
		// then cut to 480 px wide starting at x = 120.
		if (sourceBitmap.getHeight() > resourceId) {
			int w = (int) (((float) sourceBitmap.getWidth() / (float) sourceBitmap.getHeight()) * ((float) resourceId));    		
			int h = resourceId;
			
			if (sourceBitmap.getWidth() > displayWidth){
				sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, w, h, false);
				if(isCrop && w > displayWidth){
					int newSourceBitmapWidth = (w - displayWidth);
					sourceBitmap = Bitmap.createBitmap(sourceBitmap, newSourceBitmapWidth, 0, displayWidth, h);
				}
			} 
			else
				sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, w, h, false);	    		
		}else{
			// A bitmap no taller than the target keeps its size and is only cropped when it is
			// wider than the display.
			if (sourceBitmap.getWidth() > displayWidth){
				if(isCrop){
					int newSourceBitmapWidth = (sourceBitmap.getWidth() - displayWidth);
					sourceBitmap = Bitmap.createBitmap(sourceBitmap, newSourceBitmapWidth, 0, displayWidth, sourceBitmap.getHeight());
				}
			}
		}	    			
		return sourceBitmap;
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redraws on each state change so the tint list shows the pressed, selected or focused
		// color.
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (handleTap(event))
			return true;
		return super.onTouchEvent(event);		
	}
	
	@Override
	public IObservable<String> onPropertyChanged() {
		// After dispose this creates a new subject, but onSizeChanged no longer publishes to it.
		if (this.propertyChanged == null)
			this.propertyChanged = new Subject<String>();
		return this.propertyChanged;	
	}

	@Override
	public void dispose() {
		// Repeated calls return here, so the subject is disposed once.
		if (disposed)
			return;
		disposed = true;
		if (this.propertyChanged != null)
			this.propertyChanged.dispose();
		this.propertyChanged = null;
		this.onClick = ICommand.empty;
	}
}
