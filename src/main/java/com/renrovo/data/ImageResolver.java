/*
 * Maps names to integer ids, with an optional placeholder fallback, and resolves play-by-play keys
 * to downloaded bitmaps. A key is looked up in the URL map, and its URL is composed, lowercased
 * and fetched through the content provider. Each success is kept in pbpIconMap for
 * getBitmapForKey. Failed URLs are remembered so they are not requested again. The injected path
 * composer must be present before any download. created ties provider disposal to the lifecycle's
 * ExitFromDiva state.
 */
package com.renrovo.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.renrovo.commons.common.BitmapContentConverter;
import com.renrovo.commons.common.CachedProvider;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpProvider;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.interactive.HttpBitmapProvider;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.path.IPathComposer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class ImageResolver {
	
	@IInjector.Inject
	private ILifeCycleManager lifecycleManager;
	@IInjector.Inject
	private IPathComposer pathComposer;
	
	private Map<String, Integer> images = new HashMap<String,Integer>();
	private Map<String, String> imagesNew = new HashMap<String,String>();
	
	private Future<Bitmap> bitmap;
	
	private int placeholder;
	/**
	 * Lowercased composed URLs that failed. contains scans the list linearly, and entries are
	 * never removed.
	 */
	private List<String> urlsError = new ArrayList<String>();
	
	//Store the icons per pbp item
	private HashMap<String, Bitmap> pbpIconMap = new HashMap<String, Bitmap>();
	
	//Cached provider instance through the Bitmap Content Converter
	private IContentProvider<Bitmap> provider;
	
	/**
	 * This constructor creates a cached download provider and the two-map one an uncached one.
	 * Instances from the placeholder constructor have none to fetch or dispose with.
	 */
	public ImageResolver(Context context){
		HttpProvider baseProvider = new HttpBitmapProvider();
		// Timeouts are in milliseconds: 10 s to connect and 30 s to read.
		baseProvider.setConnectionTimeout(10000);
		baseProvider.setReadTimeout(30000);
		provider = new CachedProvider<Bitmap>(baseProvider, new BitmapContentConverter(), context);
	}
	
	public ImageResolver(Map<String, Integer> imageMap, int placeholder){
		// The map is stored by reference, so a later setImages clears and refills the caller's own
		// map.
		this.images = imageMap;
		this.placeholder = placeholder;
	}
	
	public ImageResolver(Map<String, Integer> imageMap, Map<String, String> imageMapNew){
		this.images = imageMap;
		this.imagesNew = imageMapNew;
		provider = new HttpBitmapProvider();
	}
	
	//run this per pbp item
	private Bitmap downloadImage(String url) {
		// An empty URL returns before any composing or fetching.
		if(url.equals("")){
			return null;
		}
		// The URL is composed and lowercased anew on each use. That form is the key for both the
		// error list and the provider.
		if(urlsError.contains(pathComposer.compose(url).toLowerCase())){
			return null;
		}
		
		Exceptional<Bitmap> imageReturned = provider.getContent(pathComposer.compose(url).toLowerCase());
		if(imageReturned.hasValue()){
			// A present but null value counts as a failure and is remembered.
			if(imageReturned.value() == null){
				urlsError.add(pathComposer.compose(url).toLowerCase());
				return null;
			}
			else if(imageReturned.value().getHeight() == 1 && imageReturned.value().getWidth() == 1){
				return null;
			}
			else{
				return imageReturned.value();
			}
		}
		else{
			// No value means the fetch failed, so this URL is skipped from now on.
			urlsError.add(pathComposer.compose(url).toLowerCase());
			return null;
		}
	}
	
	@IInjector.InjectCompleted
	@SuppressWarnings("unused")
	protected void created()
	{		
		lifecycleManager.addListener(new ILifeCycleManager.ILifeCycleListener() {

			@Override
			public void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State newState) {
				// Only ExitFromDiva disposes the provider. Every other state change is ignored.
				switch (newState) {
				case ExitFromDiva:
                    provider.dispose();
					break;

				default:
					break;
				}
			}
		});

	}
	
	/**
	 * Returns the mapped id, else the placeholder when one is expected, else 0. An unknown name
	 * with false gives 0.
	 */
	public int findImages(String name, boolean isPlaceHolderExpected) {
		if (images.containsKey(name))
			return images.get(name);
		else {
			if(isPlaceHolderExpected) {
				return this.placeholder;
			}
			return 0;
		}
	}
	
	public void findImagesToDownload(String URL) {
		// Keys without a URL entry and failed downloads leave pbpIconMap untouched, so an icon
		// stored earlier for the key remains.
		if(imagesNew.containsKey(URL)) {
			Bitmap icon = downloadImage(imagesNew.get(URL));
			if(icon != null){
				pbpIconMap.put(URL, icon);
			}
		}
	}
	
	public Bitmap getBitmapForKey(String Key){
		// Null until findImagesToDownload has stored a bitmap for this key.
		return pbpIconMap.get(Key);
	}
	
	public Map<String, Integer> getImages () {
		return this.images;
	}
	
	public Map<String, String> getImagesNew () {
		return this.imagesNew;
	}
	
	public int getPlaceholder() {
		return placeholder;
	}

	public void setImages(Map<String, Integer> newImages) {
		// Clears first, so null or empty input leaves the map empty. Entries are copied into the
		// existing map rather than replacing it.
		this.images.clear();
		if (!(newImages == null || newImages.size() < 1)) {
			for (String key : newImages.keySet()) {
				this.images.put(key, newImages.get(key));
			}
		}
	}

	public void setPlaceholder(int placeholder) {
		this.placeholder = placeholder;
	}
}
