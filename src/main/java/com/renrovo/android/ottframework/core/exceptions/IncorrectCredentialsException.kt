/*
 * Unchecked exception type with no message, cause or extra fields.
 */
package com.renrovo.android.ottframework.core.exceptions

class IncorrectCredentialsException : RuntimeException()
