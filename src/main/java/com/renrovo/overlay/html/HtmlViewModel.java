/*
 * Turns a stream of HtmlItem values into page data for an overlay's web view, and routes
 * navigation from that view to a command interpreter. The constructor subscribes at once. Each
 * item's Uri is fetched through the content provider and passed through the formatter. The result
 * is then moved to the UI thread, where it either updates content size and urlData or, when
 * nothing usable came back, closes the overlay by name. dispose ends the subscription.
 */
package com.renrovo.overlay.html;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.overlays.data.HtmlItem;
import com.renrovo.overlays.data.OverlayEntry;

public class HtmlViewModel extends ViewModel {

	private String[] urlData;
	private boolean overlayWidthLargerThanScreen;
	private boolean loading;
	private Context context;
	private final IHtmlCommandInterpreter commandHandler;
	private IOverlayNavigationManager navigationManager;
	private String overlayName;
	private IObservable<HtmlItem> items;
	private IDisposable itemsSubscription;
	private DisplayMetrics displayMetrics;
	private IAnalyticsEventTracker tracker;
	
	private int contentWidth;
	private int contentHeight;
	
	private IHtmlContentFormatter contentFormatter;
	private IContentProvider<String> contentProvider;

	@SuppressWarnings("deprecation")
	public HtmlViewModel(
			Context context,
			IOverlayNavigationManager navigationManager, 
			IHtmlCommandInterpreter commandHandler, 
			IHtmlContentFormatter contentFormatter, 
			IContentProvider<String> contentProvider, 
			IObservable<HtmlItem> items,
			IAnalyticsEventTracker tracker,
			String overlayName,
			OverlayEntry.PngEntry initialPngEntry) {
		this.context = context;
		this.commandHandler = commandHandler;
		this.items = items;
		// Starts as an empty array, so getUrlData never returns null before the first page
		// arrives.
		this.urlData = new String[0];
		this.contentFormatter = contentFormatter;
		this.contentProvider = contentProvider;
		this.overlayName = overlayName;
		this.navigationManager = navigationManager;
		
		this.displayMetrics = this.context.getResources().getDisplayMetrics();
		this.tracker = tracker;
		
		// The initial PNG size is stored as given, without the dp-to-pixel conversion applied to
		// later items.
		if (initialPngEntry != null) {
			this.setContentWidth(initialPngEntry.Width);
			this.setContentHeight(initialPngEntry.Height);
		}

		// Download and formatting run in select, before observeOn, so observeOn moves only onNext
		// and onError onto the UI thread. contentDataFromUrl is a field initialiser, which Java
		// runs before this constructor body, so it is already set here.
		this.itemsSubscription = Observables
		.from(this.items)
		.select(this.contentDataFromUrl)
		.observeOn(UiThreadScheduler.instance)
		.subscribe(new Observer<HtmlViewModel.ContentData>() {
			@Override
			public void onError(Exception e) {
				super.onError(e);
				Log.e("DBG", "onError exc: " + e);
			}
			
			@Override
			public void onNext(HtmlViewModel.ContentData value) {
				// A null value means the item had an empty Uri or produced no content, so the
				// overlay is closed instead of showing a blank page.
				if (value == null) {
					HtmlViewModel.this.navigationManager.close(HtmlViewModel.this.overlayName);
				} else {
					final String baseUrl = value.url;
					final String data = value.data;
					final String mimeType = "text/html";
					final String encoding = "UTF-8";
	
					final String historyUrl = "";
					
					// The order is base URL, data, MIME type, encoding, history URL, which is the
					// parameter order of WebView.loadDataWithBaseURL.
					final String[] urlData = new String[] { 
							baseUrl, data, mimeType, encoding, historyUrl };
					
					// Item sizes are in dp, so at density 2.0 a 300 by 250 item becomes 600 by 500
					// pixels. Both size fields hold their new values before UrlData is announced.
					HtmlViewModel.this.setContentHeight(HtmlViewModel.this.getValueInPixel(value.height));
					HtmlViewModel.this.setContentWidth(HtmlViewModel.this.getValueInPixel(value.width));
					HtmlViewModel.this.setUrlData(urlData);
				}
			}
		});
	}
	
