/*
 * Backs one external HTML overlay with bindable state, and announces every change through
 * raisePropertyChanged. The state covers the content size in pixels (derived from the screen), the
 * URL array the view loads, two loading flags and the scroll behaviour. The constructor picks a
 * refresh mode from the polling interval. With zero, each status message naming this overlay's
 * action item sets the composed URL once. Otherwise, status messages start or stop a timer that
 * sets the URL again on every tick. Lifecycle events pause and resume that timer, hiding the
 * overlay blanks the URL, and dispose releases each subscription and both listeners the
 * constructor registered.
 */
package com.renrovo.overlay.html.external;

import android.content.Context;
import android.view.WindowManager;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.interfaces.IActionMetadataRegistry;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.overlay.html.HtmlContentFormatter;
import com.renrovo.overlay.html.IHtmlCommandInterpreter;
import com.renrovo.path.IPathComposer;

import java.util.concurrent.TimeUnit;

public class ExternalHtmlViewModel extends ViewModel {

    private static final String VIDEO_LINK = "video_link";
    private static final String VIDEO_LINK_SEEK_ABS = "video_link_seek_abs";
    /**
     * Lower bound in milliseconds for a non-zero polling interval; smaller values are raised to
     * it, while zero keeps its meaning of no polling.
     */
    private static final int MIN_POLLING_INTERVAL = 1000;
    private IProductLogger divaLogger;
    private Context context;
    private int contentWidth, contentHeight;
    /**
     * Bound as BehaviourScroll; the constructor sets it to true, and afterwards it takes the value
     * of autoScroll each time restartPolling runs.
     */
    private boolean behaviourScroll;
    private boolean autoScroll = false;
    private int id;
    /**
     * Labels log messages and is the source passed to the command interpreter from
     * setUrlToNavigate.
     */
    private String wordTag;
    /**
     * isLoading backs the Load property and loading backs the Loading property; setLoad writes
     * both.
     */
    private boolean isLoading;
    private boolean loading;
    /**
     * Starts empty; setUrlData replaces the whole array and never edits it in place.
     */
    private String[] urlData;
    private String url;
    private String urltonavigate;
    /**
     * Milliseconds between URL refreshes after parsing and clamping; zero selects the
     * single-subscription mode.
     */
    private int pollingInterval;
    /**
     * Timer subscription, non-null only while polling runs; restartPolling disposes the previous
     * one first, so at most one is alive.
     */
    private IDisposable pollingSubscription;
    private IDisposable singleSubscription;
    private IDisposable overlaySubscription;
    /**
     * True only while the latest status message equals actionItemsPrefix + id; restartPolling
     * schedules nothing while it is false.
     */
    private boolean overlayOpened;
    /**
     * Cleared when unsuscribePolling stops a running timer, so the next Foreground event knows to
     * restart it.
     */
    private boolean divaActive;
    private IOverlayManager overlayManager;
    private IOverlayManager.IOverlayManagerListener listener;
    private ILifeCycleManager lifeCycleManager;
    private ILifeCycleManager.ILifeCycleListener lifeCycleListener;
    private IHtmlCommandInterpreter htmlCommandInterpreter;
    private boolean isTablet;
    private IPathComposer pathComposer;

    public ExternalHtmlViewModel(IActionMetadataRegistry actionMetadataRegistry, final IPathComposer pathComposer,
            Context context, final String url, final IOverlayStatusManager overlayStatusManager, final String actionItemsPrefix,
            final int id, IProductLogger divaLogger, String wordTag, String pollingInterval,
            ITimeParser millisecondsParser, ILifeCycleManager lifeCycleManager, final IOverlayManager overlayManager,
            int widthP, int heightP, boolean isTablet, String iconUrl, boolean autoScroll,
            IHtmlCommandInterpreter htmlCommandInterpreter) {

        this.lifeCycleManager = lifeCycleManager;
        // Background and Buried stop the timer, and Foreground restarts it only if it was stopped.
        // In zero-interval mode no timer is ever created, so divaActive stays true and these
        // events have no effect.
        lifeCycleListener = new ILifeCycleManager.ILifeCycleListener() {

            @Override
            public void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State newState) {
                switch (newState) {
                    case Background:
                        unsuscribePolling();
                        break;
                    case Foreground:
                        // restartPolling replaces any current subscription, so this guard keeps
                        // Foreground from restarting a timer that is already running.
                        if (!divaActive) {
                            restartPolling();
                            divaActive = true;
                        }
                        break;
                    case Buried:
                        unsuscribePolling();
                        break;
                }
            }
        };
        lifeCycleManager.addListener(lifeCycleListener);
        this.divaActive = true;

