/*
 * Shows the latest valid match score for the current playback position. The constructor subscribes
 * to the player, keeps only "PlayerContext" notifications, reads the player's current context on
 * each, and hands it to refreshTimelineCollection. That method filters the pushed score collection
 * to entries before the position with all four names and scores present, sorts them newest first
 * and copies the first entry's fields into properties. The setters raise property changes only
 * when a value differs. Badge URLs come from the path composer filling team code and short name
 * into a base path, and dispose ends the player subscription.
 */
package com.renrovo.title.viewmodels;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.models.DetailedScore;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.PathEntry;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.interfaces.IDivaPlayerControl;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.Instant;

public class TitleScoreViewModel extends ViewModel {

	/**
	 * Exact match only; null yields false. Other player notifications are dropped by this filter.
	 */
	private static Predicate<String> isPlayerContext = new Predicate<String>() {
		@Override
		public Boolean invoke(String s) {
			return s != null && s.equals("PlayerContext");
		}
	};

	/**
	 * Strictly before: at position 90000 ms a score stamped 89999 passes but one stamped 90000
	 * does not.
	 */
	private static Predicate<DetailedScore> isBefore(final long d) {

		return new Predicate<DetailedScore>() {
			@Override
			public Boolean invoke(DetailedScore s) {
				return s != null && s.TimeCode.getMillis() < d;
			}
		};
	}

	/**
	 * Checks both opponent names and both scores are non-empty; codes and short names are not
	 * checked.
	 */
	private static Predicate<DetailedScore> isValid() {

		return new Predicate<DetailedScore>() {
			@Override
			public Boolean invoke(DetailedScore s) {
				return s != null && !s.body.OpponentNameA.equals("") && !s.body.OpponentNameB.equals("") && !s.body.ScoreA.equals("") && !s.body.ScoreB.equals("");
			}
		};
	}

	/**
	 * The notification string is ignored; the context is read from the player when the
	 * notification arrives.
	 */
	private static Func<String, DivaPlayerContext<Instant>> playerContext(final IDivaPlayerControl<Instant> player) {

		return new Func<String, DivaPlayerContext<Instant>>() {
			@Override
			public DivaPlayerContext<Instant> invoke(String s) {
				return player.getPlayerContext();
			}
		};
	}

	private IPushCollection<DetailedScore> collection;
	private IDisposable collectionSubscription;
	private IDivaPlayerControl<Instant> divaPlayer;
	private IProductLogger logger;
	/**
	 * False until a refresh finds a valid score.
	 */
	private boolean visibilityTeamTitle;
	private String acronymAwayName;
	private String acronymHomeName;
	private String awayName;
	private String awayScore;
	private String homeName;
	private String homeScore;
	/**
	 * The other string fields are set to "" in the constructor, so the equals guards in the
	 * setters always have a non-null value to compare.
	 */
	private String urlError = "";
	private String urlImageAway;
	private String urlImageHome;
	private String basePath;

	/**
	 * Keys whose values resolveUri supplies to the path composer for each team badge.
	 */
	private static String PLACEHOLDER_TEAM_ID = "Opponent.Code";
	private static String PLACEHOLDER_ACR_NAME = "Opponent.ShortName";
	private IPathComposer pathComposer;
	
	public TitleScoreViewModel(IDivaPlayerControl<Instant> divaPlayer,IPushCollection<DetailedScore> collection,String urlBadge,IPathComposer pathComposer,IProductLogger logger) {

		this.divaPlayer = divaPlayer;
		this.collection = collection;
		this.logger = logger;

		// Refreshes can start as soon as the player emits; the handle is kept so dispose can end
		// it.
		this.collectionSubscription = Observables.from(divaPlayer).where(isPlayerContext).select(playerContext(divaPlayer)).subscribe(new Observer<DivaPlayerContext<Instant>>() {
			
			@Override
			public void onNext(DivaPlayerContext<Instant> item) { refreshTimelineCollection(item);	}
		});

		urlImageHome = "";
		urlImageAway = "";
		acronymHomeName = "";
		acronymAwayName = "";
		awayScore = "";
		awayName = "";
		homeScore = "";
		homeName = "";
		this.basePath = urlBadge;
		this.pathComposer = pathComposer;
	}

