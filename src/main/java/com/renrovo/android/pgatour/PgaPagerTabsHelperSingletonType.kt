/*
 * Kodein TypeReference subclass that captures PgaPagerTabsHelper as a runtime type.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.pager.PgaPagerTabsHelper

import org.kodein.di.TypeReference

class PgaPagerTabsHelperSingletonType :
    TypeReference<PgaPagerTabsHelper>() {}