        this.context = context;
        this.isTablet = isTablet;
        this.divaLogger = divaLogger;
        this.url = url;
        this.id = id;
        this.pathComposer = pathComposer;
        this.autoScroll = autoScroll;
        this.htmlCommandInterpreter = htmlCommandInterpreter;
        this.wordTag = wordTag;

        // Percentages outside 0 to 100 are logged and replaced by 30 for width and 100 for height;
        // ModuleExternalHtml passes -1 for text that is not a number, which lands here.
        if (isInRange(widthP)) {
            setContentWidth(widthP);
        } else {
            divaLogger.prepareLogForWrong(String.valueOf(widthP), "30%", "customOverlays", "percentageWidth", wordTag,
                    "custom overlays", true);
            setContentWidth(Integer.parseInt("30"));
        }
        if (isInRange(heightP)) {
            setContentHeight(heightP);
        } else {
            divaLogger.prepareLogForWrong(String.valueOf(heightP), "100%", "customOverlays", "percentageHeight",
                    wordTag, "custom overlays", true);
            setContentHeight(Integer.parseInt("100"));
        }
        urlData = new String[0];

        this.overlayManager = overlayManager;
        // parseTime turns the configured text into milliseconds; text it rejects with
        // IllegalArgumentException falls back to 0, which disables polling.
        try {
            this.pollingInterval = millisecondsParser.parseTime(pollingInterval, false);
        } catch (IllegalArgumentException ex) {
            divaLogger.deliverLog(LoggingLevel.STANDARD, "Wrong value '" + pollingInterval
                    + "' for the custom overlay '" + wordTag
                    + "', using 0 sec as default. Configuration section: customOverlays, parameter in items: pollingInterval",
                    "warning", "custom overlays");
            this.pollingInterval = 0;
        }
        // Example: a parsed 500 becomes 1000, while 0 and 2000 pass unchanged.
        if (this.pollingInterval != 0 && this.pollingInterval < MIN_POLLING_INTERVAL) {
            divaLogger.deliverLog(LoggingLevel.DETAILED, "Polling interval set to '" + pollingInterval
                    + "' for the custom overlay '" + wordTag
                    + "', using 1 sec as default. Configuration section: customOverlays, parameter in items: pollingInterval",
                    "warning", "custom overlays");
            this.pollingInterval = MIN_POLLING_INTERVAL;
        }

        // Only onOverlayHidden acts. When the hidden overlay is this one, named OVERLAY_NAME + id
        // just as ModuleExternalHtml creates it, the URL data becomes about:blank.
        listener = new IOverlayManager.IOverlayManagerListener() {

            @Override
            public void onOverlayShown(String name) {
            }

            @Override
            public void onOverlayHidden(String name) {
                if (name.equals(ModuleExternalHtml.OVERLAY_NAME + id)) {
                    ExternalHtmlViewModel.this.setUrlData(new String[] { "about:blank" });
                }
            }

            @Override
            public void onOverlayDestroyed(String name) {
            }

            @Override
            public void onOverlayCreated(String name) {
            }
        };
        overlayManager.addListener(listener);

