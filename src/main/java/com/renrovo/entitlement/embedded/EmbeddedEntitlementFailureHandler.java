/*
 * Handles an entitlement failure. It resets the player, labels the player kind from the playback
 * config, and records an analytics event carrying the return code. Then, on the UI thread, it
 * shows an alert whose texts come from the vocabulary, with the message chosen by the return code.
 * For the single player, the failure's action code decides the alert: either an alert with no
 * button, or an alert whose button dismisses it and closes through the lifecycle manager with a
 * result bundle. Unknown actions are only logged.
 */
package com.renrovo.entitlement.embedded;

import android.os.Bundle;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Action;
import com.renrovo.core.interfaces.IAlertManager;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.failure.interfaces.IFailureHandler;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import org.joda.time.Instant;

public class EmbeddedEntitlementFailureHandler implements IFailureHandler<EmbeddedEntitlementFailure> {
	
	/**
	 * Captions for one alert, each resolved from the vocabulary rather than stored as resource
	 * ids.
	 */
	public static class Def
	{
		public String titleResCaption;
        public String messageResCaption;
        public String buttonTextCaption;
	}

    @IInjector.Inject
    private ILogger logger;

    @IInjector.Inject
    private IVocabulary vocabulary;

    @IInjector.Inject
    private IAlertManager alertManager;

    @IInjector.Inject
    private IDivaPlayerControl<Instant> divaPlayer;

    @IInjector.Inject
    private IFailureManager failureManager;

    @IInjector.Inject
    private ILifeCycleManager mediator;

    @IInjector.Inject
    private IAnalyticsEventTracker tracker;

    @IInjector.Inject
    private ModuleEmbeddedEntitlementConfig config;

    @IInjector.Inject
    private ModuleDivaConfig divaConfig;
   
    public static int RESULT_ENTITLEMENT_FAILED = 1234;
    /**
     * Keys of the result bundle handed to closeWithBroadcast, so a receiver can read the code,
     * video id and action parameters back.
     */
    public static String RESULT_ENTITLEMENT_FAILED_ERROR_CODE = "DIVA.ENTITLEMENT.FAILED.ERROR.CODE";
    public static String RESULT_ENTITLEMENT_FAILED_VIDEO_ID = "DIVA.ENTITLEMENT.FAILED.VIDEO.ID";
    public static String RESULT_ENTITLEMENT_FAILED_ARGUMENTS = "DIVA.ENTITLEMENT.FAILED.ARGUMENTS";

    /**
     * The title and button use fixed vocabulary keys, and the message key is built from the code:
     * return code 7 looks up "entitlementCode_7". A new Def is built and returned on each call.
     */
    private Def definitionFor(final int errorCode) {
    	
    	Def def = new Def();
    	
		def.titleResCaption = vocabulary.getWord("diva_error_title");
		def.buttonTextCaption = vocabulary.getWord("diva_error_button_ok");
		def.messageResCaption = vocabulary.getWord("entitlementCode_"+errorCode);
    	
    	return def;
    }

    @Override
    public void onFailure(final EmbeddedEntitlementFailure failure) {
        logger.warning("entitlement check failed, resetting player for future video playback");
        // The reset runs first and unconditionally, so it happens even when no alert is shown
        // later.
        divaPlayer.reset();
        
        // The check order sets precedence: multicam beats modal, and modal beats 360. With
        // multicam and is360 both true, the label is "multicam".
        String videoEvent = divaConfig.multicam ? "multicam" : 
        						divaConfig.modal ? "modal" : 
        							divaConfig.is360 ? "360" : "single";
        		
        
        final Def definition = definitionFor(failure.returnCode);
        
        // Tracking happens before the definition check, so the event is recorded even when the
        // alert is skipped.
        tracker.track(new AnalyticsPayload(
				new AnalyticsCoreEvents.AnalyticsEntitlementError(String.valueOf(failure.returnCode), videoEvent, false)));

        if (definition == null) {
            logger.error("cannot display error message, no mapping for return code '" + failure.returnCode + "' was found");
            return;
        }
        
        // The alert is built and shown on the UI thread; the Runnable captures the final failure
        // and definition.
        UiThreadScheduler.instance.schedule(new Runnable() {
			
			@Override
			public void run() {
				
				// modal, multicam and 360 players only display the message
		        if (divaConfig.modal || divaConfig.multicam || divaConfig.is360)
		        {
		        	// These players ignore the action code and always get an alert without a
		        	// button.
		        	alertManager.build().setTitle(definition.titleResCaption).setMessage(definition.messageResCaption).create().show();
		        }
		        else if (failure.action.equals("") || failure.action.equals("01")) { // no action       
		            // simply display info
		            alertManager.build().setTitle(definition.titleResCaption).setMessage(definition.messageResCaption).create().show();
		        } else if (failure.action.equals("02")) { // close               
		            // The button first dismisses the alert, then closes with a bundle holding
		            // return code, video id, action parameters and PropagateClose set to true.
		            alertManager.build().setTitle(definition.titleResCaption).setMessage(definition.messageResCaption).setActionButton(definition.buttonTextCaption, new Action<IAlertManager.IAlert>() {
						@Override
						public void invoke(IAlertManager.IAlert alert) {
							alert.dismiss();
		                    Bundle res = new Bundle();
		                    res.putInt(RESULT_ENTITLEMENT_FAILED_ERROR_CODE, failure.returnCode);
		                    res.putString(RESULT_ENTITLEMENT_FAILED_VIDEO_ID, failure.videoId);
		                    res.putString(RESULT_ENTITLEMENT_FAILED_ARGUMENTS, failure.actionParameters);
		                    res.putBoolean("PropagateClose", true);
		                    mediator.closeWithBroadcast(res);
						}
					}).create().show();
		        } else if (failure.action.equals("03")) {
		            // Action "03" builds the same alert and the same close bundle as "02".
		            alertManager.build().setTitle(definition.titleResCaption).setMessage(definition.messageResCaption).setActionButton(definition.buttonTextCaption, new Action<IAlertManager.IAlert>() {
						@Override
						public void invoke(IAlertManager.IAlert alert) {
							alert.dismiss();
		                    Bundle res = new Bundle();
		                    res.putInt(RESULT_ENTITLEMENT_FAILED_ERROR_CODE, failure.returnCode);
		                    res.putString(RESULT_ENTITLEMENT_FAILED_VIDEO_ID, failure.videoId);
		                    res.putString(RESULT_ENTITLEMENT_FAILED_ARGUMENTS, failure.actionParameters);
		                    res.putBoolean("PropagateClose", true);
		                    mediator.closeWithBroadcast(res);
						}
					}).create().show();
		        } else {
		            // Any other action, for example "04", shows nothing to the user.
		            logger.error("cannot display error message, no mapping for action '" + failure.action + "' was found");
		        }
			}
		});

    }
    
}
