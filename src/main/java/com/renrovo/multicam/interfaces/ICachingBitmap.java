package com.renrovo.multicam.interfaces;

import android.graphics.Bitmap;

import com.renrovo.commons.reactive.ISubject;

/**
 * Downloads images once per address; the subject gives the image to every subscriber.
 */
public interface ICachingBitmap {
	ISubject<Bitmap> fromUrl(String url);
}