        // Zero interval: each matching status message composes the URL again and sets it, observed
        // on the thread pool. Non-zero: every message decides whether this overlay is open, and
        // the timer is started or stopped to match.
        if (this.pollingInterval == 0) {
            singleSubscription = Observables.from(overlayStatusManager.getSubject())
                    .observeOn(ThreadPoolScheduler.instance).subscribe(new Observer<String>() {

                        @Override
                        public void onNext(String value) {
                            if (value.equals(actionItemsPrefix + id)) {
                                ExternalHtmlViewModel.this.setUrlData(new String[] { pathComposer.compose(url) });
                            }
                        }
                    });

        } else {
            overlaySubscription = Observables.from(overlayStatusManager.getSubject()).subscribe(new Observer<String>() {

                @Override
                public void onNext(String value) {
                    // actionItemsPrefix + id is the key ModuleExternalHtml gives this overlay's
                    // action item; any other value, including the empty string, counts as closed.
                    overlayOpened = !value.equals("") && value.equals(actionItemsPrefix + id);

                    if (!overlayOpened) {
                        unsuscribePolling();
                    } else {
                        restartPolling();
                    }
                }
            });
        }
        // Raised at the end of construction so bindings see the initial true value.
        setBehaviourScroll(true);

    }

    public boolean getBehaviourScroll() {
        return behaviourScroll;
    }

    private void setBehaviourScroll(boolean value) {
        behaviourScroll = value;
        raisePropertyChanged("BehaviourScroll");
    }

    public int getContentWidth() {
        return contentWidth;
    }

    /**
     * Full default display width in pixels; each overlay takes a percentage of it.
     */
    private int calculateAvailableWidthForOverlays() {
        return ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    private void setContentWidth(int percentage) {
        // Multiplies before dividing, so only the fraction is lost: on a 1080-pixel display, 33
        // percent gives 35640 / 100 = 356. An unchanged value returns early with no event, and
        // since contentWidth starts at 0, a result of 0 raises nothing.
        int newContentWidth = calculateAvailableWidthForOverlays() * percentage / 100;
        if (newContentWidth == contentWidth)
            return;

        contentWidth = newContentWidth;
        raisePropertyChanged("ContentWidth");
    }

    public int getContentHeight() {
        return contentHeight;
    }

    /**
     * Screen height minus fixed chrome read from dimension resources: a header only on tablets,
     * the menu always, and a timeline controller whose resource differs between tablet and
     * smartphone. Example: a 1920 screen on a phone with a 150 menu and a 200 controller leaves
     * 1570.
     */
    private int calculateAvailableHeightForOverlays() {
        int headerHeight = 0;
        if (isTablet) {
            headerHeight = context.getResources().getDimensionPixelSize(
                    context.getResources().getIdentifier("header_height", "dimen", context.getPackageName()));
        }
        int menuHeight = context.getResources().getDimensionPixelSize(
                context.getResources().getIdentifier("menu_height", "dimen", context.getPackageName()));
        int tlControllerHeight = 0;
        if (isTablet) {
            tlControllerHeight = context.getResources().getDimensionPixelSize(
                    context.getResources().getIdentifier("tl_controller_height", "dimen", context.getPackageName()));
        } else {
            tlControllerHeight = context.getResources().getDimensionPixelSize(
                    context.getResources().getIdentifier("tl_controller_height_modal_smartphone", "dimen", context.getPackageName()));
        }

        int screenHeight = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

        return screenHeight - (headerHeight + menuHeight + tlControllerHeight);
    }

    private void setContentHeight(int percentage) {
        // Same integer arithmetic and early return as setContentWidth; 50 percent of 1570 gives
        // 785.
        int newContentHeight = calculateAvailableHeightForOverlays() * percentage / 100;
        if (newContentHeight == contentHeight)
            return;

        contentHeight = newContentHeight;
        raisePropertyChanged("ContentHeight");
    }

    public boolean isLoading() {
        return loading;
    }

    private void setLoading(boolean loading) {
        if (loading == this.loading)
            return;

        this.loading = loading;
        raisePropertyChanged("Loading");
    }

    public String[] getUrlData() {
        return this.urlData;
    }

    /**
     * Raises UrlData on every call with no equality check, so each polling tick notifies bindings
     * even when the composed URL is the same.
     */
    private void setUrlData(String[] value) {
        urlData = value;
        raisePropertyChanged("UrlData");
    }

    public String getUrlToNavigate() {
        return urltonavigate;
    }

    /**
     * Always stores the value; only non-null, non-empty text is passed to the command interpreter,
     * with wordTag as the source.
     */
    public void setUrlToNavigate(String value) {
        urltonavigate = value;
        if (value != null && !value.equalsIgnoreCase("")) {
            htmlCommandInterpreter.doCommands(wordTag, value);
        }
    }

    /**
     * True only when the lower-cased URL holds both the command placeholder and one of the two
     * video link markers; doNavigate handles such URLs.
     */
    public boolean canNavigate(String url) {
        return ((url.toLowerCase().contains(HtmlContentFormatter.D3_COMMAND_PLACEHOLDER))
                && (url.toLowerCase().contains(VIDEO_LINK.toLowerCase()) || url.toLowerCase().contains(VIDEO_LINK_SEEK_ABS.toLowerCase())));
    }

    public void doNavigate(String url) {
        doCommandsFromNavigationUri(url);
    }

    /**
     * The URL is upper-cased before extraction. Without either marker the command string stays
     * empty and nothing runs. Commands go out with OVERLAY_NAME + id as the source, where
     * setUrlToNavigate uses wordTag.
     */
    private void doCommandsFromNavigationUri(String url) {
        String commandString = "";
        boolean convert = url.toUpperCase().contains(VIDEO_LINK.toUpperCase())
                || url.toUpperCase().contains(VIDEO_LINK_SEEK_ABS.toUpperCase());
        if (convert) {
            commandString = extractCommandStringFromUri(url.toUpperCase());
        }
        if (!commandString.equals("")) {
            htmlCommandInterpreter.doCommands(ModuleExternalHtml.OVERLAY_NAME + id, commandString);
        }

    }

    /**
     * Drops as many leading characters as the placeholder has and returns the rest as the command
     * string.
     */
    private String extractCommandStringFromUri(String url) {
        String beginningTag = HtmlContentFormatter.D3_COMMAND_PLACEHOLDER;
        return url.substring(beginningTag.length());

    }

    public boolean isLoad() {
        return isLoading;
    }

    /**
     * Writes the Load field, lets setLoading raise Loading only on a change, then always raises
     * Load.
     */
    public void setLoad(boolean isLoading) {
        this.isLoading = isLoading;
        setLoading(isLoading);
        raisePropertyChanged("Load");
    }

    /**
     * Each subscription is disposed and set to null, so a second call skips it. Removing both
     * listeners stops lifecycle and overlay events from reaching this instance.
     */
    @Override
    public void dispose() {
        if (pollingSubscription != null) {
            pollingSubscription.dispose();
            pollingSubscription = null;
        }

        if (singleSubscription != null) {
            singleSubscription.dispose();
            singleSubscription = null;
        }

        if (overlaySubscription != null) {
            overlaySubscription.dispose();
            overlaySubscription = null;
        }

        overlayManager.removeListener(listener);
        lifeCycleManager.removeListener(lifeCycleListener);
    }

    /**
     * divaActive is cleared only when a timer was actually running, so Foreground restarts only
     * what Background or Buried stopped.
     */
    private void unsuscribePolling() {
        if (pollingSubscription != null) {
            divaActive = false;
            pollingSubscription.dispose();
            pollingSubscription = null;
        }
    }

    /**
     * With the overlay closed nothing is scheduled. Scroll behaviour is reset to autoScroll on
     * every call, whether the overlay is open or not.
     */
    private void restartPolling() {
        if (overlayOpened) {
            if (pollingSubscription != null) {
                pollingSubscription.dispose();
            }
            // Every pollingInterval milliseconds the URL is composed again on the thread pool and
            // set through setUrlData.
            pollingSubscription = Observables.every(pollingInterval, TimeUnit.MILLISECONDS,
                    ThreadPoolScheduler.instance).observeOn(ThreadPoolScheduler.instance)
                    .subscribe(new Observer<Long>() {

                        @Override
                        public void onNext(Long value) {
                            ExternalHtmlViewModel.this
                                    .setUrlData(new String[] { ExternalHtmlViewModel.this.pathComposer.compose(url) });
                        }
                    });
        }
        setBehaviourScroll(autoScroll);
    }

    /**
     * Inclusive bounds: 0 and 100 pass, -1 and 101 fail.
     */
    private boolean isInRange(int value) {
        if (value < 0 || value > 100) {
            return false;
        }
        return true;
    }

}
