package com.renrovo.core.interfaces;

import java.util.List;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.panel.TrackPanel;

/**
 * The closed caption tracks offered in the settings panel and the one chosen.
 */
public interface IClosedCaptionModule {
	IObservable<Boolean> getSubjectEnabledCC();
	IObservable<TrackPanel> getSubjectSelectionCC();
	TrackPanel getLastSelection();
	void selectClosedCaption(TrackPanel cc);
	void setPreviousCC(String previousCC);
	List<TrackPanel> verifySelectionByUser(String cookieCC, boolean enabled);
}
