/*
 * Kodein type token for PlayVideoModalPresenter, read from this subclass's generic superclass at
 * runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.playvideomodal.PlayVideoModalPresenter
import org.kodein.di.TypeReference

class PlayVideoModalPresenterTypeRef: TypeReference<PlayVideoModalPresenter>()
