/*
 * Shows a title line for the current video and keeps it visible only while the player is
 * fullscreen and the device is in portrait. initialize takes five services from the engine, sets
 * the title and visibility once, and then updates them from score, video data, configuration and
 * player size events. dispose unsubscribes and clears those services, and each listener returns
 * early when a service it needs is already null. inflateLayout has to run before initialize,
 * because initialize writes to the title view that inflateLayout looks up.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.events.EventKt;
import com.renrovo.divaandroidlib.services.ActivityService;
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay;
import com.renrovo.divaandroidlib.services.PushEngine.PushService;
import com.renrovo.divaandroidlib.services.SettingsService;
import com.renrovo.divaandroidlib.services.UIService;
import com.renrovo.divaandroidlib.services.VideoDataService;
import com.renrovo.divaandroidlib.ui.PlayerSizes;
import com.renrovo.divaandroidlib.ui.UIView;
import com.renrovo.divaandroidlib.utils.Misc;

import kotlin.Unit;

public class AdditionalInfo extends UIView {

    private TextView title;

    /**
     * These services are set in initialize and set to null in dispose, so listeners check them
     * before use.
     */
    private PushService pushService;
    private VideoDataService videoDataService;
    private ActivityService activityService;
    private SettingsService settingsService;
    private UIService uiService;

    public AdditionalInfo(Context context) {
        this(context, null);
    }

    public AdditionalInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdditionalInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view is shown only when both conditions hold, so fullscreen landscape or a
     * non-fullscreen portrait player gives GONE, which also frees the layout space.
     */
    private void updateVisibility(Configuration conf, PlayerSizes pz) {
        boolean isPortrait = conf.orientation == Configuration.ORIENTATION_PORTRAIT;
        setVisibility((pz.isFullscreen() && isPortrait) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void dispose() {
        // Each event is unsubscribed before its service is cleared, because the service reference
        // is needed to reach the event.
        pushService.getScoreChange().unsubscribe(this);
        pushService = null;

        videoDataService.getVideoDataChange().unsubscribe(this);
        videoDataService = null;

        activityService.getOnConfigurationChanged().unsubscribe(this);
        activityService = null;

        uiService.getPlayerSizeChange().unsubscribe(this);
        uiService = null;

        // Settings has no subscription here, so it is only cleared.
        settingsService = null;

        super.dispose();
    }

    @Override
    public void inflateLayout(Context context) {
        // Attaching to this view makes the inflated layout its child, so the lookup below searches
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.diva_additional_info, this, true);

        /* find all views */
        title = findViewById(R.id.port_title);
    }

    @Override
    public void initialize(@NonNull DivaEngine engine) {
        uiService = engine.getUiService();
        activityService = engine.getActivityService();
        pushService = engine.getPushService();
        videoDataService = engine.getVideoDataService();
        settingsService = engine.getSettingsService();

        // On a score change the title is rebuilt from the current settings, the current video data
        // and the new score, and the handler skips the update once dispose has cleared the
        // services.
        EventKt.subscribeCompletion(pushService.getScoreChange(), this, score -> {
            if (settingsService == null)
                return Unit.INSTANCE;

            if(videoDataService == null)
                return Unit.INSTANCE;

            PlayByPlay scoreData = score;
            title.setText(Misc.getVideoTitle(settingsService.getSettingData(), videoDataService.getVideoData(), scoreData));
            return Unit.INSTANCE;
        });

        /* for display push score data */
        EventKt.subscribeCompletion(pushService.getScoreChange(), this, score -> {
            if (settingsService == null)
                return Unit.INSTANCE;

            if(videoDataService == null)
                return Unit.INSTANCE;

            PlayByPlay scoreData = score;
            title.setText(Misc.getVideoTitle(settingsService.getSettingData(), videoDataService.getVideoData(), scoreData));
            return Unit.INSTANCE;
        });

        // The video event carries a pair whose second item is the new video data, which is
        // combined with the latest score item held by the push service.
        EventKt.subscribeCompletion(videoDataService.getVideoDataChange(), this, video -> {
            if (pushService == null)
                return Unit.INSTANCE;

            title.setText(Misc.getVideoTitle(settingsService.getSettingData(), video.getSecond(), pushService.getScoreItem()));
            return Unit.INSTANCE;
        });

        // Sets the title at once, so it does not stay empty until the first event arrives.
        title.setText(Misc.getVideoTitle(settingsService.getSettingData(), videoDataService.getVideoData(), pushService.getScoreItem()));


        // A configuration change is paired with the player size currently held by the UI service.
        activityService.getOnConfigurationChanged().subscribe(this, configuration -> {
            if (uiService == null)
                return Unit.INSTANCE;

            updateVisibility(configuration, uiService.getPlayerSize());
            return Unit.INSTANCE;
        });

        // A player size change is paired with the current configuration.
        uiService.getPlayerSizeChange().subscribe(this, playerSizes -> {
            if (activityService == null)
                return Unit.INSTANCE;

            updateVisibility(activityService.getCurrentConfiguration(), playerSizes);
            return Unit.INSTANCE;
        });

        // Sets the starting visibility from the current state, because neither event may fire
        // soon.
        updateVisibility(activityService.getCurrentConfiguration(), uiService.getPlayerSize());
    }
}
