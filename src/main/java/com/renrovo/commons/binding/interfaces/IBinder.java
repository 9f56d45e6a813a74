package com.renrovo.commons.binding.interfaces;

import com.renrovo.commons.common.ILoggable;

import java.util.List;

/**
 * Joins a source object to a target object as a binding text says.
 */
public interface IBinder extends ILoggable {
	List<IBindingAssociation> bind(Object source, Object target, String text);
}
