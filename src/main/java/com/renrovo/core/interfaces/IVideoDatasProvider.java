package com.renrovo.core.interfaces;

import com.renrovo.core.interfaces.ILifeCycleManager;

public interface IVideoDatasProvider {
	void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State newState);
}
