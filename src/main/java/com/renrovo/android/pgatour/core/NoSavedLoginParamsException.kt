/*
 * Thrown when a login is continued but no parameters were stored.
 */
package com.renrovo.android.pgatour.core

class NoSavedLoginParamsException : RuntimeException()
