/*
 * Executes the commands embedded in HTML overlays. doCommands parses a command string into
 * HtmlCommand objects and sends each one, by name, to the navigation manager, to an ACTION_VIEW
 * intent, to the player or to the configured open-video command. While it runs, it keeps one
 * analytics category, which a later command can raise but never lower; each d3_internal_tracking
 * command reports that category with its own tracking id. getCommandActions wraps doCommands in an
 * ActionItem that opens a navigation session first and is marked stopped when the session ends or
 * is cancelled.
 */
package com.renrovo.overlay.html;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.TN;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.overlays.data.HtmlCommand;
import com.renrovo.overlays.data.HtmlItem;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.OverlaySettings;

import java.util.List;

import org.joda.time.Instant;

/// Questo interpreta le azioni che arrivano dai tag da html
public class HtmlCommandInterpreter implements IHtmlCommandInterpreter {

    @IInjector.Inject
    private IParser<List<HtmlCommand>> commanParser;

    @IInjector.Inject
    private ModuleHtmlConfig config;

    @IInjector.Inject
    private IOverlayDataManager overlayDataManager;

    @IInjector.Inject
    private IOverlayNavigationManager navigationManager;

    @IInjector.Inject
    private IActionItemStore actionItem;

    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private IPathComposer pathComposer;

    @IInjector.Inject
    private IInjector injector;

    @IInjector.Inject
    private IAnalyticsEventTracker eventTracker;

    @IInjector.Inject
    private ISettingsProvider settingsProvider;

    private String menuItemNameForTracking;
    private OverlaySettings settings;

    /**
     * None sends nothing. The ranking used by doCommands, from low to high, is Close, Seek, Load,
     * Link, Navigation.
     */
    private enum AnalyticsTrackingCommand
    {
        None,
        Navigation,
        Link,
        Close,
        Load,
        Seek
    }

    /**
     * Reads the overlay settings once, after all injected fields are set.
     */
    @IInjector.InjectCompleted
    public void created()
    {
        settings = settingsProvider.pull(OverlaySettings.class);
    }

    private void performClose(String senderOverlayName, HtmlCommand command)
    {
        navigationManager.close(senderOverlayName);
    }

    private void performCloseAll(String senderOverlayName, HtmlCommand command)
    {
        navigationManager.end();
    }

    private void performNav(String senderOverlayName, HtmlCommand command)
    {
        // The target is looked up by track id off the UI thread only when both the sender name and
        // the location are empty. Otherwise navigateReplace is called with the command's own
        // location and the sender's name.
        if(senderOverlayName.equals("") && command.location.equals("")) {
            performNavAsync(senderOverlayName, command);
            return;
        }

        OverlayHtmlConfig conf = new OverlayHtmlConfig (command.location, command.animation, command.trackId);

        navigationManager.navigateReplace(command.trackId, conf, senderOverlayName);
    }

    /**
     * Unlike Nav, this calls navigate without the sender name and never falls back to the track-id
     * lookup.
     */
    private void performNav2(String senderOverlayName, HtmlCommand command)
    {
        OverlayHtmlConfig conf = new OverlayHtmlConfig (command.location, command.animation, command.trackId);

        navigationManager.navigate(command.trackId, conf);
    }

