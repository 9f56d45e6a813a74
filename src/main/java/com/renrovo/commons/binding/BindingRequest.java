package com.renrovo.commons.binding;

/**
 * What one binding association is made from.
 */
public class BindingRequest {
	public Object Source;
	public Object Target;
	public BindingSpecification Specification;
}
