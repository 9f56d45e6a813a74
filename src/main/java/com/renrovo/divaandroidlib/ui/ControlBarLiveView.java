/*
 * Builds the live-stream control bar on top of ControlBarBaseView: it hands the base class its
 * full-screen toggle, VR icon and seek view, hides the seek view for 24/7 streams and records a
 * seek click in analytics when a seek ends. reviewUI shifts the seek view right by 58 dp only when
 * the timeline is enabled, a score item exists and the timeline mode is ENHANCED. It is rerun
 * whenever settings load, the score changes or the timeline is switched. dispose removes each
 * subscription made in initialize before handing over to the base class.
 */
package com.renrovo.divaandroidlib.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrovo.divaandroidlib.Commons;
import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.events.EventKt;
import com.renrovo.divaandroidlib.models.VideoDataModel;
import com.renrovo.divaandroidlib.models.settings.TimelineMode;
import com.renrovo.divaandroidlib.services.PushEngine.PushService;
import com.renrovo.divaandroidlib.services.SettingsService;
import com.renrovo.divaandroidlib.services.UIService;

import kotlin.Pair;
import kotlin.Unit;

public class ControlBarLiveView extends ControlBarBaseView {

    /**
     * Latest video data from the change event; stored even when the player service or seek view is
     * not yet available.
     */
    private VideoDataModel lastVideoDataModel;

    private SettingsService settingsService;
    private UIService uiService;
    private PushService pushService;

    public ControlBarLiveView(Context context) {
        this(context, null);
    }

    public ControlBarLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlBarLiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Unit onVideoDataModelAvailable(Pair<VideoDataModel, VideoDataModel> videoDataModelVideoDataModelPair) {
        // The second element of the pair is taken as the current data; initialize passes null as
        // the first.
        lastVideoDataModel = videoDataModelVideoDataModelPair.getSecond();

        if (getMediaPlayerService() == null) return Unit.INSTANCE;
        if (getControlBarSeekView() == null) return Unit.INSTANCE;

        // INVISIBLE rather than GONE keeps the seek view's space in the bar, so neighbouring
        // controls do not shift when a 24/7 stream starts. Null data counts as not 24/7.
        getControlBarSeekView().setVisibility(lastVideoDataModel != null && lastVideoDataModel.is24_7() ? View.INVISIBLE : View.VISIBLE);

        return Unit.INSTANCE;
    }

    private void reviewUI() {
        // ALTERNATE is used when settings or their behaviour section are missing, which never
        // matches the ENHANCED branch below.
        TimelineMode timelineMode = TimelineMode.ALTERNATE;
        Boolean timelineEnabled = uiService.getTimelineEnabled();
        if (settingsService.getSettingData() != null && settingsService.getSettingData().getBehaviour() != null) {
            timelineMode = settingsService.getSettingData().getBehaviour().getTimelineMode();
        }

        // Assumes the seek view sits in a LinearLayout; the params are changed in place.
        LinearLayout.LayoutParams seekBarLayoutParams = (LinearLayout.LayoutParams) getControlBarSeekView().getLayoutParams();

        if (timelineEnabled && pushService.getScoreItem() != null && timelineMode == TimelineMode.ENHANCED) {
            if (seekBarLayoutParams != null) {
                seekBarLayoutParams.leftMargin = Commons.Math.dpToPxTruncated(getContext(), 58);
            }
        } else {
            if (seekBarLayoutParams != null) {
                seekBarLayoutParams.leftMargin = Commons.Math.dpToPx(getContext(), 0);
            }
        }
        // Changing the margin on existing params does not re-lay out the view by itself, so the
        // layout request is needed for the new margin to take effect.
        getControlBarSeekView().requestLayout();
    }

    @Override
    protected void dispose() {
        // A missing service only skips its own unsubscribe; super.dispose is always reached.
        if (getVideoDataService() != null) getVideoDataService().getVideoDataChange().unsubscribe(this);
        if (getControlBarSeekView() != null) getControlBarSeekView().getSeekEnd().unsubscribe(this);
        if (getSettingsService() != null) getSettingsService().settingsLoaded().unsubscribe(this);
        if (uiService != null) uiService.getTimelineEnabledChangeEvent().unsubscribe(this);
        if (pushService != null) pushService.getScoreChange().unsubscribe(this);

        super.dispose();
    }

    @Override
    public void inflateLayout(Context context) {
        ViewGroup.inflate(getContext(), R.layout.diva_control_bar_live_view, this);

        setFullScreenToggler((ImageView) findViewById(R.id.full_screen_toggle));
        setVrIcon(findViewById(R.id.vr_icon));
        setControlBarSeekView(findViewById(R.id.seekBarContainer));
    }

    @Override
    public void initialize(@NonNull DivaEngine engine) {
        // The base class is initialized first, because the getters used below belong to it.
        super.initialize(engine);

        uiService = engine.getUiService();
        settingsService = engine.getSettingsService();
        pushService = engine.getPushService();


        // Runs once before the subscriptions so the margin matches the state already present.
        reviewUI();

        // Applies the current video data immediately, with no previous value, so visibility is
        // correct before the first change arrives.
        onVideoDataModelAvailable(new Pair<VideoDataModel, VideoDataModel> (null, getVideoDataService().getVideoData()));
        EventKt.subscribeCompletion(getVideoDataService().getVideoDataChange(), this, videoDataModelVideoDataModelPair -> onVideoDataModelAvailable(videoDataModelVideoDataModelPair));

        getControlBarSeekView().getSeekEnd().subscribe(this, time -> {
            getAnalyticsService().trackControlbarSeekClick();
            return Unit.INSTANCE;
        });

        // Each of these three sources only triggers reviewUI, which reads the timeline flag, score
        // item and settings afresh.
        getSettingsService().settingsLoaded().subscribe(this, () -> reviewUI());
        pushService.getScoreChange().subscribe(this, scoreItem -> {
            reviewUI();
            return Unit.INSTANCE;
        });
        uiService.getTimelineEnabledChangeEvent().subscribe(this, b -> {
            reviewUI();
            return Unit.INSTANCE;
        });
    }
}
