/*
 * Singleton VideoCheckResult variant that carries no data.
 */
package com.renrovo.android.ottframework.core.interactors

object DoNothing : VideoCheckResult()
