/*
 * Loads a list of 360 videos once, in the background, and exposes it with the current selection as
 * bindable properties for a list view. Videos, EmptyListVisibility, SelectedItem and
 * ContentNotAvailableCaption are each announced through raisePropertyChanged when they change. The
 * view model also watches the player: when playback completes, it advances to the next video in
 * the list, wrapping around at the end. Both user picks (doOpenVideo) and automatic advances
 * (doSwitchVideo) are wrapped as a Video360 and sent through the injected command, which does the
 * actual switch. dispose must be called to stop the subscriptions made in the constructor.
 */
package com.renrovo.videos360;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpProvider;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.videolist.dataretrievers.VideoParserMRSS;
import com.renrovo.videolist.models.Video;
import com.renrovo.videolist.models.Video360;
import com.renrovo.videolist.models.Videos;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.List;

import org.joda.time.Instant;

public class VideoList360ViewModel extends ViewModel {

    private static final int MIN_POLLING_INTERVAL = 10000;
    /**
     * True once a completed playback has triggered a switch; reset when the player reports
     * Playing, so repeated PlaybackCompleted notifications cause only one switch per playback.
     */
    private boolean videoChosen;
    private String videoIdChosen;
    private Video current, firstSelected;
    private String contentNotAvailableCaption;
    private String analyticBehavior, analyticTag, videoSelected;
    private String url;
    private String behavior;
    private IDivaPlayerControl<Instant> player;
    private List<Video> videoList;
    private IPathComposer pathComposer;
    private IParser<Videos> parser;
    private IScheduler pollScheduler;
    private IAnalyticsEventTracker tracker;
    private IProductLogger logger;
    private boolean emptyListVisibility;
    private boolean overlayOpened;
    /**
     * Set by canOpenVideo and copied onto every Video360 built afterwards; nothing in this class
     * clears it.
     */
    private boolean ignoreDifferentVideoId;
    private List<Video> videoToSwitch;
    private ICommand videoSelectedCommand;
    private ActionItem buttonVideoList;
    private IOverlayManager overlayManager;

    private IDisposable singleSubscription;
    private IDisposable carouselSubscription;
    private IDisposable selectionSubscription;
    private IDisposable firstSelectedSubscription;
    private IDisposable videoSubscription;
    private IDisposable pollingSubscription;
    private IDisposable overlaySubscription;

    private boolean divaActive = true;

