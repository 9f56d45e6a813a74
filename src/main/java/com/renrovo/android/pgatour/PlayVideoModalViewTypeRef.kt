/*
 * Kodein type token holding PlayVideoModalView as its captured type argument.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.playvideomodal.PlayVideoModalView

import org.kodein.di.TypeReference

class PlayVideoModalViewTypeRef :
    TypeReference<PlayVideoModalView>() {}
