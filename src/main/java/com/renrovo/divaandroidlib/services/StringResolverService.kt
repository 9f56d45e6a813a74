package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.models.VideoDataModel

/**
 * Fills the placeholders of a template, `{[flag:]key[,fallback]}`: keys ignore case, the value is
 * URL-encoded unless the flag is "n", and a key without a value gives the fallback ("undefined"
 * when none is given).
 */
interface StringResolverService : DivaService {
    fun resolve(template: String?): String
    /** Resolves with key set to value for this call only. */
    fun resolve(template: String?, key: String, value: String?): String
    /** Resolves with the given keys set to their values for this call only. */
    fun resolve(template: String?, params: Map<String, String?>): String
    fun addParam(key: String, value: String?)
    fun addCSParam(key: String, value: String?)
    fun removeParam(key: String)
    fun loadParamsFromVideoData(videoData: VideoDataModel)
    fun toMap(): Map<String, String>
    fun fromMap(map: Map<String, String>)
    fun isEmpty(): Boolean
}
