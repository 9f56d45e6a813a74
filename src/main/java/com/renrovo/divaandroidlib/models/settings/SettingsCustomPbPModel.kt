/*
 * Stores parameters keyed by lower-cased name, so lookups ignore case. Parameters with a null name
 * are dropped, and a repeated name replaces the earlier entry.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsCustomPbPModel {

    private val params = HashMap<String, SettingsParameterModel>()

    val paramsSize: Int
        get() = params.size

    fun addParam(param: SettingsParameterModel?) {
        if (param != null && param.name != null) {
            params.put(param.name!!.toLowerCase(), param)
        }
    }

    fun getParam(name: String?): SettingsParameterModel? {
        return if (name == null) null else params[name.toLowerCase()]
    }
}
