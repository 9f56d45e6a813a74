/*
 * Backs the title bar. It holds the current video's title, a header logo with a click target,
 * colors, an optional score view model and a hidden version dialog. The constructor reads the
 * app's version name, builds a player version from path composer entries and joins the
 * media-tracking plugins' versions. It then subscribes to video data to update the title and
 * composes the logo URL. setScore switches the bar from title mode to score mode, and dispose ends
 * the video-data subscription.
 */
package com.renrovo.title.viewmodels;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.colors.ColorsViewModel;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;

import java.util.List;

public class TitleViewModel extends ViewModel {

	IObservable<VideoData> videoDatas;
	private IDisposable videoDataSubscription;
	private TitleScoreViewModel score;
	private ColorsViewModel colors;
	private IMediaPlayerFactory playerFactory;
	private String title;
	/**
	 * Starts in title mode; setScore flips both flags and nothing flips them back.
	 */
	private boolean hasTitle = true;
	private boolean hasScore = false;
	private String logoUrl;
	private String logoClick;
	private Context context;

	private IPathComposer pathComposer;

	private String buildVersion;
	private final String divaVersion;
	private final String imaVersion ;
	private final String gaVersion;
	private final String castVersion;
	private final String adVersion;
	private final String appCompatVersion;
	private final String mediaRouterVersion;
	private final String supportLibraryVersion;
	private final String gvrsdkVersion;

	/**
	 * Counts doOpenVersion calls and resets to 0 on the tenth.
	 */
	private int counter = 0;

	private static String DEBUG = "DEBUG";
	/**
	 * Filled once in the constructor from the lifecycle watchers.
	 */
	private StringBuilder mediaTrackingPluginsVersion = new StringBuilder();

	private IAnalyticsEventTracker tracker;
	private boolean visibilityScore;

