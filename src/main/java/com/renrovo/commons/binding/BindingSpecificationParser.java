/*
 * Turns a binding text into a list of specifications, one for each ';'-separated entry, and looks
 * each converter name up in the map given at construction. Any entry it drops is logged. The
 * converter part after '|' is cut off first, so an '=' inside a converter parameter never counts
 * as the binding's '='. The remaining part is then split at "<=>" or, failing that, at the first
 * '='.
 */
package com.renrovo.commons.binding;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Parses a binding text: entries separated by ';', each "Target=Source" (one way) or
 * "Target<=>Source" (two ways), optionally followed by "|Converter" or "|Converter:parameter".
 * For example "Text=Title; Visibility=IsLive|ToVisibility". Entries that do not parse are logged
 * and skipped.
 */
public class BindingSpecificationParser implements IParser<List<BindingSpecification>> {
	private final Map<String, IValueConverter> converters;
	private final ILogger logger;

	public BindingSpecificationParser(Map<String, IValueConverter> converters, ILogger logger) {
		this.converters = converters;
		// The logger kept is the one tagged for this parser, not the one passed in.
		this.logger = logger.getLogger(this);
	}

	@Override
	public List<BindingSpecification> parse(String text) {
		List<BindingSpecification> result = new ArrayList<BindingSpecification>();
		// Null text gives an empty list rather than an error.
		if (text == null)
			return result;
		for (String entry : text.split(";")) {
			// Blank pieces, such as the one after a trailing ';', are skipped without logging.
			if (entry.trim().isEmpty())
				continue;
			BindingSpecification spec = new BindingSpecification();
			String main = entry;
			int bar = entry.indexOf('|');
			if (bar >= 0) {
				main = entry.substring(0, bar);
				String conv = entry.substring(bar + 1).trim();
				int colon = conv.indexOf(':');
				// "ToVisibility:Hidden" gives the name "ToVisibility" and the parameter "Hidden".
				// Without ':', the whole trimmed rest is the name and the parameter stays null.
				String name = colon >= 0 ? conv.substring(0, colon).trim() : conv;
				spec.ConverterParameter = colon >= 0 ? conv.substring(colon + 1).trim() : null;
				spec.Converter = converters.get(name);
				if (spec.Converter == null) {
					logger.error("unknown converter '" + name + "' in binding '" + entry.trim() + "'");
					continue;
				}
			}
			// "<=>" is looked for before '=' because it contains '='. For "A<=>B" the first '='
			// would split into "A<" and ">B".
			int two = main.indexOf("<=>");
			int one = main.indexOf('=');
			if (two >= 0) {
				spec.TwoWays = true;
				spec.TargetPath = main.substring(0, two).trim();
				spec.SourcePath = main.substring(two + 3).trim();
			} else if (one >= 0) {
				spec.TargetPath = main.substring(0, one).trim();
				spec.SourcePath = main.substring(one + 1).trim();
			}
			// An entry with neither "<=>" nor '=' leaves both paths null and fails the first test.
			// Because of the short-circuit, SourcePath is read only when TargetPath is set.
			if (spec.TargetPath == null || spec.TargetPath.isEmpty() || spec.SourcePath.isEmpty()) {
				logger.error("invalid binding '" + entry.trim() + "'");
				continue;
			}
			result.add(spec);
		}
		return result;
	}
}
