/*
 * Created-type token for the singleton that AppDisplayTypeHelperBinding builds with
 * AppDisplayTypeHelperFactory.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.items.PgaAppDisplayTypeHelper

import org.kodein.di.TypeReference

class AppDisplayTypeHelperSingletonType : TypeReference<PgaAppDisplayTypeHelper>()
