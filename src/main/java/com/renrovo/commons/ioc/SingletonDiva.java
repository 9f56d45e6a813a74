/*
 * Holds process-wide static state: a shared Injector and a random session ID, both created on
 * first request, plus a stop-all flag. disposeSingleInjector drops these references without
 * disposing the injector, so the next getter calls create fresh ones.
 */
package com.renrovo.commons.ioc;

import android.content.Context;

import com.renrovo.commons.common.ILogProvider;
import com.renrovo.commons.common.IProductLogger;

import java.util.UUID;

public class SingletonDiva {
	
	private static ILogProvider logCatProvider;
	private static IInjector instance;
	private static IProductLogger divaLogger;
	private static String sessionID;

	private static boolean stopAll;
	
	private boolean debug;
	private Context context;
	
	public static void disposeSingleInjector(){
		
		instance=null;
		sessionID=null;
		divaLogger=null;
		logCatProvider=null;
	}

	public static IInjector getInjectorInstance() {
		if (instance == null)
		{
			instance = new Injector();
		}
		return instance;
	}
	
	public static String getSessionID() {
		if (sessionID == null)
		{
			sessionID = UUID.randomUUID().toString();
		}
		return sessionID;
	}

	public static boolean isStopAll() {
		return stopAll;
	}

	public static void setStopAll(boolean stopAll) {
		SingletonDiva.stopAll = stopAll;
	}
}
