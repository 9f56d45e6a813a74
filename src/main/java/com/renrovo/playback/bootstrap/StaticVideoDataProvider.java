/*
 * Holds video data in a replay subject of size one: setVideoData publishes a value, and each
 * subscriber, whenever it subscribes, first receives the latest value and then any later ones. The
 * download, restart and subscription-disposal methods have empty bodies. dispose drops the
 * subject, so subscribe and setVideoData must not be called after it.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.core.interfaces.IVideoDatasProvider;

public class StaticVideoDataProvider extends LogicVideoData implements IVideoDatasProvider {
    private ISubject<VideoData> subject = new ReplaySubject<>(1);

    public StaticVideoDataProvider() { }

    /**
     * Matches any VideoData that is not equal to VideoData.Invalid.
     */
    private Predicate<VideoData> isVideoDataValid()
    {
        return new Predicate<VideoData>() {
            @Override
            public Boolean invoke(VideoData vd) {
                return !vd.equals(VideoData.Invalid);
            }
        };
    }

    @Override
    public void dispose() {
        // After this, subscribe and setVideoData throw NullPointerException.
        subject = null;
    }

    @IInjector.InjectCompleted
    public void created()
    { }

    @Override
    public IDisposable subscribe(IObserver<VideoData> observer) {
        return subject.subscribe(observer);
    }

    @Override
    public void setVideoData(VideoData videoData) {
        // The value is published as given and replaces the one that is replayed to new
        // subscribers.
        subject.onNext(videoData);
    }

    @Override
    public void restartDownloadVideoData()
    { }

    @Override
    public void disposeSubscription() {

    }

    @Override
    public void startDownloadVideoData() {

    }
}
