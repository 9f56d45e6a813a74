/*
 * Backs the settings panel: it holds the audio and caption item lists, their titles and a wizard
 * flag, and raises property changes so bound views refresh. The constructor subscribes to the
 * audio module's list stream, has the caption module build the caption list from the saved
 * preference, and emits the chosen caption. doSelectAudio and doSelectCC save the choice to shared
 * preferences, record it in the module so later rebuilds prefer it, re-flag the items, report an
 * analytics event and republish the list. Opening the wizard cancels the panel's action item
 * first.
 */
package com.renrovo.panel;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IAudioModule;
import com.renrovo.core.interfaces.IClosedCaptionModule;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.timeline.overlay.ModuleTimelineConfig;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;

public class SettingsPanelViewModel extends ViewModel
{
    private Context context;
    private IAudioModule audioManager;
    private String audioTitle;
    private String ccTitle;
    private List<TrackPanel> audios;
    private List<TrackPanel> closedCaptions;
    private IWizardManager wizardManager;
    private IScreenManager screenManager;
    private ModuleTimelineConfig config;
    private ActionItem settingPanelAction;
	private IAnalyticsEventTracker tracker;
    private boolean wizardEnabled;
    private IDisposable audioPanelSubscription;
    private IDisposable closedCaptionPanelSubscription;
    private IProductLogger logger;
    private IClosedCaptionModule closedCaptionModule;
    private List<TrackPanel> closedCaptionsEnabled;
    private SharedPreferences settingsPreferences;
    private static String audio_title = "diva_audio";
    private static String cc_title = "diva_cc_panel_title";


    public SettingsPanelViewModel(Context context,
                                  IVocabulary vocabulary,
                                  IClosedCaptionModule closedCaptionModule,
                                  IAudioModule audioManager,
                                  IWizardManager wizardManager,
                                  IScreenManager screenManager,
                                  IActionItemStore store,
                                  ModuleTimelineConfig config,
                                  IAnalyticsEventTracker tracker,
                                  IProductLogger logger,
                                  boolean isWizardEnabled,
                                  boolean ccEnabled)
    {
        this.wizardManager = wizardManager;
        this.screenManager = screenManager;
        this.config = config;
        this.tracker = tracker;
        // doCloseSettingsPanel and doOpenWizard cancel this action item.
        settingPanelAction = store.get(config.settingsPanelActionName);
        this.logger = logger;

        this.audioManager = audioManager;
        this.closedCaptionModule = closedCaptionModule;
        this.context = context;
		this.tracker = tracker;

        closedCaptionsEnabled = new ArrayList<>();
        settingsPreferences = this.context.getSharedPreferences("com.renrovo.diva.core", 0);

        // wizardEnabled is still false here, so passing false raises no event, while true stores
        // the flag and raises "WizardEnabled".
        this.setWizardEnabled(isWizardEnabled);

        // observeOn moves setAudioItems and its property change to the UI thread. Because the
        // module's subject replays one item, a list emitted before this subscription still
        // arrives.
        audioPanelSubscription = Observables.from(audioManager.audioPanelSubject()).observeOn(UiThreadScheduler.instance).subscribe(new Observer<List<TrackPanel>>() {
            @Override
            public void onNext(List<TrackPanel> value) {
                setAudioItems(value);
            }
        });

        // This is the key ClosedCaptionModule also reads, and ccEnabled decides whether the
        // enabled item is offered at all.
        String ccChosenByUser = settingsPreferences.getString("diva.settings.userccselection", "");
		closedCaptionsEnabled = closedCaptionModule.verifySelectionByUser(ccChosenByUser,ccEnabled);
        this.setCCItems(closedCaptionsEnabled);

        // verifySelectionByUser leaves exactly one item chosen, since the ids differ and the
        // fallback marks the disabled item, so this emits one selection.
        for(TrackPanel ccPanel : closedCaptionsEnabled){
			if(ccPanel.isChosen())
				closedCaptionModule.selectClosedCaption(ccPanel);
		}
		setAudioTitle(vocabulary.getWord(audio_title));
		setCCTitle(vocabulary.getWord(cc_title));
    }

    public boolean canOpenWizard()
    {
        return isWizardEnabled();
    }

    /**
     * Returns false for the item that is already chosen.
     */
    public boolean canSelectAudio(TrackPanel audio)
    {
        return !audio.isChosen();
    }

    public boolean canSelectCC(TrackPanel cc)
    {
        return !cc.isChosen();
    }

