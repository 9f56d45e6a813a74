/*
 * Provides a transparent WebView with JavaScript enabled that reports its state to listeners as
 * property names on a string subject. setUrlData and setClearCache store the URL, set loading,
 * emit "Loading", clear the cache and history, and then load the URL. When a page finishes and its
 * title matches the 404 text, the view records the error, emits "Error", hides itself and logs.
 * Every finished page then clears loading and emits "Loading" again. dispose ends the subject.
 */
package com.renrovo.wizard;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;

public class WizardOverlayWebView extends WebView implements INotifyPropertyChanged {

  private boolean error;
  private boolean loading;
  private boolean disposed;
  private WebSettings webSettings;
  private String urlData;
  private ISubject<String> propertyChanged;
  private Context context;
  private IProductLogger divaLogger;

  public WizardOverlayWebView(Context context) {
    super(context);
    webSettings = getSettings();
    this.context = context;
    setupClient();
  }

  /**
   * Only this constructor sets the product logger. Views built with the other constructors leave
   * it null, so their load errors are never logged.
   */
  public WizardOverlayWebView(Context context, AttributeSet attrs, IProductLogger logger) {
    super(context, attrs);
    webSettings = getSettings();
    this.context = context;
    this.divaLogger = logger;
    setupClient();
  }

  public WizardOverlayWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    webSettings = getSettings();
    this.context = context;
    setupClient();
  }

  private void setupClient() {
    webSettings.setJavaScriptEnabled(true);
    // Colour 0 is fully transparent ARGB, so content behind the view shows through until the page
    // paints.
    setBackgroundColor(0);

    setWebViewClient(new WebViewClient() {

      @Override
      public void onPageFinished(WebView view, final String url) {
        if (view.getTitle() != null) {
          // Only this exact title counts as a failure, and any other error page is treated as a
          // normal finish.
          if (view.getTitle().equals("404 - File or directory not found.")) {
            setError(true);
            // propertyChanged is created lazily by onPropertyChanged() and is null after
            // dispose(). It must exist before any load.
            if (propertyChanged != null) {
              propertyChanged.onNext("Error");
            }
            view.setVisibility(GONE);
            if (divaLogger != null) {
              divaLogger.deliverLog(LoggingLevel.STANDARD, "Settings file: Error loading the discovery wizard html URL url '" + url + "', using the error image instead (Configuration section: discoveryWizard, parameter in items: htmlWizardUrl)", "error", "discoverywizard");
            }
          }
        }
        // This runs for error pages too, so listeners receive "Loading" right after "Error" and
        // getLoading() then returns false.
        setLoading(false);
        if (propertyChanged != null) {
          propertyChanged.onNext("Loading");
        }
        super.onPageFinished(view, url);
      }

    });
  }

  public void dispose() {
    // A second call returns at once.
    if (disposed) return;
    disposed = true;

    if (propertyChanged != null) {
      propertyChanged.dispose();
    }
    // Nulling the field means a later onPropertyChanged() call creates a new subject.
    propertyChanged = null;
  }

  public boolean getError() {
    return error;
  }

  public boolean getLoading() {
    return loading;
  }

  public String getUrlData() {
    return urlData;
  }

  public IObservable<String> onPropertyChanged()
  {
    if (propertyChanged == null) {
      propertyChanged = new Subject<String>();
    }
    return propertyChanged;
  }

  /**
   * This behaves exactly like setUrlData: it stores the value and reloads it.
   */
  public void setClearCache(String value) {
    urlData = value;
    loadData(value);
  }

  public void setUrlData(final String urlData) {
    this.urlData = urlData;
    this.loadData(urlData);
  }

  private void loadData(final String urlData) {
    this.setLoading(true);
    propertyChanged.onNext("Loading");
    // clearCache(true) also removes disk cache files, and clearing history keeps back navigation
    // from returning to an earlier wizard page.
    clearCache(true);
    clearHistory();
    loadUrl(urlData);
  }

  private void setError(boolean error) {
    this.error = error;
  }

  private void setLoading(boolean loading) {
    this.loading = loading;
  }
}
