package com.renrovo.core.interfaces;

import android.os.Bundle;

/**
 * The life of the player's screen: its state, the listeners told of each change, and the ways to
 * close it.
 */
public interface ILifeCycleManager {

	enum State { None, Created, Foreground, Background, Buried, Destroyed, ExitFromDiva, Restart }

	interface ILifeCycleListener {
		void onStatuChanged(State oldState, State newState);
	}

	Bundle getArguments();

	void close();

	void close(int result, Bundle extras);

	void closeWithBroadcast(Bundle extras);

	State getCurrentState();

	void setCurrentState(State value);

	void addListener(ILifeCycleListener listener);

	void removeListener(ILifeCycleListener listener);
}