	public TitleViewModel(IAnalyticsEventTracker tracker,IObservable<VideoData> videoDatas, Context c, IMediaPlayerFactory playerFactory, IPathComposer pathComposer, List<IMediaPlayerLifecycleWatcher> mediaPlayerWatchers, String headerLogoUrl, String headerLogoClick) {
		// Set to "" first so setLogoUrl's equals guard has a non-null value to compare.
		this.logoUrl = "";
		PackageInfo pInfo = null;
		try {
			// Looks up this app's own package with no extra flags to read its version name.
			pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		this.buildVersion = "App packageName: " + pInfo.versionName;
		java.lang.String divaMajor = pathComposer.getEntry("Diva.MajorVersion");
		java.lang.String divaMinor = pathComposer.getEntry("Diva.MinorVersion");
		java.lang.String divaPatch = pathComposer.getEntry("Diva.PatchVersion");
		// The three entries are joined with dots after a fixed prefix: entries 2, 5 and 1 give the
		// prefix plus "2.5.1".
		this.divaVersion  = "Diva " + divaMajor +"." + divaMinor +"." + divaPatch;
		this.imaVersion = "IMA SDK v3 3.7.4";
		this.gaVersion = "Play Services Google Analytics 11.4.2";
		this.castVersion = "Play Services Google Cast 11.4.2";
		this.adVersion = "Play Services Google Ads 11.4.2";
		this.appCompatVersion = "AppCompat v7 26.1.0" ;
		this.mediaRouterVersion = "MediaRouter v7 26.1.0";
		this.supportLibraryVersion = "Support v4 26.1.0";
		this.gvrsdkVersion = "GVRSDK 1.40.0";

		this.playerFactory =  playerFactory;
		this.title= "";


		this.context= c;
		for(IMediaPlayerLifecycleWatcher mediaPlPlugin: mediaPlayerWatchers) {
			// A newline follows each version except the last: three watchers give "a\nb\nc", and
			// an empty list leaves the builder empty.
			if (mediaPlayerWatchers.indexOf(mediaPlPlugin) == mediaPlayerWatchers.size()-1) {
				mediaTrackingPluginsVersion.append(mediaPlPlugin.getVersionPluginMediaTracking());
			} else {
				mediaTrackingPluginsVersion.append(mediaPlPlugin.getVersionPluginMediaTracking()+ "\n");
			}
		}
		// title is already "" here, as setTitle's equals guard needs, before the first item can
		// arrive.
		registerVideoDatas(videoDatas);
		// The logo URL is composed once here; the click target is stored raw and composed only
		// when opened.
		this.setLogoUrl(pathComposer.compose(headerLogoUrl));
		this.logoClick = headerLogoClick;
		this.pathComposer =  pathComposer;
		this.tracker =  tracker;
	}

	private void setLogoUrl(String logoUrl) {

		if (this.logoUrl.equals(logoUrl)) return;
		this.logoUrl = logoUrl;
		this.raisePropertyChanged("LogoUrl");
	}

	private void setTitle(String value) {

		if (this.title.equals(value)) return;
		this.title = value;
		this.raisePropertyChanged("Title");
	}
	/**
	 * Each call tracks a deep-link or no-deep-link analytics event and reports whether a click
	 * target is set.
	 */
	public boolean canOpenLogoClick() {
		if (!logoClick.equals("")) {
			//Tracking analytics item click deep link
			tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsBrandingClickDeeplink(true)));
			return true;
		} else {
			//Tracking analytics not found deep link
			tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsBrandingClickNoDeeplink(true)));
			return false;
		}
	}

	@Override
	public void dispose() {
		super.dispose();

		// Nulling the handle makes a repeated dispose skip it.
		if (this.videoDataSubscription != null) this.videoDataSubscription.dispose();
		this.videoDataSubscription = null;
	}

	public boolean canOpenVersion(){
		return true;
	}

	public void doOpenLogoClick() {
		// Composes the click target at call time and opens it with an ACTION_VIEW intent from the
		// stored context.
		Uri viewUri = Uri.parse(pathComposer.compose(this.logoClick));

		Intent intent = new Intent(Intent.ACTION_VIEW, viewUri);
		context.startActivity(intent);
	}

	// Every tenth call shows a dialog with the version information
	public void doOpenVersion() {
		// Calls 1 to 9 do nothing, the 10th schedules the dialog and resets, so the 20th shows it
		// again.
		counter++;
		if (counter == 10) {
			counter = 0;

			// Building and showing the dialog is scheduled on the UI thread scheduler.
			UiThreadScheduler.instance.schedule(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					builder.setTitle(DEBUG);
					// Not cancelable, so only the OK button closes it.
					builder.setCancelable(false);
					builder.setMessage(divaVersion + "\n" +
						buildVersion + "\n" +
						playerFactory.getVideoPluginVersion()+ "\n" +
						imaVersion + "\n" +
						gaVersion + "\n" +
						adVersion + "\n" +
						castVersion + "\n" +
						appCompatVersion + "\n" +
						supportLibraryVersion + "\n" +
						mediaRouterVersion + "\n" +
						mediaTrackingPluginsVersion.toString()+ "\n" +
						gvrsdkVersion);

					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}
	}

	public ColorsViewModel getColors() { return this.colors; }
	public boolean getHasScore() { return this.hasScore; }
	public boolean getHasTitle() { return this.hasTitle; }
	public String getLogoUrl() { return this.logoUrl; }
	public TitleScoreViewModel getScore() { return this.score; }
	public String getTitle() { return this.title; }

	public void registerVideoDatas(IObservable<VideoData> videoDatas) {

		this.videoDataSubscription = videoDatas.subscribe(new Observer<VideoData>() {
			@Override
			public void onNext(VideoData item) {

				// Null items are skipped, so the title keeps its last value.
				if (item == null) return;

				setTitle(item.title);
			}
		});
	}

	public void setColors(ColorsViewModel value) {

		// Raises Colors on every call, even when the same value is set again.
		this.colors = value;
		this.raisePropertyChanged("Colors");
	}

	public void setScore(TitleScoreViewModel value) {

		// HasScore and HasTitle change here, but only Score is raised as a property change.
		this.hasScore = true;
		this.hasTitle = false;
		this.score = value;
		this.raisePropertyChanged("Score");
	}
}