    /**
     * The null check makes a second call do nothing.
     */
    public void dispose() {
        if(audioPanelSubscription != null){
            audioPanelSubscription.dispose();
            audioPanelSubscription = null;
        }
    }

    public void doCloseSettingsPanel()
    {
        settingPanelAction.cancel();
    }

    public void doOpenWizard()
    {
        // Works as a toggle: a visible wizard overlay is closed; otherwise the panel is cancelled,
        // the click is reported and the wizard opens.
        if (screenManager.overlayVisible("wizard.overlay"))
        {
            wizardManager.close();
        }
        else
        {
            settingPanelAction.cancel();
			tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsSettingsPanelWizardClick(true)));
            wizardManager.open(false);
        }
    }

    public void doSelectAudio(final TrackPanel audio)
    {
		//Set audioValue chosen by the user
        SharedPreferences.Editor editor = settingsPreferences.edit();
        // commit writes synchronously, and the stored value is the track label that
        // AudioModule.setAudioList reads back as the user choice.
        editor.putString("diva.settings.useraudioselection",audio.getAudioValue());
        editor.commit();

		//Updating the content of the panel
		audioManager.setCookiePrevious(audio.getAudioValue());

        // Items are edited in place and matched by audioValue. notifyAudioChanged then sends the
        // list back through the module's subject, and the constructor's subscription passes it to
        // setAudioItems, which raises "AudioItems".
        for (TrackPanel audioPanel : audios)
        {
            audioPanel.setChosen(false);

            if (audioPanel.getAudioValue().equals(audio.getAudioValue()))
            {
                audioPanel.setChosen(true);
            }
        }
        AnalyticsPayload payload = new AnalyticsPayload(
                new AnalyticsCoreEvents.AnalyticsSettingsPanelAudioSelection(
                        audio.getAudioValue(),
                        audio.lang,
                        audio.getDisplayName(),
                        true));
        tracker.track(payload);
		//Notify new Audio List to Settingspanel
        audioManager.notifyAudioChanged(audios);
    }

    public void doSelectCC(final TrackPanel cc)
    {
		//Save ccID of the chosen CC
        SharedPreferences.Editor editor = settingsPreferences.edit();
        // Stores "0" for enabled or "1" for disabled, under the key ClosedCaptionModule reads in
        // created.
        editor.putString("diva.settings.userccselection",cc.id);
        editor.commit();

        //Updating the content of the panel
        closedCaptionModule.setPreviousCC(cc.id);

        for (TrackPanel ccPanel : closedCaptions)
        {
            ccPanel.setChosen(false);
            // Matching here is by id, so only the selected item is chosen.
            if (ccPanel.id.equals(cc.id))
            {
                ccPanel.setChosen(true);
            }
        }

        // The items were changed in place, so setting the same list again is what raises
        // "CCItems".
        this.setCCItems(closedCaptions);
		closedCaptionModule.selectClosedCaption(cc);
		// "1" is the disabled item's id as built by verifySelectionByUser; any other id is
		// reported as captions enabled.
		if (cc.id.equals("1"))
            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsSettingsPanelCCDisabled(true)));
		else
            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsSettingsPanelCCEnabled(true)));
    }

    public List<TrackPanel> getAudioItems()
    {
        return audios;
    }

    public String getAudioTitle()
    {
        return audioTitle;
    }

    public List<TrackPanel> getCCItems()
    {
        return closedCaptions;
    }

    public String getCCTitle()
    {
        return ccTitle;
    }

    public boolean isWizardEnabled() { return wizardEnabled; }

    public void setAudioItems(List<TrackPanel> audios)
    {
        this.audios = audios;
        // It’s really important to remember to call raisePropertyChanged when a property value changes.
        this.raisePropertyChanged("AudioItems");
    }

    public void setAudioTitle(String audioTitle)
    {
        this.audioTitle = audioTitle;
        this.raisePropertyChanged("AudioTitle");
    }

    public void setCCItems(List<TrackPanel> closedCaptions)
    {
        this.closedCaptions = closedCaptions;
        this.raisePropertyChanged("CCItems");
    }

    public void setCCTitle(String ccTitle)
    {
        this.ccTitle = ccTitle;
        this.raisePropertyChanged("CCTitle");
    }

    public void setWizardEnabled(boolean value)
    {
        // Returns early when the value is unchanged, so no event is raised.
        if (this.wizardEnabled == value) return;

        this.wizardEnabled = value;
        this.raisePropertyChanged("WizardEnabled");
    }

    public boolean canCloseSettingsPanel()
    {
        return true;
    }
}
