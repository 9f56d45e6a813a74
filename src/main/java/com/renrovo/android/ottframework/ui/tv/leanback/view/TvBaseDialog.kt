package com.renrovo.android.ottframework.ui.tv.leanback.view

import android.support.v17.leanback.app.GuidedStepSupportFragment

/**
 * Guided-step dialog of the TV UI that reports its result through a contract.
 */
abstract class TvBaseDialog<C : DialogContract> : GuidedStepSupportFragment() {
    var contract: C? = null
}
