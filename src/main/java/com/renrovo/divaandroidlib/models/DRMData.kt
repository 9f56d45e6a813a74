package com.renrovo.divaandroidlib.models

/**
 * Both fields default to empty, so a default instance makes valid() return true.
 */
data class DRMData @JvmOverloads constructor(var licenseUrl: String = "", var token: String = "") {

    // true when no license URL is set
    fun valid():Boolean{
        return licenseUrl.isEmpty()
    }

}
