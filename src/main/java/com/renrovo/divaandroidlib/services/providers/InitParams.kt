/*
 * Holds three string settings together as one immutable value.
 */
package com.renrovo.divaandroidlib.services.providers

data class InitParams(val adTemplatePath: String , val templateKey: String, val videoType: String)
