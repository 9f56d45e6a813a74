package com.renrovo.commons.binding.interfaces;

import com.renrovo.commons.reactive.IDisposable;

/**
 * A source binding joined to a target binding; the data context is the source object.
 */
public interface IBindingAssociation extends IDisposable {
	void setDataContext(Object dataContext);
}
