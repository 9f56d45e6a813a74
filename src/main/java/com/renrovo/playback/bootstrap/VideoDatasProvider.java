/*
 * Polls a video-data document over HTTP at a fixed interval and publishes each new parsed result
 * as one shared observable. created() reads the settings and builds the HTTP client, XML parser,
 * scheduler and restart subject. startDownloadVideoData() must run before subscribe(), because it
 * registers the lifecycle listener and builds the pipeline that subscribe() reads. Each timer tick
 * or restart signal is dropped while divaActive is false; otherwise it triggers a download and
 * parse on the shared scheduler. Failures become the Invalid sentinel and are filtered out, while
 * errorShown keeps a run of failing polls from being reported more than once.
 */
package com.renrovo.playback.bootstrap;

import android.content.Context;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventCollector;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.interactive.VideoDataXmlParser;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.SingleThreadScheduler;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IVideoDatasProvider;
import com.renrovo.failure.DivaFailure;
import com.renrovo.failure.Failure;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.VideoDataSettings;

import java.util.concurrent.TimeUnit;

public class VideoDatasProvider extends LogicVideoData implements IVideoDatasProvider
{
    // External dependencies
    @IInjector.Inject private Context context;
    @IInjector.Inject private ILifeCycleManager mediator;
    @IInjector.Inject private IPathComposer pathComposer;
    @IInjector.Inject private ISettingsProvider settings;
    @IInjector.Inject private IProductLogger divaLogger;
    @IInjector.Inject private ITimeParser timeParser;
    @IInjector.Inject private IAnalyticsEventCollector tracker;
    @IInjector.Inject private IMediaPlayerFactory factory;
    @IInjector.Inject private IFailureManager failureManager;

    /**
     * Built by startDownloadVideoData and null until then, so calling subscribe earlier throws a
     * NullPointerException.
     */
    private IObservable<VideoData> internalObservable;
    /**
     * Emitting into this subject through restartDownloadVideoData merges an extra trigger into the
     * polling stream next to the timer ticks.
     */
    private ISubject<Long> restartDownload;
    private HttpTextProvider provider;
    private VideoDataSettings videoDataSettings;
    /**
     * Last seen "V.ID" entry. It starts empty, so the first non-empty ID counts as a change and
     * resets errorShown.
     */
    private String videoID = "";
    private String videoDataUrl;
    private IParser<VideoData> parser;
    private IScheduler scheduler;
    /**
     * Milliseconds between polls. After created it is never below MAX_POLL_INTERVAL.
     */
    private int pollIntervalVideoData;
    /**
     * Volatile because the lifecycle listener writes it and the polling filter reads it, and these
     * may run on different threads.
     */
    private volatile boolean divaActive;
    /**
     * Set once a failure has been reported, and shared by all failure kinds. It is cleared by a
     * valid result or a new video ID, so only the first failure in a run is reported.
     */
    private boolean errorShown;

    /**
     * Used as a floor, not a ceiling: created raises any shorter configured interval to 5000 ms.
     */
    private static int MAX_POLL_INTERVAL = 5000; //ms
    /**
     * Fallback used when the configured polling interval cannot be parsed.
     */
    private static int default_poll_interval_in_case_of_error = 30 * 1000; //ms

    public void setVideoData(VideoData videoData)
    {

    }

    /**
     * Ignores the tick value and passes ticks only while divaActive is true, so no request is made
     * in the Background or Buried states.
     */
    private Predicate<Long> isDivaActive()
    {
        return new Predicate<Long>()
        {
            @Override
            public Boolean invoke(Long arg)
            {
                return divaActive;
            }
        };
    }

    /**
     * Drops the Invalid sentinel that every failure path of downloadVideoData returns, so
     * subscribers only see built data.
     */
    private Predicate<VideoData> isVideoDataValid()
    {
        return new Predicate<VideoData>()
        {
            @Override
            public Boolean invoke(VideoData arg)
            {
                return !arg.equals(VideoData.Invalid);
            }
        };
    }

