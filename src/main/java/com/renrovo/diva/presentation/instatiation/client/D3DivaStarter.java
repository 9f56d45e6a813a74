/*
 * Starts the player activity after resolving a client configuration ID into a settings URL and
 * master key through the decrypted client configuration, then copies the remaining configuration
 * fields into Intent extras. Starting subscribes to the started-state observable so a static flag
 * tracks whether the player runs; closing finishes every activity held in the shared activity
 * list, but only once that flag is true.
 */
package com.renrovo.diva.presentation.instatiation.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.DivaBaseLauncher;
import com.renrovo.core.ExtraKeys;
import com.renrovo.diva.presentation.DivaLauncher;
import com.renrovo.models.ListActivities;

import java.io.FileNotFoundException;
import java.io.IOException;

public class D3DivaStarter {
	
	private static boolean isStartedDiva;
	private static Context mContext;
	
	/**
	 * Works on an array snapshot of the list; null entries are skipped yet counted, so the result
	 * is true whenever the flag is set and the list was non-empty, and false before any start.
	 */
	public static boolean closeDivaPlayer(){
		if(isStartedDiva){
			int sizeListActivities = ListActivities.getInstance()
					.getActivityList().size();
			Activity[] activities = new Activity[sizeListActivities];
			activities = ListActivities.getInstance().getActivityList().toArray(activities);

			for (int i = 0; i < sizeListActivities; i++) {
				Activity ci = activities[i];
				if (ci != null) {
					Log.d("CloseFeature",ci.getComponentName().getPackageName());
					ListActivities.getInstance().callFinishActivities(ci);
				}
			}

			ListActivities.getInstance().disposeListActivities();
			
			return sizeListActivities != 0;
		}
		
		return false;
		
	}

	/**
	 * Returns null when the configuration cannot be read, but an empty array when it was read and
	 * yielded no entries.
	 */
	public static String[] getConfigurationKeys() {
		String[] res = null;
		try {
			res = ClientConfiguration.getInstance().getConfigurationKeys();
		} catch (IOException e) {
		}
		
		return res;
	}
	
	/**
	 * Null or unparseable input gives -1; "12" gives 12, while "abc" and " 5" give -1 because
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
	
	/**
	 * <p>
	 * Si occupa di inizializzare il player Diva, passando i parametri necessari all'esecuzione di questo.
	 * </p>
	 * @param context il contesto dell'activity, necessario per l'avvio della activity del player.
	 * @param configuration Il riferimento ad un oggetto che contiene tutte le informazioni necessarie sulla configurazione.  
	 * @throws IllegalArgumentException Lanciata se la chiave di configurazione non è disponibile.
	 * @throws IOException Lanciata se ci sono problemi nel caricamento del file di configurazione.
	 */
	public static void startDivaPlayer(Context context, DivaPlayerConfiguration configuration)
			throws FileNotFoundException, IOException, IllegalArgumentException {
		
		Intent intent = new Intent(context, DivaLauncher.class);
		
		String settingsURL;
		String masterKey;
		// The catches only rethrow, so a missing resource, read error or unknown ID leaves this
		// method before any extra is set and no activity is started.
		try {
			ClientConfiguration conf = ClientConfiguration.getInstance();
			ClientConfiguration.ConfigurationPair pair = conf.getConfigurationFor(configuration.configurationId);
			settingsURL = pair.settingsURL;
			masterKey = pair.masterKey;
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
		
		intent.putExtra(ExtraKeys.EXTRA_URL_CONFIGURATION, settingsURL);
		intent.putExtra(ExtraKeys.EXTRA_MASTER_KEY, masterKey);
		intent.putExtra(ExtraKeys.EXTRA_VIDEO_ID, configuration.videoId);
		intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_RELATIVE, safeInt(configuration.relativeDeepLink));
		// Added upper-cased only when non-empty; otherwise the extra is absent.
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
		// Writes the empty string back into the caller's object, so its null message is replaced
		// there too.
		if(configuration.networkErrorMsg == null)
			configuration.networkErrorMsg = "";
		intent.putExtra(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE, configuration.networkErrorMsg); 
		intent.putExtra(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS, configuration.entitlementUserContext); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		// Every call adds another subscriber, and each emitted value overwrites the flag that
		// closeDivaPlayer checks.
		Observables.from(DivaBaseLauncher.getStartedDiva()).subscribe(new Subject<Boolean>(){
			@Override
			public synchronized void onNext(Boolean element) {
				isStartedDiva = element;
			}
		});
		
		mContext = context.getApplicationContext();
        context.startActivity(intent);
	}
}
