package com.renrovo.commons.common;

/**
 * The product logger as a source of log messages, under which it is bound too.
 */
public interface ILogMessageProvider {
}
