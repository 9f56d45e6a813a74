package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.items.PgaAppDisplayTypeHelper

import h.b.a.U

/**
 * Paired with AppDisplayTypeHelperFactory in the else branch of AppDisplayTypeHelperBinding.
 */
class AppDisplayTypeHelperSingletonType : U<PgaAppDisplayTypeHelper>()
