/*
 * A sealed set of ad service messages: reset, initialise with a template path and key, or load a
 * VAST cursor.
 */
package com.renrovo.divaandroidlib.services.providers

sealed class ADVServiceEvent {
    class Reset : ADVServiceEvent()
    data class Init(val adTemplatePath: String, val templateKey: String, val videoType: String) : ADVServiceEvent()
    data class LoadVast(val vastInfo: AdTemplateCursor) : ADVServiceEvent()
}
