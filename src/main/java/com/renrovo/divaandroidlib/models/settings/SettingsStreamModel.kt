/*
 * Mutable stream settings with no defaults, so every value must be passed; tokenisation and both
 * service URLs may be null.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsStreamModel(
    var tokenisation: String?,
    var window: Int,
    var queryStringParameter: String,
    var sharedSecret: String,
    var isUseIpService: Boolean,
    var isUseTimeService: Boolean,
    var ipServiceUrl : String?,
    var timeServiceUrl: String?)
