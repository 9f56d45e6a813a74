/*
 * A WebView for HTML overlays whose content is chosen through setUrlData and whose page events are
 * forwarded to replaceable ICommand hooks. setUrlData picks loadUrl, loadData or
 * loadDataWithBaseURL by the array length and remembers the current scroll offsets. On the first
 * load it also raises a ShowLoading property change. The client installed in setupClient clears
 * that flag when the page finishes and can animate back to the remembered offsets.
 */
package com.renrovo.overlay.html;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;

public class HtmlOverlayWebView extends WebView implements INotifyPropertyChanged {
    private boolean error;
    private boolean showloading;
    /**
     * Holds the last array passed to setUrlData, whose element count selects the load method. It
     * starts empty and is not changed by the about:blank reset.
     */
    private String[] currentUrlData;
    private ICommand failed;
    private boolean maintainScrollPosition;
    private ICommand navigate;
    private String urltonavigate;
    private ICommand pageFinish;
    private ICommand pageStart;
    /**
     * Created lazily by onPropertyChanged. The only property name published in this class is
     * ShowLoading.
     */
    private ISubject<String> propertyChanged;
    private Context context;
    /**
     * These offsets are captured just before new content is loaded and restored by animation in
     * onPageFinished when maintainScrollPosition is set. An about:blank reset sets them to zero.
     */
    private int scrollPositionX;
    private int scrollPositionY;
    /**
     * Stays false until the first non-blank setUrlData call and is reset by about:blank, so
     * ShowLoading is raised once per such cycle.
     */
    private boolean firstloaded;
    private WebSettings webSettings;

