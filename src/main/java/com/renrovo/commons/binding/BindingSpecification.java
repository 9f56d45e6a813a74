package com.renrovo.commons.binding;

import com.renrovo.commons.binding.converters.IValueConverter;

/**
 * One entry of a binding text: the target and source paths, whether the target writes back, and
 * the converter (with its parameter) the value goes through.
 */
public class BindingSpecification {
	public String TargetPath;
	public String SourcePath;
	public boolean TwoWays;
	public IValueConverter Converter;
	public String ConverterParameter;
}
