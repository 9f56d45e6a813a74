package com.renrovo.settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/**
 * Typed settings: sections of name/value texts, pulled into and pushed from settings classes
 * whose public fields carry the names.
 */
public interface ISettingsProvider {

	/**
	 * Names the section of a settings class; without it the class name is the section name.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface SettingsSection {
		String name();
	}

	void dump();

	String getAsString(String sectionName, String name);

	void setAsString(String sectionName, String name, String value);

	<T> T pull(Class<T> type);

	<T> T push(T instance);

	<T> List<T> pullList(Class<T> type);

	<T> List<T> pushList(List<T> list);
}
