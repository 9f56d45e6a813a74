package com.renrovo.commons.binding.converters;

/**
 * Converters by the names binding texts give them.
 */
public interface IValueConverterRegistry {
	void registerConverter(String name, IValueConverter converter);
}
