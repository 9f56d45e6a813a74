/*
 * Displays one play-by-play entry as a timeline card: the game time, the description, an icon
 * fetched from a URL configured in settings, and a multicam button. setItem fills the card and
 * calls applyIcon, which either starts the icon download or hands over to iconDisabled, which
 * collapses the icon column when no time is shown. The multicam button's touch handler tints the
 * icon while pressed and turns a release into a click only when more than two seconds have passed
 * since the previous release. The click handler installed by setItem starts multicam playback for
 * that entry. Views found in inflateLayout are used by initialize and setItem, so it must run
 * first.
 */
package com.renrovo.divaandroidlib.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.components.FontTextView;
import com.renrovo.divaandroidlib.logging.Logger;
import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel;
import com.renrovo.divaandroidlib.services.ActivityService;
import com.renrovo.divaandroidlib.services.AnalyticService;
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay;
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom;
import com.renrovo.divaandroidlib.services.SettingsService;
import com.renrovo.divaandroidlib.services.StringResolverService;
import com.renrovo.divaandroidlib.services.VocabularyService;
import com.renrovo.divaandroidlib.web.Http;

import java.lang.ref.WeakReference;
import java.util.Date;

import kotlin.Unit;

import okhttp3.Call;

public class TimelineCardView extends UIView {

    /**
     * Pending icon download, kept so that a new item can cancel it.
     */
    Call call = null;

    ActivityService activityService;
    /**
     * Held weakly; the multicam click handler dereferences it on each tap.
     */
    WeakReference<DivaEngine> engine;

    SettingsService settingsService;
    StringResolverService stringResolverService;
    VocabularyService vocabularyService;
    AnalyticService analyticService;

    TextView eventDescriptionTextView;
    ImageView eventIconImageView;
    FontTextView eventTimeTextView;
    ImageView multicamButton;
    ViewGroup leftWrapper;

    /**
     * Time in milliseconds of the last multicam touch release, whether or not it produced a click.
     */
    Long multicamLastClick = 0L;

    public TimelineCardView(Context context) {
        this(context, null);
    }

    public TimelineCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up the icon URL in the custom play-by-play settings under the given key, resolves it
     * through the string resolver and starts loading it into the icon view. A missing parameter or
     * any exception along the way goes to iconDisabled instead.
     */
    private void applyIcon(SettingsService settingsService, String key) {
        if (settingsService == null || settingsService.getSettingData() == null) return;

        // Cancelling the earlier request keeps a slower download from placing the previous item's
        // icon on this card.
        if (call != null) {
            // cancel pending call
            call.cancel();
            call = null;
        }

        // clear image
        eventIconImageView.setImageBitmap(null);

        settingsService.settingsLoaded().unsubscribe(this);
        try {
            SettingsParameterModel parameter = settingsService.getSettingData().getSettingsCustomPbPModel().getParam(key);
            if (parameter == null) {
                Logger.debug("missing icon for " + key);
                iconDisabled();
                return;
            }

            String resolvedString = stringResolverService.resolve(parameter.getValue());
            call = Http.initImageViewFromUrl(eventIconImageView, resolvedString);

        } catch (Exception ignored) {
            iconDisabled();
        }
    }

    /**
     * Collapses the icon column only when there is also no game time; the description's left
     * padding is then set equal to its right padding. Relies on setItem having written the time
     * text before applyIcon runs.
     */
    private void iconDisabled() {
        if ("".equals(eventTimeTextView.getText().toString())) {
            leftWrapper.setVisibility(View.GONE);
            eventDescriptionTextView.setPadding(eventDescriptionTextView.getPaddingRight(), eventDescriptionTextView.getPaddingTop(), eventDescriptionTextView.getPaddingRight(), eventDescriptionTextView.getPaddingBottom());
        }
    }

    @Override
    protected void dispose() {
        stringResolverService = null;
        activityService = null;
        vocabularyService = null;

        // Clears the displayed image before the view reference is dropped.
        eventIconImageView.setImageBitmap(null);
        eventIconImageView = null;

        // Removes the touch handler set in initialize and the drawable set by
        // multicamButtonSetImage.
        multicamButton.setOnTouchListener(null);
        multicamButton.setImageDrawable(null);
        super.dispose();
    }

