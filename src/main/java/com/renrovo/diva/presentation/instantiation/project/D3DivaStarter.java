/*
 * Launches the player activity by copying each field of a player configuration into Intent extras,
 * and closes it again by finishing each activity held in a shared activity list. Starting also
 * subscribes to the started-state observable, whose emissions set a static flag; closing does
 * nothing and returns false until that flag is true.
 */
package com.renrovo.diva.presentation.instantiation.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.DivaBaseActivity;
import com.renrovo.core.ExtraKeys;
import com.renrovo.diva.presentation.DivaLauncher;
import com.renrovo.models.ListActivities;

public class D3DivaStarter {
	
	private static boolean isStartedDiva;
	private static Context mContext;
	
	/**
	 * Returns true only when the flag is set and the list held at least one entry; null entries
	 * are skipped but still counted, and the list is disposed afterwards.
	 */
	public static boolean closeDivaPlayer(){
		if(isStartedDiva){
			int sizeListActivities = ListActivities.getInstance()
					.getActivityList().size();
			// Copying into an array first makes the loop run over a fixed snapshot of the list
			// taken before any activity is finished.
			Activity activities[] = new Activity[sizeListActivities];
			activities = ListActivities.getInstance().getActivityList().toArray(activities);
			
			for (int i = 0; i < sizeListActivities; i++) {
				
				Activity ci = activities[i];

				if (ci != null) {
					Log.d("CloseFeature", ci.getComponentName().getPackageName());
					ListActivities.getInstance().callFinishActivities(ci);
				}

			}

			ListActivities.getInstance().disposeListActivities();
			
			return sizeListActivities != 0;
		}
		
		return false;
		
	}

	/**
	 * Null or unparseable input gives -1, e.g. "12" gives 12 while "abc" or " 5" give -1, since
	 * parseInt accepts no surrounding spaces.
	 */
	private static int safeInt(String val) {
		if (val == null) return -1;
		
		try {
			return Integer.parseInt(val);
		} catch (Exception ex) {
			return -1;
		}
	}

	public static void startDivaPlayer(Context context, DivaPlayerConfiguration configuration) {
		
		Intent intent = new Intent(context, DivaLauncher.class);
		
		intent.putExtra(ExtraKeys.EXTRA_URL_CONFIGURATION, configuration.configurationFileUrl);
		intent.putExtra(ExtraKeys.EXTRA_MASTER_KEY, configuration.configurationKey);
		intent.putExtra(ExtraKeys.EXTRA_VIDEO_ID, configuration.videoId);
		intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_RELATIVE, safeInt(configuration.relativeDeepLink));
		// Added upper-cased only when non-empty; otherwise the extra is left out altogether.
		if (configuration.absoluteDeepLink != null && !configuration.absoluteDeepLink.equals(""))
			intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE, configuration.absoluteDeepLink.toUpperCase());
		intent.putExtra(ExtraKeys.EXTRA_CS1, configuration.cs1);
		intent.putExtra(ExtraKeys.EXTRA_CS2, configuration.cs2);
		intent.putExtra(ExtraKeys.EXTRA_CS3, configuration.cs3);
		intent.putExtra(ExtraKeys.EXTRA_CS4, configuration.cs4);
		intent.putExtra(ExtraKeys.EXTRA_CS5, configuration.cs5);
		intent.putExtra(ExtraKeys.EXTRA_CS6, configuration.cs6);
		intent.putExtra(ExtraKeys.EXTRA_CS7, configuration.cs7);
		intent.putExtra(ExtraKeys.EXTRA_CS8, configuration.cs8);
		intent.putExtra(ExtraKeys.EXTRA_CS9, configuration.cs9);
		intent.putExtra(ExtraKeys.EXTRA_CS10, configuration.cs10);
		intent.putExtra(ExtraKeys.EXTRA_ERROR_MESSAGE, configuration.missingConfigurationErrorMsg); 
		// Writes the empty string back into the caller's configuration object, so the null message
		// is replaced there as well.
		if(configuration.networkErrorMsg == null)
			configuration.networkErrorMsg = "";
		intent.putExtra(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE, configuration.networkErrorMsg); 
		intent.putExtra(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS, configuration.entitlementUserContext); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		// Each call adds another subscriber, and each emitted value overwrites the static flag
		// read by closeDivaPlayer.
		Observables.from(DivaBaseActivity.getStartedDiva()).subscribe(new Subject<Boolean>(){
			@Override
			public synchronized void onNext(Boolean element) {
				isStartedDiva = element;
			}
		});
		
		mContext = context.getApplicationContext();
        context.startActivity(intent);
	}
	
}
