package com.renrovo.divaandroidlib.models.settings

/** One `<parameter name="" value="">` of a settings section. */
class SettingsParameterModel(val name: String, var value: String)
