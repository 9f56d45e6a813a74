/*
 * Turns a text into a value of the type parameter.
 */
package com.renrovo.commons.common;

public interface IParser<T> {
	T parse(String text);
}
