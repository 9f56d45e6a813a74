/*
 * Shows a pair of skip-back and skip-forward controls on the player and moves playback by a
 * configured number of seconds. initialize takes services from the engine and subscribes to
 * vocabulary loading and video data changes; both paths end either in updateSeekLogic or in hiding
 * the controls, and updateSeekLogic writes the interval into the two labels through setSeekTime. A
 * tap reads the interval back from its label and converts it to milliseconds. It clamps the target
 * to the chapter range when chapters exist, seeks the player and fires the seeking event with the
 * target time. The controls stay hidden for 24/7 streams and in highlights mode.
 */
package com.renrovo.divaandroidlib.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.components.FontTextView;
import com.renrovo.divaandroidlib.events.Event;
import com.renrovo.divaandroidlib.models.ChapterModel;
import com.renrovo.divaandroidlib.models.VideoDataModel;
import com.renrovo.divaandroidlib.services.AnalyticService;
import com.renrovo.divaandroidlib.services.ChaptersService;
import com.renrovo.divaandroidlib.services.SettingsService;
import com.renrovo.divaandroidlib.services.VideoDataService;
import com.renrovo.divaandroidlib.services.VocabularyService;
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService;
import com.renrovo.divaandroidlib.utils.TimeSpan;

import kotlin.Pair;
import kotlin.Unit;

public class ControlActionView extends UIView {

    /**
     * Interval in seconds used when settings exist but carry no behaviour section.
     */
    private static final int SEEK_TIME_DEFAULT = 10;

    private FontTextView seekPrevText;
    private FontTextView seekNextText;
    private ViewGroup seekPrevContainer;
    private ViewGroup seekNextContainer;
    private ImageButton seekNextButton;
    private ImageButton seekPrevButton;

    /**
     * Set once in initialize from the engine configuration; any highlights mode other than NONE
     * keeps both seek controls hidden.
     */
    private Boolean isHighlightMode = false;

    private SettingsService settingsService;
    private VocabularyService vocabularyService;
    private MediaPlayerService mediaPlayerService;
    private VideoDataService videoDataService;
    private ChaptersService chaptersService;
    private AnalyticService analyticService;

    /**
     * Fired after each seek with the target time in milliseconds; created in initialize and
     * disposed in dispose.
     */
    Event<Long> seeking;

    public ControlActionView(Context context) {
        this(context, null);
    }

    public ControlActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void onSeekNextTouched(View v) {
        analyticService.trackControlbarSeekClick();
        long time = mediaPlayerService.getCurrentTime();
        // The label text is the interval last written by setSeekTime, so it must parse as a whole
        // number of seconds. For example, at 95 000 ms with a label of 10 the target is 105 000
        // ms.
        time += Long.parseLong(seekNextText.getText().toString()) * 1000;

        // With chapters, the target may not pass the end of the last chapter: if that chapter
        // starts at 0 and lasts 100 000 ms, the 105 000 ms above becomes 100 000 ms.
        if (chaptersService.getHasChapters()) {
            ChapterModel chapter = chaptersService.getChapters().get(chaptersService.getChapters().size() - 1);
            Long endTime = chapter.getRelativeTimeCodeIn() + chapter.getDuration();
            time = Math.min(endTime, time);
        }

        mediaPlayerService.seekTo(time);
        seeking.trigger(time);
    }

    private void onSeekPrevTouched(View v) {
        analyticService.trackControlbarSeekClick();
        long time = mediaPlayerService.getCurrentTime();
        // Same conversion as the forward seek: a label of 10 moves playback 10 000 ms back.
        time -= Long.parseLong(seekPrevText.getText().toString()) * 1000;

        // With chapters, the target stays at or after the start of the first chapter.
        if (chaptersService.getHasChapters()) {
            Long startTime = chaptersService.getChapters().get(0).getRelativeTimeCodeIn();
            time = Math.max(startTime, time);
        }

        mediaPlayerService.seekTo(time);
        seeking.trigger(time);
    }

    /**
     * The second element of the pair is the video data checked here. A 24/7 stream or highlights
     * mode hides both controls; anything else re-reads the interval from settings.
     */
    private Unit onVideoDataPolling(Pair<VideoDataModel, VideoDataModel> videoDataModelVideoDataModelPair) {
        if (!videoDataModelVideoDataModelPair.getSecond().is24_7() && !isHighlightMode) {
            updateSeekLogic();
        } else {
            seekPrevContainer.setVisibility(View.GONE);
            seekNextContainer.setVisibility(View.GONE);
        }

        return Unit.INSTANCE;
    }

