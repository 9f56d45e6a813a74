/*
 * Closed set of ad service states; every state but None carries the InitParams, and only Ready
 * also holds an optional cursor over ad templates.
 */
package com.renrovo.divaandroidlib.services.providers

internal sealed class ADVServiceState {
    class None : ADVServiceState()
    data class Initialized(val params: InitParams) : ADVServiceState()
    data class Ready(val params: InitParams, val adTemplateCursor: AdTemplateCursor?) : ADVServiceState()
    data class Preroll(val params: InitParams) : ADVServiceState()
    data class Midroll(val params: InitParams) : ADVServiceState()
    data class Error(val params: InitParams) : ADVServiceState()
}