	private void refreshTimelineCollection(DivaPlayerContext<Instant> playerContext) {
		// Without a collection nothing changes and every property keeps its value.
		if (this.collection == null) return;

		long currentPosition = playerContext.getCurrentPosition().getMillis();

		// Latest valid score before the current playback position comes first
		List<DetailedScore> scores = Iterables.monoFrom(this.collection).where(isBefore(currentPosition)).where(isValid()).toList();
		// Compares rhs to lhs for descending TimeCode order: scores at 10 s, 40 s and 25 s before
		// a 50 s position sort to 40, 25, 10, and the 40 s entry is shown.
		Collections.sort(scores, new Comparator<DetailedScore>() {
			@Override
			public int compare(DetailedScore lhs, DetailedScore rhs) {
				return rhs.TimeCode.compareTo(lhs.TimeCode);
			}
		});

		// When already visible, a refresh with scores raises VisibilityTeamTitle twice, false then
		// true; with no scores it ends false and the score fields keep their last values.
		setVisibilityTeamTitle(false);
		if (scores.size() > 0) {
			setVisibilityTeamTitle(true);
			DetailedScore scoreToPlay = scores.get(0);
			// Side A fills the home fields and side B the away fields.
			setHomeScore(scoreToPlay.body.ScoreA);
			setAwayScore(scoreToPlay.body.ScoreB);
			setUrlImageHome(resolveUri(scoreToPlay.body.OpponentCodeA,scoreToPlay.body.OpponentShortNameA));
			setHomeName(scoreToPlay.body.OpponentNameA);
			setUrlImageAway(resolveUri(scoreToPlay.body.OpponentCodeB,scoreToPlay.body.OpponentShortNameB));
			setAwayName(scoreToPlay.body.OpponentNameB);
		}
	}
	
	/**
	 * Passes the base path with the code and short name as entries for the two placeholder keys.
	 */
	private String resolveUri(String code,String shortName) {
		return pathComposer.compose(this.basePath, PathEntry.of(PLACEHOLDER_TEAM_ID,code),PathEntry.of(PLACEHOLDER_ACR_NAME,shortName));
	}
	
	public String getAcronymAwayName() { return this.acronymAwayName; }
	public String getAcronymHomeName() { return this.acronymHomeName; }
	public String getAwayName() { return this.awayName; }
	public String getAwayScore() { return this.awayScore; }
	public String getHomeName() { return this.homeName; }
	public String getHomeScore() { return this.homeScore; }
	public String getUrlError() { return this.urlError; }
	public String getUrlImageAway() { return this.urlImageAway; }
	public String getUrlImageHome() { return this.urlImageHome; }
	public boolean isVisibilityTeamTitle() { return visibilityTeamTitle; }
	
	private void setAwayName(String value)	{

		if (this.awayName.equals(value)) return;
		// Names are stored upper-cased, so getAwayName and getHomeName return the upper-case form.
		this.awayName = value.toUpperCase();
		this.raisePropertyChanged("AwayName");
	}
	private void setAwayScore(String value) {

		if (this.awayScore.equals(value)) return;
		this.awayScore = value;
		this.raisePropertyChanged("AwayScore");
	}
	private void setHomeName(String value) {

		if (this.homeName.equals(value)) return;
		this.homeName = value.toUpperCase();
		this.raisePropertyChanged("HomeName");
	}

	private void setHomeScore(String value) {

		if (this.homeScore.equals(value)) return;
		this.homeScore = value;
		this.raisePropertyChanged("HomeScore");
	}

  private void setVisibilityTeamTitle(boolean value) {

		if (this.visibilityTeamTitle== value) return;
		this.visibilityTeamTitle = value;
		this.raisePropertyChanged("VisibilityTeamTitle");
	}

	/**
	 * Every call raises UrlError; a non-empty value is also logged at STANDARD level as a settings
	 * file load error for the matchModeBadgeUrl parameter.
	 */
	public void setUrlError(String value) {

		this.urlError = value;

		if (!this.urlError.equals("")) {

			this.logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Error loading the file from the path '" + value + "', (Configuration section: assets, parameter: matchModeBadgeUrl)", "error", "assets");
		}
		this.raisePropertyChanged("UrlError");
	}

	public void setUrlImageAway(String value) {
		// An empty value is ignored, so a path that composes to "" keeps the previous badge URL.
		if (value.equals("")) return;

		if (this.urlImageAway.equals(value)) return;
		this.urlImageAway = value;
		this.logger.deliverLog(LoggingLevel.DEBUG, "matchModeBadgeUrl away through path composer: " + value, "info", "assets");

		this.raisePropertyChanged("UrlImageAway");
	}

	public void setUrlImageHome(String value) {
		if (value.equals("")) return;

		if (this.urlImageHome.equals(value)) return;
		this.urlImageHome = value;
		this.logger.deliverLog(LoggingLevel.DEBUG, "matchModeBadgeUrl through path composer: " + value, "info", "assets" );

		this.raisePropertyChanged("UrlImageHome");
	}

	/**
	 * Ends the player subscription after the base dispose; nulling the field makes a repeated call
	 * skip it.
	 */
	@Override
	public void dispose() {
		super.dispose();

		if (this.collectionSubscription != null) this.collectionSubscription.dispose();
		this.collectionSubscription = null;
	}
}
