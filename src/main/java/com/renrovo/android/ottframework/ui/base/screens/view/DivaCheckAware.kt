/*
 * Implemented by screens that check an Intent result, which may be null.
 */
package com.renrovo.android.ottframework.ui.base.screens.view

import android.content.Intent

interface DivaCheckAware {
    fun checkDivaResult(data: Intent?)
}
