/*
 * Shown when no multicam entries exist: building it at once runs the given action item, which the
 * locator sets to the error overlay opener, and sets its caption from the vocabulary.
 */
package com.renrovo.multicam;

import android.content.Context;

import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.core.ActionItem;
import com.renrovo.vocabulary.interfaces.IVocabulary;

@SuppressWarnings("UnusedDeclaration")
public class MulticamErrorViewModel extends ViewModel
{
	private String multicamErrorCaption;

	public MulticamErrorViewModel(Context context, IVocabulary vocabulary, ActionItem actionItem)
	{
		actionItem.run();

		setMulticamErrorCaption(vocabulary.getWord("diva_no_multicam"));
	}

	private void setMulticamErrorCaption(String multicamErrorCaption)
	{
		// Compares references, so a change event is raised only when a different string object is
		// set.
		if (this.multicamErrorCaption == multicamErrorCaption)
			return;

		this.multicamErrorCaption = multicamErrorCaption;
		raisePropertyChanged("MulticamErrorCaption");
	}

	public String getMulticamErrorCaption()
	{
		return multicamErrorCaption;
	}
}