    public int getContentWidth() {
    	return this.contentWidth;
    }
    
    public int getContentHeight() {
    	return this.contentHeight;
    }
	/**
	 * Multiplies by the display density and truncates toward zero: 101 dp at density 1.5 is 151.5,
	 * returned as 151.
	 */
	private int getValueInPixel(int value) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, value, this.displayMetrics);
	}
	
	@Override
	public void dispose() {

		super.dispose();
		
		if (this.itemsSubscription != null) {
			this.itemsSubscription.dispose();
			this.itemsSubscription = null;
		} 
		this.items = null;
	}
	
	private void doCommandsFromNavigationUri(final String uri) {
		final String commandString = extractCommandStringFromUri(uri);

		Log.e("OVERLAY", "url: " + commandString);
		commandHandler.doCommands(overlayName, commandString);
	}

	/**
	 * Strips the command prefix from the URL and hands the rest to the interpreter, tagged with
	 * this overlay's name.
	 */
	public void doNavigate(String url) {
		this.doCommandsFromNavigationUri(url);
	}
	
	public String[] getUrlData() {
		return this.urlData;
	}

    private void setContentHeight(int value) {
        if (value == contentHeight) return;

        contentHeight = value;
        raisePropertyChanged("ContentHeight");
    }
    private void setContentWidth(int value) {
        if (value == contentWidth) return;

        contentWidth = value;
        raisePropertyChanged("ContentWidth");
    }
	private void setLoading(boolean value) {
		if (value == loading)
			return;

		loading = value;
		raisePropertyChanged("Loading");
	}
	/**
	 * Unlike the other setters, this always notifies, even when the same array is set again.
	 */
	private void setUrlData(String[] value) {
		urlData = value;
		raisePropertyChanged("UrlData");
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean canNavigate(String url) {
		return true;
	}
	
	private static class ContentData
	{
		public final String url;
		public final String data;
		public final int width;
		public final int height;
		
		public ContentData(String url, String data, int width, int height ) {
			this.url = url;
			this.data = data;
			this.width = width;
			this.height = height;
		}
	}
	
	/**
	 * Returns null when the Uri is empty, or when formatting yields null or an empty string. A
	 * failed download gives an empty page, which still goes through the formatter.
	 */
	private Func<HtmlItem,ContentData> contentDataFromUrl = new Func<HtmlItem, HtmlViewModel.ContentData>() {

		@Override
		public ContentData invoke(HtmlItem arg) {
			String data;
			
			if (!arg.Uri.equals("")) {
				final String url = arg.Uri;
				final String htmlContent = HtmlViewModel.this.downloadHtmlPageData(url);
				data = HtmlViewModel.this.formatHtmlPageData(htmlContent);			
				
			} else {
				data = "";
			}

			if (data != null && !data.equals("")) {
				return new ContentData(arg.Uri, data, arg.width, arg.height);
			} else 
				return null;
		}
	};

	private String downloadHtmlPageData(String url) {
		String htmlContent = "";

		// On failure the error is logged and an empty string is returned, so the caller sees no
		// exception.
		final Exceptional<String> content = contentProvider.getContent(url);
		if (content.hasValue()) {
			htmlContent = content.value();
		}
		else
			logger.error("failed getting content from '" + url + "', exception: " + content.exception());
		return htmlContent;
	}

	private String formatHtmlPageData(final String htmlContent) {
		return contentFormatter.format(htmlContent);
	}

	/**
	 * Drops as many leading characters as the placeholder has, without checking that they match,
	 * so callers must pass a URI that begins with HtmlContentFormatter.D3_COMMAND_PLACEHOLDER.
	 */
	private String extractCommandStringFromUri(String uri)
	{
		return uri.substring(HtmlContentFormatter.D3_COMMAND_PLACEHOLDER.length());
	}
}
