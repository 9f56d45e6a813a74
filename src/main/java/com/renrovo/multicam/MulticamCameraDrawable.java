/*
 * Draws camera icons over the drawable's bounds and finds the camera under a normalized point.
 * Each camera is placed by scaling its normalized position to the bounds, then rotated by its
 * angle. Icons come from a map keyed by camera id, and cameras with no icon are skipped. The
 * selected index gets the beam drawn in the same rotated frame. getCameraAtNormalPosition reuses
 * the positions and icon sizes to hit-test in normalized units.
 */
package com.renrovo.multicam;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.List;

public class MulticamCameraDrawable extends Drawable {
	private List<MulticamPlaygroundCamerasEntry.Camera> cameras;
	private HashMap<String, Drawable> camerasWithDrawable;
	private int selectedIndex;

	private Drawable beamDrawable;
	
	public MulticamCameraDrawable(
			final List<MulticamPlaygroundCamerasEntry.Camera> cameras, 
			int selectedIndex,
			final HashMap<String, Drawable> camerasWithDrawable,
			final Drawable beamDrawable) 
	{
		super();
		this.cameras = cameras;
		this.camerasWithDrawable = camerasWithDrawable;
		this.selectedIndex = selectedIndex;

		this.beamDrawable = beamDrawable;
		// The beam's bounds are centred on the origin, so after the canvas is moved to a camera
		// the beam surrounds that camera.
		if (this.beamDrawable != null) {
			_beam_drawable_update_bounds();
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		if ((this.cameras == null) || (this.cameras.size() == 0)) {
			return;
		}
		
		Rect r = this.getBounds();
		int w = r.width();
		int h = r.height();
		
		if (w <= 0 || h <= 0) {
			return;
		}

		for (int i = 0; i < this.cameras.size(); i++) {
			MulticamPlaygroundCamerasEntry.Camera cam = this.cameras.get(i);
			Drawable drawable = this.camerasWithDrawable.get(cam.Id);
			if (drawable == null) {
				continue;
			}
			
			// Bounds centred on the origin put the icon's centre at the translated point, and
			// rotation turns it about that centre.
			drawable.setBounds(
				-drawable.getIntrinsicWidth() / 2, 
				-drawable.getIntrinsicHeight() / 2, 
				drawable.getIntrinsicWidth() / 2, 
				drawable.getIntrinsicHeight() / 2);
			
			int dw = drawable.getIntrinsicWidth();
			int dh = drawable.getIntrinsicHeight();
			if (dw <= 0 || dh <= 0) {
				continue;
			}
			
			// Example: bounds 1000x500 with NormalX 0.25 and NormalY 0.5 give x = 250 and y = 250.
			int x = (int)(w * cam.NormalX);
			int y = (int)(h * cam.NormalY);
			
			// save and restore keep each camera's translate and rotate from affecting the next
			// one.
			canvas.save();
			canvas.translate(x, y);
			canvas.rotate(cam.RotationDeg);
			drawable.draw(canvas);
			if (i == this.selectedIndex && this.beamDrawable != null) {
				this.beamDrawable.draw(canvas);
			}
			canvas.restore();
		}
		
	}

	/**
	 * Alpha and colour filter requests are ignored; the icons draw unchanged.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
	
	private void _beam_drawable_update_bounds() {
		if (this.beamDrawable == null) {
			return;
		}
		
		this.beamDrawable.setBounds(
			-this.beamDrawable.getIntrinsicWidth() / 2, 
			-this.beamDrawable.getIntrinsicHeight() / 2, 
			this.beamDrawable.getIntrinsicWidth() / 2, 
			this.beamDrawable.getIntrinsicHeight() / 2);
	}
	
	// this method return the camera (if exists) under point of screen
	// COORDINATE of POINT are NORMALIZED [0,1]
	public MulticamPlaygroundCamerasEntry.Camera getCameraAtNormalPosition(float x, float y) {
		// Example: a 50-pixel icon in 1000-pixel-wide bounds gives a horizontal tolerance of 0.05.
		// The first camera in list order whose tolerance box holds the point wins, and rotation is
		// not taken into account.
		Rect r = this.getBounds();
		
		int w = r.width();
		int h = r.height();
		
		float positionDelta = 0;
		if (w <= 0 || h <= 0) {
			return null;
		}

		for (MulticamPlaygroundCamerasEntry.Camera cam : this.cameras) {
			Drawable drawable = this.camerasWithDrawable.get(cam.Id);
			if (drawable == null) {
				continue;
			}
			
			int dw = drawable.getIntrinsicWidth();
			int dh = drawable.getIntrinsicHeight();
			if (dw <= 0 || dh <= 0) {
				continue;
			}
			
			positionDelta = (float)dw / r.width(); 
			float positionDeltaY = (float)dh / r.height(); 

			float px = Math.abs(x - cam.NormalX);
			float py = Math.abs(y - cam.NormalY);
			if (px <= positionDelta && py <= positionDeltaY) {
				return cam;
			}
		}
		
		return null;
	}

}
