/*
 * Subclassing TypeReference lets Kodein read PgaNotificationInteractor as the generic argument at
 * runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.interactors.PgaNotificationInteractor

import org.kodein.di.TypeReference

class PgaNotificationInteractorSingletonType :
    TypeReference<PgaNotificationInteractor>() {}
