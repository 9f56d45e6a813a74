/*
 * Kodein type token for PgaPagerPresenter, read from this subclass's generic superclass.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.pager.PgaPagerPresenter
import org.kodein.di.TypeReference

class PgaPagerPresenterTypeRef: TypeReference<PgaPagerPresenter>()
