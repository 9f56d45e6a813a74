/*
 * Groups the colors and the multicam sub-view-models (player, error, list and title) into one view
 * model for binding. Only setMulticamList raises a property-changed notification. The other
 * setters just store their value, so bound views learn of them only through other means.
 */
package com.renrovo.multicam;

import com.renrovo.colors.ColorsViewModel;
import com.renrovo.commons.interactive.ViewModel;

public class AggregateMulticamViewModel extends ViewModel
{
	private ColorsViewModel colors;
	private MulticamViewModel multicamViewModel;
	private MulticamErrorViewModel multicamErrorViewModel;
	private MulticamListViewModel multicamListViewModel;
	private MulticamTitleViewModel multicamTitleViewModel;

	public ColorsViewModel getColors() {
		return colors;
	}

	public MulticamViewModel getMulticam() {
		return multicamViewModel;
	}

	public MulticamErrorViewModel getMulticamError() {
		return multicamErrorViewModel;
	}

	public MulticamListViewModel getMulticamList() {
		return multicamListViewModel;
	}

	public MulticamTitleViewModel getMulticamTitle() {
		return multicamTitleViewModel;
	}

	public void setColors(ColorsViewModel colors) {
		this.colors = colors;
	}

	public void setMulticam(MulticamViewModel multicam) {
		this.multicamViewModel = multicam;
	}

	public void setMulticamError(MulticamErrorViewModel multicamError) {
		this.multicamErrorViewModel = multicamError;
	}

	public void setMulticamList(MulticamListViewModel multicamList) {
		this.multicamListViewModel = multicamList;
        // The name "MulticamList" has to match the property that bindings observe, which is the
        // one read through getMulticamList.
        raisePropertyChanged("MulticamList");
	}

	public void setMulticamTitle(MulticamTitleViewModel multicamTitle)
	{
		this.multicamTitleViewModel = multicamTitle;
	}

}
