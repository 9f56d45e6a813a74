package com.renrovo.commons.interactive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrovo.commons.common.HttpProvider;

import java.io.InputStream;

/**
 * Downloads an image; content that is not an image gives a failure.
 */
public class HttpBitmapProvider extends HttpProvider<Bitmap> {

	@Override
	public void dispose() {
	}

	@Override
	protected Bitmap getContentFromStream(InputStream stream) throws Exception {
		return BitmapFactory.decodeStream(stream);
	}

	@Override
	protected Bitmap getContentFromStreamReadingAll(InputStream stream) throws Exception {
		return BitmapFactory.decodeStream(stream);
	}
}
