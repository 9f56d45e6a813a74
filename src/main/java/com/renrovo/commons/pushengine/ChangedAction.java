package com.renrovo.commons.pushengine;

/**
 * What a collection event tells.
 */
public enum ChangedAction { None, Add, Remove, Update, Reset }