    private void performNavAsync(String senderOverlayName, final HtmlCommand command)
    {
        // The HtmlItem lookup runs on the thread pool, then navigate is posted back to the UI
        // thread. The runnables capture command, which is why it is final.
        ThreadPoolScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                HtmlItem htmlItem = overlayDataManager.immediateHtmlItemForTrackId(command.trackId);

                String location = "";
                // An empty command location falls back to the location stored for the track id.
                if( command.location.equals(""))
                {
                    location = htmlItem.location;
                }
                else
                {
                    location = command.location;
                }

                final OverlayHtmlConfig conf = new   OverlayHtmlConfig (location, command.animation, command.trackId);

                UiThreadScheduler.instance.schedule(new Runnable() {
                    @Override
                    public void run() {
                        navigationManager.navigate(command.trackId, conf);
                    }
                });
            }
        });

    }

    private void performLink(HtmlCommand command)
    {
        // The location is expanded by the path composer first, then opened by an activity that
        // handles ACTION_VIEW for that URI.
        String url = pathComposer.compose(command.location);

        Uri urlUri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, urlUri);
        context.startActivity(intent);
    }


    private void performSeekAbs(HtmlCommand command)
    {
        // The player is fetched from the injector on every seek. The TN subclass carries the
        // generic type IDivaPlayerControl<Instant> into the lookup.
        IDivaPlayerControl<Instant> player = injector.getInstance(new TN<IDivaPlayerControl<Instant>>() {});

        Instant videoStartPosition = player.getPlayerContext().getVideoStartPosition();
        Instant videoEndPosition = player.getPlayerContext().getVideoEndPosition();

        // Inclusive range check in milliseconds: with start 1000 and end 5000, a seek to 5000 is
        // applied and a seek to 5001 is silently ignored.
        if (videoStartPosition.getMillis() <= command.seekPosition.getMillis() && videoEndPosition.getMillis() >= command.seekPosition.getMillis()) {
            player.seek(command.seekPosition);
        }
    }

    private void performVideoLink(HtmlCommand command)
    {
        // Runs only when an open-video command is configured, the video id is non-empty and
        // canExecute accepts the command.
        if (config.getCommandOpenVideo() != null && !command.videoId.equals("")){
            if (config.getCommandOpenVideo().canExecute(command)){
                config.getCommandOpenVideo().execute(command);
            }
        }
    }

    private void trackHtmlCommand(String trackingId, AnalyticsTrackingCommand lastAnalyticsTrackingCommand) {
        // None sends nothing. Each other category sends one event built from the tracking id and
        // true.
        switch(lastAnalyticsTrackingCommand)
        {
            case Navigation:
                eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayHtmlNavigation(trackingId, true)));
                return;
            case Seek:
                eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayHtmlSeek(trackingId, true)));
                return;
            case Load:
                eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayHtmlVideoLoad(trackingId, true)));
                return;
            case Link:
                eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayHtmlLink(trackingId, true)));
                return;
            case Close:
                eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayHtmlClose(trackingId, true)));
                return;
            default:
                break;
        }
    }

    /**
     * Commands run in list order, and unknown names are ignored. The category is not reset after
     * tracking, so a later tracking command reports the same or a higher category. Example: for
     * Close, Link, d3_internal_tracking('t'), the close and the link run and then a Link event for
     * t is sent.
     */
    public void doCommands(String senderOverlayName, String commandString)
    {
        List<HtmlCommand> commands = commanParser.parse(commandString);
        AnalyticsTrackingCommand lastAnalyticsTrackingCommand = AnalyticsTrackingCommand.None;

        for (HtmlCommand command : commands) {
            if (command.name.equals("Close")) {
                performClose(senderOverlayName, command);
                if(lastAnalyticsTrackingCommand == AnalyticsTrackingCommand.None) {
                    lastAnalyticsTrackingCommand = AnalyticsTrackingCommand.Close;
                }
            }
            else if (command.name.equals("CloseAll")) {
                performCloseAll(senderOverlayName, command);
                if(lastAnalyticsTrackingCommand == AnalyticsTrackingCommand.None) {
                    lastAnalyticsTrackingCommand = AnalyticsTrackingCommand.Close;
                }
            }
            else if (command.name.equals("Nav")) {
                performNav(senderOverlayName, command);
                // Navigation replaces any earlier category because it ranks highest.
                lastAnalyticsTrackingCommand = AnalyticsTrackingCommand.Navigation;
            }
            else if (command.name.equals("Nav2")) {
                performNav2(senderOverlayName, command);
                lastAnalyticsTrackingCommand = AnalyticsTrackingCommand.Navigation;
            }
            else if (command.name.equals("Link")) {
                performLink(command);
                // Link outranks everything except Navigation, so it is recorded unless navigation
                // already was.
                if(lastAnalyticsTrackingCommand == AnalyticsTrackingCommand.None
                   || lastAnalyticsTrackingCommand == AnalyticsTrackingCommand.Close
                   || lastAnalyticsTrackingCommand == AnalyticsTrackingCommand.Load
                   || lastAnalyticsTrackingCommand == AnalyticsTrackingCommand.Seek ) {
                    lastAnalyticsTrackingCommand = AnalyticsTrackingCommand.Link;
                }
            }
            else if (command.name.equals("VideoSeekAbs")) {
                performSeekAbs(command);
                // Seek replaces only None or Close.
                if(lastAnalyticsTrackingCommand == AnalyticsTrackingCommand.None
                   || lastAnalyticsTrackingCommand == AnalyticsTrackingCommand.Close
                    ) {
                    lastAnalyticsTrackingCommand = AnalyticsTrackingCommand.Seek;
                }
            }
            else if (command.name.equals("VideoLink")) {
                performVideoLink(command);
                // Load replaces None, Close and Seek, but not Link or Navigation.
                if(lastAnalyticsTrackingCommand == AnalyticsTrackingCommand.None
                   || lastAnalyticsTrackingCommand == AnalyticsTrackingCommand.Close
                   || lastAnalyticsTrackingCommand == AnalyticsTrackingCommand.Seek ) {
                    lastAnalyticsTrackingCommand = AnalyticsTrackingCommand.Load;
                }
            }
            else if (command.name.equals("VideoLinkSeekAbs")) {
                // Handled like VideoLink: the whole command goes to the open-video command and is
                // ranked as Load.
                performVideoLink(command);
                if(lastAnalyticsTrackingCommand == AnalyticsTrackingCommand.None
                   || lastAnalyticsTrackingCommand == AnalyticsTrackingCommand.Close
                   || lastAnalyticsTrackingCommand == AnalyticsTrackingCommand.Seek ){
                    lastAnalyticsTrackingCommand = AnalyticsTrackingCommand.Load;
                }
            }
            else if (command.name.equals("d3_internal_tracking")) {
                trackHtmlCommand(command.trackingId, lastAnalyticsTrackingCommand);

            }
        }
    }

    /**
     * Same as the three-argument form with forceClose false.
     */
    public ActionItem getCommandActions(final String senderOverlayName, final String commandString) {
        return this.getCommandActions(senderOverlayName, commandString, false);
    }

    @Override
    public ActionItem getCommandActions(final String senderOverlayName, final String commandString, final boolean forceClose) {
        final ActionItem runningItem = new ActionItem() {

            // Ties the item's running state to the navigation session: onEnd marks the item
            // stopped, and open and close events are ignored.
            private IOverlayNavigationManager.IOverlayNavigationListener m_Listener = new IOverlayNavigationManager.IOverlayNavigationListener() {

                @Override
                public void onEnd() {
                    setRunning(false);
                }

                @Override
                public void onOverlayClosed(String arg0) {}

                @Override
                public void onOverlayOpened(String arg0) {}
            };

            @Override
            public void cancel() {
                // Only a running item ends the session, so cancelling twice, or after onEnd, does
                // nothing.
                if (this.isRunning()) {
                    navigationManager.end();
                    this.setRunning(false);
                }
            }

            @Override
            public void run() {
                this.setRunning(true);
                // The forced end comes before begin, so it closes any earlier session rather than
                // the one this item opens.
                if (forceClose) {
                    navigationManager.end();
                }
                // The session is opened with this item before the commands run, and doCommands
                // then runs on the caller's thread, apart from the asynchronous Nav lookup.
                navigationManager.begin(m_Listener, this);
                doCommands(senderOverlayName, commandString);
            }
        };

        return runningItem;
    }
}