    /**
     * The pipeline creates one instance of this function, so oneValid carries over across all
     * ticks of that pipeline.
     */
    private Func<Long,VideoData> downloadVideoData()
    {
        return new Func<Long, VideoData>()
        {
            // Turns true after the first accepted result. From then on, asset-state errors are
            // reported as Trivial instead of Severe.
            private boolean oneValid = false;

            @Override
            public VideoData invoke(Long arg)
            {
                // The URL is composed again on every tick, so path entries that change between
                // polls take effect on the next download.
                videoDataUrl = pathComposer.compose(videoDataSettings.url);
                // An empty URL returns Invalid without a request, a log entry or a failure report.
                if (videoDataUrl.equals(""))
                    return VideoData.Invalid;

                // A new video ID re-arms error reporting, so the first failure for the new video
                // is reported even if the previous video had already reported one.
                if (!videoID.equals(pathComposer.getEntry("V.ID")))
                {
                    videoID = pathComposer.getEntry("V.ID");
                    errorShown = false;
                }

                Exceptional<String> result = provider.getContent(videoDataUrl);

                // A missing value and an empty body are both treated as a download failure and
                // fall through to the request-failed path.
                if (result.hasValue() && !result.value().equals(""))
                {
                    VideoData videoData = parser.parse(result.value());
                    // Null, Invalid and Empty parse results all count as a format error. It is
                    // logged on every poll but reported only once, with analytics code 2.
                    if (videoData == null || videoData.equals(VideoData.Invalid) || videoData.equals(VideoData.Empty))
                    {
                        divaLogger.deliverLog(LoggingLevel.STANDARD, "Error parsing the videodata '" + videoDataUrl + "' (Configuration section: videoData, parameter: videoDataPath)", "error", "VideoData");

                        if (!errorShown)
                        {
                            failureManager.sendFailure(new DivaFailure.VideoDataInvalidFormat(Failure.Severity.Severe,"Failed parsing VideoData"));
                            tracker.addEventOnBucket(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoDataError(String.valueOf(2), false)));
                            factory.notifyVideoDataError();
                            errorShown = true;
                        }
                        return VideoData.Invalid;
                    }
                    // Only the Vod and Live asset states (2 and 3) are accepted
                    if (videoData.assetState != VideoData.LIVE && videoData.assetState != VideoData.ONDEMAND)
                    {
                        if (!errorShown)
                        {
                            // The same bad asset state is Severe before any valid data has arrived
                            // and Trivial afterwards.
                            Failure.Severity severity = Failure.Severity.Severe;
                            if(oneValid)
                                severity = Failure.Severity.Trivial;

                            failureManager.sendFailure(new DivaFailure.VideoDataInvalidAssetState(severity,"Invalid AssetState in video data, must be Vod or Live"));
                            factory.notifyVideoDataError();
                            errorShown = true;
                        }
                        return VideoData.Invalid;
                    }
                    // Accepting a result clears errorShown, so the next failure after a success is
                    // reported again.
                    oneValid = true;
                    errorShown = false;
                    // The parsed data is turned into the published value by the inherited
                    // buildVideoData, using the logger, time parser and factory.
                    return buildVideoData(videoData, divaLogger, timeParser, factory);
                }
                // Request-failed path: logged on every failing poll. The failure, the analytics
                // event with code 1 and the factory notification are sent only once per run.
                divaLogger.deliverLog(LoggingLevel.STANDARD, "Error loading the videodata '" + videoDataUrl + "' (Configuration section: videoData, parameter: videoDataPath)", "error", "VideoData");

                if (!errorShown)
                {
                    failureManager.sendFailure(new DivaFailure.VideoDataRequestFailed(Failure.Severity.Severe,"Failed downloading VideoData"));
                    tracker.addEventOnBucket(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoDataError(String.valueOf(1), false)));
                    factory.notifyVideoDataError();
                    errorShown = true;
                }
                return VideoData.Invalid;
            }
        };
    }

    /**
     * Runs once injection has finished and sets up everything the polling pipeline needs.
     * divaActive starts as true, so polling can begin before any lifecycle event arrives.
     */
    @IInjector.InjectCompleted
    @SuppressWarnings("unchecked")
    protected void created ()
    {
        videoDataSettings = settings.pull(VideoDataSettings.class);
		divaActive = true;
        provider = new HttpTextProvider();
        // Both connect and read timeouts are 30 seconds for each video-data request.
        provider.setConnectionTimeout(30 * 1000);
        provider.setReadTimeout(30 * 1000);
        // This one scheduler is passed to the timer, the merge and the replay stages of the
        // pipeline.
        scheduler = SingleThreadScheduler.newInstance();
        parser = new VideoDataXmlParser(divaLogger);
        restartDownload = new Subject<Long>();

        try
        {
            // A value the time parser rejects with IllegalArgumentException falls back to 30000 ms
            // and is logged as a configuration error.
            pollIntervalVideoData = timeParser.parseTime(videoDataSettings.pollMilliseconds,false);
        }
        catch (IllegalArgumentException ex)
        {
            pollIntervalVideoData = default_poll_interval_in_case_of_error;
            divaLogger.deliverLog(LoggingLevel.STANDARD, "Videodata polling interval set to default (30 secs) because the configuration is wrong. Section: videoData. Parameter: pollingInterval.", "error", "VideoData");
        }

        divaLogger.deliverLog(LoggingLevel.VERBOSE, "Videodata polling interval set to " + pollIntervalVideoData + " ms", "info", "VideoData");

        // Example: a configured 2000 ms becomes 5000 ms, while 60000 ms stays unchanged. The
        // verbose log line above still shows the value before this clamp.
        if (pollIntervalVideoData < MAX_POLL_INTERVAL)
        {
            pollIntervalVideoData = MAX_POLL_INTERVAL;
        }
        divaLogger.deliverLog(LoggingLevel.DETAILED, "Url: " + videoDataUrl + " - Polling Interval : " + pollIntervalVideoData + " ms", "info", "Polling");
    }

    /**
     * Only drops the pipeline reference and does not touch existing subscriptions. subscribe
     * cannot be used again until startDownloadVideoData rebuilds the pipeline.
     */
    public void dispose ()
    {
        if (internalObservable != null)
        {
            internalObservable = null;
        }
    }

    /**
     * Does the same as dispose and only clears the pipeline reference.
     */
    public void disposeSubscription()
    {
        if (internalObservable != null)
            internalObservable = null;
    }

    /**
     * The value 0 is ignored downstream. It only forces an extra download, which still has to pass
     * the divaActive filter.
     */
    public void restartDownloadVideoData ()
    {
        restartDownload.onNext(0L);
    }

    /**
     * Each call registers another lifecycle listener and replaces any earlier pipeline.
     */
    public void startDownloadVideoData ()
    {
        mediator.addListener(new ILifeCycleManager.ILifeCycleListener() {
            @Override
            public void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State newState) {

                // Any state other than these three leaves divaActive unchanged.
                switch (newState)
                {
                    case Buried:
                        divaActive = false;
                        break;

                    case Foreground:
                        divaActive = true;
                        break;

                    case Background:
                        divaActive = false;
                        break;
                }

            }
        });

        // Timer ticks and restart signals are merged, filtered by activity, mapped to downloads
        // and stripped of Invalid results. distinctUntilChanged suppresses data equal to the
        // previous value, replay(1) hands the latest value to late subscribers, and refCount
        // shares one upstream among all subscribers.
        internalObservable = Observables.every(pollIntervalVideoData, TimeUnit.MILLISECONDS, scheduler)
                .merge(restartDownload, scheduler)
                .where(isDivaActive())
                .<VideoData>select(downloadVideoData())
                .where(isVideoDataValid())
                .distinctUntilChanged()
                .replay(1, scheduler)
                .refCount();
    }

    /**
     * Each observer receives the replayed latest value and then only data that differs from it.
     */
    public IDisposable subscribe(IObserver<VideoData> observer)
    {
        return internalObservable.subscribe(observer);
    }
}
