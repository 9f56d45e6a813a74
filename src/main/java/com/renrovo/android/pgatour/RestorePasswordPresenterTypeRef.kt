/*
 * Subclassing TypeReference lets Kodein read RestorePasswordPresenter as its type argument.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.restorepassword.RestorePasswordPresenter

import org.kodein.di.TypeReference

class RestorePasswordPresenterTypeRef :
    TypeReference<RestorePasswordPresenter>() {}
