/*
 * Keeps the caption panel's list of a disabled item ("1") and, when captions are on, an enabled
 * item ("0"), along with which one is chosen. Selections and an enabled flag are published through
 * one-item replay subjects. created reads the saved choice from preferences and registers a
 * lifecycle listener that remembers the chosen item on Background or Buried and re-emits it on
 * Foreground. verifySelectionByUser rebuilds ccList and decides which id to mark, leaving the
 * marking to buildCCListWithPreferences.
 */
package com.renrovo.panel;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.core.interfaces.IClosedCaptionModule;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;

public class ClosedCaptionModule implements IClosedCaptionModule
{
    private static String cc_enabled = "diva_cc_enabled";
    private static String cc_disabled = "diva_cc_disabled";
    private ISubject<TrackPanel> subjectSelectionClosedCaption;
    private ISubject<Boolean> subjectClosedCaptionEnabled;
    private String ccPanelPrevious;
    private List<TrackPanel> ccList;
    private TrackPanel ccItemEnabled;
    private TrackPanel ccItemDisabled;
    private String ccChosenByUser;
    private TrackPanel lastIdSelection;
    private String savedCC;

    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private ILifeCycleManager lifeCycleManager;
    @IInjector.Inject
    private IVocabulary vocabulary;
    private SharedPreferences settingsPreferences;


    public ClosedCaptionModule()
    {
        subjectSelectionClosedCaption = new ReplaySubject<>(1);
        subjectClosedCaptionEnabled = new ReplaySubject<>(1);
        ccPanelPrevious = "";
        savedCC = "";
    }

    /**
     * Clears every chosen flag, then marks the item whose id matches; with no match the first
     * item, always the disabled one, is chosen. For example, id "0" with only the disabled item
     * present ends with "1" chosen. ccList must not be empty, or get(0) throws.
     */
    public List<TrackPanel> buildCCListWithPreferences(String ccChosenByUser){
		boolean chosenFound = false;
		//Scan CC and set the chosen by the user (if possible) or chosen automatically on the first choice otherwise
		for(TrackPanel track : ccList){
			track.setChosen(false);
			if (track.id.equals(ccChosenByUser)){
				track.setChosen(true);
				chosenFound = true;
			}
		}

		if(!chosenFound){
            ccList.get(0).setChosen(true);
		}

		return ccList;
	}

    @IInjector.InjectCompleted
    protected void created(){
        settingsPreferences = context.getSharedPreferences("com.renrovo.diva.core", 0);
        ccList = new ArrayList<>();
        // Holds the stored caption id, or "" when nothing was saved.
        savedCC = settingsPreferences.getString("diva.settings.userccselection", "");
        ccChosenByUser = savedCC;
		lifeCycleManager.addListener(new ILifeCycleManager.ILifeCycleListener() {
			@Override
			public void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State newState) {
				switch (newState){
					case Foreground:
						// lastIdSelection is set only by saveLastSelection, so a Foreground before
						// any Background or Buried passes null on.
						selectClosedCaption(lastIdSelection);
						break;
					case Background:
						saveLastSelection();
						break;
					case Buried:
						saveLastSelection();
						break;
					default:
						break;
				}
			}
		});
    }

	/**
	 * Refreshes lastIdSelection from the current list before returning it.
	 */
	public TrackPanel getLastSelection(){
		saveLastSelection();
		return lastIdSelection;
	}

    @Override
    public IObservable<Boolean> getSubjectEnabledCC() {
        return subjectClosedCaptionEnabled;
    }

    @Override
    public IObservable<TrackPanel> getSubjectSelectionCC() {
        return subjectSelectionClosedCaption;
    }

    public void notifyClosedCaptionEnabled(boolean isEnabled){
        subjectClosedCaptionEnabled.onNext(isEnabled);
    }

	/**
	 * Keeps the last chosen item in list order; if none is chosen, the earlier value stays.
	 */
	public void saveLastSelection(){
		for (TrackPanel ctrl : ccList){
			if (ctrl.isChosen())
				lastIdSelection = ctrl;
		}
	}

    public void selectClosedCaption(TrackPanel cc){
        subjectSelectionClosedCaption.onNext(cc);
    }

    public void setPreviousCC(String previousCC){
		ccPanelPrevious = previousCC;
	}

    public List<TrackPanel> verifySelectionByUser(String cookieCC, boolean enabled){
		ccList.clear();
		// The ids "0" and "1" are what doSelectCC stores and tests; the disabled item starts
		// chosen and the enabled one does not.
		ccItemEnabled = new TrackPanel("0",vocabulary.getWord(cc_enabled), false);
		ccItemDisabled = new TrackPanel("1",vocabulary.getWord(cc_disabled), true);
		// The disabled item is always first, which the fallback in buildCCListWithPreferences
		// relies on.
		if (enabled){
			ccList.add(ccItemDisabled);
			ccList.add(ccItemEnabled);
		} else {
			ccList.add(ccItemDisabled);
		}

        //Use the previous panel choice if there is one or no saved choice, otherwise the given one
		if(ccChosenByUser.equals("") || !ccPanelPrevious.equals("")){
			ccChosenByUser = ccPanelPrevious;
		}
        else{
            ccChosenByUser = cookieCC;
        }

		// With "" the constructor defaults stand, so the disabled item stays chosen.
		if(!ccChosenByUser.equals("")){
			buildCCListWithPreferences(ccChosenByUser);
		}
		return ccList;
	}
}
