package com.renrovo.divaandroidlib.models.settings

class SettingsCustomPbPModel {

    private val params = HashMap<String, SettingsParameterModel>()

    val paramsSize: Int
        get() = params.size

    /**
     * Names are stored lowercased. A null param or name is ignored, and a repeated name replaces
     * the earlier one.
     */
    fun addParam(param: SettingsParameterModel?) {
        if (param != null && param.getName() != null) {
            params.put(param.getName()!!.toLowerCase(), param)
        }
    }

    fun getParam(name: String?): SettingsParameterModel? {
        return if (name == null) null else params[name.toLowerCase()]
    }
}
