package com.renrovo.divaandroidlib.models

/** A short warning for the warning view: its text and an optional image resource. */
data class WarningModel(val message: String?, val imgRes: Int?)
