package com.renrovo.commons.binding;

import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.commons.binding.interfaces.IBindingFactory;
import com.renrovo.commons.common.ILogger;

import java.util.Arrays;
import java.util.List;

/**
 * Based Class implementation that creates Bindings from source object and property path.<br>
 * It supports dependency injection in that it delegates Logger to the specified instance.
 *
 *
 */
public class SourceBindingFactory implements IBindingFactory {
	protected ILogger logger;

	/**
	 * Base constructor, requiring a ILogger instance
	 * @param _logger	ILogger instance, required for dependency injection purposes, use NullLogger is you don't want to specify a logger from outside.
	 */
	public SourceBindingFactory(ILogger _logger) {
		// setLogger calls getLogger on the argument, so a null logger throws here. Pass NullLogger
		// instead.
		setLogger(_logger);
	}

	/**
	 * Creates a Binding object using source object and property path as strings.<br>
	 * It basically converts from String to List of tokens and than calls overload @method create(Object,List<String>,boolean)
	 */
	@Override
	public IBinding create(Object source, String path, boolean twoWays) {
		// token list splitting by dot (".")
		List<String> tokens = Arrays.asList(path.split("\\."));

		// "a.b.c" becomes [a, b, c]. An empty path gives one empty token, not an empty list, so
		// the empty-list check in the overload is never hit from here.
		return create(source, tokens, twoWays);
	}

	/**
	 * Creates Binding by using intermediate ChainedBinding.
	 *
	 * @param source	binding source object
	 * @param tokenName	current token
	 * @param followingTokens	list of following tokens (usually a sub-sequence of the full list of tokens, according to recursive creation of bindings from ChainedBinding)
	 * @param twoWays	votes for a two ways binding
	 * @return	an instance of IBinding
	 */
	protected IBinding createChained(Object source, String tokenName, List<String> followingTokens, boolean twoWays){
		return new ChainedBinding(source, tokenName, followingTokens, twoWays, this, this.logger);
	}

	/**
	 * Creates leaf Binding by either generating PropertyBinding or CommandBinding.<br>
	 * It also supports bypassing reflection by providing "this" property pseudo-name, that in fact it is managed by SelfBinding.
	 *
	 * @param source	binding source object
	 * @param tokenName	current token
	 * @param twoWays	votes for a two ways binding
	 * @return	an instance of IBinding
	 */
	protected IBinding createLeaf(Object source, String tokenName, boolean twoWays) {
		// "this" is checked before reflection or command lookup, so no real member named "this"
		// can be bound as a leaf.
		if (tokenName.equals("this"))
			return new SelfBinding(source, logger);
		else if (CommandBinding.isCommand(source, tokenName))
			return new CommandBinding(source, tokenName, logger);
		else
			return new PropertyBinding(source, tokenName, twoWays, logger);
	}

	/**
	 * Changes current logger instance
	 */
	@Override
	public void setLogger(ILogger _logger) {
		this.logger = _logger.getLogger(this);
	}

	/**
	 * Creates a Binding object using source and property path tokenized in a String list.
	 */
	@Override
	public IBinding create(Object source, List<String> tokens, boolean twoWays) {
		// A null or empty token list fails fast instead of producing a binding.
		if (tokens == null || tokens.size() == 0)
			throw new java.lang.UnsupportedOperationException("Empty token list passed to binding factory");
		String tokenName = tokens.get(0);
		if (tokens.size() == 1) { // leaf node
			return createLeaf(source, tokenName, twoWays);
		} else {
			// Each level takes the first token and passes a subList view of the rest. For example,
			// [a, b, c] becomes token a with [b, c].
			return createChained(source, tokenName, tokens.subList(1, tokens.size()), twoWays);
		}
	}
}
