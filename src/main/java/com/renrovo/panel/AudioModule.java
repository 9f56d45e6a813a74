/*
 * Turns a video's audio track data into panel items and publishes them to subscribers. After
 * injection, created pulls the core settings, opens shared preferences and builds an AudioManager,
 * so setAudioList works only after that. setAudioList picks the user's audio choice (the panel
 * choice passed to setCookiePrevious if there is one, else the value stored in preferences). It
 * passes that choice and the default track id to AudioManager.buildListAudio, turns each resulting
 * track into a TrackPanel and emits the list.
 */
package com.renrovo.panel;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.core.interfaces.IAudioModule;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;

public class AudioModule implements IAudioModule
{
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private IVocabulary vocabolary;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    private DivaCoreSettings divaCoreSettings;
    private AudioManager audioManager;
    private SharedPreferences settingsPreferences;
    @IInjector.Inject
    private IProductLogger logger;
    private String audioChosenByUser;

    /**
     * Empty means no choice has been made in the panel yet; once setCookiePrevious fills it, later
     * setAudioList calls use it instead of the stored preference.
     */
    private String previousCookieAudioSelection = "";

    public AudioModule()
    {

    }

    @IInjector.InjectCompleted
    protected void created(){
        divaCoreSettings = settingsProvider.pull(DivaCoreSettings.class);
        // Mode 0 is Context.MODE_PRIVATE, and this is the same file name the caption module and
        // the view model use, so the selection the view model writes is read back here.
        settingsPreferences = context.getSharedPreferences("com.renrovo.diva.core", 0);
        audioManager = new AudioManager(vocabolary,logger);
    }

    /**
     * Holds one item, so a subscriber that arrives after setAudioList, such as the view model's
     * constructor, still receives the latest list.
     */
    private ISubject<List<TrackPanel>> audioPanelSubject = new ReplaySubject<>(1);
    public IObservable<List<TrackPanel>> audioPanelSubject() {
        return audioPanelSubject;
    }

    private List<TrackPanel> audiosPanelToShow = new ArrayList<>();
    private List<VideoData.AudioTrack> audioTrack = new ArrayList<>();

    public void notifyAudioChanged(List<TrackPanel> tracks){
        audioPanelSubject.onNext(tracks);
    }

    public void setAudioList(VideoData intentVideoInfo){
        VideoData.AudioTracks audioSet = intentVideoInfo.audioTracks;

        //GET DEFAULT AUDIO ID
        int defaultAudioId;
        try{
            // A NumberFormatException from getDefaultId falls back to -1, which buildListAudio
            // then compares with each track's getAudioId.
            defaultAudioId = audioSet.getDefaultId();
        } catch (NumberFormatException e){
            defaultAudioId = -1;
        }

        //IF THERE IS NO PREVIOUS SELECTION YET, GET THE SAVED ONE, ELSE USE THE PREVIOUS SELECTION
        if (previousCookieAudioSelection.equals(""))
            audioChosenByUser = settingsPreferences.getString("diva.settings.useraudioselection", "");
        else
            audioChosenByUser = previousCookieAudioSelection;

        // buildListAudio returns every enabled, labelled track when userAudioSelection is true,
        // only the selected one (or the first) when it is false, and a single default track when
        // none qualify.
        audioTrack = audioManager.buildListAudio(audioSet.audioTrack, divaCoreSettings.userAudioSelection, defaultAudioId, audioChosenByUser);
        // The same list object is cleared and refilled on each call, and that object is what gets
        // emitted.
        audiosPanelToShow.clear();
        for (VideoData.AudioTrack at : audioTrack)
        {
            // The track label becomes the item's audioValue, which is what doSelectAudio stores
            // and what buildListAudio matches the user choice against.
            TrackPanel audioItem = new TrackPanel(at.id,at.lang,at.displayName,at.label,at.enabled,at.selected);
            audiosPanelToShow.add(audioItem);
        }
        notifyAudioChanged(audiosPanelToShow);
    }

	public void setCookiePrevious(String cookiePrevious){
		previousCookieAudioSelection = cookiePrevious;
	}
}
