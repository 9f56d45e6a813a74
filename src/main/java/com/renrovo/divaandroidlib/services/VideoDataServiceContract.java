/*
 * Declares a service that holds the current video data model and announces each update through an
 * event carrying a pair of models. It is set up through one of two init methods, then steered by
 * background, polling and cancel calls.
 */
package com.renrovo.divaandroidlib.services;

import android.support.annotation.Nullable;

import com.renrovo.divaandroidlib.events.Event;
import com.renrovo.divaandroidlib.models.VideoDataModel;
import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel;
import com.renrovo.divaandroidlib.utils.Tuple;

import java.util.List;

public interface VideoDataServiceContract extends DivaService {

    @Nullable
    VideoDataModel getVideoData();

    Event<Tuple.Tuple2<VideoDataModel, VideoDataModel>> videoDataAvailable();

    void init(SettingsParameterModel params, int minUpdateInterval, List<String> slideTypesToBeLoadedVideoData);
    void initWithVideoDataModel(VideoDataModel videoDataModel, List<String> slideTypes);
    void onBackgroundChanged(boolean inBackground);

    void canPoll(boolean canPoll);

    void cancel();

}
