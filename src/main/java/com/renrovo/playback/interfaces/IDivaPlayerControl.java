/*
 * Declares the playback control surface over positions of a generic type P, which
 * IDivaPlayerTimeResolver<P> converts to and from milliseconds. Callers observe changes through
 * INotifyPropertyChanged rather than through callbacks.
 */
package com.renrovo.playback.interfaces;

import android.view.View;

import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.playback.CapabilityVideoPlugin;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;

/**
 * Controls the playback of the video; positions are of type P. Its property changes are
 * "playercontext" and "playerstatus".
 */
public interface IDivaPlayerControl<P> extends INotifyPropertyChanged {
	boolean askCapabilityVideoPlugin(CapabilityVideoPlugin capability);

	void divaOnBuried();

	/**
	 * Takes a boxed Long, so a caller may pass null.
	 */
	void divaOnForeground(Long timeStart);

	void enabledVr();

	void endPlay();

	/**
	 * Overloads endPlay(), as pause(boolean) overloads pause(), so an implementation must keep
	 * each pair consistent.
	 */
	void endPlay(boolean keepView);

	IDivaPlayerBehaviorSelector<P> getPlayerBehaviorSelector();

	void setPlayerBehaviorSelector(IDivaPlayerBehaviorSelector<P> selector);

	DivaPlayerContext<P> getPlayerContext();

	P getStartupPosition();

	void setStartupPosition(P position);

	PlayerStatus getPlayerStatus();

	boolean isBuffering();

	boolean isLive();

	void pause();

	void pause(boolean changeMediaStatus);

	void play();

	/**
	 * The live jump is a separate flag, so the position and jumpToLive can both be given.
	 */
	void playAt(P position, boolean jumpToLive);

	void playLive();

	void registerView(View view);

	void reset();

	void resetVideoData();

	void setVisible(boolean value);

	void setVolume(float value);

	void seek(P pos);

	void seek360(P pos);
}
