/*
 * View model for the multicam list. It may auto-open a video from the given references, tracks the
 * selected entry from a subject observed on the UI thread, and exposes the entries with an
 * empty-list flag. doOpenVideo marks the entry selected, sends a list-click analytics event and
 * then runs the open command.
 */
package com.renrovo.multicam;

import android.util.Log;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.List;

public class MulticamListViewModel extends ViewModel
{
	private String contentNotAvailableCaption;
	private boolean emptyVisibilityList;
	private List<MulticamAssociation> videoReferences;
	private ICommand openVideo;
	private MulticamAssociation current;
	private IAnalyticsEventTracker eventTracker;

	private void setContentNotAvailableCaption(String contentNotAvailableCaption)
	{
		// Compares references and raises a change only when a different string object is set.
		if (this.contentNotAvailableCaption == contentNotAvailableCaption)
			return;

		this.contentNotAvailableCaption = contentNotAvailableCaption;
		raisePropertyChanged("ContentNotAvailableCaption");
	}

	private void setEmptyVisibilityList(boolean emptyVisibilityList)
	{
		if (this.emptyVisibilityList == emptyVisibilityList)
			return;

		this.emptyVisibilityList = emptyVisibilityList;
		raisePropertyChanged("EmptyVisibilityList");
	}

	/**
	 * Always raises a change for the list, then sets the empty flag to true for a null or
	 * zero-length list.
	 */
	private void setMulticamVideos(List<MulticamAssociation> videoReferences)
	{
		this.videoReferences = videoReferences;
		raisePropertyChanged("MulticamVideos");
		setEmptyVisibilityList(this.videoReferences == null || this.videoReferences.size() < 1);
	}

	private void setSelectedItemMulticam(MulticamAssociation current)
	{
		// Logs the new and previous titles only when an entry was already selected.
		if (this.current != null)
			Log.e("multicam", "select item :" + current.title + " old item: " + this.current.title);
		this.current = current;
		raisePropertyChanged("SelectedItemMulticam");
	}

	public MulticamListViewModel(List<MulticamAssociation> videoReferences, ICommand commandOpenAutomagically, ICommand commandOpenVideo, IObservable<MulticamAssociation> subject, IAnalyticsEventTracker eventTracker, IProductLogger logger, IVocabulary vocabulary)
	{
		openVideo = commandOpenVideo;
		this.eventTracker = eventTracker;

		setContentNotAvailableCaption(vocabulary.getWord("diva_novideoavailable"));

		// canExecute is asked first, even for an empty list; the auto-open runs before the
		// subscription and before the list is published.
		if (commandOpenAutomagically.canExecute(videoReferences) && videoReferences.size() > 0)
			commandOpenAutomagically.execute(videoReferences);

		// Selections pushed on the subject are applied on the UI thread.
		Observables
			.from(subject)
			.observeOn(UiThreadScheduler.instance)
			.subscribe(new Observer<MulticamAssociation>() {
				@Override
				public void onNext(MulticamAssociation association) {
					setSelectedItemMulticam(association);
				}
			});

		setMulticamVideos(videoReferences);
	}

	public String getContentNotAvailableCaption()
	{
		return contentNotAvailableCaption;
	}

	public boolean getEmptyVisibilityList()
	{
		return emptyVisibilityList;
	}

	public List<MulticamAssociation> getMulticamVideos()
	{
		return videoReferences;
	}

	/**
	 * Always true, so every entry can be opened.
	 */
	public boolean canOpenVideo(MulticamAssociation item)
	{
		return true;
	}

	public void doOpenVideo(MulticamAssociation item)
	{
		if (openVideo == null)
			return;

		// The selection changes before the command runs. The event gets the lowercased multicam
		// type, the video id, and the cam id, or "related" when the cam id is empty.
		if (openVideo.canExecute(item))
		{
			setSelectedItemMulticam(item);
			eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMulticamListClick(item.multicamType.toLowerCase(),  item.videoId, !item.camId.equals("") ? item.camId : "related", true)));
			openVideo.execute(item);
		}
	}

	public MulticamAssociation getSelectedItemMulticam()
	{
		return current;
	}
}
