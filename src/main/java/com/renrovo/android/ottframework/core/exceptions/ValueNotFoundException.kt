package com.renrovo.android.ottframework.core.exceptions

/**
 * Extends Throwable directly, so catch blocks for Exception do not catch it.
 */
class ValueNotFoundException : Throwable()
