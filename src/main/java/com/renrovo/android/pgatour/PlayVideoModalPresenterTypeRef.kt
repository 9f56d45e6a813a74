package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.playvideomodal.PlayVideoModalPresenter
import h.b.a.U

/**
 * Subclass records PlayVideoModalPresenter in its generic supertype, readable at runtime.
 */
class PlayVideoModalPresenterTypeRef: U<PlayVideoModalPresenter>()