    public VideoList360ViewModel(final String url, IPathComposer pathComposer, IScheduler pollScheduler, String analyticBehavior, String analyticTag, IProductLogger logger, IVocabulary vocabulary, IAnalyticsEventTracker tracker, ICommand videoSelectedCommand, IDivaPlayerControl<Instant> player, String videoSelected, IActionItemStore actionItemStore, IOverlayManager overlayManager, Video videoFirstSelected, IObservable<Boolean> multiViewUpdated) {

        this.url = url;
        this.emptyListVisibility = true;
        this.pollScheduler = pollScheduler;
        this.videoSelectedCommand = videoSelectedCommand;
        this.logger = logger;
        this.pathComposer = pathComposer;
        this.tracker = tracker;
        this.analyticBehavior = analyticBehavior;
        this.analyticTag = analyticTag;
        this.videoSelected = videoSelected;
        this.overlayManager = overlayManager;
        this.firstSelected = videoFirstSelected;
        this.player = player;
        setContentNotAvailableCaption(vocabulary.getWord("diva_novideoavailable"));
        parser = new VideoParserMRSS(this.logger, "", pathComposer);

        // Runs downloadVideos on the thread pool so the HTTP request stays off the caller's
        // thread, then delivers the result on pollScheduler.
        singleSubscription = Observables.range(0L, 1L, ThreadPoolScheduler.instance).select(new Func<Long, Videos>() {
            @Override
            public Videos invoke(Long intVal) {
                return downloadVideos();
            }
        }).observeOn(this.pollScheduler).subscribe(new Observer<Videos>() {
            @Override
            public void onNext(Videos video) {

                // Publishes the list and updates EmptyListVisibility in the same step.
                setVideos(video.getListVideo());
            }
        });

        // Reacts only to player property changes named playerstatus (case-insensitive) and handles
        // them on the UI thread, because switching videos raises bindable property changes.
        carouselSubscription = Observables.from(player).where(new Predicate<String>() {
            @Override
            public Boolean invoke(String propertyName) {
                return propertyName.equalsIgnoreCase("playerstatus");
            }
        }).observeOn(UiThreadScheduler.instance).subscribe(new Observer<String>() {
            @Override
            public void onNext(String arg0) {
                if (player.getPlayerStatus().equals(PlayerStatus.PlaybackCompleted)) {
                    if (!videoChosen) {
                        Video videoToSwitch = null;
                        // Looks up the playing video by id in the current list; the list may still
                        // be null if the download has not finished.
                        for (int i = 0; videoList != null && i < videoList.size(); i++) {
                            if (videoList.get(i).getId().equals(VideoList360ViewModel.this.videoSelected)) {
                                // The last entry wraps to the first; with ids a, b, c and c
                                // selected, the next video is a.
                                if (videoList.indexOf(videoList.get(i)) != videoList.size() - 1)
                                    videoToSwitch = videoList.get(i + 1);
                                else
                                    videoToSwitch = videoList.get(0);
                                break;
                            }
                        }

                        // If the playing id is not in the list, the first list entry is used; with
                        // no list at all, the constructor's first video is used.
                        if (videoToSwitch != null)
                            doSwitchVideo(videoToSwitch);
                        else if (videoList != null && videoList.size() > 0)
                            doSwitchVideo(videoList.get(0));
                        else
                            doSwitchVideo(videoFirstSelected);

                        videoChosen = true;
                    }
                } else if (player.getPlayerStatus().equals(PlayerStatus.Playing)) {
                    videoChosen = false;
                }
            }
        });

        // Each emission re-announces SelectedItem, whatever its Boolean value, so the view
        // re-reads the current selection.
        selectionSubscription = Observables.from(multiViewUpdated).subscribe(new Observer<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                setSelectedItem(current);
            }
        });
        // The initial selection is the given first video, and its id replaces the videoSelected
        // argument; videoFirstSelected must therefore not be null.
        current = firstSelected;
        this.videoSelected = current.getId();
    }

    private Videos downloadVideos() {

        // An empty URL yields the empty list without any network request.
        if(this.url.equals(""))
            return Videos.empty;
        String videoUrl = this.url;
        HttpProvider<String> rssProvider = new HttpTextProvider();
        // Both timeouts are 15000, so a stalled feed ends in the error branch instead of blocking
        // the pool thread indefinitely.
        rssProvider.setConnectionTimeout(15000);
        rssProvider.setReadTimeout(15000);
        Exceptional<String> maybeRssData = rssProvider.getContent(pathComposer.compose(this.url));
        // A failed fetch is logged and mapped to the empty list, so subscribers always receive a
        // Videos value.
        if (!maybeRssData.hasValue()) {
            logger.deliverLog(LoggingLevel.STANDARD, "videoLists: error accessing or parsing the URL '" + videoUrl + "', parameter: 'feedUrl', configuration section: 'videoLists'.", "error", "videolist");
            return Videos.empty;
        } else {

            try {
                Videos videoList = parser.parse(maybeRssData.value());
                // An empty parse result is logged but still returned, so the view shows its
                // empty-list state.
                if (videoList.equals(Videos.empty)) {
                    logger.deliverLog(LoggingLevel.STANDARD, "Error accessing or parsing the video list URL: '" + videoUrl + "' or empty video list", "error", "videolist");
                }
                return videoList;
            } catch (IllegalArgumentException ex) {
                logger.deliverLog(LoggingLevel.STANDARD, "Error accessing or parsing the video list URL: '" + videoUrl + "'", "error", "videolist");
                return Videos.empty;
            }
        }
    }

    /* Public methods */
    public boolean canOpenVideo(Video video) {
        // Returns true for every video, with the side effect of marking later Video360 requests to
        // ignore a different video id.
        ignoreDifferentVideoId = true;
        return true;
    }

    @Override
    public void dispose() {
        // Each subscription is disposed only if it is set, then all are nulled, so calling dispose
        // twice does not dispose one twice.
        super.dispose();

        if (singleSubscription != null)
            singleSubscription.dispose();

        if (carouselSubscription != null)
            carouselSubscription.dispose();

        if (selectionSubscription != null)
            selectionSubscription.dispose();

        if (firstSelectedSubscription != null)
            firstSelectedSubscription.dispose();

        if (videoSubscription != null)
            videoSubscription.dispose();

        if (pollingSubscription != null)
            pollingSubscription.dispose();

        if (overlaySubscription != null)
            overlaySubscription.dispose();

        videoSubscription = null;
        singleSubscription = null;
        pollingSubscription = null;
        overlaySubscription = null;
        carouselSubscription = null;
        selectionSubscription = null;
        firstSelectedSubscription = null;
    }

    public void doOpenVideo(Video video) {
        if (videoSelectedCommand == null) return;

        // Re-opening the video that is already selected does nothing; restarting happens only
        // through doSwitchVideo.
        if (video.getId().equals(videoSelected)) {
            return;
        }

        // The new id is recorded before canExecute, so a refused command still counts as the
        // selected id for later comparisons.
        videoSelected = video.getId();
        
        final Video360 video360 = new Video360(video.getTitle(), video.getImageUrl(), video.getVideoUrl(), video.getId(), video.getLabel(), behavior, url);

        // Selection, command execution and the list-click analytics event happen only when the
        // command accepts the request.
        if (videoSelectedCommand.canExecute(video360)) {
            setSelectedItem(video);
            video360.setIgnorDifferentVideoId(ignoreDifferentVideoId);
            videoSelectedCommand.execute(video360);

            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.Analytics360ListClick(video.getId())));
        }
    }

    public void doSwitchVideo(Video video) {
        if (videoSelectedCommand == null) return;

        // Switching to the video already selected restarts it by seeking to the context's start
        // position; live streams are left alone.
        if (video.getId().equals(videoSelected)) {
            if (player.isLive())
                return;
            player.seek(player.getPlayerContext().getStartPosition());
            return;
        }

        videoSelected = video.getId();

        // Unlike doOpenVideo, automatic switches send no analytics event.
        final Video360 video360 = new Video360(video.getTitle(), video.getImageUrl(), video.getVideoUrl(), video.getId(), video.getLabel(), behavior, url);

        if (videoSelectedCommand.canExecute(video360)) {
            setSelectedItem(video);
            video360.setIgnorDifferentVideoId(ignoreDifferentVideoId);
            videoSelectedCommand.execute(video360);
        }
    }

    private void setContentNotAvailableCaption(String value) {
        // Compares references, so only a different String object raises the change notification.
        if (contentNotAvailableCaption == value) {
            return;
        }
        contentNotAvailableCaption = value;
        raisePropertyChanged("ContentNotAvailableCaption");
    }

    public String getContentNotAvailableCaption() {
        return contentNotAvailableCaption;
    }

    public boolean getEmptyListVisibility() {
        return emptyListVisibility;
    }

    private void setEmptyListVisibility(boolean value) {
        if (emptyListVisibility == value)
            return;
        emptyListVisibility = value;
        raisePropertyChanged("EmptyListVisibility");
    }

    private void setSelectedItem(Video value) {
        current = value;
        raisePropertyChanged("SelectedItem");
    }

    public List<Video> getVideos() {
        return videoList;
    }

    private void setVideos(List<Video> value) {
        videoList = value;
        raisePropertyChanged("Videos");

        // Null and empty lists both count as empty and make the empty-list placeholder visible.
        setEmptyListVisibility(videoList == null || videoList.size() < 1);
    }

    public Video getSelectedItem() {
        return current;
    }
}
