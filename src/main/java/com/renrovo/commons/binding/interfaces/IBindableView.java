package com.renrovo.commons.binding.interfaces;

/**
 * A view that inflates bound views of its own, through the view binder that inflated it.
 */
public interface IBindableView {
	IViewBinder getViewBinder();

	void setViewBinder(IViewBinder viewBinder);
}
