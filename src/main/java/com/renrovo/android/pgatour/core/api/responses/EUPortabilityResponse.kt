/*
 * Carries one success flag, which is false by default.
 */
package com.renrovo.android.pgatour.core.api.responses

data class EUPortabilityResponse(val isSuccess: Boolean = false)
