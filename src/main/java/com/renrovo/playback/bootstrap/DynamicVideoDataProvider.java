/*
 * Supplies video data that a caller pushes in rather than downloads. setVideoData completes the
 * object through the inherited buildVideoData and emits it on a ReplaySubject created with a
 * buffer of 1. Subscribers receive items through ThreadPoolScheduler.instance. The download,
 * restart and subscription-disposal methods do nothing.
 */
package com.renrovo.playback.bootstrap;

import android.content.Context;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.interfaces.IVideoDatasProvider;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.settings.ISettingsProvider;

public class DynamicVideoDataProvider extends LogicVideoData implements IVideoDatasProvider {

    private ISubject<VideoData> subject;

    // Injected
	@IInjector.Inject private ISettingsProvider settings;
	@IInjector.Inject private IProductLogger divaLogger;
    @IInjector.Inject private ITimeParser timeParser;

    @IInjector.Inject private Context context;
    @IInjector.Inject private IMediaPlayerFactory factory;
    @IInjector.Inject private IPathComposer pathComposer;

    /**
     * Runs once injection completes. The subject exists only from this point, so setVideoData and
     * subscribe depend on this having run.
     */
    @IInjector.InjectCompleted public void created() {
        subject = new ReplaySubject<>(1);
    }

    @Override public void restartDownloadVideoData(){}
    @Override public void startDownloadVideoData() {}

    @Override
    public void disposeSubscription() {
    }

    @Override
    public void dispose() {
        // After dispose the subject is null, so setVideoData and subscribe can no longer be used
        // on this instance.
        subject = null;
    }

    @Override
    public void setVideoData(VideoData videoData){
        // The data is built before it is emitted, so subscribers receive the completed object. The
        // same instance that was passed in is emitted.
        buildVideoData(videoData, divaLogger, timeParser, factory);
        subject.onNext(videoData);
    }

    @Override
    public IDisposable subscribe(IObserver<VideoData> iObserver) {
        // Each subscription observes on the thread pool scheduler, so observers are invoked
        // through that scheduler rather than directly on the caller's thread.
        return Observables.from(subject).observeOn(ThreadPoolScheduler.instance).subscribe(iObserver);
    }

}
