/*
 * Keeps a team header in step with the player's position: each "PlayerContext" notification from
 * the player triggers a refresh that takes the latest pushed score whose time code is before the
 * current position. If that score names both opponents, the home and away acronyms and the two
 * visibility flags are updated, and each change raises a property-changed event. The subscription
 * made in the constructor lives until dispose releases it.
 */
package com.renrovo.timeline.viewmodels;

import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.models.DetailedScore;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.interfaces.IDivaPlayerControl;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.Instant;

public class TeamViewModel extends ViewModel {
    /**
     * Static, so it is shared by every instance; it turns true after any instance's first refresh,
     * and the shown code never resets it.
     */
    private static boolean visited = false;

    private boolean visibilityTeamBox;
    private boolean visibilityAcrName;
    private String mAcronymHomeName;
    private String mAcronymAwayName;
    private IPushCollection<DetailedScore> mScoreCollection;
    private IDisposable mCollectionSubscription;

    public static boolean isVisited() {
        return visited;
    }

    /**
     * Uses a strict less-than, so at position 5000 ms a score at 4999 ms passes but one at exactly
     * 5000 ms does not; null scores are dropped.
     */
    private static Predicate<DetailedScore> isBefore(final long current) {
        return new Predicate<DetailedScore>() {
            @Override
            public Boolean invoke(DetailedScore value) {
                return (value != null) && (value.TimeCode.getMillis() < current);

            }
        };

    }

    /**
     * Only the exact payload "PlayerContext" passes; a null payload is rejected before equals is
     * called.
     */
    private static Predicate<String> isPlayerContext = new Predicate<String>() {
        @Override
        public Boolean invoke(String payload) {
            return payload != null && payload.equals("PlayerContext");
        }
    };

    /**
     * Ignores the payload and reads the player's context at the moment the notification arrives.
     */
    private static Func<String, DivaPlayerContext<Instant>> playerContext(final IDivaPlayerControl<Instant> player) {
        return new Func<String, DivaPlayerContext<Instant>>() {
            @Override
            public DivaPlayerContext<Instant> invoke(String payload) {
                return player.getPlayerContext();
            }
        };
    }

    public TeamViewModel(IDivaPlayerControl<Instant> player, IPushCollection<DetailedScore> scores ) {
        mScoreCollection = scores;

        // The acronym setters call equals on these fields, so they must hold non-null values
        // before the subscription below can refresh them.
        mAcronymHomeName = "";
        mAcronymAwayName = "";

        // Player notifications are filtered, mapped to the current context and passed to the
        // refresh; the handle is kept so dispose can end the subscription.
        mCollectionSubscription = Observables.from(player)
                .where(isPlayerContext)
                .select(playerContext(player))
                .subscribe(new Observer<DivaPlayerContext<Instant>>() {
                    @Override
                    public void onNext(DivaPlayerContext<Instant> context) {
                        refreshTimelineCollection(context);
                    }
                });

    }

    private void refreshTimelineCollection(DivaPlayerContext<Instant> context) {
        // With no collection the refresh returns before setting visited.
        if (mScoreCollection == null)
            return;

        long playerContextPosition = context.getCurrentPosition().getMillis();

        // Filtering comes first, so only scores already reached are sorted.
        List<DetailedScore> list = Iterables.monoFrom(mScoreCollection)
                .where(isBefore(playerContextPosition)).toList();

        // Order by TimeCode, latest score first
        Collections.sort(list, new Comparator<DetailedScore>() {
            @Override
            public int compare(DetailedScore lhs, DetailedScore rhs) {
                // Comparing rhs to lhs gives descending order: time codes 3000 and 7000 sort as
                // 7000, 3000.
                return rhs.TimeCode.compareTo(lhs.TimeCode);
            }
        });

        // The acronym flag is cleared on every refresh, so it stays false unless the latest score
        // passes the check below; the acronyms themselves keep their previous text.
        setVisibilityTeamBox(false);
        setVisibilityAcrName(false);

        if (list.size() > 0) { //Take the first element: the latest one
            DetailedScore score = list.get(0);

            // Both short names must be non-empty; if either is empty, the flags stay as set above.
            if (!score.body.OpponentShortNameA.equals("") && !score.body.OpponentShortNameB.equals("")) {
                setVisibilityTeamBox(true);
                setVisibilityAcrName(true);

                setAcronymHomeName(score.body.OpponentShortNameA);
                setAcronymAwayName(score.body.OpponentShortNameB);
            }
        }
        // Set even when no score was found, as long as a collection exists.
        visited = true;
    }

    // Only switches from hidden to visible; once shown, the team box stays visible
    private void setVisibilityTeamBox(boolean value) {
        // The first test skips an unchanged value; the second keeps the box visible, which is why
        // the reset to false in the refresh has no effect once it has been shown.
        if (this.visibilityTeamBox == value || this.visibilityTeamBox) {
            return;
        }
        this.visibilityTeamBox = value;
        raisePropertyChanged("VisibilityTeamBox");
    }

    private void setVisibilityAcrName(boolean value) {
        // Unlike the team box, this flag can go back to false, and it raises an event only when
        // the value actually changes.
        if (this.visibilityAcrName == value) {
            return;
        }
        this.visibilityAcrName = value;
        raisePropertyChanged("VisibilityAcrName");
    }

    private static Predicate<DetailedScore> shortNameAAndBValued() {
        return new Predicate<DetailedScore>() {
            @Override
            public Boolean invoke(DetailedScore value) {
                return (value != null) && (!value.body.OpponentShortNameA.equals("") && !value.body.OpponentShortNameB.equals(""));
            }
        };
    }

    private void setAcronymHomeName(String value) {
        // Text equal to the current value raises no event.
        if (mAcronymHomeName.equals(value)) {
            return;
        }

        mAcronymHomeName = value;
        raisePropertyChanged("AcronymHomeName");
    }

    private void setAcronymAwayName(String value) {
        if (mAcronymAwayName.equals(value)) {
            return;
        }

        mAcronymAwayName = value;
        raisePropertyChanged("AcronymAwayName");
    }

    @Override
    public void dispose() {
        // The base class is disposed first; nulling the handle afterwards means a second call
        // skips the subscription.
        super.dispose();

        if (mCollectionSubscription != null)
            mCollectionSubscription.dispose();
        mCollectionSubscription = null;

    }

    public boolean isVisibilityAcrName() {
        return visibilityAcrName;
    }

    public String getAcronymAwayName() {
        return mAcronymAwayName;
    }

    public String getAcronymHomeName() {
        return mAcronymHomeName;
    }

    public boolean isVisibilityTeamBox() {
        return visibilityTeamBox;
    }
}
