package com.renrovo.panel;

import android.support.annotation.NonNull;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the audio list for the panel. found and audioTrackSaved hold the selection for one
 * buildListAudio call and are reset when it starts, so calls must not overlap.
 */
public class AudioManager
{
	private VideoData.AudioTrack audioTrackSaved;
	private IVocabulary vocabulary;
    private IProductLogger logger;
	private boolean found;
	private static String default_audio_selected = "default_audio_selected";

	public AudioManager(IVocabulary vocabulary,IProductLogger logger)
	{
		this.vocabulary = vocabulary;
        this.logger = logger;
	}

	/**
	 * Only an empty displayName is replaced, with the vocabulary word for the label. displayName
	 * must not be null, since equals is called on it.
	 */
	private void checkAudioDisplayName(VideoData.AudioTrack at){
		if (at.displayName.equals("")){
            logger.deliverLog(LoggingLevel.DETAILED, "Missing or empty 'displayName' attribute in the videodata, using audioTrack value as vocabulary key", "info", "audiotrack");
			at.displayName = vocabulary.getWord(at.label);
		}

	}

    @NonNull
    private VideoData.AudioTrack createDefaultAudioTrack() {
        VideoData.AudioTrack defaultAudioTrack = new VideoData.AudioTrack();
        defaultAudioTrack.id = "default";
        defaultAudioTrack.displayName = vocabulary.getWord(default_audio_selected);
        defaultAudioTrack.enabled = true;
        defaultAudioTrack.selected = true;
        defaultAudioTrack.lang = "";
        defaultAudioTrack.label = "";
        return defaultAudioTrack;
    }

	/**
	 * Shapes the result. An empty input gives one synthetic "default" track. Otherwise the whole
	 * list is returned when userAudioSelection is true, and a one-element list with the selected
	 * track when it is false.
	 */
	private List<VideoData.AudioTrack> prepareAudioList(List<VideoData.AudioTrack> audioSet, boolean userAudioSelection){
		List<VideoData.AudioTrack> audioListCopy = new ArrayList<>();
		//If there are no audiotracks fill the list with a default audioTrack
		if (audioSet.size() == 0)
        {
            audioListCopy.add(createDefaultAudioTrack());
            return audioListCopy;
		}

		//If no audio track was selected take the first and select it anyway
        if (!found)
        {
            // Marks the first kept track so some track is shown as selected when nothing matched.
            audioSet.get(0).selected = true;
            if (userAudioSelection) return audioSet;

            audioListCopy.add(audioSet.get(0));
            return audioListCopy;
        }

		//If the user choice is active, take the whole set of audiotracks, otherwise only the selected one
		if (userAudioSelection)
        return audioSet;

        // found is true here, so audioTrackSaved was set during this build and is not null.
        audioListCopy.add(audioTrackSaved);
        return audioListCopy;
    }

	/**
	 * Each call marks the track selected. If several tracks match, all stay selected and
	 * audioTrackSaved holds the last one.
	 */
	private void selectAudio(VideoData.AudioTrack audioTrackSaved){
		audioTrackSaved.selected = true;
		this.audioTrackSaved = audioTrackSaved;
		found = true;
	}

    public List<VideoData.AudioTrack> buildListAudio(List<VideoData.AudioTrack> rawAudioTrackList, boolean userAudioSelection, int defaultAudioId, String audioChosenByUser){

		// Restart the audio list and 'found'
		List<VideoData.AudioTrack> audioList = new ArrayList<>();
		found = false;

		//Building each VideoData.AudioTrack, scan for audio_default and the optional audiochosen by the user
		for (VideoData.AudioTrack at : rawAudioTrackList) {
			// Fresh copies leave the raw VideoData tracks unmodified. selected is not copied and
			// is set only through selectAudio.
			VideoData.AudioTrack track = new VideoData.AudioTrack();
			track.id = at.id;
			track.lang = at.lang;
			track.displayName = at.displayName;
			track.label = at.label;
			track.enabled = at.enabled;

			// Tracks with an empty label, or disabled ones, are dropped and can never be selected.
			if (!track.label.equals("") && track.enabled) {
				// With no user choice the default id decides. With one, only the label is compared
				// and the default id is ignored in this loop.
				if (audioChosenByUser.equals("")){
					if (track.getAudioId() == defaultAudioId){
						selectAudio(track);
					}
				} else if(track.label.equals(audioChosenByUser)){
					selectAudio(track);
				}

                checkAudioDisplayName(track);
				audioList.add(track);
			}
		}

		//With a user choice set, select the default audiotrack when no track matched or the user choice is not active
		if (!found || !userAudioSelection){
			if (!audioChosenByUser.equals("")){
				for (VideoData.AudioTrack at : audioList) {
					if (at.getAudioId() == defaultAudioId){
						selectAudio(at);
					}
				}
			}
		}

		return  prepareAudioList(audioList,userAudioSelection);
	}
}
