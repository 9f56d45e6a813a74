package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.playvideomodal.PlayVideoModalView

import h.b.a.U

/**
 * Empty subclass whose only content is the type argument PlayVideoModalView.
 */
class AppModuleFactory9 :
    U<PlayVideoModalView>() {}