    /**
     * Zero leaves both visibility and label text as they were, so controls hidden since
     * inflateLayout stay hidden. A nonzero value shows them unless the current video is 24/7 or
     * highlights mode is on, with missing video data counting as not 24/7, and writes the same
     * number to both labels.
     */
    private void setSeekTime(int seekTimeSeconds) {
        if (seekTimeSeconds != 0) {
            VideoDataModel videoData = videoDataService.getVideoData();

            if ((videoData == null || !videoData.is24_7()) && !isHighlightMode) {
                seekNextContainer.setVisibility(View.VISIBLE);
                seekPrevContainer.setVisibility(View.VISIBLE);
            }

            seekNextText.setText(String.valueOf(seekTimeSeconds));
            seekPrevText.setText(String.valueOf(seekTimeSeconds));
        }
    }

    private void updateSeekLogic() {
        // No settings gives 0 (nothing shown). Settings without behaviour give the 10 s default.
        // Both directions use the seek interval.
        if (settingsService.getSettingData() == null) setSeekTime(0);
        else if (settingsService.getSettingData().getBehaviour() == null) setSeekTime(SEEK_TIME_DEFAULT);
        else {
            TimeSpan seek = settingsService.getSettingData().getBehaviour().getSeekInterval();
            // An empty interval maps to zero, so nothing is shown; a 15-second interval writes 15
            // to both labels.
            if (!seek.isEmpty()) {
                setSeekTime((int) seek.toSeconds());
            } else {
                setSeekTime(0);
            }
        }
    }

    @Override
    protected void dispose() {
        // Unsubscribing first stops video data and vocabulary callbacks from reaching the services
        // nulled below; the click listeners are cleared for the same reason.
        videoDataService.getVideoDataChange().unsubscribe(this);
        vocabularyService.dataLoaded().unsubscribe(this);
        seekPrevButton.setOnClickListener(null);
        seekNextButton.setOnClickListener(null);

        mediaPlayerService = null;
        settingsService = null;
        vocabularyService = null;
        videoDataService = null;
        chaptersService = null;
        analyticService = null;
        seeking.dispose();

        super.dispose();
    }

    @Override
    public void inflateLayout(Context context) {
        ViewGroup.inflate(getContext(), R.layout.diva_control_action_view, this);
        seekPrevText = findViewById(R.id.seek_prev_text);
        seekNextText = findViewById(R.id.seek_next_text);
        seekPrevContainer = findViewById(R.id.seek_prev_container);
        seekNextContainer = findViewById(R.id.seek_next_container);
        seekNextButton = findViewById(R.id.seek_next_button);
        seekPrevButton = findViewById(R.id.seek_prev_button);

        // Both controls start hidden until setSeekTime receives a nonzero interval.
        seekPrevContainer.setVisibility(View.GONE);
        seekNextContainer.setVisibility(View.GONE);
    }

    @Override
    public void initialize(@NonNull DivaEngine engine) {
        // The event is created before any listener is attached, since a tap triggers it. The
        // buttons used below are found in inflateLayout, which must have run first.
        seeking = new Event<>();
        settingsService = engine.getSettingsService();
        vocabularyService = engine.getVocabularyService();
        mediaPlayerService = engine.getMediaPlayerService();
        videoDataService = engine.getVideoDataService();
        chaptersService = engine.getChaptersService();
        analyticService = engine.getAnalyticService();

        isHighlightMode = engine.getConfiguration().getHighlightsMode() != HighlightsMode.NONE;

        // Vocabulary loading reruns the interval lookup without checking 24/7 or highlights state;
        // setSeekTime applies those checks itself.
        vocabularyService.dataLoaded().subscribe(this, loaded -> {
            updateSeekLogic();
            return Unit.INSTANCE;
        });

        videoDataService.getVideoDataChange().subscribe(this, videoDataModelVideoDataModelPair -> onVideoDataPolling(videoDataModelVideoDataModelPair));

        seekPrevButton.setOnClickListener(v -> onSeekPrevTouched(v));

        seekNextButton.setOnClickListener(v -> onSeekNextTouched(v));
    }
}