    /**
     * Configures the settings and installs the client. The constructors call it last because it
     * reads webSettings, which they assign just before.
     */
    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    private void setupClient() {
        this.currentUrlData = new String[0];
        this.webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // A fixed 100% text zoom keeps the system font size setting from changing the overlay
        // layout.
        this.webSettings.setTextZoom(100);
        if ((this.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);

        final WebViewClient webviewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is cleared before the notification below, so listeners reading
                // getShowLoading see false.
                HtmlOverlayWebView.this.showloading = false;

                if (HtmlOverlayWebView.this.pageFinish.canExecute(url))
                    HtmlOverlayWebView.this.pageFinish.execute(url);

                // Relies on the subject already existing, which setUrlData ensures by calling
                // onPropertyChanged before the first load.
                HtmlOverlayWebView.this.propertyChanged.onNext("ShowLoading");
                
                // Animates scrollX and scrollY from 0 to the saved offsets over 300 ms; e.g. a
                // saved Y of 400 scrolls down to 400. This is skipped when neither offset is above
                // 0.
                if (HtmlOverlayWebView.this.maintainScrollPosition && (
                            HtmlOverlayWebView.this.scrollPositionY > 0 || HtmlOverlayWebView.this.scrollPositionX > 0)) {
                    final ObjectAnimator animationY = ObjectAnimator.ofInt(view, "scrollY",
                     new int[] { 0, HtmlOverlayWebView.this.scrollPositionY });
                    final ObjectAnimator animationX = ObjectAnimator.ofInt(view, "scrollX",
                     new int[] { 0, HtmlOverlayWebView.this.scrollPositionX });  
                    animationY.setDuration(300).start();
                    animationX.setDuration(300).start();
                }
                HtmlOverlayWebView.this.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (HtmlOverlayWebView.this.pageStart.canExecute(url))
                    HtmlOverlayWebView.this.pageStart.execute(url);
                HtmlOverlayWebView.this.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // If the navigate hook accepts the URL, it handles it and returning true stops the
                // WebView from loading it. Otherwise, returning false lets the WebView load the
                // URL itself.
                if (!HtmlOverlayWebView.this.navigate.canExecute(url)) {
                    HtmlOverlayWebView.this.setBackgroundColor(Color.TRANSPARENT);
                    return false;
                }
                HtmlOverlayWebView.this.navigate.execute(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error flag is exposed through getError, and the failed hook receives the
                // failing URL.
                HtmlOverlayWebView.this.error = true;
                if( HtmlOverlayWebView.this.failed.canExecute( failingUrl ) ) {
                    HtmlOverlayWebView.this.failed.execute(failingUrl);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }

        };

        // JavaScript is enabled for the overlay content, while automatic window opening, file
        // access, database storage and zoom controls are disabled.
        this.webSettings.setJavaScriptEnabled(true);
        this.webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        this.webSettings.setAllowFileAccess(false);

        this.webSettings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            this.webSettings.setDisplayZoomControls(false);
        this.webSettings.setDatabaseEnabled(false);
        this.webSettings.setLightTouchEnabled(false);

        this.setWebViewClient(webviewClient);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Each constructor sets every hook to ICommand.empty, so the client callbacks can call
     * canExecute without null checks.
     */
    public HtmlOverlayWebView(Context context) {
        super(context);
        this.failed = ICommand.empty;
        this.pageFinish = ICommand.empty;
        this.pageStart = ICommand.empty;
        this.navigate = ICommand.empty;
        this.webSettings = this.getSettings();
        this.urltonavigate = new String();
        this.context = context;
        this.setupClient();        
    }

    public HtmlOverlayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.failed = ICommand.empty;
        this.pageFinish = ICommand.empty;
        this.pageStart = ICommand.empty;
        this.navigate = ICommand.empty;
        this.webSettings = this.getSettings();
        this.urltonavigate = new String();
        this.context = context;
        this.setupClient();        
    }

    public HtmlOverlayWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.failed = ICommand.empty;
        this.pageFinish = ICommand.empty;
        this.pageStart = ICommand.empty;
        this.navigate = ICommand.empty;
        this.webSettings = this.getSettings();
        this.urltonavigate = new String();
        this.context = context;
        this.setupClient();
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    
    public boolean getError() {
        return this.error;
    }

    public ICommand getFailed() {
        return this.failed;
    }

    public boolean getMaintainScrollPosition() {
        return this.maintainScrollPosition;
    }

    public ICommand getNavigate() {
        return this.navigate;
    }

    public String getNavigateToUrl() {
        return this.urltonavigate;
    }

    public ICommand getPageFinish() {
        return this.pageFinish;
    }

    public ICommand getPageStart() {
        return this.pageStart;
    }

    public boolean getShowLoading() {
        return this.showloading;
    }

    public String[] getUrlData() {
        return this.currentUrlData;
    }

    @Override
    public IObservable<String> onPropertyChanged() {
        if (this.propertyChanged == null)
            this.propertyChanged = new Subject<>();
        return this.propertyChanged;
    }

    @Override
    public void dispose() {
    }

    /**
     * Each hook setter maps null to ICommand.empty, keeping the callbacks free of null checks.
     */
    public void setFailed(ICommand command) {
        if (command == null)
            this.failed = ICommand.empty;
        else
            this.failed = command;
    }

    /**
     * Layout params must already be set on the view, since they are edited in place. A value equal
     * to the current height returns early without a relayout.
     */
    public void setHeight(int value) {
        if (value == this.getHeight())
            return;
        final ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.height = value;
        this.setLayoutParams(lp);
    }

    public void setMaintainScrollPosition(boolean value) {
        this.maintainScrollPosition = value;
    }

    public void setNavigate(ICommand command) {
        if (command == null)
            this.navigate = ICommand.empty;
        else
            this.navigate = command;
    }

    public void setNavigateToUrl(String url) {
        this.urltonavigate = url;
    }

    public void setPageFinish(ICommand command) {
        if (command == null)
            this.pageFinish = ICommand.empty;
        else
            this.pageFinish = command;
    }

    public void setPageStart(ICommand command) {
        if (command == null)
            this.pageStart = ICommand.empty;
        else
            this.pageStart = command;
    }
    
    public void setUrlData(String[] urlData) {

        // When the first element is about:blank, it is loaded directly and the next real load
        // raises ShowLoading again. The saved offsets are zeroed so no scroll restore happens, and
        // currentUrlData keeps its old value.
        if(urlData != null && urlData.length > 0 && urlData[0].equals("about:blank")){
          this.loadUrl(urlData[0]);
          this.firstloaded = false;
          this.scrollPositionY = 0;
          this.scrollPositionX = 0;
        } else {
          // The offsets are read while the old page is still shown, so onPageFinished can bring
          // the new page to the same place.
          this.scrollPositionY = this.getScrollY();
          this.scrollPositionX = this.getScrollX();
  
          if(!this.firstloaded) {
              this.showloading = true;
              // Called for its side effect of creating the subject, because onNext follows
              // immediately.
              this.onPropertyChanged();
              this.propertyChanged.onNext("ShowLoading");
              this.firstloaded = true;
          }
  
          if (urlData == null)
              urlData = new String[0];
          this.currentUrlData = urlData;
          // Lengths other than 1, 2, 3 or 5, including a null or empty array, load nothing, though
          // the offsets and loading flag above are still updated.
          switch (this.currentUrlData.length) {
              case 1:
              case 2: {
                  // loadUrl("url"); a missing scheme is completed as http
                  final Uri myURI = Uri.parse(this.currentUrlData[0]);
  
                  if (myURI.getScheme() == null || myURI.getScheme() == "") {
                      final Uri.Builder uriBuilder = new Uri.Builder();
                      uriBuilder.scheme("http");
                      uriBuilder.encodedAuthority(this.currentUrlData[0]);
                      this.currentUrlData[0] = uriBuilder.build().toString();
                  }
  
                  this.loadUrl(this.currentUrlData[0]);
                  break;
              }
              case 3:
                  // loadData("html-content", "mime-type", "charset")
                  this.loadData(this.currentUrlData[0], this.currentUrlData[1], this.currentUrlData[2]);
                  break;
  
              case 5:
                  // loadDataWithBaseURL("base-url", "html-content", "mime-type", "encoding", "history-url")
                  this.loadDataWithBaseURL( this.currentUrlData[0], this.currentUrlData[1], this.currentUrlData[2], this.currentUrlData[3], this.currentUrlData[4]);
                  break;
          }
        }
    }
    
    @SuppressWarnings("deprecation")
    public void setWidth(int value) {
        if (value == this.getWidth()) return;

        // A width greater than the screen turns on the wide viewport and overview mode, so the
        // page lays out at viewport width and is zoomed out to fit; otherwise both are turned off.
        // Layout params must already be set, as in setHeight.
        if( value > context.getResources().getDisplayMetrics().widthPixels ) {
          this.webSettings.setLoadWithOverviewMode(true);
          this.webSettings.setUseWideViewPort(true);
        } else {
          this.webSettings.setLoadWithOverviewMode(false);
          this.webSettings.setUseWideViewPort(false);
        }

        final ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.width = value;
        this.setLayoutParams(lp);
    }
}