    @Override
    public void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.diva_timeline_card_view, this, true);

        eventTimeTextView = findViewById(R.id.event_time);
        eventDescriptionTextView = findViewById(R.id.event_description);
        eventIconImageView = findViewById(R.id.event_icon);
        multicamButton = findViewById(R.id.multicam_icon);
        leftWrapper = findViewById(R.id.left_wrapper);
    }

    @Override
    public void initialize(@NonNull DivaEngine engine) {
        this.engine = new WeakReference<>(engine);
        activityService = engine.getActivityService();
        settingsService = engine.getSettingsService();
        vocabularyService = engine.getVocabularyService();
        analyticService = engine.getAnalyticService();
        stringResolverService = engine.getStringResolverService();

        // The touch handler draws the press highlight and triggers clicks itself.
        multicamButton.setOnTouchListener((v, event) -> muticamButtonHilight(v, event));

        eventTimeTextView.setIsSizeFitWidth(true);

        // In highlights mode the multicam button stays hidden.
        if (engine.getConfiguration().getHighlightsMode() != HighlightsMode.NONE) {
            multicamButton.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the 360 or the standard multicam drawable; is360 must not be null, as it is unboxed.
     */
    public void multicamButtonSetImage(Boolean is360) {
        if (is360) {
            multicamButton.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.diva_multicam360, null));
        } else {
            multicamButton.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.diva_multicam, null));
        }
    }

    public void multicamButtonSetVisible(boolean visible) {
        // Does nothing when the button has not been found.
        if (multicamButton == null) return;
        multicamButton.setVisibility(visible ? View.VISIBLE : View.GONE );
    }

    /**
     * Consumes every touch event by returning true, so the button's click only fires through
     * callOnClick below.
     */
    public boolean muticamButtonHilight (View v, MotionEvent m) {
        boolean retval = true;

        switch (m.getAction()) {
            // On press, the icon gets a partly transparent black tint until release or cancel.
            case MotionEvent.ACTION_DOWN:
                ((ImageView)v).getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                ((ImageView)v).invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // ignore clicks closer than 2 seconds to the previous one
                Long time = new Date().getTime();
                // The last-release time is updated even for suppressed clicks, so steady tapping
                // keeps the button blocked: releases at 10 000, 11 500 and 13 000 ms give one
                // click, as each later gap is 1 500 ms.
                if (time - multicamLastClick > 2000) {
                    v.callOnClick();
                }
                multicamLastClick = time;
                // fall through to clear the highlight
            case MotionEvent.ACTION_CANCEL:
                ((ImageView)v).getDrawable().clearColorFilter();
                ((ImageView)v).invalidate();
                break;
            default:
                break;
        }
        return retval;
    }

    /**
     * Fills the card from a play-by-play entry whose body must be a PlayByPlayBodyPbpCom, and
     * rebinds the multicam button to that entry.
     */
    public void setItem(PlayByPlay playByPlay, Boolean is360) {
        PlayByPlayBodyPbpCom item = (PlayByPlayBodyPbpCom)playByPlay.getBody();

        // reset field layout
        leftWrapper.setVisibility(View.VISIBLE);
        // The card may have collapsed its icon column for an earlier item, so the wrapper and left
        // padding are restored before iconDisabled decides again.
        eventDescriptionTextView.setPadding(0, eventDescriptionTextView.getPaddingTop(), eventDescriptionTextView.getPaddingRight(), eventDescriptionTextView.getPaddingBottom());


        // An empty or null game time clears the text as well as hiding it, which is what
        // iconDisabled checks.
        if (TextUtils.isEmpty(item.getGameTime())) {
            eventTimeTextView.setText("");
            eventTimeTextView.setVisibility(View.GONE);
        } else {
            String time = item.getGameTime();
            eventTimeTextView.setText(time);
            eventTimeTextView.setVisibility(View.VISIBLE);
        }

        eventDescriptionTextView.setText(item.getText());


        // The settings key is the item type with _big appended.
        String icon = item.getType() + "_big";
        applyIcon(settingsService, icon);

        // Replaces the previous item's handler. A click marks this entry as the current multicam
        // entry, loads it and switches multicam mode on once loading completes. It then records
        // the click as 360 or standard with the item type, or generic when the type is empty.
        multicamButton.setOnClickListener((v) -> {
            engine.get().multicamService.setMulticamPbpCurrent((PlayByPlayBodyPbpCom) playByPlay.getBody());
            engine.get().multicamService.load((PlayByPlayBodyPbpCom) playByPlay.getBody(), v2 -> {
                    engine.get().multicamService.setMulticamMode(true);
                    return Unit.INSTANCE;
            });
            if (is360) {
                analyticService.trackTimelineMulticam360Click(!item.getType().isEmpty() ? item.getType() : "generic");
            } else {
                analyticService.trackTimelineMulticamClick(!item.getType().isEmpty() ? item.getType() : "generic");
            }

        });
    }
}
