package com.renrovo.commons.binding;

import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Tuple;

/**
 * One rule of an item template selector: the items (position and item) it matches, and the
 * layout they get; a default rule applies when no other does.
 */
public class TemplateSelectorSpecification {
	public final Predicate<Tuple.Pair<Integer, Object>> matcher;
	public final int templateResourceId;
	public final boolean isDefault;

	public TemplateSelectorSpecification(Predicate<Tuple.Pair<Integer, Object>> matcher, int templateResourceId, boolean isDefault) {
		this.matcher = matcher;
		this.templateResourceId = templateResourceId;
		this.isDefault = isDefault;
	}
}
